/*
 * Builds the start list from the class names in R.array.activity_000_classes: each name becomes a
 * component in this package, its manifest label becomes the row text, and a tap rebuilds the
 * component from the same array and starts it. Access is asked for product "none", which
 * AccessChecker always allows, and isActionBarHidden, isContentAdEnabled and hasUpNavigation all
 * return false.
 */
package com.mivorio.dev337735.app716776;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: lists the gallery screens of R.array.activity_000_classes by their titles; a tap
 * opens that screen.
 */
public class Main extends ActionBarListDashboardActivity
{
    /**
     * Shared by all instances; AccessChecker has no fields, so sharing it carries no state between
     * screens.
     */
    private static AccessChecker accessChecker = new AccessChecker();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        PackageManager packageManager = getPackageManager();
        String[] classNames = getActivityClassNames();
        String[] titles = new String[classNames.length];
        for (int i = 0; i < classNames.length; i++)
        {
            try
            {
                // The label is read from the component's manifest entry through the package
                // manager.
                titles[i] = packageManager.getActivityInfo(screen(classNames[i]), 0).loadLabel(packageManager).toString();
            }
            catch (PackageManager.NameNotFoundException e)
            {
                // A name with no manifest entry shows as its raw class name, so the list keeps one
                // row per array entry and positions still line up.
                titles[i] = classNames[i];
            }
        }
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(this);
    }

    private ComponentName screen(String className)
    {
        // Names are relative: "Gallery117783" becomes the package name plus ".Gallery117783".
        return new ComponentName(this, getPackageName() + "." + className);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The position indexes the same array that built the titles, so row i opens class name i.
        startActivity(new Intent().setComponent(screen(getActivityClassNames()[position])));
    }

    @Override
    protected boolean isActionBarHidden()
    {
        return false;
    }

    @Override
    protected boolean isContentAdEnabled()
    {
        return false;
    }

    @Override
    protected boolean hasUpNavigation()
    {
        return false;
    }

    @Override
    public String[] getActivityClassNames()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getScreenName()
    {
        return "Dashboard";
    }

    @Override
    protected String getActivityTitle()
    {
        return getString(R.string.app_name);
    }

    @Override
    protected boolean checkAccess()
    {
        return accessChecker.isAllowed(this, "none");
    }

    @Override
    protected void setContentLayout()
    {
        setContentView(R.layout.dashboard);
    }
}
