/*
 * Bound service that runs RunningTask jobs on a cached thread pool. A task's start binds the
 * service through the application context; once bound, run posts an ongoing notification and
 * executes runTask on a pool thread. When runTask ends, run removes the notification and posts
 * whenDone to the main thread, where start's callback unbinds. The binding lasts for the whole
 * task, so it keeps the service alive while that task runs.
 */
package com.selberio.filetransfer.service;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.genonbeta.android.framework.util.Interrupter;
import com.selberio.filetransfer.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the app's long jobs off the main thread, each shown as a notification while it runs.
 */
public class WorkerService extends Service {
    public static final String NOTIFICATION_CHANNEL = "runningTasks";

    /**
     * A cached pool gives each task an idle thread or a new one, so tasks run side by side and
     * none waits for another.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown lets tasks already handed over finish but takes no new ones.
        executor.shutdown();
    }

    /**
     * Runs the task on a thread of the service, then posts whenDone to the main thread.
     */
    public void run(final RunningTask task, final Runnable whenDone) {
        final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // The task's identity hash serves as the notification id, so the same id posts the
        // notification and later cancels it.
        final int notificationId = System.identityHashCode(task);

        // The channel must exist before notify on Android 8 and later; creating it again with the
        // same id on later runs makes no second channel.
        notificationManager.createNotificationChannel(new NotificationChannelCompat.Builder(NOTIFICATION_CHANNEL,
                NotificationManagerCompat.IMPORTANCE_LOW).setName(getString(R.string.app_name)).build());
        notificationManager.notify(notificationId, new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL)
                .setSmallIcon(task.iconRes)
                .setContentTitle(task.title)
                .setOngoing(true)
                .build());

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.runTask();
                } finally {
                    notificationManager.cancel(notificationId);
                    new Handler(Looper.getMainLooper()).post(whenDone);
                }
            }
        });
    }

    public class LocalBinder extends Binder {
        public WorkerService getService() {
            return WorkerService.this;
        }
    }

    /**
     * A job for the WorkerService. Interrupting it through getInterrupter() calls onStop().
     */
    public abstract static class RunningTask {
        public String title;
        public int iconRes;
        private final Interrupter interrupter = new Interrupter();

        public RunningTask() {
            interrupter.addCloser(new Interrupter.Closer() {
                @Override
                public void onClose(boolean userAction) {
                    onStop();
                }
            });
        }

        /**
         * Runs on a pool thread; the notification and the service binding last until it returns or
         * throws.
         */
        public abstract void runTask();

        public abstract void onStop();

        public Interrupter getInterrupter() {
            return interrupter;
        }

        /**
         * Binds the WorkerService for as long as the task runs, and hands the task to it.
         */
        public void start(Activity activity) {
            // The binding is made on the application context rather than the activity, so it is
            // not tied to the activity and the task can outlive it.
            final Context context = activity.getApplicationContext();

            context.bindService(new Intent(context, WorkerService.class), new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // The connection keeps a reference to itself so that the done callback unbinds
                    // exactly this binding.
                    final ServiceConnection connection = this;

                    ((LocalBinder) service).getService().run(RunningTask.this, new Runnable() {
                        @Override
                        public void run() {
                            context.unbindService(connection);
                        }
                    });
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            }, Context.BIND_AUTO_CREATE);
        }
    }
}
