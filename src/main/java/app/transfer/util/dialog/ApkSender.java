/*
 * Builds, but does not show, a dialog with one address field; the caller shows it. The send button
 * reads the address on the main thread. A new thread then runs AppUtils.sendApk, and a main-looper
 * Handler carries the result back, so the Listener may touch views. Any exception from sendApk
 * becomes onError, and Cancel just closes the dialog.
 */
package app.transfer.util.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.transfer.util.AppUtils;

import com.selberio.filetransfer.R;

/**
 * Asks for the address of the device that receives this app, then sends the APK there off the
 * main thread (AppUtils.sendApk). An empty address sends nothing. The outcome reaches the listener
 * on the main thread.
 */
public class ApkSender extends AlertDialog.Builder
{
	public final EditText addressText;

	public ApkSender(final Context context, final Listener listener)
	{
		super(context);

		addressText = new EditText(context);
		addressText.setHint(R.string.text_receiverAddress);
		// Offers a URI-style keyboard for the address.
		addressText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);

		setTitle(R.string.text_sendApplication);
		setView(addressText);
		setNegativeButton(R.string.butn_cancel, null);
		setPositiveButton(R.string.butn_send, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The text is not trimmed: a lone space is not empty and is sent as the address.
				final String address = addressText.getText().toString();

				if (address.isEmpty())
					return;

				// The worker gets the application context, which outlives the dialog and its
				// screen.
				final Context appContext = context.getApplicationContext();
				final Handler mainHandler = new Handler(Looper.getMainLooper());

				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						Exception error = null;

						try {
							AppUtils.sendApk(appContext, address);
						} catch (Exception e) {
							error = e;
						}

						// A final copy is needed because error is reassigned, and the posted
						// Runnable can only capture effectively final locals.
						final Exception result = error;

						mainHandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								if (result == null)
									listener.onSent(address);
								else
									listener.onError(address, result);
							}
						});
					}
				}).start();
			}
		});
	}

	/**
	 * Told on the main thread how sending to an address ended.
	 */
	public interface Listener
	{
		void onSent(String address);

		void onError(String address, Exception error);
	}
}
