/*
 * A preference fragment whose onCreatePreferences adds nothing, so the screen has no preferences.
 */
package com.mivorio.dev337735.app716776;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

public class MivorioPreferencesFragment extends PreferenceFragmentCompat
{
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
    }
}
