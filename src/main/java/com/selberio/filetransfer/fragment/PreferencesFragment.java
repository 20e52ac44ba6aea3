package com.selberio.filetransfer.fragment;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.transfer.util.AppUtils;
import app.transfer.util.helper.StorageHelper;

import com.selberio.filetransfer.R;

/**
 * The app's preference screen (res/xml/preferences.xml): the storage path, which opens
 * ChangeStoragePathActivity, and the name this device shows to others.
 */
public class PreferencesFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);

        // unset, the name is the device's model: show the name in use
        findPreference("device_name").setSummaryProvider(new Preference.SummaryProvider<Preference>() {
            @Override
            public CharSequence provideSummary(Preference preference) {
                return AppUtils.getLocalDeviceName(preference.getContext());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // back from ChangeStoragePathActivity, the folder it saved shows
        findPreference("storage_path").setSummary(StorageHelper.getStorageDirectory(requireContext()).getFile().getPath());
    }
}
