package app.transfer.util.base;

import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import app.transfer.util.helper.PreferenceUtils;

/**
 * The base of every screen of the app.
 */
public class BaseActivity extends AppCompatActivity
{
	public SharedPreferences getAppPreferences()
	{
		return PreferenceUtils.getPreferences(this);
	}

	/**
	 * Called when a picture or file that the screen shows has changed.
	 */
	public void onUriChanged(Uri uri)
	{
	}
}
