/*
 * Base for service clients that pass events through two background threads before submitting them.
 * AddEvent posts each event as a message to the EventAdderHandler thread, whose looper runs the
 * subclass's getEventAdder runnable; in AppLevelClient that runnable calls adds to place the event
 * on a bounded static queue. A separate worker started by startEventSubmitter runs the
 * getEventSubmitter runnable, which calls retrieve to block on that queue and hand each event to
 * the service client. initEventAdder must run before AddEvent can post anything, and
 * stopEventSubmitter ends the worker by interrupting it.
 */
package com.zenreren.serviceclient;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenreren.servicelib.Event;
import com.zenreren.servicelib.IZenrerenService;
import com.zenreren.servicelib.LogHelper;
import com.zenreren.servicelib.ServiceClientUtil;

import java.util.LinkedList;
import java.util.Queue;

public abstract class AbstractClient implements IServiceClient {

    public Context mContext;
    public EventAdderHandler mEventAdderHandler;
    public Thread mReportWorker;

    public static final String sObjectFqdn = AbstractClient.class.getName();
    /**
     * Static, so all client instances share one queue. adds and retrieve lock on the queue itself.
     */
    public static Queue<Event> m_eventList = new LinkedList<Event>();

    // Background thread which hands events over to the event adder
    private class EventAdderHandler extends Thread {
        /**
         * Volatile, so the unlocked first check in getHandler sees the value published by
         * setHandler.
         */
        public volatile Handler mHandler;

        /**
         * Prepares a looper on this thread, creates a handler bound to it, publishes the handler,
         * then blocks in Looper.loop until quit. The handler has to be created after
         * Looper.prepare, because constructing it on a thread without a looper throws.
         */
        @Override
        public void run() {

            LogHelper.d(getTag(), "run started");

            Looper.prepare();

            Handler eventAdderHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Each message carries one event under the key "event", as packed by AddEvent,
                    // and the adder runs synchronously on this thread.
                    Bundle bundle = msg.getData();
                    Event event = bundle.getParcelable("event");
                    Runnable eventAdder = getEventAdder(event);
                    eventAdder.run();
                }
            };

            setHandler(eventAdderHandler);

            Looper.loop();

