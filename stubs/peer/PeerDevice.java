/*
 * Stand-in for a remote device that runs this app, for connecting to a device: a CoolSocket
 * server on a port of this machine. It answers the device-info request with its own details and the
 * acquaintance request with the answer it is set to give.
 */
package peer;

import com.genonbeta.CoolSocket.CoolSocket;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public class PeerDevice extends CoolSocket
{
	public final String deviceId;
	public final String nickname;
	/**
	 * The reply to {"request":"requestAcquaintance"}, e.g. {"result":true} or {"error":"notAllowed"}.
	 */
	public volatile String acquaintanceAnswer = "{\"result\":true}";

	public PeerDevice(String deviceId, String nickname)
	{
		super(0);
		this.deviceId = deviceId;
		this.nickname = nickname;
	}

	@Override
	public void onConnected(ActiveConnection activeConnection)
	{
		try {
			while (true) {
				String request = new JSONObject(activeConnection.receive().response).optString("request");

				if ("deviceInfo".equals(request))
					activeConnection.reply(new JSONObject()
							.put("deviceId", deviceId)
							.put("name", nickname)
							.put("nickname", nickname)
							.put("version", "1.0")
							.toString());
				else if ("requestAcquaintance".equals(request))
					activeConnection.reply(acquaintanceAnswer);
				else
					activeConnection.reply(new JSONObject().put("error", "unknownRequest").toString());
			}
		} catch (IOException | JSONException e) {
			// The other side has closed the connection.
		}
	}
}
