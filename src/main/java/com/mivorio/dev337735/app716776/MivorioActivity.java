/*
 * Runs a fixed onCreate sequence for every subclass: the theme is set before the framework's
 * onCreate, then come the access check, the content layout, the action bar title and up arrow from
 * the subclass, and an analytics call with the screen name. Options items go first to the shared
 * handler, then to the framework.
 */
package com.mivorio.dev337735.app716776;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: theme, access check, layout, action bar title and up arrow, and the
 * screen name reported to analytics.
 */
public abstract class MivorioActivity extends AppCompatActivity
{
    /**
     * Answers whether the product with the given id may be used. Only "none", nothing to buy, is
     * allowed; any other id is refused.
     */
    public static class AccessChecker
    {
        public boolean isAllowed(Context context, String productId)
        {
            return "none".equals(productId);
        }
    }

    protected abstract boolean hasUpNavigation();

    public abstract String[] getActivityClassNames();

    protected abstract String getScreenName();

    protected abstract String getActivityTitle();

    protected abstract boolean checkAccess();

    protected abstract void setContentLayout();

    protected int getThemeResource()
    {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected void setActivityTitle(int resId)
    {
        setTitle(resId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // setTheme must come before super.onCreate so the theme applies to the window and every
        // view created after it.
        setTheme(getThemeResource());
        super.onCreate(savedInstanceState);
        if (!checkAccess())
        {
            // finish() does not leave onCreate, so the steps below still run for a refused screen.
            finish();
        }
        setContentLayout();
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar gives null when the theme has no action bar, and then the title and
        // up arrow are skipped.
        if (actionBar != null)
        {
            actionBar.setTitle(getActivityTitle());
            actionBar.setDisplayHomeAsUpEnabled(hasUpNavigation());
        }
        com.flurry.android.a.a(getScreenName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The shared handler claims only the up item; every other item goes on to the framework.
        return CommonMenuActions.onItemSelected(this, item) || super.onOptionsItemSelected(item);
    }
}
