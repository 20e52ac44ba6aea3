/*
 * Turns the outcome that ApkSender posts to the main thread into a toast naming the address: a
 * short one on success, a long one on failure. The exception itself is not shown to the user.
 */
package app.transfer.util.activity;

import android.app.Activity;
import android.widget.Toast;

import app.transfer.util.dialog.ApkSender;

import com.selberio.filetransfer.R;

/**
 * Tells the user whether the app reached the receiver.
 */
public class ApkSenderListener implements ApkSender.Listener
{
	public final Activity activity;

	public ApkSenderListener(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onSent(String address)
	{
		Toast.makeText(activity, activity.getString(R.string.mesg_apkSent, address), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(String address, Exception error)
	{
		Toast.makeText(activity, activity.getString(R.string.mesg_apkSendFailed, address), Toast.LENGTH_LONG).show();
	}
}
