/*
 * Result listener that AcquaintanceTask passes to requestNetworkDevice from its worker thread.
 * Each result is wrapped in a CallbackDispatchRunnable and posted to the main looper, so the
 * task's callback runs on the main thread.
 */
package app.connection.ui;

import android.os.Handler;
import android.os.Looper;

import app.transfer.util.database.Database;
import app.transfer.util.model.NetworkDevice;
import app.transfer.core.util.NetworkUtils.ConnectionResultListener;

public class MainThreadCallback implements ConnectionResultListener {
   public final AcquaintanceTask task;

   public MainThreadCallback(AcquaintanceTask task) {
      this.task = task;
   }

   @Override
   public void onResult(Database database, NetworkDevice networkDevice, NetworkDevice.DeviceConnection connection) {
      new Handler(Looper.getMainLooper()).post(new CallbackDispatchRunnable(this, database, networkDevice, connection));
   }
}
