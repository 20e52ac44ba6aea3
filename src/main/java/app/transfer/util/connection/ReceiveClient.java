/*
 * Adapts a socket client callback to ReceiveListener: whenever onConnect fires it calls onReady
 * and nothing else. The listener is fixed at construction.
 */
package app.transfer.util.connection;

import com.genonbeta.CoolSocket.CoolSocket;

/**
 * Tells the listener, from a thread of its own, that the receiver waits for the file: the
 * receiving thread itself is then blocked until the sender connects.
 */
public class ReceiveClient implements CoolSocket.Client
{
	private final ReceiveListener listener;

	public ReceiveClient(ReceiveListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onConnect()
	{
		listener.onReady();
	}
}
