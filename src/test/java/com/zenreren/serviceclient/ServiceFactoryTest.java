/*
 * Tests ServiceFactory under Robolectric: the event that getEvent builds, the client it picks when
 * the injected shell check prints nothing, and whether ShellExecuter reads long output whole. The
 * factory keeps its shell executor and analytics client in static state, so resetFactory clears
 * both after each test. Otherwise a client chosen in one test would come back in the next.
 */
package com.zenreren.serviceclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenreren.servicelib.Event;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

/** Analytics events and the client chosen when no warranty system service answers. */
@RunWith(RobolectricTestRunner.class)
public class ServiceFactoryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void resetFactory() {
        ServiceFactory.setShellExecutor(null);
        ServiceFactory.resetAnalyticClient();
    }

    @Test
    public void getEventMakesANamedEventWithAUuidAndTheSourcePackage() {
        Event event = ServiceFactory.getEvent(context, "home_impression");

        assertEquals("home_impression", event.getEventName());
        // Going through UUID.fromString and back gives the same text only for a well-formed,
        // lower-case UUID string.
        assertEquals(event.getEventid(), UUID.fromString(event.getEventid()).toString());
        assertEquals(context.getPackageName(), event.getProperties().get("eventSourcePackage"));
    }

    @Test
    public void shellCheckThatPrintsNothingGivesADefaultClient() {
        ShellExecuter silentCheck = new ShellExecuter(context, "true");
        ServiceFactory.setShellExecutor(silentCheck);

        IServiceClient client = ServiceFactory.getAnalyticsClient(context);

        assertTrue(client instanceof DefaultClient);
        client.AddEvent(ServiceFactory.getEvent(context, "click"));
    }

    @Test(timeout = 30000)
    public void shellOutputLargerThanThePipeIsReadWhole() {
        // 100000 lines are more than a pipe buffer holds, so a reader that waited for the process
        // to exit before draining it would block, and the 30 s timeout would fail the test.
        String output = new ShellExecuter(context, "seq 100000").Executer();

        // seq prints 1 to 100000, one per line, so splitting on newlines gives 100000 parts,
        // because split drops the trailing empty one.
        assertEquals(100000, output.split("\n").length);
    }
}
