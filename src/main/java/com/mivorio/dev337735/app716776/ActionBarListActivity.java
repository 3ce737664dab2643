/*
 * Abstract base for list screens: a MivorioActivity that also receives AdapterView item clicks.
 */
package com.mivorio.dev337735.app716776;

import android.widget.AdapterView;

public abstract class ActionBarListActivity extends MivorioActivity implements AdapterView.OnItemClickListener
{
}
