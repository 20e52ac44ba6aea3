/*
 * Runs AppLevelClient and SystemLevelClient under Robolectric against RecordingService.
 * RecordingService is a fake service that records event names and counts each submit down on a
 * latch, so a test can wait for the hand-off instead of sleeping. The clients share static state
 * that outlives any client object, chiefly the event queue AbstractClient.m_eventList and the
 * submitter. For that reason each test builds fresh clients, and shutDown stops them and clears
 * that state afterwards. Without that, one test's queued events would show up in the next.
 */
package com.zenreren.serviceclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.IBinder;

import com.zenreren.servicelib.Event;
import com.zenreren.servicelib.IZenrerenService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The app-level client queues events and hands them to the warranty service in order; the system-level one queues them. */
@RunWith(RobolectricTestRunner.class)
public class AppLevelClientTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AppLevelClient client;
    private AppLevelClient second;

    /** Stands for the external warranty service that the binder would hand in. */
    private static class RecordingService implements IZenrerenService {
        final List<String> names = new ArrayList<>();
        /**
         * Counted down once per submitted event, so a test can wait until the expected number of
         * submits has arrived even when delivery finishes after AddEvent returns; a count of 0
         * never blocks.
         */
        final CountDownLatch received;

        RecordingService(int expected) {
            received = new CountDownLatch(expected);
        }

        @Override
        public String helloServiceApi(String name) {
            return name;
        }

        @Override
        public synchronized String submitEvent(Event event) {
            names.add(event.getEventName());
            received.countDown();
            return event.getEventid();
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    private static Event event(String name) {
        // A fresh random id keeps every event distinct, even two that share a name.
        return new Event(name, false, false, UUID.randomUUID().toString());
    }

    @After
    public void shutDown() {
        if (client != null) {
            client.shutDownService();
        }
        if (second != null) {
            second.shutDownService();
        }
        // The submitter and queue are static, so without this reset a test's leftovers would reach
        // the next one.
        AppLevelClient.setEventSubmitter(null);
        AbstractClient.m_eventList.clear();
    }

    @Test
    public void addedEventsReachTheStartedServiceInOrder() throws InterruptedException {
        client = new AppLevelClient(context);
        RecordingService service = new RecordingService(3);
        client.onServiceStarted(service);

        client.AddEvent(event("first"));
        client.AddEvent(event("second"));
        client.AddEvent(event("third"));

        // Waits up to 10 seconds for all three submits; false here means at least one event never
        // reached the service.
        assertTrue(service.received.await(10, TimeUnit.SECONDS));
        assertEquals(List.of("first", "second", "third"), service.names);
        assertSame(AppLevelClient.ConnectionStatus.Connected, client.getConnectionStatus());
    }

    @Test
    public void aSecondClientJoinsTheConnectedBinderAndItsEventsReachTheService() throws InterruptedException {
        client = new AppLevelClient(context);
        RecordingService service = new RecordingService(1);
        // Set as the binder's connection callback sets it: asInterface needs the hidden descriptor.
        AppLevelClient.sServiceBinder.mService = service;
        client.onServiceStarted(service);

        second = new AppLevelClient(context);
        // The second client is built after the first one connected, and the test expects it to
        // find the shared binder already Connected without an onServiceStarted call of its own.
        second.AddEvent(event("from the second client"));

        assertSame(AppLevelClient.ConnectionStatus.Connected, second.getConnectionStatus());
        assertTrue(service.received.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void theSystemLevelClientQueuesEveryAddedEvent() throws InterruptedException {
        SystemLevelClient system = new SystemLevelClient(context);
        try {
            system.AddEvent(event("first"));
            system.AddEvent(event("second"));

            // wait needs the client's monitor, hence the synchronized block; it rechecks the
            // static queue every 100 ms until it holds two events or 10 seconds pass, and the
            // assert then reports the count reached.
            synchronized (system) {
                long deadline = System.currentTimeMillis() + 10_000;
                while (AbstractClient.m_eventList.size() < 2 && System.currentTimeMillis() < deadline)
                    system.wait(100);
                assertEquals(2, AbstractClient.m_eventList.size());
            }
        } finally {
            // In finally, so the system client's adding stops even when the assert fails and can't
            // keep filling the shared queue during later tests.
            system.disposeEventAdder();
        }
    }

    @Test
    public void queueKeepsTheNewestThousandEvents() {
        client = new AppLevelClient(context);
        // Filled directly: each add through the adder also runs System.gc().
        for (int i = 0; i < 1000; i++) {
            AbstractClient.m_eventList.add(event("event" + i));
        }

        // Running the adder on this thread applies the cap before the asserts, with no waiting:
        // event0 to event999 fill it, adding "newest" drops event0, the oldest, leaving event1 at
        // the head and the size at 1000.
        client.getEventAdder(event("newest")).run();

        assertEquals(1000, AbstractClient.m_eventList.size());
        assertEquals("event1", AbstractClient.m_eventList.peek().getEventName());
        assertTrue(AbstractClient.m_eventList.stream().anyMatch(e -> e.getEventName().equals("newest")));
    }

    @Test
    public void shutDownServiceGoesBackToNotConnected() {
        client = new AppLevelClient(context);
        // Before any service has started, a new client reports ConnectionInProgress.
        assertSame(AppLevelClient.ConnectionStatus.ConnectionInProgress, client.getConnectionStatus());
        client.onServiceStarted(new RecordingService(0));

        client.shutDownService();

        assertSame(AppLevelClient.ConnectionStatus.NotConnected, client.getConnectionStatus());
        // After shutdown the client no longer hands out the service it was given.
        assertNull(client.getIZenrerenServiceClient());
    }
}
