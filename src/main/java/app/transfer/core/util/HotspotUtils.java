/*
 * Keeps one process-wide instance, bound to the application context, that switches this device's
 * hotspot and reports its state and configuration. Every public method branches on the Android
 * version. From Android 8 the state is the reservation field, which toggle and the local-only
 * hotspot callback set and clear on the main thread. Before that, each call reaches WifiManager's
 * hidden methods by reflection through callHidden, which turns any failure into null. Check
 * isSupported first: on older systems without setWifiApEnabled, every reflective call finds no
 * method and yields null.
 */
package app.transfer.core.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.transfer.util.AppUtils;

import java.lang.reflect.Method;

/**
 * This device's hotspot. From Android 8 the app opens a local-only hotspot, whose name the system
 * picks; before that it switches the tethering hotspot, under the app's hotspot name, through the
 * WifiManager calls that the SDK hides.
 */
public class HotspotUtils
{
	/**
	 * Created lazily by getInstance under the class lock, and never replaced afterwards.
	 */
	private static HotspotUtils instance;

	private final Context context;
	private final WifiManager wifiManager;
	/**
	 * Non-null exactly while a local-only hotspot started by toggle is running (Android 8 and
	 * later); isEnabled and getConfiguration read nothing else on those versions.
	 */
	private WifiManager.LocalOnlyHotspotReservation reservation;

	private HotspotUtils(Context context)
	{
		this.context = context;
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * The application context is stored, not the one passed, so this instance holds no screen; any
	 * context passed after the first call is ignored.
	 */
	public static synchronized HotspotUtils getInstance(Context context)
	{
		if (instance == null)
			instance = new HotspotUtils(context.getApplicationContext());

		return instance;
	}

	public static boolean isSupported()
	{
		// On Android 8 and later the public local-only hotspot is used, so support is assumed;
		// earlier, support means the hidden setWifiApEnabled(WifiConfiguration, boolean) can be
		// found.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O || getHiddenMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class) != null;
	}

	private static Method getHiddenMethod(String name, Class<?>... parameterTypes)
	{
		try {
			// getMethod finds only public methods, inherited ones included.
			return WifiManager.class.getMethod(name, parameterTypes);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	private Object callHidden(String name, Class<?>[] parameterTypes, Object... args)
	{
		try {
			// A missing method gives null here, and calling invoke on it throws; that, like any
			// failure inside the call, is caught and returned as null.
			return getHiddenMethod(name, parameterTypes).invoke(wifiManager, args);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public boolean isEnabled()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			return reservation != null;

		// Boolean.TRUE.equals counts a null from a failed call as off.
		return Boolean.TRUE.equals(callHidden("isWifiApEnabled", new Class<?>[0]));
	}

	public WifiConfiguration getConfiguration()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			return reservation == null ? null : reservation.getWifiConfiguration();

		// Null when the hidden call fails.
		return (WifiConfiguration) callHidden("getWifiApConfiguration", new Class<?>[0]);
	}

	/**
	 * Switches the hotspot off when it is on, and on when it is off. From Android 8 the hotspot is on
	 * once the system has started it.
	 */
	public void toggle()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if (reservation != null) {
				// Closing the reservation releases the hotspot. The field is cleared at once, so
				// isEnabled reports off without waiting for onStopped.
				reservation.close();
				reservation = null;
			} else
				wifiManager.startLocalOnlyHotspot(new WifiManager.LocalOnlyHotspotCallback()
				{
					@Override
					public void onStarted(WifiManager.LocalOnlyHotspotReservation started)
					{
						reservation = started;
					}

					@Override
					public void onStopped()
					{
						reservation = null;
					}
				}, new Handler(Looper.getMainLooper()));
		} else {
			// A failed state query counts as off, so in that case toggle tries to switch the
			// hotspot on.
			boolean enable = !isEnabled();
			WifiConfiguration configuration = null;

			if (enable) {
				// An open network (key management NONE), named by AppUtils.getHotspotName.
				configuration = new WifiConfiguration();
				configuration.SSID = AppUtils.getHotspotName(context);
				configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				// The tethering hotspot and Wi-Fi cannot be on together.
				wifiManager.setWifiEnabled(false);
			}

			// When switching off, the configuration stays null and only the flag false matters.
			callHidden("setWifiApEnabled", new Class<?>[]{WifiConfiguration.class, boolean.class}, configuration, enable);
		}
	}
}
