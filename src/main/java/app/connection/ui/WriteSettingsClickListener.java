/*
 * Settings button of the dialog shown when the app cannot write system settings. It opens the
 * manage-write-settings screen in a new task, then reports (false, true) to the callback.
 */
package app.connection.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

public class WriteSettingsClickListener implements DialogInterface.OnClickListener {
   public final HotspotConnectionHelper controller;
   public final FragmentActivity activity;
   public final HotspotConnectionHelper.ToggleCallback callback;

   public WriteSettingsClickListener(HotspotConnectionHelper controller, FragmentActivity activity, HotspotConnectionHelper.ToggleCallback callback) {
      this.controller = controller;
      this.activity = activity;
      this.callback = callback;
   }

   @Override
   public void onClick(DialogInterface di, int i) {
      // The package: data URI, built from the Wi-Fi helper's context, opens the settings screen
      // directly at this app's entry.
      activity.startActivity(new Intent("android.settings.action.MANAGE_WRITE_SETTINGS")
            .setData(Uri.parse("package:" + controller.wifiHelper.context.getPackageName()))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
      callback.onResult(false, true);
   }
}
