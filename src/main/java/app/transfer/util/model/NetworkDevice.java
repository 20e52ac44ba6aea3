/*
 * Plain data holders: a known device, and in DeviceConnection one address it was reached at
 * through a named adapter. Only the ids and connection details are set by constructors; the other
 * device fields are filled in afterwards by their users.
 */
package app.transfer.util.model;

/**
 * A device that this app knows of, and the network connections it was reached through.
 */
public class NetworkDevice
{
	public String deviceId;
	public String name;
	public String nickname;
	public String version;
	public int port;
	public long lastUsageTime;
	public boolean trusted;
	public boolean restricted;

	public NetworkDevice(String deviceId)
	{
		this.deviceId = deviceId;
	}

	public static class DeviceConnection
	{
		public String deviceId;
		public String ipAddress;
		public String adapterName;
		public long lastCheckDate;

		public DeviceConnection(String deviceId, String ipAddress, String adapterName, long lastCheckDate)
		{
			this.deviceId = deviceId;
			this.ipAddress = ipAddress;
			this.adapterName = adapterName;
			this.lastCheckDate = lastCheckDate;
		}
	}
}
