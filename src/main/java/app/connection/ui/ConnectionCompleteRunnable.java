package app.connection.ui;

public class ConnectionCompleteRunnable implements Runnable {
   public final AcquaintanceTask connection;

   public ConnectionCompleteRunnable(AcquaintanceTask connection) {
      this.connection = connection;
   }

   @Override
   public void run() {
      // Skipped when no listener was given or the activity is finishing.
      if (connection.listener != null && !connection.activity.isFinishing()) {
         connection.listener.onFinished();
      }
   }
}
