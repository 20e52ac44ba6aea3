package app.connection.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import app.transfer.util.CrashReporter;
import app.transfer.util.model.NetworkDevice;
import app.transfer.util.AppUtils;
import app.transfer.core.util.HotspotUtils;
import app.transfer.core.util.WifiHelper;
import app.transfer.core.util.NetworkUtils.ConnectionResultListener;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.genonbeta.android.framework.ui.callback.SnackbarSupport;
import com.google.android.material.snackbar.Snackbar;
import com.selberio.filetransfer.R;
import com.selberio.filetransfer.service.CommunicationService;

import lib.json.JsonMessage;

import org.json.JSONException;

/**
 * Prepares Wi-Fi, location and hotspot for connecting to another device and runs the acquaintance.
 */
public class HotspotConnectionHelper {
   /**
    * Set by EnableWifiClickListener; nothing in this class reads it.
    */
   public boolean enabledByUser = false;
   public WifiHelper wifiHelper;
   public SnackbarSupport snackbarSupport;


   public HotspotConnectionHelper(WifiHelper wifiHelper, SnackbarSupport snackbarSupport) {

      this.wifiHelper = wifiHelper;
      this.snackbarSupport = snackbarSupport;
   }

   /**
    * Request for a network device at the specified host.
    *
    * @param activity   The context to use for this job
    * @param address  The address of the remote device
    * @param port     The value applied to the connection and stored on the device
    * @param callback The callback object for the result
    * @param listener The retry listener used by the error dialogs
    */
   public NetworkDevice requestNetworkDevice(final Activity activity,final String address,final int port, final ConnectionResultListener callback, final DialogInterface.OnClickListener listener) {


         // The value returned by sendForResult is what AcquaintanceTask checks for null to decide
         // whether it connected.
         AcquaintanceConnectionHandler connectionHandler = new AcquaintanceConnectionHandler(this, port, address, activity, callback, listener);
         return AppUtils.sendForResult(AppUtils.getDatabase(activity), NetworkDevice.class, connectionHandler);

   }


   /**
    * Receives the result of the Wi-Fi, location and hotspot requests.
    */
   public interface ToggleCallback {

      /**
       * displayedDialog is true when the user was sent to a settings screen or a permission
       * prompt. Cancel and close buttons report (false, false).
       */
      void onResult(boolean enabledOrProcess, boolean displayedDialog);
   }


   /**
    * Turns Wi-Fi on, or shows a dialog offering the Wi-Fi settings when that fails.
    */
   public boolean enableWifi(Activity activity, int requestCode, final ToggleCallback callback) {
      // On newer Android versions apps may not toggle Wi-Fi and this returns false, so the dialog
      // path is taken.
      if (wifiHelper.wifiManager.setWifiEnabled(true)) {
         snackbarSupport.createSnackbar(R.string.mesg_turningWiFiOn).show();
         callback.onResult(true, false);

         return true;
      } else {
         // No callback fires until a button is pressed: close reports (false, false), settings
         // reports (false, true).
         AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(wifiHelper.context);
         dialogBuilder.setMessage(R.string.mesg_wifiEnableFailed);
         dialogBuilder.setNegativeButton(R.string.butn_close, new NegativeCallbackListener(this, callback));
         dialogBuilder.setPositiveButton(R.string.butn_settings, new WifiSettingsClickListener(this, activity, callback));
         dialogBuilder.show();
      }
      return false;
   }


   /**
    * This method asks user to enable location if disabled and also prompts for granting the
    * permission in Marshmallow or later. If both conditions are met, it returns true without
    * calling the callback; only the dialogs' buttons call it.
    */

   public boolean ensureLocationReady(final Activity activity, final int requestCode, final ToggleCallback callback) {
      // Below API 23 it returns true without calling the callback.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

         // Shared by both dialogs below.
         final CancelCallbackListener cancelListener = new CancelCallbackListener(this, callback);

         // Permission is checked before the location service, so at most one dialog is shown per
         // call.
         if (!wifiHelper.hasLocationPermission(wifiHelper.context)) {
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(wifiHelper.context);

            dialogBuilder.setMessage(R.string.mesg_locationPermissionRequiredSelfHotspot);
            dialogBuilder.setNegativeButton(R.string.butn_cancel, cancelListener);
            dialogBuilder.setPositiveButton(R.string.butn_ask, new LocationPermissionRequestListener(this, callback, activity, requestCode));
            dialogBuilder.show();
         } else if (!wifiHelper.isLocationServiceEnabled()) {
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(wifiHelper.context);

            dialogBuilder.setMessage(R.string.mesg_locationDisabledSelfHotspot);
            dialogBuilder.setNegativeButton(R.string.butn_cancel, cancelListener);
            dialogBuilder.setPositiveButton(R.string.butn_locationSettings, new LocationSettingsClickListener(this, callback, activity));
            dialogBuilder.show();
         } else {
            return true;
         }
      } else {
         return true;
      }

