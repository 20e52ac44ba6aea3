/*
 * Gives every caller the same preferences file, the package's default one, so a value such as
 * storage_path is the same one that the settings screen reads and writes.
 */
package app.transfer.util.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtils
{
	/**
	 * The app's preferences: the default shared preferences, which the preference screen writes too.
	 */
	public static SharedPreferences getPreferences(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
}
