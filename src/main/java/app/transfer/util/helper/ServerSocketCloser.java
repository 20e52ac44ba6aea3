/*
 * Plugs a ServerSocket into an Interrupter: when the interrupter fires, onClose closes the socket,
 * and a blocked accept then throws a SocketException and lets its thread go on.
 */
package app.transfer.util.helper;

import com.genonbeta.android.framework.util.Interrupter;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * Closes a server socket when its job is interrupted, so that a waiting accept returns.
 */
public class ServerSocketCloser implements Interrupter.Closer
{
	private final ServerSocket serverSocket;

	public ServerSocketCloser(ServerSocket serverSocket)
	{
		this.serverSocket = serverSocket;
	}

	@Override
	public void onClose(boolean userAction)
	{
		try {
			// A failed close is only logged, whether or not the user caused the interruption.
			serverSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
