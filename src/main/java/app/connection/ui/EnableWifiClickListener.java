/*
 * Snackbar action that records that the user chose to enable Wi-Fi, then calls enableWifi. That
 * call either turns Wi-Fi on or shows a dialog leading to the Wi-Fi settings.
 */
package app.connection.ui;

import android.app.Activity;
import android.view.View;

public class EnableWifiClickListener implements View.OnClickListener {
   public final HotspotConnectionHelper controller;
   public final Activity activity;
   public final int requestCode;
   public final HotspotConnectionHelper.ToggleCallback callback;

   public EnableWifiClickListener(HotspotConnectionHelper controller, Activity activity, int requestCode, HotspotConnectionHelper.ToggleCallback callback) {
      this.controller = controller;
      this.activity = activity;
      this.requestCode = requestCode;
      this.callback = callback;
   }

   @Override
   public void onClick(View view) {
      // Set before enableWifi, so the flag holds whichever way that call ends.
      controller.enabledByUser = true;
      controller.enableWifi(activity, requestCode, callback);
   }
}
