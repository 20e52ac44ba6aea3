/*
 * Robolectric tests of HotspotConnectionHelper against a local PeerDevice server. Each connection
 * test starts an acquaintance to the peer's port and drives the main looper until the listener's
 * onFinished count is reached. It then checks the result callback, the database and the latest
 * dialog. The toggle tests call the helper's Wi-Fi, location and hotspot entry points directly,
 * recording each callback report as an "enabled,dialog" string and each snackbar resource id.
 * setUp resets the hotspot singleton, binds the worker service and starts the peer before every
 * test; tearDown stops the peer and drops the shared database, so the next test starts empty.
 */
package app.connection.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.DhcpInfo;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.transfer.core.network.HotspotNetworks.NetworkDescription;
import app.transfer.core.util.HotspotUtils;
import app.transfer.core.util.WifiHelper;
import app.transfer.util.AppUtils;
import app.transfer.util.base.BaseActivity;
import app.transfer.util.model.NetworkDevice;

import com.genonbeta.android.framework.util.Interrupter;
import com.google.android.material.snackbar.Snackbar;
import com.selberio.filetransfer.AppTestBase;
import com.selberio.filetransfer.R;
import com.selberio.filetransfer.service.CommunicationService;
import com.selberio.filetransfer.service.WorkerService;
import com.zenreren.servicelib.Event;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import peer.PeerDevice;

