package app.connection.ui;

import android.app.Activity;
import android.content.DialogInterface;

import b.b.a.n.a_2;

import com.selberio.filetransfer.R;

/**
 * Posted when a rejected reply carries no "error" key. It offers close and retry.
 */
public final class SomethingWentWrongDialogRunnable implements Runnable {
   public final Activity activity;
   public final DialogInterface.OnClickListener listener;

   public SomethingWentWrongDialogRunnable(Activity activity, DialogInterface.OnClickListener listener) {
      this.activity = activity;
      this.listener = listener;
   }

   @Override
   public void run() {
      // Does nothing if the activity is already finishing.
      if (!activity.isFinishing()) {
         a_2 dialogBuilder = new a_2(activity);
         dialogBuilder.a(R.string.mesg_somethingWentWrong);
         dialogBuilder.a(R.string.butn_close, null);
         dialogBuilder.c(R.string.butn_retry, listener);
         dialogBuilder.b();
      }
   }
}
