/*
 * Main-thread dialog that handleAcquaintanceResponse posts when a rejected reply has no error key.
 * It shows a generic message, with Close and a Retry that calls the given listener.
 */
package app.connection.ui;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.selberio.filetransfer.R;

public final class SomethingWentWrongDialogRunnable implements Runnable {
   public final Activity activity;
   public final DialogInterface.OnClickListener listener;

   public SomethingWentWrongDialogRunnable(Activity activity, DialogInterface.OnClickListener listener) {
      this.activity = activity;
      this.listener = listener;
   }

   @Override
   public void run() {
      // Skipped for a finishing activity, since the worker thread may post this after the screen
      // starts closing.
      if (!activity.isFinishing()) {
         AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
         dialogBuilder.setMessage(R.string.mesg_somethingWentWrong);
         dialogBuilder.setNegativeButton(R.string.butn_close, null);
         dialogBuilder.setPositiveButton(R.string.butn_retry, listener);
         dialogBuilder.show();
      }
   }
}
