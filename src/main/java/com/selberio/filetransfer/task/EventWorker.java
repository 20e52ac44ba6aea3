/*
 * Runs as a WorkManager background job that records one analytics event and reports the outcome to
 * WorkManager. doWork builds a session event through AppUtils, tags it with a "type" of "process",
 * and passes it to the analytics client from ServiceFactory. Any exception on that path is logged
 * and turned into a failure result.
 */
package com.selberio.filetransfer.task;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.transfer.util.AppUtils;

import com.zenreren.serviceclient.ServiceFactory;
import com.zenreren.servicelib.Event;

public class EventWorker extends Worker {
    /**
     * Kept from the constructor because doWork needs a Context both to build the event and to look
     * up the analytics client.
     */
    public Context context;

    public EventWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        this.context = context;

    }


    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        try {
            Event event = AppUtils.createSessionEvent(context, "bhejo_sync_dummy");
            event.put("type", "process");
            ServiceFactory.getAnalyticsClient(context).AddEvent(event);
            return new ListenableWorker.Result.Success(Data.EMPTY);
        } catch (Exception e) {
            Log.e("EventWorker", "doWork: ", e);
            // A failure result ends this run as failed; it does not ask WorkManager to retry.
            return new ListenableWorker.Result.Failure();
        }
    }
}
