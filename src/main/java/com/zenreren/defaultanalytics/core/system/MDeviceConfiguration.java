/*
 * Copies the build's model and maker, the default locale's language, network operator details, the
 * default input method and the installing package into the setters of a given event. Each call
 * reads the current values afresh.
 */
package com.zenreren.defaultanalytics.core.system;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Reads the device's configuration (model, maker, language, network operator, keyboard, installer)
 * and writes it into a DefaultEvent.
 */
public class MDeviceConfiguration {
    public Context mContext;

    public MDeviceConfiguration(Context context) {
        this.mContext = context;
    }

    public void writeToEvent(DefaultEvent defaultEvent) {
        defaultEvent.setModel(Build.MODEL);
        defaultEvent.setManufacturer(Build.MANUFACTURER);
        defaultEvent.setLanguage(Locale.getDefault().getLanguage());
        // The three telephony fields are left untouched when no TelephonyManager is returned.
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            defaultEvent.setCarrier(telephonyManager.getNetworkOperatorName());
            defaultEvent.setMccPlusMnc(telephonyManager.getNetworkOperator());
            defaultEvent.setCountryIso(telephonyManager.getNetworkCountryIso());
        }
        // The default input method is stored as the settings string, unparsed.
        defaultEvent.setDefaultKeyboard(Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD));
        // Can be null when the package manager knows no installer for this package.
        defaultEvent.setPackageInstaller(mContext.getPackageManager().getInstallerPackageName(mContext.getPackageName()));
    }
}
