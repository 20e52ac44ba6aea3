/*
 * Cancel handler for the hotspot dialogs that reports onResult(false, false) to the
 * ToggleCallback: nothing was enabled and no dialog flag is set. The helper argument is not kept.
 */
package app.connection.ui;

import android.content.DialogInterface;

public class CancelToggleListener implements DialogInterface.OnClickListener {
   public final HotspotConnectionHelper.ToggleCallback callback;

   public CancelToggleListener(HotspotConnectionHelper helper, HotspotConnectionHelper.ToggleCallback callback) {
      this.callback = callback;
   }

   @Override
   public void onClick(DialogInterface di, int i) {
      callback.onResult(false, false);
   }
}
