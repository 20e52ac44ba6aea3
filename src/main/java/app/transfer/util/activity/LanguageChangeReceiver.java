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

	public LanguageChangeReceiver(HomeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		activity.unregisterReceiver(this);
		activity.recreate();
	}
}
