package app.transfer.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.DhcpInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;

import app.transfer.core.network.HotspotNetworks.NetworkDescription;

import com.genonbeta.android.framework.util.Interrupter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/** J10 with a hotspot as the target: joining the other device's network and finding its address. */
@RunWith(RobolectricTestRunner.class)
public class WifiHelperTest {
    private final WifiHelper wifiHelper = new WifiHelper(RuntimeEnvironment.getApplication());

    @Test
    public void establishHotspotConnectionGivesTheOwnerOfTheJoinedNetwork() {
        WifiInfo connected = ShadowWifiInfo.newInstance();
        shadowOf(connected).setSSID("peer-net");
        shadowOf(wifiHelper.wifiManager).setConnectionInfo(connected);
        DhcpInfo dhcpInfo = new DhcpInfo();
        dhcpInfo.gateway = 0x0100007F;
        shadowOf(wifiHelper.wifiManager).setDhcpInfo(dhcpInfo);

        assertEquals("127.0.0.1", wifiHelper.establishHotspotConnection(new Interrupter(),
                new NetworkDescription("peer-net", "secret"), (attempt, elapsed) -> attempt > 0));
        WifiConfiguration joined = shadowOf(wifiHelper.wifiManager)
                .getWifiConfiguration(shadowOf(wifiHelper.wifiManager).getLastEnabledNetwork().first);
        assertEquals("\"peer-net\"", joined.SSID);
        assertEquals("\"secret\"", joined.preSharedKey);

        // on another network it waits until the listener gives up, or until interrupted
        assertNull(wifiHelper.establishHotspotConnection(new Interrupter(),
                new NetworkDescription("other-net", null), (attempt, elapsed) -> attempt >= 1));
        Interrupter interrupter = new Interrupter();
        interrupter.interrupt(true);
        assertNull(wifiHelper.establishHotspotConnection(interrupter,
                new NetworkDescription("peer-net", null), (attempt, elapsed) -> false));
    }
}
