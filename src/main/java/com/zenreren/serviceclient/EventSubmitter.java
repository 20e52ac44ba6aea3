/*
 * Runnable for the submitter worker thread: run hands control to the client's retrieve loop and
 * records whether that loop ended through an InterruptedException.
 */
package com.zenreren.serviceclient;

import android.content.Context;

import com.zenreren.servicelib.LogHelper;
import com.zenreren.servicelib.ServiceClientUtil;

public class EventSubmitter implements Runnable {

    public Context mContext;
    public AbstractClient mClient;
    public boolean mFailedToSubmitEvent;

    public EventSubmitter(Context context, AbstractClient client) {

        ServiceClientUtil.throwIfContextIsNull(context,
                ServiceClientUtil.createParameterFqdn(this.getTag(), "EventSubmitter", "context"));

        ServiceClientUtil.throwIfNull(ServiceClientUtil.createParameterFqdn(this.getTag(), "EventSubmitter", "client"),
                client);

        mContext = context;
        mClient = client;
        mFailedToSubmitEvent = false;
    }

    /**
     * Blocks for the life of the thread. If retrieve is interrupted while waiting on the empty
     * queue, for example by stopEventSubmitter, it ends here, sets mFailedToSubmitEvent and logs
     * an error.
     */
    @Override
    public void run() {
        try {
            mClient.retrieve();
        } catch (InterruptedException ex) {
            mFailedToSubmitEvent = true;
            LogHelper.e(this.getTag(), ServiceClientStringConstatnts.SERVICE_CLIENT_EVENT_SUBMITTER_FAILED_TO_RETRIEVE_EVENT_FROM_QUEUE);
        }
    }

    private String getTag() {
        return EventSubmitter.class.getSimpleName();
    }

    public Context getContext() {
        return mContext;
    }

    public boolean isFailedToSubmitEvent() {
        return mFailedToSubmitEvent;
    }
}
