package app.connection.ui;

import android.content.DialogInterface;

import app.transfer.core.model.NetworkDevice;
import b.b.a.n.a_2;

import com.selberio.filetransfer.R;

/**
 * Failure dialog posted by AcquaintanceTask when no device was reached and the user did not
 * interrupt.
 */
public class ConnectionFailureDialogRunnable implements Runnable {
   public final AcquaintanceTask connection;
   public final DialogInterface.OnClickListener listener;

   public ConnectionFailureDialogRunnable(AcquaintanceTask connection, DialogInterface.OnClickListener listener) {
      this.connection = connection;
      this.listener = listener;
   }

   @Override
   public void run() {
      if (!connection.activity.isFinishing()) {
         a_2 dialogBuilder = new a_2(connection.activity);
         dialogBuilder.a(R.string.mesg_connectionFailure);
         dialogBuilder.a(R.string.butn_close, null);
         dialogBuilder.c(R.string.butn_retry, listener);
         // Only a NetworkDevice target adds its nickname to the dialog. Any other target type
         // leaves the nickname out.
         Object target = connection.target;
         if (target instanceof NetworkDevice) {
            String deviceName = ((NetworkDevice) target).nickname;
            dialogBuilder.a.f = deviceName;
         }
         dialogBuilder.b();
      }
   }
}
