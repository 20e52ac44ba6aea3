/*
 * Dialog cancel handler that reports onResult(false, false) to the ToggleCallback: nothing was
 * enabled and the flag for a shown dialog is false. The helper argument is not kept.
 */
package app.connection.ui;

import android.content.DialogInterface;

public class CancelCallbackListener implements DialogInterface.OnClickListener {
   public final HotspotConnectionHelper.ToggleCallback callback;

   public CancelCallbackListener(HotspotConnectionHelper helper, HotspotConnectionHelper.ToggleCallback callback) {
      this.callback = callback;
   }

   @Override
   public void onClick(DialogInterface di, int i) {
      callback.onResult(false, false);
   }
}
