/*
 * Wraps one CoolSocket exchange with another device. connect opens a socket to the address at this
 * helper's port, and loadDevice sends a deviceInfo request over that socket and builds a
 * NetworkDevice from the JSON reply. The return slot lets a listener running the exchange hand a
 * result back to the code that started it. port must be set before connect is called.
 */
package app.transfer.util.helper;

import app.transfer.util.database.Database;
import app.transfer.util.model.NetworkDevice;

import com.genonbeta.CoolSocket.CoolSocket;

import java.io.IOException;
import java.net.InetSocketAddress;

import lib.json.JsonMessage;

import org.json.JSONException;

/**
 * One CoolSocket conversation with another device, and what it gives back through getReturn.
 */
public class ActiveConnectionHelper
{
	public static final int TIMEOUT = 10000;
	public static final int QUICK_TIMEOUT = 2000;

	public final Database database;
	/**
	 * Read by connect on every call; the address passed to connect carries no port.
	 */
	public int port;
	private Object returnObject;

	public ActiveConnectionHelper(Database database)
	{
		this.database = database;
	}

	/**
	 * Connects to the port of the device at the address; null when that fails. A quick connection waits
	 * for QUICK_TIMEOUT instead of TIMEOUT.
	 */
	public CoolSocket.ActiveConnection connect(String address, boolean quickConnect)
	{
		try {
			// Any IOException, a timeout included, becomes null, so callers check the result
			// instead of catching.
			return CoolSocket.ActiveConnection.connect(new InetSocketAddress(address, port), quickConnect ? QUICK_TIMEOUT : TIMEOUT);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Asks the device on the other side for its details. The id is null when it gives none.
	 */
	public NetworkDevice loadDevice(CoolSocket.ActiveConnection connection) throws IOException, JSONException
	{
		connection.reply(new JsonMessage().put("request", "deviceInfo").toString());
		// The reply is taken as the next message on the same connection, so both sides must keep
		// this request-then-response order.
		JsonMessage info = new JsonMessage(connection.receive().response);

		NetworkDevice device = new NetworkDevice(info.optString("deviceId", null));
		// Each field falls back to null rather than to an empty string, so name, nickname and
		// version are null when the reply lacks them.
		device.name = info.optString("name", null);
		device.nickname = info.optString("nickname", null);
		device.version = info.optString("version", null);
		return device;
	}

	public Object getReturn()
	{
		return returnObject;
	}

	public void setReturn(Object returnObject)
	{
		this.returnObject = returnObject;
	}

	/**
	 * Receives the helper when the connection's work is due; ActiveConnectionThread calls it away
	 * from the starting thread.
	 */
	public interface ActiveConnectionListener
	{
		void onConnect(ActiveConnectionHelper connectionHelper);
	}
}
