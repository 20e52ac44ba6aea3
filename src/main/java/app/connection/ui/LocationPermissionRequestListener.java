/*
 * Positive button of the location-permission dialog. It reports (false, true) to the callback,
 * meaning nothing is enabled yet but a dialog was shown. It then asks the system for fine and
 * coarse location under requestCode.
 */
package app.connection.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;

public class LocationPermissionRequestListener implements DialogInterface.OnClickListener {
   public final HotspotConnectionHelper.ToggleCallback callback;
   public final Activity activity;
   public final int requestCode;

   public LocationPermissionRequestListener(HotspotConnectionHelper helper, HotspotConnectionHelper.ToggleCallback callback, Activity activity, int requestCode) {
      this.callback = callback;
      this.activity = activity;
      this.requestCode = requestCode;
   }

   @Override
   public void onClick(DialogInterface di, int i) {
      callback.onResult(false, true);
      // The grant result arrives in the activity's onRequestPermissionsResult with this
      // requestCode, not through the callback.
      activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION}, requestCode);
   }
}
