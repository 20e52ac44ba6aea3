package app.connection.ui;

import android.content.DialogInterface;

import app.transfer.util.AppUtils;

/**
 * Retry button: it starts a new acquaintance with the same activity, listener, target, port and
 * callback as the failed task.
 */
public class RetryConnectionListener implements DialogInterface.OnClickListener {
   public final AcquaintanceTask connection;

   public RetryConnectionListener(AcquaintanceTask connection) {
      this.connection = connection;
   }

   @Override
   public void onClick(DialogInterface di, int i) {
      // The connection timer is reset before the new attempt starts.
      AppUtils.resetConnectionTimer(connection.activity);
      connection.controller.startAcquaintance(connection.activity, connection.listener, connection.target, connection.port, connection.callback);
   }
}
