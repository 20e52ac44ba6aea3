/*
 * Carries one result's database, device and connection from MainThreadCallback to the main thread.
 * run looks up the task's callback through the owner only when it executes, and skips delivery
 * when that callback is null.
 */
package app.connection.ui;

import app.transfer.util.database.Database;
import app.transfer.util.model.NetworkDevice;
import app.transfer.core.util.NetworkUtils.ConnectionResultListener;

/**
 * Runs on the main looper and hands one connection result to the owning task's callback.
 */
public class CallbackDispatchRunnable implements Runnable {
   public final MainThreadCallback owner;
   public final Database database;
   public final NetworkDevice networkDevice;
   public final NetworkDevice.DeviceConnection connection;

   public CallbackDispatchRunnable(MainThreadCallback owner, Database database, NetworkDevice networkDevice, NetworkDevice.DeviceConnection connection) {
      this.owner = owner;
      this.database = database;
      this.networkDevice = networkDevice;
      this.connection = connection;
   }

   @Override
   public void run() {
      ConnectionResultListener callback = owner.task.callback;
      if (callback != null) {
         callback.onResult(database, networkDevice, connection);
      }
   }
}
