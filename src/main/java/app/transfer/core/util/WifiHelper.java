/*
 * Gathers the Wi-Fi, connectivity and location services, and the shared HotspotUtils instance,
 * that a screen needs to join another device's hotspot. hasLocationPermission and
 * isLocationServiceEnabled let the caller check these conditions before joining.
 * establishHotspotConnection then adds and enables the network. It polls once a second, asking the
 * caller's WifiThresholdListener whether to give up, until the connected name and the DHCP lease
 * both match.
 */
package app.transfer.core.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import app.transfer.core.network.HotspotNetworks.NetworkDescription;
import app.transfer.util.AppUtils;

import com.genonbeta.android.framework.util.Interrupter;

/**
 * Wi-Fi, location and hotspot of this device, for the screen (the context) that joins another
 * device.
 */
public class WifiHelper
{
	public final Context context;
	public final WifiManager wifiManager;
	public final ConnectivityManager connectivityManager;
	public final HotspotUtils hotspotUtils;

	public WifiHelper(Context context)
	{
		this.context = context;
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		hotspotUtils = HotspotUtils.getInstance(context);
	}

	public boolean hasLocationPermission(Context context)
	{
		return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	public boolean isLocationServiceEnabled()
	{
		return LocationManagerCompat.isLocationEnabled((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
	}

	/**
	 * Joins the network of the description and waits until this device is on it, then returns the
	 * address of the network's owner (its gateway). Returns null when interrupted or when the listener
	 * says that it has waited long enough.
	 */
	public String establishHotspotConnection(Interrupter interrupter, NetworkDescription description, WifiThresholdListener listener)
	{
		WifiConfiguration configuration = new WifiConfiguration();
		// WifiConfiguration keeps SSIDs in double quotes, and WifiInfo.getSSID returns a UTF-8
		// name quoted the same way; for example, Hotspot becomes "Hotspot", and the check below
		// compares the quoted forms.
		configuration.SSID = "\"" + description.ssid + "\"";

		// A null password means an open network; otherwise the quoted preSharedKey marks it as a
		// passphrase rather than a hex key.
		if (description.password == null)
			configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		else
			configuration.preSharedKey = "\"" + description.password + "\"";

		// addNetwork returns the new network id, or -1 when it fails; true asks the system to
		// connect to that network.
		wifiManager.enableNetwork(wifiManager.addNetwork(configuration), true);

		long startTime = System.currentTimeMillis();

		// The listener sees the number of checks so far, from 0, and the milliseconds since the
		// network was enabled; on the fourth check, attempt is 3 and elapsed is about 3000.
		for (int attempt = 0; !interrupter.interrupted()
				&& !listener.isAboveThreshold(attempt, System.currentTimeMillis() - startTime); attempt++) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();

			// The name alone is not enough: a gateway of 0 means DHCP has not yet given this
			// device an address on the network.
			if (wifiInfo != null && configuration.SSID.equals(wifiInfo.getSSID()) && dhcpInfo != null && dhcpInfo.gateway != 0)
				return AppUtils.formatIpAddress(dhcpInfo.gateway);

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// A thread interrupt ends the wait with null, like the interrupter does.
				return null;
			}
		}

		return null;
	}

	public interface WifiThresholdListener
	{
		/**
		 * Returning true stops the waiting, and establishHotspotConnection returns null.
		 */
		boolean isAboveThreshold(int attempt, long elapsed);
	}
}
