/*
 * Stand-in for com.genonbeta.CoolSocket.CoolSocket, which no registry serves: a small message protocol
 * over TCP. A message is its length in UTF-8 bytes (a 4-byte integer), then those bytes. The server
 * side hands each accepted connection to onConnected on a thread of its own; connect(Client) runs a
 * client on a thread of its own.
 */
package com.genonbeta.CoolSocket;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class CoolSocket
{
	private final int port;
	private final Set<ActiveConnection> connections = Collections.synchronizedSet(new HashSet<>());
	private ServerSocket serverSocket;

	/**
	 * @param port the port to listen on, 0 for a free one
	 */
	public CoolSocket(int port)
	{
		this.port = port;
	}

	public static void connect(final Client client)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				client.onConnect();
			}
		}).start();
	}

	public abstract void onConnected(ActiveConnection activeConnection);

	public void start() throws IOException
	{
		serverSocket = new ServerSocket(port);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				acceptConnections();
			}
		}).start();
	}

	public int getLocalPort()
	{
		return serverSocket.getLocalPort();
	}

	/**
	 * Stops listening and closes the connections that are still open.
	 */
	public void stop() throws IOException
	{
		serverSocket.close();

		synchronized (connections) {
			for (ActiveConnection connection : connections)
				connection.close();
		}
	}

	private void acceptConnections()
	{
		while (!serverSocket.isClosed()) {
			try {
				final ActiveConnection connection = new ActiveConnection(serverSocket.accept());
				connections.add(connection);

				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						try {
							onConnected(connection);
						} finally {
							connections.remove(connection);
							connection.close();
						}
					}
				}).start();
			} catch (IOException e) {
				// The server socket was closed.
			}
		}
	}

	public interface Client
	{
		void onConnect();
	}

	public static class ActiveConnection implements Closeable
	{
		private final Socket socket;
		private final DataInputStream inputStream;
		private final DataOutputStream outputStream;

		public ActiveConnection(Socket socket) throws IOException
		{
			this.socket = socket;
			inputStream = new DataInputStream(socket.getInputStream());
			outputStream = new DataOutputStream(socket.getOutputStream());
		}

		/**
		 * Opens a connection; reads on it wait at most timeout milliseconds too.
		 */
		public static ActiveConnection connect(SocketAddress address, int timeout) throws IOException
		{
			Socket socket = new Socket();
			socket.connect(address, timeout);
			socket.setSoTimeout(timeout);
			return new ActiveConnection(socket);
		}

		public void reply(String text) throws IOException
		{
			byte[] bytes = text.getBytes(StandardCharsets.UTF_8);

			outputStream.writeInt(bytes.length);
			outputStream.write(bytes);
			outputStream.flush();
		}

		public Response receive() throws IOException
		{
			byte[] bytes = new byte[inputStream.readInt()];
			inputStream.readFully(bytes);

			Response response = new Response();
			response.response = new String(bytes, StandardCharsets.UTF_8);
			return response;
		}

		@Override
		public void close()
		{
			try {
				socket.close();
			} catch (IOException e) {
				// It is already closed.
			}
		}
	}

	public static class Response
	{
		public String response;
	}
}
