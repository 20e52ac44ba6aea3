/*
 * Hands out one lazily created Crashlytics instance, guarded by the class lock, and forwards
 * caught exceptions to it for reporting.
 */
package app.transfer.util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashReporter {
    public static FirebaseCrashlytics crashlytics = null;
    public static FirebaseCrashlytics getCrashlytics(){
        synchronized (CrashReporter.class){
            if(crashlytics == null){
                crashlytics = FirebaseCrashlytics.getInstance();
            }
            return crashlytics;
        }
    }
    public static void recordException(Exception exception){
        getCrashlytics().recordException(exception);
    }
}
