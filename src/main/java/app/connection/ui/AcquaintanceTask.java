/*
 * Background task that turns its target into a remote address and runs the acquaintance through
 * HotspotConnectionHelper.requestNetworkDevice. A NetworkDescription target is joined as a hotspot
 * under a TimeoutThresholdCheck, and a String target is used directly as the address. Any other
 * type leaves the address null, so no request is made. A failure that the user did not interrupt
 * logs an analytics event and posts the failure dialog to the main thread. A success logs a
 * success event. ConnectionCompleteRunnable is posted from finally, so it follows every run.
 */
package app.connection.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.transfer.util.CrashReporter;
import app.transfer.util.base.BaseActivity;
import app.transfer.core.network.HotspotNetworks.NetworkDescription;
import app.transfer.util.AppUtils;
import app.transfer.core.util.NetworkUtils.ConnectionResultListener;

import com.zenreren.serviceclient.ServiceFactory;
import com.zenreren.servicelib.Event;
import com.selberio.filetransfer.service.WorkerService;

public class AcquaintanceTask extends WorkerService.RunningTask {
   /**
    * Stays null when the target is neither a description nor a string, or when joining the hotspot
    * returns no address.
    */
   public String remoteAddress;
   public final HotspotConnectionHelper controller;
   public final Activity activity;
   public final ConnectionListener listener;
   /**
    * A NetworkDescription to join or an address String. ConnectionFailureDialogRunnable also
    * checks this field for a NetworkDevice to title its dialog.
    */
   public final Object target;
   public final int port;
   public final ConnectionResultListener callback;
   /**
    * Set only from whether the request returned non-null. It then decides which analytics event is
    * sent.
    */
   public boolean connected = false;

   public AcquaintanceTask(HotspotConnectionHelper controller, Activity activity, ConnectionListener listener, Object target, int port, ConnectionResultListener callback) {
      this.controller = controller;
      this.activity = activity;
      this.listener = listener;
      this.target = target;
      this.port = port;
      this.callback = callback;
   }

   @Override
   public void onStop() {
   }

   @Override
   public void runTask() {
      // The request's error dialogs and the failure dialog share one retry listener, so each Retry
      // starts a new task with the same arguments.
      RetryConnectionListener retryListener = new RetryConnectionListener(this);
      try {
         if (target instanceof NetworkDescription) {
            remoteAddress = controller.wifiHelper.establishHotspotConnection(getInterrupter(), (NetworkDescription) target, new TimeoutThresholdCheck(this));
         } else if (target instanceof String) {
            remoteAddress = (String) target;
         }
         if (remoteAddress != null) {
            // MainThreadCallback re-posts the result to the main looper, because this code runs on
            // the worker thread.
            connected = controller.requestNetworkDevice(activity, remoteAddress, port, new MainThreadCallback(this), retryListener) != null;
         }
         Bundle bundle = new Bundle();
         // A user interruption sends neither event.
         if (!connected && !getInterrupter().interruptedByUser()) {
            long timeTaken = AppUtils.getConnectionTimeTaken(activity);
            bundle.putString("errorreason", "error connection dialog");
            // A time of zero or less is sent as 0. For example, -5 becomes 0 and 1200 stays 1200.
            bundle.putLong("time_taken_millis", timeTaken <= 0L ? 0L : timeTaken);
            bundle.putString("sessionid", ((BaseActivity) activity).getAppPreferences().getString("sessionId", ""));
            AppUtils.sendProcessEvent(activity, "bhejo_connection_failed_dialog", bundle);
            new Handler(Looper.getMainLooper()).post(new ConnectionFailureDialogRunnable(this, retryListener));
         } else if (connected) {
            bundle.putString("sessionid", ((BaseActivity) activity).getAppPreferences().getString("sessionId", ""));
            Event event = AppUtils.createSessionEvent(activity, "bhejo_connection_success");
            event.put("type", "process");
            ServiceFactory.getAnalyticsClient(activity).AddEvent(event);
         }
      } catch (Exception e) {
         CrashReporter.recordException(e);
         Log.e("UIConnectionUtils", "makeAcquaintance error : " + e.getMessage(), e);
      } finally {
         // Posted from finally, so the listener's onFinished runs on the main thread after
         // success, failure or an exception.
         new Handler(Looper.getMainLooper()).post(new ConnectionCompleteRunnable(this));
      }
   }
}
