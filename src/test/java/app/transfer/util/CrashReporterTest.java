/*
 * Checks that CrashReporter.recordException passes the same exception object on, read back from
 * the log Robolectric captured under the FirebaseCrashlytics tag.
 */
package app.transfer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** A recorded exception reaches the crash reporter. */
@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {
    @Test
    public void recordExceptionHandsTheExceptionToTheCrashReporter() {
        Exception failure = new IllegalStateException("transfer failed");

        CrashReporter.recordException(failure);

        // Only one entry under the tag is expected, so any extra logging there fails the test, and
        // assertSame requires the very instance, not an equal one.
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("FirebaseCrashlytics");
        assertEquals(1, logged.size());
        assertSame(failure, logged.get(0).throwable);
    }
}
