/*
 * Abstract base for dashboard screens. onCreate either hides the action bar or finds this
 * activity's position in getActivityClassNames() and stores it in activityIndex. It also loads a
 * content ad when a subclass allows it. The options menu adds a share item that opens a share
 * intent. Other items go to CommonMenuActions, then to the superclass. onDestroy releases the
 * background view's drawables.
 */
package com.mivorio.dev337735.app716776;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends MivorioActivity
{
    private ImageView backgroundView;
    /**
     * -1 means not yet found or not in the list. The lookup in onCreate runs only while the value
     * is still -1.
     */
    int activityIndex = -1;

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // With the action bar hidden, the index lookup is skipped, so activityIndex stays -1.
        if (isActionBarHidden())
        {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null)
            {
                actionBar.hide();
            }
        }
        else if (activityIndex == -1)
        {
            // Find the position of this activity in the list of activity class names.
            String classNames[] = getActivityClassNames();
            // Class names in the list are relative to the package. Example: package com.x with
            // list ["Main","Home"] matches com.x.Home at i=1.
            String className = getClass().getName();
            String prefix = getPackageName() + ".";
            int i;
            int max = classNames.length;
            for(i = 0; i < max; i++)
            {
                if (className.equals(prefix + classNames[i]))
                    break;
            }
            // When no name matches, the loop ends with i equal to max, which is turned into -1.
            if (i >= max)
            {
                i = -1;
            }
            activityIndex = i;
        }

        // Subclasses decide whether a content ad is loaded into the layout's contentAdLayout view.
        if (isContentAdEnabled())
        {
            AdBanner.load(this, findViewById(R.id.contentAdLayout));
        }

        AdBanner.onActivityCreated();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inf = getMenuInflater();
        if (inf != null)
        {
            inf.inflate(R.menu.dashboard_options_menu, menu);
        }
        // The share item is added in code after the menu is inflated, so it follows the inflated
        // items.
        MenuItem share = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
        if (share != null)
        {
            share.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            if (share != null)
            {
                share.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                share.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    protected abstract boolean isActionBarHidden();

    protected abstract boolean isContentAdEnabled();

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (backgroundView != null) {
            // Clearing both drawables and the reference lets the images be freed once the activity
            // is destroyed.
            backgroundView.setImageDrawable(null);
            backgroundView.setBackgroundDrawable(null);
            backgroundView = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            case R.id.share:
                startActivity(DeviceUtils.createShareIntent(this));
                return true;
            default:
                // True if either CommonMenuActions or the superclass handled the item; otherwise
                // false.
                if (!CommonMenuActions.onItemSelected(this, item) && !super.onOptionsItemSelected(item))
                    return false;
                else
                    return true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }
}
