package com.zenreren.defaultanalytics.core.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.collection.ArrayMap;

import com.zenreren.defaultanalytics.IWarrantyService;
import com.zenreren.defaultanalytics.WarrantyServiceFactory;
import com.zenreren.defaultanalytics.core.system.MConnectivity;
import com.zenreren.servicelib.Event;
import com.zenreren.servicelib.LogHelper;
import com.zenreren.servicelib.ServiceClientUtil;

import lib.json.JsonMessage;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import lombok.SneakyThrows;

import org.json.JSONException;

public abstract class HttpAbstract implements Runnable
{

	public URL mUrl;
	public String mUrlString;
	public HttpsURLConnection mHttpsURLConnection;
	public Context mContext;
	public SharedPreferences preferences;
	public ArrayMap<String, String> mParameters = new ArrayMap<>();
	public MConnectivity mMConnectivity;

	public HttpAbstract(Context context, String urlString, ArrayMap<String, String> parameters, MConnectivity mConnectivity)
	{
		this.mContext = context;
		this.mUrlString = urlString;
		this.mParameters = parameters;
		this.mMConnectivity = mConnectivity;
		this.preferences = context.getSharedPreferences(decodeString(254, '\u4645', 14).intern(), Context.MODE_PRIVATE);
	}

	public Context getContext()
	{
		return mContext;
	}

	public URL getUrl()
	{
		return mUrl;
	}

	public void setUrl(URL url)
	{
		this.mUrl = url;
	}

	public String getUrlString()
	{
		return mUrlString;
	}

	public void setUrlString(String mUrlString)
	{
		this.mUrlString = mUrlString;
	}

	@SneakyThrows
	public HttpsURLConnection getHttpsURLConnection()
	{
		// Create a URL for the desired page
		mUrl = new URL(mUrlString);

		// Open the https connection
		mHttpsURLConnection = (HttpsURLConnection) mUrl.openConnection();

		// Let the subclass configure the connection
		setUrlConnectionProperties(mHttpsURLConnection);
		return mHttpsURLConnection;
	}

	@SneakyThrows
	public void checkHttpResponseCode()
	{
		int status = mHttpsURLConnection.getResponseCode();
		if(status==HttpURLConnection.HTTP_OK)
		{
			LogHelper.d(getTag(), ServiceClientUtil.concatenate(decodeString(123, '\udef6', 16).intern(), decodeString(139, '\uc84c', 7).intern()));
			// reading response from the server
			String responseMessage = new String();
			BufferedReader br = new BufferedReader(new InputStreamReader(mHttpsURLConnection.getInputStream()));
			String inputLine;
			while ((inputLine = br.readLine()) != null)
			{
				responseMessage = responseMessage + inputLine;
			}
			LogHelper.d(getTag(), ServiceClientUtil.concatenate(decodeString(146, '\0', 13).intern(), responseMessage));
			try
			{
				JsonMessage jsonMessage = new JsonMessage(responseMessage);
				String uid = jsonMessage.getString(decodeString(159, '\u6b67', 3).intern());
				if (saveDeviceUID(uid))
				{
					setRegistrationInfoTo(true);
					sendRegistrationSuccessfullEvent();
				}
			}
			catch (JSONException jsonExc)
			{
				LogHelper.d(getTag(), decodeString(162, '\ufdc1', 41).intern());
			}

		}
		else if(status==HttpURLConnection.HTTP_CLIENT_TIMEOUT)
		{
			LogHelper.d(getTag(), ServiceClientUtil.concatenate(decodeString(123, '\udef6', 16).intern(), decodeString(203, '\u3a2d', 19).intern()));
		}
		else
		{
			LogHelper.e(getTag(), decodeString(222, '\0', 32).intern());
		}

	}

	public abstract void setUrlConnectionProperties(HttpsURLConnection urlConnection);

	public void shutdownHttpUrlConnection()
	{
		mHttpsURLConnection.disconnect();
	}



	public Uri.Builder getUriFromParameters()
	{
		Uri.Builder builder = new Uri.Builder();
		Iterator iterator = mParameters.entrySet().iterator();
		while (iterator.hasNext())
		{
			Map.Entry chckParam = (Map.Entry) iterator.next();
			String key = (String) chckParam.getKey();
			String value = (String) chckParam.getValue();

			builder.appendQueryParameter(key, value);
		}
		return builder;
	}


	private String getTag()
	{
		return HttpAbstract.class.getSimpleName();
	}

	public boolean isConnected()
	{
		return mMConnectivity.isConnected();
	}

	private void sendRegistrationSuccessfullEvent()
	{
		Event regEvent = new Event(decodeString(268, '\ue480', 56).intern(), HttpAbstract.isAppHasSystemPriveleges(mContext),false, UUID.randomUUID().toString());
		// With both analytics services disabled there is no service to record the event.
		IWarrantyService warrantyService = WarrantyServiceFactory.getServiceImp(mContext);
		if (warrantyService != null) {
			warrantyService.recordEvent(regEvent);
		}
	}

	public static boolean isIntegerAndPositive(String stringInt)
	{
		try
		{
			return Integer.parseInt(stringInt) > 0x00;
		}
		catch(Exception e)
		{
			return false;
		}
	}

	private boolean saveDeviceUID(String deviceUID)
	{
		LogHelper.d(getTag(), decodeString(0, '\0', 13).intern() + deviceUID);
		if(!ServiceClientUtil.isStringNullOrEmpty(deviceUID)&&isIntegerAndPositive(deviceUID))
		{
			if (checkWriteSettingsPermission())
			{
				Settings.System.putString(mContext.getContentResolver(), decodeString(13, '\uc696', 36).intern(), deviceUID);
			}
			else
			{
				preferences.edit().putString(decodeString(13, '\uc696', 36).intern(), deviceUID).apply();
			}
			return true;
		}
		return false;
	}

	private boolean checkWriteSettingsPermission()
	{
		if (mContext.checkCallingOrSelfPermission(decodeString(49, '\u0004', 33).intern())!= PackageManager.PERMISSION_GRANTED)
		{
			return false;
		}
		return true;
	}

	/**
	 * Checks whether the application is flagged as a system application.
	 */
	public static boolean isAppHasSystemPriveleges(Context ctx)
	{
		try {
			PackageManager pm = ctx.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(ctx.getPackageName(), 0);
			if (((ai.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM)) {
				// It is a system application
				return true;
			}
		} catch (PackageManager.NameNotFoundException e)
		{
			LogHelper.d(HttpAbstract.class.getSimpleName(), decodeString(324, '\0', 78).intern());
		}
		return false;
	}

	public boolean isRegistered()
	{
		final String defaultValue = decodeString(118, '\0', 5).intern();
		String isRegIsFulfilledString = preferences.getString(decodeString(82, '\uc4e6', 36).intern(), defaultValue);
		if(isRegIsFulfilledString==null)
		{
			return false;
		}
		else
		{
			return Boolean.parseBoolean(isRegIsFulfilledString);
		}
	}

	public void setRegistrationInfoTo(boolean state)
	{
		preferences.edit().putString(decodeString(82, '\uc4e6', 36).intern(), Boolean.toString(state)).apply();
	}


	public static char[] keyChars = {};
	public static long xorKey = 6808140148987986143L;

	public static String decodeString( int offset, char encryption_key, int length)
	{
		final char[] chars;
		chars = new char[length];
		for (int i = 0; i < length; i++)
		{
			chars[i] = (char) (int) (keyChars[offset + i] ^ i * xorKey ^ encryption_key);
		}
		return new String(chars);
	}


}
