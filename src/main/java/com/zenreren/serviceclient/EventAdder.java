/*
 * Runnable that places one validated event on its client's shared queue when run, and records
 * whether adding failed.
 */
package com.zenreren.serviceclient;

import android.content.Context;

import com.zenreren.servicelib.Event;
import com.zenreren.servicelib.LogHelper;
import com.zenreren.servicelib.ServiceClientUtil;

public class EventAdder implements Runnable {

    public Context mContext;
    public AbstractClient mClient;
    public Event mEvent;
    public boolean mFailedToAddEvent;

    /**
     * Validates all three arguments up front, so run never sees a null context, event or client; a
     * failing check throws from the constructor.
     */
    public EventAdder(Context context, Event event, AbstractClient client) {

        ServiceClientUtil.throwIfContextIsNull(context,
                ServiceClientUtil.createParameterFqdn(this.getTag(), "EventAdder", "context"));

        ServiceClientUtil.throwIfEventIsNullOrWithoutName(ServiceClientUtil.createParameterFqdn(this.getTag(), "EventAdder",
                "event"), event);

        ServiceClientUtil.throwIfNull(ServiceClientUtil.createParameterFqdn(this.getTag(), "EventAdder", "client"),
                client);

        mContext = context;
        mEvent = event;
        mClient = client;
        mFailedToAddEvent = false;
    }

    /**
     * Runs on the adder looper thread and calls adds, which may wait for the queue lock.
     * mFailedToAddEvent is set only in the InterruptedException branch and is not reset
     * afterwards.
     */
    @Override
    public void run() {

        try {
            if (false) {
                throw (InterruptedException) null;
            }
            mClient.adds(mEvent);
        } catch (InterruptedException ex) {
            mFailedToAddEvent = true;
            LogHelper.e(this.getTag(), ServiceClientStringConstatnts.SERVICE_CLIENT_EVENT_ADDER_FAILED_TO_ADD_EVENT_IN_QUEUE);
        }
    }

    private String getTag() {
        return EventAdder.class.getSimpleName();
    }

    public Context getContext() {
        return mContext;
    }

    public boolean isFailedToAddEvent() {
        return mFailedToAddEvent;
    }
}
