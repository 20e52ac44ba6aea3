/*
 * Lets a caller follow an acquaintance: onStart receives the task's interrupter, and onFinished
 * signals the end.
 */
package app.connection.ui;

import com.genonbeta.android.framework.util.Interrupter;

public interface ConnectionListener {

   void onStart(Interrupter interrupter);

   void onFinished();
}
