/*
 * Positive-button handler of a reset dialog. It clears the SharedPreferences from
 * BaseActivity.getAppPreferences, with apply writing them to disk in the background, then
 * recreates the screen so it reads the values again.
 */
package app.transfer.util.activity;

import android.content.DialogInterface;

import app.transfer.util.base.BaseActivity;

/**
 * Proceeding with the reset: every preference goes back to its default, which is the value the
 * code falls back to when a preference is not set, and the screen shows them again.
 */
public class ResetPreferencesListener implements DialogInterface.OnClickListener
{
	public final BaseActivity activity;

	public ResetPreferencesListener(BaseActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.getAppPreferences().edit().clear().apply();
		activity.recreate();
	}
}
