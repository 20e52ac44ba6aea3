/*
 * Shows the generic connection-failure dialog for an AcquaintanceTask on the main thread. Close
 * dismisses it and Retry calls the given listener.
 */
package app.connection.ui;

import android.content.DialogInterface;

import app.transfer.util.model.NetworkDevice;
import androidx.appcompat.app.AlertDialog;

import com.selberio.filetransfer.R;

public class ConnectionFailureDialogRunnable implements Runnable {
   public final AcquaintanceTask task;
   public final DialogInterface.OnClickListener listener;

   public ConnectionFailureDialogRunnable(AcquaintanceTask task, DialogInterface.OnClickListener listener) {
      this.task = task;
      this.listener = listener;
   }

   @Override
   public void run() {
      // Skipped when the activity is finishing, so no dialog is built for a screen that is going
      // away.
      if (!task.activity.isFinishing()) {
         AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(task.activity);
         dialogBuilder.setMessage(R.string.mesg_connectionFailure);
         dialogBuilder.setNegativeButton(R.string.butn_close, null);
         dialogBuilder.setPositiveButton(R.string.butn_retry, listener);
         Object target = task.target;
         // Only a NetworkDevice target gets a title, its nickname. NetworkDescription and String
         // targets leave the dialog without a title.
         if (target instanceof NetworkDevice) {
            String deviceName = ((NetworkDevice) target).nickname;
            dialogBuilder.setTitle(deviceName);
         }
         dialogBuilder.show();
      }
   }
}
