/*
 * Main-thread dialog shown when the reply's error is notAllowed. Its message names the remote
 * device's nickname and the local device name. Close dismisses it and Retry calls the given
 * listener.
 */
package app.connection.ui;

import android.app.Activity;
import android.content.DialogInterface;

import app.transfer.util.model.NetworkDevice;
import app.transfer.util.AppUtils;
import androidx.appcompat.app.AlertDialog;

import com.selberio.filetransfer.R;

public final class NotAllowedDialogRunnable implements Runnable {
   public final Activity activity;
   public final NetworkDevice device;
   public final DialogInterface.OnClickListener listener;

   public NotAllowedDialogRunnable(Activity activity, NetworkDevice device, DialogInterface.OnClickListener listener) {
      this.activity = activity;
      this.device = device;
      this.listener = listener;
   }

   @Override
   public void run() {
      // Nothing is shown once the activity is finishing, since the worker may post this after the
      // screen starts closing.
      if (!activity.isFinishing()) {
         AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
         dialogBuilder.setTitle(R.string.mesg_notAllowed);
         // Fills text_notAllowedHelp in order: the remote nickname first, then the local device
         // name.
         String message = activity.getString(R.string.text_notAllowedHelp, device.nickname, AppUtils.getLocalDeviceName(activity));
         dialogBuilder.setMessage(message);
         dialogBuilder.setNegativeButton(R.string.butn_close, null);
         dialogBuilder.setPositiveButton(R.string.butn_retry, listener);
         dialogBuilder.show();
      }
   }
}
