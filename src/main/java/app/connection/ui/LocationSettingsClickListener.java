/*
 * Positive button of the location-disabled dialog. It reports (false, true) to the callback, then
 * opens the system location settings in a new task.
 */
package app.connection.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

public class LocationSettingsClickListener implements DialogInterface.OnClickListener {
   public final HotspotConnectionHelper.ToggleCallback callback;
   public final Activity activity;

   public LocationSettingsClickListener(HotspotConnectionHelper helper, HotspotConnectionHelper.ToggleCallback callback, Activity activity) {
      this.callback = callback;
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface di, int i) {
      // Called first, so the callback fires even if opening the settings screen then throws.
      callback.onResult(false, true);
      activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
   }
}
