/*
 * Static helpers shared across the transfer app: analytics events tagged with a per-process
 * session id, a raw-socket APK transfer between two devices, Glide image loading with cached
 * options, and formatting of times, addresses and interfaces. It also holds language and
 * connection-timer values in preferences. sendApk on one device connects to the port that
 * receiveFile on the other listens on, so the receiver must already be accepting when the sender
 * connects. The shared static state is the cached RequestOptions, the lazily built Database and
 * SessionData.sessionId, which every event helper reads through createSessionEvent.
 */
package app.transfer.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import app.transfer.util.helper.CrossFadeDrawableOptions;
import app.transfer.util.helper.CrossFadeOptions;
import app.transfer.util.helper.NetworkAddress;
import app.transfer.util.helper.ActiveConnectionThread;
import app.transfer.util.helper.ActiveConnectionHelper;
import app.transfer.util.helper.PreferenceUtils;
import app.transfer.util.helper.ProgressListener;
import app.transfer.util.helper.ServerSocketCloser;
import app.transfer.util.helper.SessionData;
import app.transfer.util.helper.StorageHelper;
import app.transfer.util.connection.ReceiveClient;
import app.transfer.util.connection.ReceiveListener;
import app.transfer.util.database.Database;
import app.transfer.util.model.NetworkDevice;
import app.transfer.util.model.Transaction;
import okhttp3.HttpUrl;

