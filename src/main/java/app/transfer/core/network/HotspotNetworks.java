/*
 * Carries, in final fields set once by the constructor, the name and password that
 * WifiHelper.establishHotspotConnection wraps in quotes and joins.
 */
package app.transfer.core.network;

/**
 * Hotspots that other devices open for this app.
 */
public class HotspotNetworks
{
	/**
	 * The network of another device's hotspot: its name, and its password, null when it is open.
	 */
	public static class NetworkDescription
	{
		public final String ssid;
		public final String password;

		public NetworkDescription(String ssid, String password)
		{
			this.ssid = ssid;
			this.password = password;
		}
	}
}