/** Connecting to a device, at an address or through its hotspot; Wi-Fi, location and hotspot, with their dialogs and snackbars. */
@RunWith(RobolectricTestRunner.class)
public class HotspotConnectionHelperTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Resource ids of every snackbar the helper's factory made, in order.
     */
    private final List<Integer> snackbars = new ArrayList<>();
    private final List<String> results = new ArrayList<>();
    /**
     * Each report is kept as "enabled,dialog": for example "true,false" after Wi-Fi was switched
     * on directly, and "false,true" after a dialog's positive button opened the settings.
     */
    private final HotspotConnectionHelper.ToggleCallback toggleCallback = (enabled, dialog) -> results.add(enabled + "," + dialog);
    private BaseActivity activity;
    private HotspotConnectionHelper helper;
    private PeerDevice peer;

    // What the connection listener and the result callback saw.
    private final List<Interrupter> started = new ArrayList<>();
    /**
     * Counts onFinished calls; waitUntilFinished polls it, one per completed attempt, retries
     * included.
     */
    private int finished;
    private NetworkDevice resultDevice;
    private NetworkDevice.DeviceConnection resultConnection;
    /**
     * Whether the result callback ran on the main thread's looper.
     */
    private boolean resultOnMainLooper;

    private final ConnectionListener listener = new ConnectionListener() {
        @Override
        public void onStart(Interrupter interrupter) {
            started.add(interrupter);
        }

        @Override
        public void onFinished() {
            finished++;
        }
    };

    @Before
    public void setUp() throws Exception {
        // The hotspot's singleton of an earlier test holds that test's application.
        ReflectionHelpers.setStaticField(HotspotUtils.class, "instance", null);
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The snackbar factory records each resource id before building a real Snackbar on the
        // activity's content view, so tests can check both the ids and what is shown.
        helper = new HotspotConnectionHelper(new WifiHelper(activity), (resId, args) -> {
            snackbars.add(resId);
            return Snackbar.make(activity.findViewById(android.R.id.content), resId, Snackbar.LENGTH_LONG);
        });
        // Robolectric binds no service by itself: the WorkerService is bound as the system would.
        WorkerService workerService = Robolectric.setupService(WorkerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WorkerService.class), workerService.onBind(null));

        // The peer is started in every test, so its port is listening before connect uses it;
        // tests change its acquaintanceAnswer to choose the reply.
        peer = new PeerDevice("peer-id", "Peer");
        peer.start();
    }

    @After
    public void tearDown() throws Exception {
        // Stopping the peer frees its port. Closing the database and setting AppUtils.database to
        // null makes the next test open a new database instead of reusing this test's rows.
        peer.stop();
        AppUtils.getDatabase(app).close();
        AppUtils.database = null;
    }

    /**
     * Connects by address over loopback; the result callback stores the device, the connection and
     * whether it ran on the main looper.
     */
    private void connect(int port) {
        helper.startAcquaintance(activity, listener, "127.0.0.1", port, (database, device, connection) -> {
            resultDevice = device;
            resultConnection = connection;
            resultOnMainLooper = Looper.myLooper() == Looper.getMainLooper();
        });
    }

    /**
     * Idles the main looper every 10 ms so posted callbacks run, for at most 20 seconds; the final
     * assertion fails if fewer attempts finished than count, or if more did.
     */
    private void waitUntilFinished(int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (finished < count && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, finished);
    }

    /**
     * Fails unless a dialog exists and is still showing, and returns it as an AlertDialog.
     */
    private static AlertDialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The system picks a free port and the socket is closed at once, so nothing listens there when
     * the test connects.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * One accepted acquaintance: the peer is stored as trusted and unrestricted with its port, a
     * connection row ties it to the loopback address and interface name, and no dialog appears.
     */
    @Test
    public void acceptedDeviceIsStoredTrustedAndHandedBackOnTheMainLooper() throws Exception {
        connect(peer.getLocalPort());
        waitUntilFinished(1);

        assertEquals(1, started.size());
        assertNotNull(started.get(0));
        assertNotNull(resultDevice);
        assertTrue(resultOnMainLooper);
        // Exactly one device row, so a success writes the device once.
        List<NetworkDevice> devices = AppUtils.getDatabase(app).getDevices();
        assertEquals(1, devices.size());
        NetworkDevice stored = devices.get(0);
        assertEquals("peer-id", stored.deviceId);
        assertEquals("Peer", stored.nickname);
        assertEquals(peer.getLocalPort(), stored.port);
        assertTrue(stored.trusted);
        assertFalse(stored.restricted);
        // The connection is stored under the local interface that reached the device.
        assertEquals("127.0.0.1", resultConnection.ipAddress);
        // The expected adapter name is the display name of whichever interface owns the loopback
        // address on this machine, so the check does not hard-code it.
        assertEquals(NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress()).getDisplayName(), resultConnection.adapterName);
        try (Cursor cursor = AppUtils.getDatabase(app).getReadableDatabase().rawQuery(
                "SELECT ipAddress, adapterName FROM deviceConnection WHERE deviceId = ?", new String[]{"peer-id"})) {
            assertTrue(cursor.moveToFirst());
            assertEquals("127.0.0.1", cursor.getString(0));
            assertEquals(resultConnection.adapterName, cursor.getString(1));
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * A notAllowed reply shows a dialog naming both the remote and the local device, and stores
     * nothing. The positive button starts a second attempt, which the changed answer lets succeed.
     */
    @Test
    public void notAllowedShowsItsDialogWhoseRetryStartsAgain() throws Exception {
        // Creating the session event fixes the session id that the later events must carry.
        String session = AppUtils.createSessionEvent(app, "bhejo_home_impression").getProperties().get("appSessionId");
        recordEvents(app);
        peer.acquaintanceAnswer = "{\"error\":\"notAllowed\"}";
        connect(peer.getLocalPort());
        waitUntilFinished(1);

        // The connection events carry the session of the run.
        Event rejected = recordedEvents.get(0);
        assertEquals("bhejo_connection_rejected", rejected.getEventName());
        assertEquals(session, rejected.getProperties().get("sessionid"));

        AlertDialog dialog = latestDialog();
        String message = message(dialog);
        assertTrue(message, message.contains("Peer"));
        assertTrue(message, message.contains(AppUtils.getLocalDeviceName(activity)));
        assertNull(resultDevice);
        assertTrue(AppUtils.getDatabase(app).getDevices().isEmpty());

        // The answer is changed before the retry, so the second attempt is accepted.
        peer.acquaintanceAnswer = "{\"result\":true}";
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The retry is a new attempt: started grows to two and onFinished runs again.
        waitUntilFinished(2);
        assertEquals(2, started.size());
        assertNotNull(resultDevice);
    }

    /**
     * An empty JSON object, with neither a result nor an error, leads to the generic failure
     * message.
     */
    @Test
    public void replyWithoutErrorShowsSomethingWentWrong() throws Exception {
        peer.acquaintanceAnswer = "{}";
        connect(peer.getLocalPort());
        waitUntilFinished(1);

        assertEquals(activity.getString(R.string.mesg_somethingWentWrong), message(latestDialog()));
        assertNull(resultDevice);
    }

    /**
     * With nothing listening, the attempt fails with the connection-failure dialog; its retry
     * fails the same way and shows a new dialog.
     */
    @Test
    public void nobodyListeningShowsTheConnectionFailureWhoseRetryStartsAgain() throws Exception {
        connect(freePort());
        waitUntilFinished(1);

        AlertDialog dialog = latestDialog();
        assertEquals(activity.getString(R.string.mesg_connectionFailure), message(dialog));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntilFinished(2);
        assertEquals(2, started.size());
        assertEquals(activity.getString(R.string.mesg_connectionFailure), message(latestDialog()));
        // Compares references, so the second failure must have built a new dialog rather than
        // shown the old one again.
        assertTrue(latestDialog() != dialog);
    }

    /**
     * For a hotspot target the helper adds and enables a network with the given SSID and key, then
     * asks the owner at the DHCP gateway.
     */
    @Test
    public void aHotspotTargetIsJoinedAndTheDeviceAtItsOwnerAsked() throws Exception {
        WifiManager wifiManager = helper.wifiHelper.wifiManager;
        // Reports the target SSID as the current connection, as it would be after joining.
        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setSSID("peer-net");
        shadowOf(wifiManager).setConnectionInfo(joined);
        DhcpInfo dhcpInfo = new DhcpInfo();
        dhcpInfo.gateway = 0x0100007F;
        shadowOf(wifiManager).setDhcpInfo(dhcpInfo);

        helper.startAcquaintance(activity, listener, new NetworkDescription("peer-net", "secret"), peer.getLocalPort(),
                (database, device, connection) -> resultConnection = connection);
        waitUntilFinished(1);

        // The last enabled network id leads back to the configuration the helper added.
        WifiConfiguration added = shadowOf(wifiManager).getWifiConfiguration(shadowOf(wifiManager).getLastEnabledNetwork().first);
        // WifiConfiguration keeps text SSIDs and keys wrapped in double quotes.
        assertEquals("\"peer-net\"", added.SSID);
        assertEquals("\"secret\"", added.preSharedKey);
        assertEquals("127.0.0.1", resultConnection.ipAddress);
    }

    /**
     * An attempt interrupted inside onStart still reaches onFinished but shows no dialog, although
     * nothing listens on its port.
     */
    @Test
    public void interruptedByTheUserShowsNoDialog() throws Exception {
        helper.startAcquaintance(activity, new ConnectionListener() {
            @Override
            public void onStart(Interrupter interrupter) {
                interrupter.interrupt(true);
            }

            @Override
            public void onFinished() {
                finished++;
            }
        }, "127.0.0.1", freePort(), null);
        waitUntilFinished(1);

        assertNull(ShadowDialog.getLatestDialog());
    }

    private WifiManager wifiManager() {
        return (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Grants fine location and turns location on, the two conditions ensureLocationReady checks.
     */
    private void setLocationReady() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
    }

    /**
     * Presses a button of the showing dialog and drains the main looper, so the click's callbacks
     * have run before the test checks results.
     */
    private static void click(int button) {
        latestDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With Wi-Fi modifiable, enableWifi switches it on, reports "true,false" and shows the
     * turning-on snackbar. When it cannot change Wi-Fi, it returns false and shows a dialog that
     * reports only when a button is pressed: negative gives "false,false", positive gives
     * "false,true" and opens the Wi-Fi settings.
     */
    @Test
    public void enableWifiTurnsItOnOrOffersTheSettings() {
        wifiManager().setWifiEnabled(false);
        assertTrue(helper.enableWifi(activity, 1, toggleCallback));
        assertTrue(wifiManager().isWifiEnabled());
        assertEquals(List.of("true,false"), results);
        assertEquals(List.of(R.string.mesg_turningWiFiOn), snackbars);
        assertNull(ShadowDialog.getLatestDialog());

        results.clear();
        wifiManager().setWifiEnabled(false);
        // Makes setWifiEnabled fail in the shadow, which sends enableWifi to its fallback dialog.
        shadowOf(wifiManager()).setWifiModifiable(false);
        assertFalse(helper.enableWifi(activity, 1, toggleCallback));
        assertEquals(activity.getString(R.string.mesg_wifiEnableFailed), message(latestDialog()));
        assertTrue(results.isEmpty());
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of("false,false"), results);

        helper.enableWifi(activity, 1, toggleCallback);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("false,false", "false,true"), results);
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * Permission is checked before the location switch: without it the permission dialog shows,
     * and with it but location off the disabled dialog shows. Neither case reports through the
     * callback.
     */
    @Test
    public void ensureLocationReadyAsksForWhatIsMissing() {
        assertFalse(helper.ensureLocationReady(activity, 1, toggleCallback));
        assertEquals(activity.getString(R.string.mesg_locationPermissionRequiredSelfHotspot), message(latestDialog()));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        assertFalse(helper.ensureLocationReady(activity, 1, toggleCallback));
        assertEquals(activity.getString(R.string.mesg_locationDisabledSelfHotspot), message(latestDialog()));
        assertTrue(results.isEmpty());

        setLocationReady();
        // Taken before the ready call, so the identity check below proves that no new dialog was
        // shown.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(helper.ensureLocationReady(activity, 1, toggleCallback));
        assertTrue(results.isEmpty());
        assertTrue(ShadowDialog.getLatestDialog() == shown);
    }

    /**
     * With Wi-Fi off, the helper only suggests, through a snackbar whose action enables Wi-Fi,
     * sets enabledByUser and reports "true,false". With Wi-Fi on and location ready, it shows the
     * scanning snackbar and reports at once.
     */
    @Test
    public void suggestSelfHotspotOffersWifiWhenOffAndScansWhenOn() {
        wifiManager().setWifiEnabled(false);
        // An array, so the lambda can hand back the snackbar it built; the helper is rebuilt with
        // this factory.
        Snackbar[] shown = new Snackbar[1];
        helper = new HotspotConnectionHelper(new WifiHelper(activity), (resId, args) -> {
            snackbars.add(resId);
            return shown[0] = Snackbar.make(activity.findViewById(android.R.id.content), resId, Snackbar.LENGTH_LONG);
        });
        helper.suggestSelfHotspot(activity, 1, toggleCallback);
        assertEquals(List.of(R.string.mesg_suggestSelfHotspot), snackbars);
        assertTrue(shown[0].isShownOrQueued());
        assertTrue(results.isEmpty());

        // Clicks the snackbar's action button directly, as a user's tap would.
        shown[0].getView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertTrue(helper.enabledByUser);
        assertTrue(wifiManager().isWifiEnabled());
        assertEquals(List.of(R.string.mesg_suggestSelfHotspot, R.string.mesg_turningWiFiOn), snackbars);
        assertEquals(List.of("true,false"), results);

        snackbars.clear();
        results.clear();
        setLocationReady();
        helper.suggestSelfHotspot(activity, 1, toggleCallback);
        assertEquals(List.of(R.string.mesg_scanningSelfHotspot), snackbars);
        assertEquals(List.of("true,false"), results);
    }

    /**
     * With SDK_INT forced to 25, toggleHotspot returns false without reporting or starting a
     * service.
     */
    @Test
    public void toggleHotspotIsRefusedWhereItIsNotSupported() {
        setLocationReady();
        int sdk = Build.VERSION.SDK_INT;
        // The field is restored in finally, so later tests see the real SDK level even when the
        // assertion fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            assertFalse(helper.toggleHotspot(true, activity, 1, toggleCallback));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertTrue(results.isEmpty());
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * When the write-settings app-op is denied, toggleHotspot shows the permission dialog, whose
     * positive button opens this package's write-settings screen; no service is started.
     */
    @Test
    public void toggleHotspotAsksForTheWriteSettingsPermission() {
        setLocationReady();
        // MODE_ERRORED for this uid and package makes the write-settings check fail.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        assertFalse(helper.toggleHotspot(true, activity, 1, toggleCallback));
        assertEquals(activity.getString(R.string.mesg_errorHotspotPermission), message(latestDialog()));

        // Only the dialog's button reports; a ready location is not reported as a toggle.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("false,true"), results);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.action.MANAGE_WRITE_SETTINGS", settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * With the system hotspot shadowed, toggleHotspot reports "true,false" and sends a request to
     * CommunicationService. Running that request turns the local-only hotspot on with the shadow's
     * SSID, and delivering the same intent again turns it off.
     */
    @Test
    @Config(shadows = SystemHotspot.class)
    public void toggleHotspotReachesCommunicationServiceWhichSwitchesIt() {
        setLocationReady();
        assertTrue(helper.toggleHotspot(true, activity, 1, toggleCallback));
        assertEquals(List.of("true,false"), results);
        assertEquals(List.of(R.string.mesg_startingSelfHotspot), snackbars);

        Intent request = shadowOf(app).getNextStartedService();
        assertEquals(CommunicationService.class.getName(), request.getComponent().getClassName());
        // The service is built from the captured intent, so it sees exactly what the helper sent.
        CommunicationService service = Robolectric.buildService(CommunicationService.class, request).create().startCommand(0, 1).get();
        // The shadow posts onStarted through the handler it was given; idling runs that callback
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(helper.wifiHelper.hotspotUtils.isEnabled());
        assertEquals("DIRECT-peer", helper.wifiHelper.hotspotUtils.getConfiguration().SSID);

        // Delivering the same request again switches the hotspot off, as the assertion below
        // requires.
        service.onStartCommand(request, 0, 2);
        assertFalse(helper.wifiHelper.hotspotUtils.isEnabled());
    }

    /** The system side of the local-only hotspot, which Robolectric leaves out: it starts at once. */
    @Implements(WifiManager.class)
    public static class SystemHotspot extends ShadowWifiManager {
        /**
         * The real WifiManager behind this shadow, given to the reservation so the reservation
         * belongs to that manager.
         */
        @RealObject
        private WifiManager realWifiManager;

        /**
         * Builds a reservation through reflection, carrying a configuration with a fixed SSID, and
         * posts onStarted instead of calling it, so the start arrives later, like a system
         * callback.
         */
        @Implementation
        protected void startLocalOnlyHotspot(WifiManager.LocalOnlyHotspotCallback callback, Handler handler) {
            SoftApConfiguration configuration = new SoftApConfiguration.Builder().setSsid("DIRECT-peer").build();
            handler.post(() -> callback.onStarted(ReflectionHelpers.callConstructor(WifiManager.LocalOnlyHotspotReservation.class,
                    ReflectionHelpers.ClassParameter.from(WifiManager.class, realWifiManager),
                    ReflectionHelpers.ClassParameter.from(SoftApConfiguration.class, configuration))));
        }
    }
}
