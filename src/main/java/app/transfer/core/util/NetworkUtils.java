/*
 * Records how a device was reached. processConnection builds a DeviceConnection from the device's
 * id, the address, the name of the local interface that routes to it and the current time. It then
 * stores the connection through Database.publish, which replaces an earlier row of the same device
 * and adapter. getAdapterName asks the system for that route by connecting a UDP socket.
 */
package app.transfer.core.util;

import app.transfer.util.database.Database;
import app.transfer.util.model.NetworkDevice;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;

public class NetworkUtils
{
	/**
	 * Stores and returns the connection to the device at the address, named after the local interface
	 * that reaches it ("unk" when none is found).
	 */
	public static NetworkDevice.DeviceConnection processConnection(Database database, NetworkDevice device, String address)
	{
		NetworkDevice.DeviceConnection connection = new NetworkDevice.DeviceConnection(device.deviceId, address,
				getAdapterName(address), System.currentTimeMillis());

		database.publish(connection);
		return connection;
	}

	private static String getAdapterName(String address)
	{
		DatagramSocket socket = null;

		// A datagram socket sends nothing when it connects; it only picks the route to the address.
		try {
			socket = new DatagramSocket();
			// Connecting binds the socket to the local address that the route to the target uses;
			// NetworkInterface then looks up which interface owns that address.
			socket.connect(InetAddress.getByName(address), 1);
			NetworkInterface networkInterface = NetworkInterface.getByInetAddress(socket.getLocalAddress());

			// Null when no interface owns the local address, which leads to the fallback name.
			if (networkInterface != null)
				return networkInterface.getDisplayName();
		} catch (Exception e) {
			// An unresolvable address or a socket error also falls through to the fallback name.
			e.printStackTrace();
		} finally {
			// Closed in finally so that neither the early return nor an exception leaves the
			// socket open.
			if (socket != null)
				socket.close();
		}

		return "unk";
	}

	public interface ConnectionResultListener
	{
		void onResult(Database database, NetworkDevice device, NetworkDevice.DeviceConnection connection);
	}
}
