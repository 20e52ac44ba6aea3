/*
 * Main-thread end step of AcquaintanceTask. It tells the task's listener the run has finished,
 * unless there is no listener or the activity is finishing.
 */
package app.connection.ui;

public class ConnectionCompleteRunnable implements Runnable {
   public final AcquaintanceTask task;

   public ConnectionCompleteRunnable(AcquaintanceTask task) {
      this.task = task;
   }

   @Override
   public void run() {
      if (task.listener != null && !task.activity.isFinishing()) {
         task.listener.onFinished();
      }
   }
}
