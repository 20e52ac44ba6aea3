/*
 * Settings button of the Wi-Fi enable-failure dialog. It opens the system Wi-Fi settings in a new
 * task, then reports (false, true): Wi-Fi is not on yet and a dialog was shown.
 */
package app.connection.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

public class WifiSettingsClickListener implements DialogInterface.OnClickListener {
   public final Activity activity;
   public final HotspotConnectionHelper.ToggleCallback callback;

   public WifiSettingsClickListener(HotspotConnectionHelper helper, Activity activity, HotspotConnectionHelper.ToggleCallback callback) {
      this.activity = activity;
      this.callback = callback;
   }

   @Override
   public void onClick(DialogInterface di, int i) {
      activity.startActivity(new Intent("android.settings.WIFI_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
      callback.onResult(false, true);
   }
}
