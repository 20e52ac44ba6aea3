/*
 * Runs the acquaintance exchange once ActiveConnectionHelper calls onConnect. It connects to the
 * stored address and port, loads the remote device from the connection, sends a
 * requestAcquaintance message and reads the JSON reply. If the reply accepts and the device has an
 * id, the device is marked trusted and unrestricted, stored, and passed to the callback. Otherwise
 * a rejection event is logged and HotspotConnectionHelper.handleAcquaintanceResponse shows an
 * error dialog wired to the retry listener. The helper passed to the constructor is not kept.
 */
package app.connection.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import app.transfer.util.CrashReporter;
import app.transfer.util.base.BaseActivity;
import app.transfer.util.model.NetworkDevice;
import app.transfer.util.helper.ActiveConnectionHelper;
import app.transfer.util.AppUtils;
import app.transfer.core.util.NetworkUtils;
import app.transfer.core.util.NetworkUtils.ConnectionResultListener;

import com.genonbeta.CoolSocket.CoolSocket;

import lib.json.JsonMessage;

public class AcquaintanceConnectionHandler implements ActiveConnectionHelper.ActiveConnectionListener {
   public final int port;
   public final String address;
   public final Activity activity;
   public final ConnectionResultListener callback;
   public final DialogInterface.OnClickListener listener;

   public AcquaintanceConnectionHandler(HotspotConnectionHelper helper, int port, String address, Activity activity, ConnectionResultListener callback, DialogInterface.OnClickListener listener) {
      this.port = port;
      this.address = address;
      this.activity = activity;
      this.callback = callback;
      this.listener = listener;
   }

   @Override
   public void onConnect(ActiveConnectionHelper connectionHelper) {
      try {
         // The helper takes the port as a field rather than as a connect argument, so it is
         // assigned before connecting.
         connectionHelper.port = port;
         CoolSocket.ActiveConnection connection = connectionHelper.connect(address, false);
         // A null connection means the handshake failed. The failure is sent as an analytics event
         // with the saved session id, which is an empty string if none is stored, and the connect
         // is tried once more.
         if (connection == null) {
            Bundle bundle = new Bundle();
            bundle.putString("errorreason", "active connection handshake failed");
            // The activity must be a BaseActivity. Any other Activity makes this cast throw, and
            // the catch at the end of the method takes that exception.
            bundle.putString("sessionid", ((BaseActivity) activity).getAppPreferences().getString("sessionId", ""));
            AppUtils.sendProcessEvent(activity, "bhejo_connection_handshake_failed", bundle);
            connection = connectionHelper.connect(address, false);
         }
         NetworkDevice device = connectionHelper.loadDevice(connection);
         connection.reply(new JsonMessage().put("request", "requestAcquaintance").toString());
         JsonMessage reply = new JsonMessage(connection.receive().response);
         // Acceptance needs all three conditions: a result key, its value true, and a device id
         // loaded from the connection. A missing result key or a false value goes to the rejection
         // branch.
         if (reply.has("result") && reply.getBoolean("result") && device.deviceId != null) {
            // Returns the connection entry for this device and address, which the callback
            // receives together with the device.
            NetworkDevice.DeviceConnection deviceConnection = NetworkUtils.processConnection(AppUtils.getDatabase(activity), device, address);
            device.lastUsageTime = System.currentTimeMillis();
            device.port = port;
            device.restricted = false;
            device.trusted = true;
            // publish stores the device with the fields set just above, so those assignments must
            // come before it.
            AppUtils.getDatabase(activity).publish(device);
            if (callback != null) {
               callback.onResult(AppUtils.getDatabase(activity), device, deviceConnection);
            }
         } else {
            Bundle bundle = new Bundle();
            bundle.putString("errorreason", "setup connection rejected");
            bundle.putString("sessionid", ((BaseActivity) activity).getAppPreferences().getString("sessionId", ""));
            AppUtils.sendProcessEvent(activity, "bhejo_connection_rejected", bundle);
            HotspotConnectionHelper.handleAcquaintanceResponse(activity, device, reply, listener);
         }

         // Reached on both the accepted and the rejected branch, so the helper's result is the
         // loaded device either way.
         connectionHelper.setReturn(device);
      } catch (Exception e) {
         // Any exception, including a failure to parse the reply, is recorded and logged, and the
         // method returns before setReturn.
         CrashReporter.recordException(e);
         Log.e("UIConnectionUtils", "error : " + e.getMessage() + e);
         e.printStackTrace();
      }
   }
}
