package app.connection.ui;

import app.transfer.util.database.Database;
import app.transfer.util.model.NetworkDevice;
import app.transfer.core.util.NetworkUtils.ConnectionResultListener;

/**
 * Runs on the main looper and hands one connection result to the owning task's callback. Note that
 * the field named device holds the Database.
 */
public class CallbackDispatchRunnable implements Runnable {
   public final MainThreadCallback owner;
   public final Database device;
   public final NetworkDevice networkDevice;
   public final NetworkDevice.DeviceConnection listener;

   public CallbackDispatchRunnable(MainThreadCallback owner, Database device, NetworkDevice networkDevice, NetworkDevice.DeviceConnection listener) {
      this.owner = owner;
      this.device = device;
      this.networkDevice = networkDevice;
      this.listener = listener;
   }

   @Override
   public void run() {
      // The callback is read from the task at run time. When it is null, the result is dropped
      // without notice.
      ConnectionResultListener callback = owner.connection.callback;
      if (callback != null) {
         callback.onResult(device, networkDevice, listener);
      }
   }
}
