/*
 * Calls EventWorker.doWork directly with hand-built WorkerParameters, without WorkManager. The
 * first run records the sync event and succeeds. Then ServiceFactory.sInstance is replaced by a
 * client whose AddEvent throws, and a new worker must return failure, so an exception from the
 * client becomes Result.failure.
 */
package com.selberio.filetransfer.task;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.selberio.filetransfer.AppTestBase;
import com.zenreren.serviceclient.IServiceClient;
import com.zenreren.serviceclient.ServiceFactory;
import com.zenreren.servicelib.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** The periodic work sends its sync event. */
@RunWith(RobolectricTestRunner.class)
public class EventWorkerTest extends AppTestBase {
    private final Context context = RuntimeEnvironment.getApplication();

    private EventWorker worker() {
        // The parameters are a random id, empty input, no tags, run attempt 0 and an executor that
        // runs tasks on the calling thread. The remaining collaborators are null.
        return new EventWorker(context, new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null));
    }

    @Test
    public void sendsTheSyncEventAndSucceedsOrFailsWithTheClient() {
        List<String> events = recordEvents(context);
        assertEquals(ListenableWorker.Result.success(), worker().doWork());
        assertEquals(Arrays.asList("bhejo_sync_dummy"), events);

        // getObjectFqdn and shutDown do nothing useful here; only AddEvent matters, and it always
        // throws.
        ServiceFactory.sInstance = new IServiceClient() {
            @Override
            public void AddEvent(Event event) {
                throw new IllegalStateException("the analytics client is gone");
            }

            @Override
            public String getObjectFqdn() {
                return "failing";
            }

            @Override
            public void shutDown() {
            }
        };
        assertEquals(ListenableWorker.Result.failure(), worker().doWork());
    }
}
