package app.connection.ui;

import app.transfer.core.util.WifiHelper;

public class TimeoutThresholdCheck implements WifiHelper.WifiThresholdListener {
   public TimeoutThresholdCheck(AcquaintanceTask task) {
   }

   // Gives up once ten seconds have passed
   public boolean isAboveThreshold(int attempt, long elapsed) {
      return elapsed >= 10000L;
   }
}
