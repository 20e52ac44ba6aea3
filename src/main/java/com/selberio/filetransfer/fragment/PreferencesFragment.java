/*
 * Loads the settings screen from XML, and on every resume sets the storage_path entry's summary to
 * the folder that StorageHelper resolves, which is the default folder when the saved one is
 * missing or not writable.
 */
package com.selberio.filetransfer.fragment;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import app.transfer.util.helper.StorageHelper;

import com.selberio.filetransfer.R;

/**
 * The app's preference screen (res/xml/preferences.xml): the storage path, which opens
 * ChangeStoragePathActivity.
 */
public class PreferencesFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Back from ChangeStoragePathActivity, the folder it saved shows.
        findPreference("storage_path").setSummary(StorageHelper.getStorageDirectory(requireContext()).getFile().getPath());
    }
}
