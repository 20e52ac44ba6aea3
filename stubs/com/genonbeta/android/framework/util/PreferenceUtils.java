/*
 * Stand-in for com.genonbeta.android.framework.util.PreferenceUtils, which no registry serves: makes
 * one SharedPreferences hold exactly the values of another.
 */
package com.genonbeta.android.framework.util;

import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

public class PreferenceUtils
{
	@SuppressWarnings("unchecked")
	public static void syncPreferences(SharedPreferences from, SharedPreferences to)
	{
		// The editor clears before it puts, so keys that the source no longer has go.
		SharedPreferences.Editor editor = to.edit().clear();

		for (Map.Entry<String, ?> entry : from.getAll().entrySet()) {
			Object value = entry.getValue();

			if (value instanceof Boolean)
				editor.putBoolean(entry.getKey(), (Boolean) value);
			else if (value instanceof Float)
				editor.putFloat(entry.getKey(), (Float) value);
			else if (value instanceof Integer)
				editor.putInt(entry.getKey(), (Integer) value);
			else if (value instanceof Long)
				editor.putLong(entry.getKey(), (Long) value);
			else if (value instanceof String)
				editor.putString(entry.getKey(), (String) value);
			else if (value instanceof Set)
				editor.putStringSet(entry.getKey(), (Set<String>) value);
		}

		editor.apply();
	}
}
