/*
 * Skip button of the mobile-data warning. It calls toggleHotspot again with showError false. When
 * hotspots are supported, that skips the location, write-settings and mobile-data checks and
 * toggles the hotspot directly.
 */
package app.connection.ui;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

public class SkipMobileDataClickListener implements DialogInterface.OnClickListener {
   public final HotspotConnectionHelper controller;
   public final FragmentActivity activity;
   public final int requestCode;
   public final HotspotConnectionHelper.ToggleCallback callback;

   public SkipMobileDataClickListener(HotspotConnectionHelper controller, FragmentActivity activity, int requestCode, HotspotConnectionHelper.ToggleCallback callback) {
      this.controller = controller;
      this.activity = activity;
      this.requestCode = requestCode;
      this.callback = callback;
   }

   @Override
   public void onClick(DialogInterface di, int i) {
      // Passing true here would find mobile data still active and show the same warning again.
      controller.toggleHotspot(false, activity, requestCode, callback);
   }
}
