/*
 * Base class for Robolectric tests that need a process set up the way the system would set it up.
 * Before each test it creates every ContentProvider the manifest declares. After each test it lets
 * WorkManager's background work settle, closes its database, and clears the static singletons that
 * would otherwise carry into the next test in the same sandbox. Between those two steps,
 * recordEvents swaps the analytics client for one that records events, and find walks a view tree.
 * The recorded state lives in a static list, so it is shared by every subclass and every test.
 */
package com.selberio.filetransfer;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.view.View;
import android.view.ViewGroup;

import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import app.transfer.util.helper.AppResources;

import com.zenreren.serviceclient.IServiceClient;
import com.zenreren.serviceclient.ServiceFactory;
import com.zenreren.serviceclient.ShellExecuter;
import com.zenreren.servicelib.Event;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the system does for a real process, which Robolectric 4.18.1 leaves out; the start example uses it too. */
public abstract class AppTestBase {

    /** Robolectric does not start the manifest's ContentProviders (androidx.startup's starts WorkManager): start them. */
    @Before
    public void startManifestProviders() throws Exception {
        // Providers are read from the installed package info with GET_PROVIDERS, so the list
        // always follows the manifest and needs no updating here.
        Context context = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers)
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
    }

    /** AppInitializer and WorkManager keep static singletons, and the sandbox outlives each test's Application. */
    @After
    public void resetSingletons() throws Exception {
        // Null when no WorkManager was made during the test; there is then nothing to wait for or
        // close.
        WorkManagerImpl workManager = WorkManagerImpl.getInstance();
        if (workManager != null) {
            // Let queued background tasks (ForceStopRunnable, enqueue) finish, then close the database.
            CountDownLatch idle = new CountDownLatch(1);
            // The countdown is queued on the same background executor as the pending work, so it
            // runs after the tasks already queued there.
            workManager.getWorkTaskExecutor().executeOnBackgroundThread(idle::countDown);
            // The wait is capped at ten seconds and its result is not checked, so a task that
            // hangs slows teardown but does not fail it.
            idle.await(10, TimeUnit.SECONDS);
            workManager.getWorkDatabase().close();
        }
        // Setting these fields to null makes the next test's providers build fresh instances
        // instead of reusing ones tied to an Application that no longer exists.
        clearStatic(AppInitializer.class, "sInstance");
        clearStatic(WorkManagerImpl.class, "sDelegatedInstance");
        clearStatic(WorkManagerImpl.class, "sDefaultInstance");
        // Undoes what recordEvents set, so a later test does not see the recording client or this
        // shell check.
        ServiceFactory.setShellExecutor(null);
        ServiceFactory.resetAnalyticClient();
        // The app's database outlives each test's Application too.
        AppResources.release();
    }

    /** The events that the client of recordEvents was given, whole. */
    protected static final List<Event> recordedEvents = new ArrayList<>();

    /**
     * The names of the analytics events the app sends from now on: a shell check that prints
     * something makes the factory hand out its one client, which this one stands for.
     */
    protected static List<String> recordEvents(Context context) {
        // Each call returns a new list of names for its caller, while recordedEvents is shared and
        // only emptied here.
        List<String> names = new ArrayList<>();
        recordedEvents.clear();
        // The factory runs this shell check, and because it prints something the factory hands out
        // its single client.
        ServiceFactory.setShellExecutor(new ShellExecuter(context, "echo present"));
        // The client is set straight on the static field, and AddEvent fills both lists.
        ServiceFactory.sInstance = new IServiceClient() {
            @Override
            public synchronized void AddEvent(Event event) {
                names.add(event.getEventName());
                recordedEvents.add(event);
            }

            @Override
            public String getObjectFqdn() {
                return "recording";
            }

            @Override
            public void shutDown() {
            }
        };
        return names;
    }

    /** The first view of the type in the tree, depth first. */
    protected static <T extends View> T find(View view, Class<T> type) {
        // The start view itself counts, so a matching root is returned without looking at its
        // children.
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        // Null when nothing in the tree matches, which callers use as a "not present" test.
        return null;
    }

    /**
     * getDeclaredField only sees fields declared on that exact class; a renamed field throws and
     * fails teardown.
     */
    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }
}
