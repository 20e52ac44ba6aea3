/*
 * Close button of the Wi-Fi enable-failure dialog. It reports onResult(false, false): Wi-Fi was
 * not enabled, and the dialog flag is false.
 */
package app.connection.ui;

import android.content.DialogInterface;

public class NegativeCallbackListener implements DialogInterface.OnClickListener {
   public final HotspotConnectionHelper.ToggleCallback callback;

   public NegativeCallbackListener(HotspotConnectionHelper helper, HotspotConnectionHelper.ToggleCallback callback) {
      this.callback = callback;
   }

   @Override
   public void onClick(DialogInterface di, int i) {
      callback.onResult(false, false);
   }
}