import com.genonbeta.CoolSocket.CoolSocket;
import com.genonbeta.android.framework.io.DocumentFile;
import com.genonbeta.android.framework.util.Interrupter;
import com.genonbeta.android.framework.util.date.ElapsedTime;
import com.selberio.filetransfer.R;
import com.zenreren.serviceclient.ServiceFactory;
import com.zenreren.servicelib.Event;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AppUtils
{
	/**
	 * One options object shared by loadImage and loadImageDrawable, paired with requestOptionsSize
	 * to tell which corner size it was built for.
	 */
	public static RequestOptions requestOptions;
	public static int requestOptionsSize;
	public static boolean enabled = false;
	public static boolean busy = false;
	/**
	 * Created once by getDatabase and reused by every later caller.
	 */
	public static Database database;

	/**
	 * Looper.myLooper() is the calling thread's looper, so the check passes only when that is the
	 * main looper.
	 */
	public static void assertMainThread()
	{
		if (Looper.getMainLooper() != Looper.myLooper() )
			throw new IllegalStateException("Must be called from the main thread.");
	}

	/**
	 * Every analytics event goes through here so that it carries event_version and the same
	 * appSessionId. SessionData.sessionId must not be null, since equals is called on it; an empty
	 * value means no session exists yet in this process.
	 */
	public static Event createSessionEvent(Context context, String eventName)
	{
		String sessionId;
		Event event = ServiceFactory.getEvent(context,eventName);
		event.put("event_version","1.1.5");
		// The id is built only once per process, from "ASB", ANDROID_ID and the current millis.
		// Later events reuse it until SessionData.sessionId is cleared again.
		if(SessionData.sessionId.equals("")) {

			SessionData.sessionId = "ASB";
			SessionData.sessionId += Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			SessionData.sessionId += Calendar.getInstance().getTimeInMillis();
			sessionId=SessionData.sessionId;
		}
		else sessionId=SessionData.sessionId;
		// Kept where the connection events read it, also after the preferences were reset.
		getPreferences(context).edit().putString("sessionId", sessionId).apply();
		event.put("appSessionId", sessionId);
		return event;
	}

	/**
	 * Maps an adapter name to a readable label by prefix, so "wlan0" gives the wireless text. A
	 * name matching no prefix, such as "rmnet0", is returned unchanged.
	 */
	public static String getInterfaceName(Context context, String interfaceName)
	{
		HashMap<String, Integer> strings = new HashMap<>();
		strings.put("wlan", R.string.text_interfaceWireless);
		strings.put("p2p", R.string.text_interfaceWifiDirect);
		strings.put("bt-pan", R.string.text_interfaceBluetooth);
		strings.put("eth", R.string.text_interfaceEthernet);
		strings.put("tun", R.string.text_interfaceVPN);
		strings.put("unk", R.string.text_interfaceUnknown);

		int foundValueId = -1;

		// HashMap order is not fixed, so if two prefixes ever matched, the last one visited would
		// win. The prefixes listed here never prefix one another.
		for (String stringRule : strings.keySet())
			if (interfaceName.startsWith(stringRule))
				foundValueId = strings.get(stringRule);

		return foundValueId == -1 ? interfaceName : context.getString(foundValueId);
	}

	/**
	 * Reads the value setLanguage stores, falling back to the given default.
	 */
	public static String getSelectedLanguage(Context context, String def) {
		return PreferenceUtils.getPreferences(context).getString("selectedLanguage", def);
	}
	/**
	 * The port is fixed, so only the address varies between calls.
	 */
	public static String getWebShareAddress(Context context, String netAddress)
	{
		return context.getString(R.string.mode_webShareAddress, netAddress, 58732);
	}

	/**
	 * Streams this app's own installed APK (sourceDir) to the peer's receiveFile, which listens on
	 * the same port. Errors from connect or write reach the caller.
	 */
	public static void sendApk(Context context,String ip) throws IOException {
		Socket socket = new Socket();
		FileInputStream fileInputStream = null;

		try {
			socket.bind(null);
			socket.connect((new InetSocketAddress(ip, 58765)));

			fileInputStream = new FileInputStream(context.getApplicationInfo().sourceDir);

			OutputStream outputStream = socket.getOutputStream();
			byte[] buf = new byte[8096];
			int len;
			long idle = System.currentTimeMillis();
			// The loop ends at end of file or after 10 seconds with no bytes written. The idle
			// check runs only between reads, so it cannot break a single blocked write.
			while ((len = fileInputStream.read(buf)) != -1)
			{
				if (len > 0)
				{
					outputStream.write(buf, 0, len);
					outputStream.flush();

					idle = System.currentTimeMillis();
				}

				if (System.currentTimeMillis() - idle > 10 * 1000)
				{
					System.out.println("CoolTransfer: Timed out... Exiting.");
					break;
				}

			}

			outputStream.close();
		} finally {
			// Also on a failed connect or write.
			if (fileInputStream != null)
				fileInputStream.close();

			socket.close();
		}
	}

	/**
	 * Saves the choice under "selectedLanguage" and changes both the JVM default locale and this
	 * context's resource configuration. After this, getSavedLanguage's fallback is also the new
	 * language.
	 */
	public static void setLanguage(Context context, String language)
	{
		PreferenceUtils.getPreferences(context).edit().putString("selectedLanguage", language).apply();
		Locale locale = new Locale(language);
		Locale.setDefault(locale);
		Resources res = context.getResources();
		Configuration conf = res.getConfiguration();
		conf.locale = locale;
		res.updateConfiguration(conf, res.getDisplayMetrics());
	}

	/**
	 * Renders m:ss-style text, with each part padded to two digits and hours shown only when above
	 * zero. For example, hours 1, minutes 2 and seconds 5 give "01:02:05", while 0, 1 and 5 give
	 * "01:05".
	 */
	public static String formatElapsedTime(long milliSeconds)
	{
		StringBuilder stringBuilder = new StringBuilder();
		ElapsedTime.ElapsedTimeCalculator elapsedTimeCalculator = new ElapsedTime.ElapsedTimeCalculator(milliSeconds / 1000);

		long hours = elapsedTimeCalculator.crop(3600);
		long minutes = elapsedTimeCalculator.crop(60);
		long seconds = elapsedTimeCalculator.getLeftTime();

		if (hours > 0)
		{
			if (hours < 10)
				stringBuilder.append("0");

			stringBuilder.append(hours).append(":");
		}

		if (minutes < 10)
			stringBuilder.append("0");
		stringBuilder.append(minutes).append(":");

		if (seconds < 10)
			stringBuilder.append("0");
		stringBuilder.append(seconds);

		return stringBuilder.toString();
	}

	/**
	 * The comparison is case-sensitive, and anything other than exactly "GET" or "HEAD" counts as
	 * a write. That includes "OPTIONS" and a lowercase "get".
	 */
	public static boolean isWriteMethod(String method)
	{
		return !(method.equals("GET") || method.equals("HEAD"));
	}

	/**
	 * Bundle entries are put after "type", so a bundle key named "type" or "appSessionId" replaces
	 * those values. Each value is turned into text, so a null value becomes "null".
	 */
	public static void sendProcessEvent(Context context, String eventName, Bundle bundle)
	{
		Event event = createSessionEvent(context,eventName);
		event.put("type", "process");
		if (bundle != null)
		{
			for (String key : bundle.keySet())
			{
				event.put(key, "" + bundle.get(key));
			}
		}

		ServiceFactory.getAnalyticsClient(context).AddEvent(event);
	}

	/**
	 * Reads the default shared preferences directly rather than through getPreferences; -1 means
	 * no value was stored.
	 */
	public static int getLocaleOrdinal(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("localeOrdinal", -1);
	}

	public static void loadImage(Context context, ImageView imageView, String source, int size) {
			Glide.with(context)
					.applyDefaultRequestOptions(createRequestOptions(size))
					.load(source)
					.transition(new CrossFadeOptions())
					.into(imageView);


	}
	/**
	 * All callers share one options object, so alternating between two sizes rebuilds it on every
	 * call.
	 */
	public static RequestOptions createRequestOptions(int size) {


		// Made again when another size is asked for.
		if (requestOptions == null || requestOptionsSize != size) {
			requestOptionsSize = size;
			requestOptions = new RequestOptions();
			// The size argument becomes the corner radius in pixels, applied after the center
			// crop.
			requestOptions.centerCrop()
					.transform(new Transformation[]{
							new CenterCrop(),
							new RoundedCorners(size)
					});
		}


		return requestOptions;
	}
	public static <T> T requireNonNull(T obj) {
		if (obj == null)
			throw new NullPointerException();
		return obj;
	}

	/**
	 * Because startConnection is called with waitForLooper set, the listener has finished on this
	 * thread before getReturn is read. The result is null when nothing was returned or classObj is
	 * null, and cast throws ClassCastException if the type differs.
	 */
	public static  <T> T sendForResult(Database database, Class<T> classObj, ActiveConnectionHelper.ActiveConnectionListener listener)
	{

		ActiveConnectionHelper activeConnectionHelper = startConnection(database, true, listener);

		T returnObj = null;

		if (activeConnectionHelper.getReturn() != null && classObj != null)
			 returnObj=classObj.cast(activeConnectionHelper.getReturn());

		return returnObj;
	}

	/**
	 * Falls back to the language of the current default locale, which setLanguage also changes.
	 */
	public static final String getSavedLanguage(Context context) {
		String language = Locale.getDefault().getLanguage();
		return PreferenceUtils.getPreferences(context).getString("selectedLanguage", language);
	}

	@SuppressLint("DefaultLocale")
	public static String formatIpAddress(int ip) {
		return String.format("%d.%d.%d.%d", (ip & 0xff),
				(ip >> (8) & 0xff),
				(ip >> (16) & 0xff),
				(ip >> (24) & 0xff));
	}

	public static String getInterfaceLabel(Context context, NetworkDevice.DeviceConnection registeredInterface) {
		return AppUtils.getInterfaceName(context, registeredInterface.adapterName);
	}

	public static void sendClickEvent(Context context, String eventName)
	{
		Event event = createSessionEvent(context,eventName);
		event.put("type","click");
		ServiceFactory.getAnalyticsClient(context).AddEvent(event);
	}

	/**
	 * Keeps everything up to and including the last dot, so "a.b.C" gives "a.b.". Input without a
	 * dot gives an empty string.
	 */
	public static String getPackagePrefix(String str) {
		return str.substring(0, str.lastIndexOf(".") + 1);
	}

	/**
	 * When waitForLooper is true, the listener runs on the calling thread before this returns.
	 * Otherwise it runs on a new ActiveConnectionThread, and the returned helper may still be in
	 * use there.
	 */
	public static ActiveConnectionHelper startConnection(Database database, boolean waitForLooper, ActiveConnectionHelper.ActiveConnectionListener listener)
	{
		ActiveConnectionHelper activeConnectionHelper = new ActiveConnectionHelper(database);

		if (waitForLooper)
			listener.onConnect(activeConnectionHelper);
		else
			new ActiveConnectionThread(listener, activeConnectionHelper).start();
		return activeConnectionHelper;
	}
	public static <T> T requireNonNull(T obj, String message) {
		if (obj == null)
			throw new NullPointerException(message);
		return obj;
	}
	/**
	 * Same as sendProcessEvent but typed "click"; bundle keys can likewise replace "type" and
	 * "appSessionId".
	 */
	public static void sendClickEventWithData(Context context, String eventName, Bundle bundle)
	{
		Event event = createSessionEvent(context,eventName);
		event.put("type","click");
		if (bundle != null)
		{
			for (String key : bundle.keySet())
			{
				event.put(key, "" + bundle.get(key));
			}
		}
		ServiceFactory.getAnalyticsClient(context).AddEvent(event);
	}
	/**
	 * Shows only the largest non-zero unit and the one below it. Years give years and months,
	 * months give months and days, days give days and hours, hours give hours and minutes, and
	 * otherwise minutes and seconds. Seconds are added whenever hours is 0, so a zero span still
	 * yields the seconds text.
	 */
	public static String formatTimeSpan(Context context, long milliSeconds)
	{
		ElapsedTime elapsedTime = new ElapsedTime(milliSeconds);
		List<String> toPrint = new ArrayList<>();

		if (elapsedTime.getYears() > 0)
			toPrint.add(context.getString(R.string.text_yearCountShort, elapsedTime.getYears()));

		if (elapsedTime.getMonths() > 0)
			toPrint.add(context.getString(R.string.text_monthCountShort, elapsedTime.getMonths()));

		if (elapsedTime.getYears() == 0) {
			if (elapsedTime.getDays() > 0)
				toPrint.add(context.getString(R.string.text_dayCountShort, elapsedTime.getDays()));

			if (elapsedTime.getMonths() == 0) {
				if (elapsedTime.getHours() > 0)
					toPrint.add(context.getString(R.string.text_hourCountShort, elapsedTime.getHours()));

				if (elapsedTime.getDays() == 0) {
					if (elapsedTime.getMinutes() > 0)
						toPrint.add(context.getString(R.string.text_minuteCountShort, elapsedTime.getMinutes()));

					if (elapsedTime.getHours() == 0)
						toPrint.add(context.getString(R.string.text_secondCountShort, elapsedTime.getSeconds()));
				}
			}
		}

		StringBuilder builder = new StringBuilder();

		for (String line : toPrint)
			builder.append(builder.length() > 0 ? " " : "").append(line);

		return builder.toString();
	}

	/**
	 * Drops the scheme and host, so a URL for /a/b?x=1 gives "/a/b?x=1", and one without a query
	 * gives just the path.
	 */
	public static String buildUrl(HttpUrl requestUrl)
	{
		String url = requestUrl.encodedPath();

		String queryString = requestUrl.encodedQuery();
		if (queryString != null)
			url = url + "?" + queryString;

		return url;
	}

	public static void loadImageDrawable(Context context, ImageView imageView, Drawable drawable, int size) {

			Glide.with(context)
					.applyDefaultRequestOptions(createRequestOptions(size))
					.load(drawable)
					.transition(new CrossFadeDrawableOptions())
					.into(imageView);

	}

	/**
	 * ignore entries match anywhere in an interface's display name, and loopback addresses are
	 * always left out. Any failure while enumerating is swallowed, returning whatever was
	 * collected up to that point.
	 */
	public static List<NetworkAddress> listNetworkAddresses(boolean ipv4Only, String[] ignore)
	{
		List<NetworkAddress> addressList = new ArrayList<>();

		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				boolean skip = false;

				if (ignore != null && ignore.length > 0) {
					for (String ignoreDef : ignore)
						if (nif.getDisplayName().contains(ignoreDef))
							skip = true;
				}

				if (skip)
					continue;

				for (InetAddress iNetAddr : Collections.list(nif.getInetAddresses()))
					if (!iNetAddr.isLoopbackAddress()) {
						String netAddr = iNetAddr.getHostAddress().toUpperCase();
						boolean isIpv4 = iNetAddr instanceof Inet4Address;

						if (ipv4Only && isIpv4)
							addressList.add(new NetworkAddress(nif, netAddr));
						else if (!ipv4Only) {
							// Upper-casing affects only IPv6 hex digits. The scope suffix is cut
							// off, so "FE80::1%WLAN0" becomes "FE80::1".
							int perc = netAddr.indexOf('%');
							addressList.add(new NetworkAddress(nif, perc >= 0 ? netAddr.substring(0, perc) : netAddr));
						}
					}
			}
		} catch (Exception e) {
		}

		return addressList;
	}

	/**
	 * Passing null makes the switch throw NullPointerException.
	 */
	public static int getTransactionFlagRes(Transaction.Flag flag)
	{
		switch (flag)
		{
			case INTERRUPTED:
				return R.string.text_flagInterrupted;
			case PENDING:
				return R.string.text_flagPending;
			case REMOVED:
				return R.string.text_flagRemoved;
			case RUNNING:
				return R.string.text_flagRunning;
			case DONE:
				return R.string.text_taskCompleted;
			default:
				return R.string.text_unknown;
		}
	}


	/**
	 * Waits for one sendApk peer and saves what it sends as a new APK file in the storage
	 * directory. On timeout, interruption or any error, the partial file is deleted and null is
	 * returned. A progressListener, when given, must also be a ReceiveListener, or the cast fails
	 * and the call returns null.
	 */
	public static DocumentFile receiveFile(Context context, NetworkDevice networkDevice, Interrupter interrupter, ProgressListener progressListener) throws IOException
	{
		ServerSocket serverSocket = null;
		Socket client = null;
		DocumentFile documentFile = null;
		OutputStream outputStream = null;

		try
		{
			serverSocket = new ServerSocket(58765);
			// Path separators are replaced so the nickname stays one file name; a null nickname
			// becomes "null".
			String deviceName = String.valueOf(networkDevice.nickname).replace('/', '_').replace('\\', '_');
			documentFile = StorageHelper.getStorageDirectory(context).createFile(null, deviceName + "_" + System.currentTimeMillis() + ".apk");

			// Lets the interrupter close the server socket, which unblocks accept when the
			// transfer is cancelled.
			interrupter.addCloser(new ServerSocketCloser(serverSocket));

			if (progressListener != null)
				CoolSocket.connect(new ReceiveClient((ReceiveListener) progressListener));

			// If no peer connects within 10 seconds, accept throws SocketTimeoutException and the
			// catch below returns null. The client timeout likewise ends any single read blocked
			// for 10 seconds.
			serverSocket.setSoTimeout(10 * 1000);
			client = serverSocket.accept();
			client.setSoTimeout(10 * 1000);

			InputStream inputStream = client.getInputStream();
			outputStream = context.getContentResolver().openOutputStream(documentFile.getUri());
			byte[] buffer = new byte[8096];
			int read = 0;

			long lastReadTime = System.currentTimeMillis();
			while (read != -1)
			{
				read = inputStream.read(buffer);

				if (read > 0)
				{
					outputStream.write(buffer, 0, read);

					outputStream.flush();

					lastReadTime = System.currentTimeMillis();
				}

				// Interruption is checked only after each read returns, so a blocked read ends
				// through the socket timeout instead.
				if (System.currentTimeMillis() - lastReadTime > 10 * 1000 || interrupter.interrupted())
					throw new Exception("Timed out or interrupted. Exiting!");
			}

			inputStream.close();

			return  documentFile;
		} catch (Exception e) {
			e.printStackTrace();

			// Removes the incomplete download so a failed transfer leaves no file behind.
			if (documentFile != null && documentFile.isFile())
				documentFile.delete();
		} finally {
			if (outputStream != null)
				outputStream.close();

			if (client != null && !client.isClosed())
				client.close();

			if (serverSocket != null && !serverSocket.isClosed())
				serverSocket.close();
		}

		return null;
	}

	/**
	 * BitSet text looks like "{1}", so stripping the braces leaves "1". With no bits ("{}") or
	 * several ("{1, 2}"), parsing fails and -1 is returned.
	 */
	public static int getWifiSecurityType(WifiConfiguration network) {
		String token = network.allowedKeyManagement.toString();
		try {
			return Integer.valueOf(token.substring(1, token.length() - 1));
		} catch (Exception e) {
			return -1;
		}
	}

	public static SharedPreferences getPreferences(Context context)
	{
		return PreferenceUtils.getPreferences(context);
	}

	/**
	 * Synchronized so concurrent first calls build a single Database. The application context is
	 * used because the instance outlives any one activity.
	 */
	public static synchronized Database getDatabase(Context context)
	{
		if (database == null)
			database = new Database(context.getApplicationContext());

		return database;
	}

	/**
	 * This device as others see it: the model as its name and nickname, and the app's version.
	 */
	public static NetworkDevice getLocalDevice(Context context)
	{
		NetworkDevice device = new NetworkDevice(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		device.name = Build.MODEL;
		device.nickname = getLocalDeviceName(context);

		try {
			// If the package lookup fails, version stays unset and the device is still returned.
			device.version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return device;
	}

	/**
	 * The context is not used; the name is always the device model.
	 */
	public static String getLocalDeviceName(Context context)
	{
		return Build.MODEL;
	}

	/**
	 * The name of the hotspot this device opens: the app's name and the device's, cut to the 32
	 * characters of a network name.
	 */
	public static String getHotspotName(Context context)
	{
		String name = context.getString(R.string.app_name) + " " + getLocalDeviceName(context);
		return name.length() > 32 ? name.substring(0, 32) : name;
	}

	public static void startService(Context context, Intent intent)
	{
		context.startService(intent);
	}

	/**
	 * Stores the current time, which getConnectionTimeTaken subtracts from.
	 */
	public static void resetConnectionTimer(Context context)
	{
		getPreferences(context).edit().putLong("connectionStartTime", System.currentTimeMillis()).apply();
	}

	/**
	 * Milliseconds since the connection timer was last reset; 0 when it never was.
	 */
	public static long getConnectionTimeTaken(Context context)
	{
		long startTime = getPreferences(context).getLong("connectionStartTime", 0);
		return startTime == 0 ? 0 : System.currentTimeMillis() - startTime;
	}

	/**
	 * The mailto URI has no address, so the user fills in the recipient in the chosen mail app.
	 */
	public static void sendFeedback(Context context)
	{
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
				.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + ": " + context.getString(R.string.text_feedback));

		context.startActivity(Intent.createChooser(intent, context.getString(R.string.text_feedback)));
	}
}