            LogHelper.d(getTag(), "run ended");
        }

        /**
         * Stores the handler and wakes every thread blocked in getHandler on the same monitor.
         */
        private void setHandler(Handler handler) {
            LogHelper.d(getTag(), "setHandler started");

            synchronized (this) {
                mHandler = handler;
                notifyAll();
            }

            LogHelper.d(getTag(), "setHandler ended");
        }

        /**
         * Blocks callers until run has published the handler, so AddEvent does not post to a
         * thread whose looper is not ready. If the wait is interrupted or fails, this is logged
         * and the method may still return null.
         */
        public Handler getHandler() {

            LogHelper.d(getTag(), "getHandler started");

            if (mHandler == null) {

                synchronized (this) {
                    if (mHandler == null) {
                        try {
                            LogHelper.d(getTag(),
                                    "Thread handler receiver thread with id :" + Long.toString(Thread.currentThread().getId())
                                            + " going to wait");
                            wait();
                            LogHelper.d(getTag(),
                                    "Thread handler receiver thread with id :" + Long.toString(Thread.currentThread().getId())
                                            + " woke up");
                        } catch (InterruptedException ex) {
                            LogHelper.e(getTag(), "Thread with thread id: " + Long.toString(Thread.currentThread().getId())
                                    + " got interrupted while waiting for event adder handler");
                        } catch (Exception e) {
                            LogHelper.e(getTag(), "Thread with thread id: " + Long.toString(Thread.currentThread().getId())
                                    + " got exception while waiting for event adder handler");
                        }
                    }
                }
            }

            LogHelper.d(getTag(), "getHandler ended");

            return mHandler;
        }

        /**
         * quitSafely lets messages already due be handled before the looper stops; getHandler may
         * block first if the handler is not yet published.
         */
        public void quit() {
            LogHelper.d(getTag(), "quit started");

            getHandler().getLooper().quitSafely();

            LogHelper.d(getTag(), "quit ended");
        }

        public String getTag() {
            return EventAdderHandler.class.getSimpleName();
        }

    }

    private String getTag() {
        return AbstractClient.class.getSimpleName();
    }

    /**
     * Throws through ServiceClientUtil for a null or unnamed event. Otherwise it posts the event
     * to the adder thread, or logs and drops it when that thread is absent. Either way it calls
     * connectToService afterwards.
     */
    @Override
    public void AddEvent(Event event) {

        LogHelper.d(getTag(), "AddEvent started");

        ServiceClientUtil.throwIfEventIsNullOrWithoutName(ServiceClientUtil.createParameterFqdn(sObjectFqdn, "AddEvent", "event"),
                event);

        // At this point we have a valid event send a message to event adder
        if (mEventAdderHandler == null || mEventAdderHandler.getHandler() == null) {
            LogHelper.e(this.getTag(), "Event adder handler is not yet initialized");
        } else {
            Message msg = mEventAdderHandler.getHandler().obtainMessage();
            Bundle bundle = new Bundle();
            // The event travels to the adder thread as a Parcelable in the message's data bundle.
            bundle.putParcelable("event", event);
            msg.setData(bundle);
            mEventAdderHandler.getHandler().sendMessage(msg);
        }

        connectToService();

        LogHelper.d(getTag(), "AddEvent ended");
    }

    /**
     * Makes room by dropping the oldest events until fewer than
     * SERVICE_CLIENT_EVENT_QUEUE_MAX_SIZE remain, then appends the event and wakes one waiting
     * submitter. Example: with a cap of 3 and three events queued, one is removed, leaving two,
     * and the new event brings the count back to three.
     */
    public void adds(Event event) {

        LogHelper.d(getTag(), "adds started");

        // retrieve locks the same static queue, so adding and taking never interleave, even across
        // client instances.
        synchronized (m_eventList) {
            // Remove oldest event from there
            int size = m_eventList.size();

            // To ensure we don't run out of memory first dispose old events
            while (m_eventList != null && size >= ServiceClientStringConstatnts.SERVICE_CLIENT_EVENT_QUEUE_MAX_SIZE) {
                m_eventList.remove();
                size--;
            }

            // Request garbage collection before adding the new event
            System.gc();

            m_eventList.add(event);

            // Wakes a submitter waiting in retrieve on this same monitor.
            m_eventList.notify();
        }

        LogHelper.d(getTag(), "adds ended");
    }

    public abstract Runnable getEventSubmitter();

    public abstract Runnable getEventAdder(Event event);

    public abstract boolean connectToService();

    public abstract IZenrerenService getIZenrerenServiceClient();

    public abstract void shutDownService();

    public Context getContext() {

        LogHelper.d(getTag(), "getContext started");

        LogHelper.d(getTag(), "getContext ended");

        return mContext;
    }

    /**
     * Runs on the submitter thread until interrupted. It waits while the queue is empty, takes the
     * head under the lock, then submits outside the lock so that adds is not held up by the
     * service call. An interrupt during the wait ends it with InterruptedException; an interrupt
     * still set at the loop check ends it normally. Exceptions from submitEvent are printed and
     * the loop continues, so that event is not retried.
     */
    public void retrieve() throws InterruptedException {

        LogHelper.d(getTag(), "retrieve started");

        // NOTE: you should catch InterruptedException outside the loop
        while (!Thread.currentThread().isInterrupted()) {
            Event event;
            synchronized (m_eventList) {
                // Re-checking emptiness after each wakeup keeps the thread waiting if another
                // taker has already emptied the queue.
                while (m_eventList.isEmpty()) {
                    m_eventList.wait();
                }
                event = m_eventList.peek();
                m_eventList.remove();
                m_eventList.notifyAll();
            }

            try {
                // Null events are not submitted
                if (event != null) {
                    // After shutDownService the service client is null, so this call throws and
                    // the catch below prints it.
                    getIZenrerenServiceClient().submitEvent(event);
                } else {
                    LogHelper.e(getTag(), ServiceClientStringConstatnts.SERVICE_CLIENT_EVENT_MUST_NOT_BE_NULL_ERROR);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        LogHelper.d(getTag(), "retrieve ended");
    }

    public void setContext(Context context) {

        LogHelper.d(getTag(), "setContext started");

        mContext = context;

        LogHelper.d(getTag(), "setContext ended");
    }

    /**
     * Starts at most one adder thread per client; calls made while one exists do nothing.
     */
    public void initEventAdder() {

        LogHelper.d(getTag(), "initEventAdder started");

        if (mEventAdderHandler == null) {
            mEventAdderHandler = new EventAdderHandler();
            mEventAdderHandler.start();
        }

        LogHelper.d(getTag(), "initEventAdder ended");
    }

    /**
     * Stops the looper and drops the reference, so later AddEvent calls log an error until
     * initEventAdder runs again.
     */
    public void disposeEventAdder() {

        LogHelper.d(getTag(), "disposeEventAdder started");

        if (mEventAdderHandler != null) {
            mEventAdderHandler.quit();
            mEventAdderHandler = null;
        }

        LogHelper.d(getTag(), "disposeEventAdder ended");
    }

    /**
     * Each call creates a new thread around the Runnable from getEventSubmitter; any earlier
     * mReportWorker reference is replaced, not stopped.
     */
    public void startEventSubmitter() {

        LogHelper.d(getTag(), "startEventSubmitter started");

        mReportWorker = new Thread(this.getEventSubmitter());
        mReportWorker.start();

        LogHelper.d(getTag(), "startEventSubmitter ended");
    }

    /**
     * Only sets the interrupt; the worker ends when retrieve notices it, which may be after this
     * returns.
     */
    public void stopEventSubmitter() {

        LogHelper.d(getTag(), "stopEventSubmitter started");

        if (mReportWorker != null) {
            mReportWorker.interrupt();
        }

        LogHelper.d(getTag(), "stopEventSubmitter ended");
    }

    @Override
    public void shutDown() {

        LogHelper.d(getTag(), "shutDown started");

        this.shutDownService();

        LogHelper.d(getTag(), "shutdown ended");
    }

    @Override
    public String getObjectFqdn() {
        return sObjectFqdn;
    }
}