      // Returns false whenever a dialog was shown. The outcome then arrives later through its
      // buttons.
      return false;
   }

   /**
    * Suggests turning Wi-Fi on when it is off, otherwise suggests scanning for the other device's
    * hotspot once location is ready.
    */
   public void suggestSelfHotspot(final Activity activity, final int requestCode, final ToggleCallback callback) {
      // With Wi-Fi off, only the enable action is offered and location is not checked.
      if (!wifiHelper.wifiManager.isWifiEnabled()) {
         Snackbar snackbar = snackbarSupport.createSnackbar(R.string.mesg_suggestSelfHotspot);
         snackbar.setAction(R.string.butn_enable, new EnableWifiClickListener(this, activity, requestCode, callback));
         snackbar.show();
      } else {
         if (ensureLocationReady(activity, requestCode, callback)) {
            callback.onResult(true, false);

            Snackbar snackbar = snackbarSupport.createSnackbar(R.string.mesg_scanningSelfHotspot);
            snackbar.setAction(R.string.butn_wifiSettings, new WifiSettingsViewListener(this, activity));
            snackbar.show();

         }
      }
   }



   /**
    * Runs the acquaintance with the target device as a background task.
    *
    * @param activity The context to use
    * @param target   The target of the connection, a network description or an address string
    * @param port     The value handed to the connection with the target device
    * @param callback The results are delivered to this object
    */
   public void startAcquaintance(final Activity activity, final ConnectionListener listener, final Object target, final int port, final ConnectionResultListener callback) {
      // The task is started before listener.onStart, so the interrupter handed out belongs to an
      // already started task.
      AcquaintanceTask bgTask = new AcquaintanceTask(this,activity, listener, target, port,callback);
      bgTask.title = activity.getString(R.string.mesg_completing);
      bgTask.iconRes= R.drawable.ic_compare_arrows_white_24dp_static;
      bgTask.start(activity);
      if (listener != null)
         listener.onStart(bgTask.getInterrupter());
   }

   /**
    * With showError true, location, write-settings and mobile-data checks run first; with false,
    * they are skipped. Returns false when unsupported or when a dialog was shown; the unsupported
    * case never calls the callback.
    */
   public boolean toggleHotspot(boolean showError, final FragmentActivity activity, final int requestCode, final ToggleCallback callback) {
      if (!HotspotUtils.isSupported()) {
         return false;
      } else {
         final CancelToggleListener cancelToggleListener = new CancelToggleListener(this, callback);

         if (showError) {


            // From API 26, location must be ready before any hotspot action.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
               if (!ensureLocationReady(activity, requestCode, callback)) {
                  return false;
               }
            }
            // From API 23, the app needs permission to write system settings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(wifiHelper.context)) {
               AlertDialog.Builder builder = new AlertDialog.Builder(wifiHelper.context);

               builder.setMessage(R.string.mesg_errorHotspotPermission);
               builder.setNegativeButton(R.string.butn_cancel, cancelToggleListener);
               builder.setPositiveButton(R.string.butn_settings, new WriteSettingsClickListener(this, activity, callback));
               builder.show();

               // The mobile-data warning applies only below API 26, while the hotspot is off and
               // write permission is present.
               return false;
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !wifiHelper.hotspotUtils.isEnabled()) {
               // Warn when mobile data is the active network
               if (wifiHelper.connectivityManager.getActiveNetworkInfo() != null
                     && wifiHelper.connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE) {
                  AlertDialog.Builder builder = new AlertDialog.Builder(wifiHelper.context);
                  builder.setMessage(R.string.mesg_warningHotspotMobileActive);
                  builder.setNegativeButton(R.string.butn_cancel, cancelToggleListener);
                  builder.setPositiveButton(R.string.butn_skip, new SkipMobileDataClickListener(this, activity, requestCode, callback));
                  builder.show();

                  return false;
               }
            }
         }
      }


      // The snackbar appears when the hotspot is off, or when it is on under this app's hotspot
      // name. A hotspot with another name gets no snackbar, but the toggle is still sent.
      WifiConfiguration currentHotspot = wifiHelper.hotspotUtils.getConfiguration();
      if (!wifiHelper.hotspotUtils.isEnabled() || (currentHotspot != null && AppUtils.getHotspotName(wifiHelper.context).equals(currentHotspot.SSID))) {
         snackbarSupport.createSnackbar(wifiHelper.hotspotUtils.isEnabled()
               ? R.string.mesg_stoppingSelfHotspot
               : R.string.mesg_startingSelfHotspot).show();
      }


      // The actual toggle is requested from CommunicationService through this action. This method
      // does not switch the hotspot itself.
      AppUtils.startService(wifiHelper.context, new Intent(wifiHelper.context, CommunicationService.class)
            .setAction(CommunicationService.ACTION_TOGGLE_HOTSPOT));


      // true means the toggle was requested, not that the hotspot is now on.
      callback.onResult(true, false);

      return true;

   }

   /**
    * An error of "notAllowed" shows the not-allowed dialog, any other error value shows nothing,
    * and no "error" key shows the generic dialog. Dialogs are posted to the main looper, and a
    * JSONException is only recorded.
    */
   public static void handleAcquaintanceResponse(Activity activity, NetworkDevice device, JsonMessage reply, final DialogInterface.OnClickListener listener) {

      try {

            if (reply.has("error")) {
               String error = reply.getString("error");
               if (error.equals("notAllowed")) {
                  new Handler(Looper.getMainLooper()).post(new NotAllowedDialogRunnable(activity, device, listener));
               }
            } else {
               new Handler(Looper.getMainLooper()).post(new SomethingWentWrongDialogRunnable(activity, listener));
            }
         } catch (JSONException e) {
            CrashReporter.recordException(e);
            e.printStackTrace();
         }

   }



}
