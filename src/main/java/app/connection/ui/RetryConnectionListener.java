/*
 * Retry button shared by the acquaintance error dialogs. It resets the connection timer, then
 * starts a new AcquaintanceTask with the failed task's activity, listener, target, port and
 * callback.
 */
package app.connection.ui;

import android.content.DialogInterface;

import app.transfer.util.AppUtils;

public class RetryConnectionListener implements DialogInterface.OnClickListener {
   public final AcquaintanceTask task;

   public RetryConnectionListener(AcquaintanceTask task) {
      this.task = task;
   }

   @Override
   public void onClick(DialogInterface di, int i) {
      AppUtils.resetConnectionTimer(task.activity);
      task.controller.startAcquaintance(task.activity, task.listener, task.target, task.port, task.callback);
   }
}
