/*
 * Pairs one host address string with the NetworkInterface it came from, so a caller can show the
 * interface's name next to it; both are fixed at construction.
 */
package app.transfer.util.helper;

import java.net.NetworkInterface;

/**
 * An address of this device and the interface that holds it.
 */
public class NetworkAddress
{
	public final NetworkInterface networkInterface;
	public final String hostAddress;

	public NetworkAddress(NetworkInterface networkInterface, String hostAddress)
	{
		this.networkInterface = networkInterface;
		this.hostAddress = hostAddress;
	}
}
