/*
 * A JSONObject subtype that adds nothing but its two constructors, empty or parsed from text.
 */
package lib.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The one JSON message type that the connection and analytics code exchange.
 */
public class JsonMessage extends JSONObject
{
	public JsonMessage()
	{
		super();
	}

	/**
	 * Throws JSONException when the text does not parse as a JSON object.
	 */
	public JsonMessage(String json) throws JSONException
	{
		super(json);
	}
}
