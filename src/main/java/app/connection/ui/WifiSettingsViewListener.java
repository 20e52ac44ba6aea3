/*
 * Snackbar action shown while scanning for the other device's hotspot. It opens the system Wi-Fi
 * settings in a new task and calls no callback.
 */
package app.connection.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public class WifiSettingsViewListener implements View.OnClickListener {
   public final Activity activity;

   public WifiSettingsViewListener(HotspotConnectionHelper helper, Activity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      activity.startActivity(new Intent("android.settings.WIFI_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
   }
}
