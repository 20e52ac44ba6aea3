/*
 * Robolectric tests of AppUtils. One runs a real APK transfer over loopback: receiveFile waits for
 * a sender and calls the given listener, which sends the app's own APK. The rest check the
 * formatting of times and spans, the naming of interfaces and addresses, the Wi-Fi security type,
 * transaction flag labels and request targets, each against fixed examples.
 */
package app.transfer.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiConfiguration;

import app.transfer.util.connection.ReceiveListener;
import app.transfer.util.helper.NetworkAddress;
import app.transfer.util.helper.StorageHelper;
import app.transfer.util.model.NetworkDevice;
import app.transfer.util.model.Transaction;

import com.genonbeta.android.framework.io.DocumentFile;
import com.genonbeta.android.framework.util.Interrupter;
import com.selberio.filetransfer.R;

import okhttp3.HttpUrl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Sending the app to a receiver; the rules of AppUtils' formatting and network helpers. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    /**
     * Gives each test a fresh folder for the fake APK, deleted afterwards.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Only the nickname matters to these tests: it names the received file.
     */
    private static NetworkDevice sender() {
        NetworkDevice device = new NetworkDevice("sender-id");
        device.nickname = "Peer";
        return device;
    }

    @Test
    public void sentApkIsStoredUnderTheSendersNickname() throws Exception {
        // 100 000 seeded random bytes make a fixed, non-trivial APK whose received copy can be
        // compared byte for byte.
        byte[] apk = new byte[100_000];
        new Random(7).nextBytes(apk);
        File apkFile = temp.newFile("app.apk");
        Files.write(apkFile.toPath(), apk);
        // Points the application's source path at the fake file; the byte comparison below shows
        // that this is the file sendApk sends.
        context.getApplicationInfo().sourceDir = apkFile.getPath();

        AtomicReference<Exception> sendError = new AtomicReference<>();
        // receiveFile calls this listener while it waits, and the send happens inside it. Any
        // exception is kept so the test thread can assert that none happened.
        ReceiveListener sendWhenReady = () -> {
            try {
                AppUtils.sendApk(context, "127.0.0.1");
            } catch (Exception e) {
                sendError.set(e);
            }
        };
        // The clock is read on both sides, so the time in the file name must fall between the two
        // readings.
        long before = System.currentTimeMillis();
        DocumentFile received = AppUtils.receiveFile(context, sender(), new Interrupter(), sendWhenReady);
        long after = System.currentTimeMillis();

        assertNull(sendError.get());
        assertNotNull(received);
        assertArrayEquals(apk, Files.readAllBytes(received.getFile().toPath()));
        assertEquals(StorageHelper.getStorageDirectory(context).getFile(), received.getFile().getParentFile());
        // The name must be the nickname, an underscore, a number and .apk, with the number taken
        // as the receive time in milliseconds.
        Matcher name = Pattern.compile("Peer_(\\d+)\\.apk").matcher(received.getName());
        assertTrue(received.getName(), name.matches());
        long time = Long.parseLong(name.group(1));
        assertTrue(time >= before && time <= after);
    }

    /**
     * With a null listener nothing is sent, so receiveFile returns null and leaves the storage
     * directory empty.
     */
    @Test
    public void nothingSentInTimeGivesNullAndLeavesNoFile() throws Exception {
        assertNull(AppUtils.receiveFile(context, sender(), new Interrupter(), null));
        assertEquals(0, StorageHelper.getStorageDirectory(context).getFile().list().length);
    }

    @Test
    public void formatsElapsedTimeAndTimeSpans() {
        // Less than a second rounds down to 00:00. Hours appear only from one hour on: 3 725 000
        // ms is 1 h 2 min 5 s, giving 01:02:05.
        assertEquals("00:00", AppUtils.formatElapsedTime(999));
        assertEquals("01:05", AppUtils.formatElapsedTime(65_000));
        assertEquals("01:02:05", AppUtils.formatElapsedTime(3_725_000));
        assertEquals("10:00:00", AppUtils.formatElapsedTime(36_000_000));

        long second = 1000, minute = 60 * second, hour = 60 * minute, day = 24 * hour;
        assertEquals("0s", AppUtils.formatTimeSpan(context, 0));
        // Under an hour, minutes and seconds are both shown: 125 000 ms gives 2m 5s.
        assertEquals("2m 5s", AppUtils.formatTimeSpan(context, 2 * minute + 5 * second));
        // Hours leave the seconds out, days the minutes, months the hours, years the days.
        assertEquals("1h 1m", AppUtils.formatTimeSpan(context, hour + minute + 5 * second));
        assertEquals("2d 3h", AppUtils.formatTimeSpan(context, 2 * day + 3 * hour + 4 * minute));
        // 40 days give 1mo 10d, so a month counts as 30 days here.
        assertEquals("1mo 10d", AppUtils.formatTimeSpan(context, 40 * day + 3 * hour));
        // 400 days give 1y 1mo, with the leftover days dropped.
        assertEquals("1y 1mo", AppUtils.formatTimeSpan(context, 400 * day));
    }

    @Test
    public void namesInterfacesAndAddresses() throws Exception {
        // Known prefixes get a readable label; an unknown name such as rmnet0 is returned
        // unchanged.
        assertEquals("Wi-Fi", AppUtils.getInterfaceName(context, "wlan0"));
        assertEquals("Wi-Fi Direct", AppUtils.getInterfaceName(context, "p2p-wlan0-0"));
        assertEquals("VPN", AppUtils.getInterfaceName(context, "tun0"));
        assertEquals("rmnet0", AppUtils.getInterfaceName(context, "rmnet0"));

        // The address int is read lowest byte first, so its low byte 0x7F becomes the leading 127.
        assertEquals("127.0.0.1", AppUtils.formatIpAddress(0x0100007F));

        List<NetworkAddress> all = AppUtils.listNetworkAddresses(false, null);
        List<String> listed = new ArrayList<>();
        int ipv4 = 0;
        for (NetworkAddress address : all) {
            // Listed addresses are never loopback and carry no scope suffix after a percent sign.
            assertFalse(InetAddress.getByName(address.hostAddress).isLoopbackAddress());
            assertFalse(address.hostAddress.contains("%"));
            listed.add(address.hostAddress);
            if (InetAddress.getByName(address.hostAddress) instanceof Inet4Address)
                ipv4++;
        }
        // Every machine has the loopback interface, and none of its addresses is listed.
        List<InetAddress> loopback = Collections.list(NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress()).getInetAddresses());
        assertFalse(loopback.isEmpty());
        for (InetAddress address : loopback)
            assertFalse(listed.contains(address.getHostAddress().toUpperCase().replaceAll("%.*", "")));
        List<NetworkAddress> onlyIpv4 = AppUtils.listNetworkAddresses(true, null);
        // Passing true keeps only IPv4 addresses, so the size must equal the IPv4 count taken
        // above.
        assertEquals(ipv4, onlyIpv4.size());
        for (NetworkAddress address : onlyIpv4)
            assertTrue(InetAddress.getByName(address.hostAddress) instanceof Inet4Address);
        assertTrue(AppUtils.listNetworkAddresses(false, new String[]{""}).isEmpty());
        if (!all.isEmpty()) {
            // Uses the first listed interface's own name, so at least one address matches; every
            // returned address must come from an interface whose name does not contain it.
            String ignored = all.get(0).networkInterface.getDisplayName();
            for (NetworkAddress address : AppUtils.listNetworkAddresses(false, new String[]{ignored}))
                assertFalse(address.networkInterface.getDisplayName().contains(ignored));
        }
    }

    @Test
    public void readsTheWifiSecurityType() {
        WifiConfiguration configuration = new WifiConfiguration();
        // A fresh configuration with no key-management bit gives -1; WPA_PSK alone gives WPA_PSK,
        // and setting NONE alongside it gives -1 again.
        assertEquals(-1, AppUtils.getWifiSecurityType(configuration));
        configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        assertEquals(WifiConfiguration.KeyMgmt.WPA_PSK, AppUtils.getWifiSecurityType(configuration));
        configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        assertEquals(-1, AppUtils.getWifiSecurityType(configuration));
    }

    @Test
    public void namesEachTransactionFlag() {
        assertEquals(R.string.text_flagInterrupted, AppUtils.getTransactionFlagRes(Transaction.Flag.INTERRUPTED));
        assertEquals(R.string.text_flagPending, AppUtils.getTransactionFlagRes(Transaction.Flag.PENDING));
        assertEquals(R.string.text_flagRemoved, AppUtils.getTransactionFlagRes(Transaction.Flag.REMOVED));
        assertEquals(R.string.text_flagRunning, AppUtils.getTransactionFlagRes(Transaction.Flag.RUNNING));
        assertEquals(R.string.text_taskCompleted, AppUtils.getTransactionFlagRes(Transaction.Flag.DONE));
    }

    @Test
    public void buildsTheRequestTargetOfAnUrl() {
        // Only the path and query are kept, still percent-encoded; the scheme, host and port are
        // dropped.
        assertEquals("/files/a%20b?x=1&y=2", AppUtils.buildUrl(HttpUrl.parse("http://localhost:58732/files/a%20b?x=1&y=2")));
        assertEquals("/files/a%20b", AppUtils.buildUrl(HttpUrl.parse("http://localhost:58732/files/a%20b")));
    }
}
