/*
 * Stand-in for Amazon Mobile Analytics' internal AndroidSystem: per-app-id preferences kept in the
 * app's SharedPreferences.
 */
package com.amazonaws.mobileconnectors.amazonmobileanalytics.internal.core.system;

import android.content.Context;
import android.content.SharedPreferences;

public class AndroidSystem {
    private final Preferences preferences;

    public AndroidSystem(Context context, String appId) {
        preferences = new Preferences(context.getSharedPreferences("mobile_analytics_" + appId, Context.MODE_PRIVATE));
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public static class Preferences {
        private final SharedPreferences shared;

        Preferences(SharedPreferences shared) {
            this.shared = shared;
        }

        public long getLong(String key, long defaultValue) {
            return shared.getLong(key, defaultValue);
        }

        public void putLong(String key, long value) {
            shared.edit().putLong(key, value).apply();
        }
    }
}
