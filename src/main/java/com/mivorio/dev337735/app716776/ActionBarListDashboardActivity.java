/*
 * Abstract base for list screens: a DashboardActivity that also receives AdapterView item clicks.
 */
package com.mivorio.dev337735.app716776;

import android.widget.AdapterView;

public abstract class ActionBarListDashboardActivity extends DashboardActivity implements AdapterView.OnItemClickListener
{
}
