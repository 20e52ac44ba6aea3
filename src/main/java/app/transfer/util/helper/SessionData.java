package app.transfer.util.helper;

/**
 * What lasts for one run of the app.
 */
public class SessionData
{
	/**
	 * The analytics session id; empty until the first event of the run makes it.
	 */
	public static String sessionId = "";
}
