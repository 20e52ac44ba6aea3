/*
 * Holds the home screen and a one-shot flag. The first broadcast unregisters the receiver from
 * that screen and recreates the screen; later broadcasts return at once because the flag stays
 * set.
 */
package app.transfer.util.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selberio.filetransfer.activity.HomeActivity;

/**
 * Told that the user chose another language: the home screen is made again, which applies the
 * saved language before its views are inflated. It listens for one change only.
 */
public class LanguageChangeReceiver extends BroadcastReceiver
{
	public final HomeActivity activity;
	/**
	 * Never reset, so one receiver object handles a single change.
	 */
	public boolean received;

	public LanguageChangeReceiver(HomeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Registered once per visit to the language screen, it may be told more than once.
		if (received)
			return;

		received = true;
		activity.unregisterReceiver(this);
		activity.recreate();
	}
}
