/*
 * Tests HomeActivity under Robolectric. They cover its header text, the one periodic work it
 * enqueues, the back-press rules, the drawer items, the avatar images and sending the app's
 * package file to a receiver on the same machine. Helpers make up for what Robolectric lacks.
 * drawFrames draws the window so the drawer finishes sliding. pick waits for the drawer to close
 * before the chosen item acts. recordPreferredAvatars re-creates Glide with a listener that logs
 * each image model. Events come from recordEvents, inherited from AppTestBase. Glide is torn down
 * after each test, so a listener installed in one test never reaches the next.
 */
package com.selberio.filetransfer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import app.transfer.util.AppUtils;
import app.transfer.util.connection.ReceiveListener;
import app.transfer.util.database.Database;
import app.transfer.util.dialog.ApkSender;
import app.transfer.util.helper.PreferenceUtils;
import app.transfer.util.helper.StorageHelper;
import app.transfer.util.model.NetworkDevice;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.genonbeta.android.framework.util.Interrupter;
import com.selberio.filetransfer.AppTestBase;
import com.selberio.filetransfer.R;
import com.selberio.filetransfer.task.EventWorker;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** The home screen; its drawer; the avatar; sending the app from the send dialog. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends AppTestBase {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * setup() carries the activity through create, start and resume, so its views, receivers and
     * enqueued work exist on return.
     */
    static HomeActivity start() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Robolectric's legacy graphics draw no frames, and the drawer slides in computeScroll, which a frame calls. */
    static void drawFrames(Activity activity) {
        // The bitmap matches the decor view's size, so one draw covers the whole window.
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Twenty rounds of 50 ms move the main looper on by one second. The window is drawn once
        // per round so the drawer's computeScroll keeps running until the slide ends.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            root.draw(canvas);
        }
    }

    @After
    public void forgetGlide() {
        // Resets Glide's singleton, so the next test builds its own instance without any listener
        // added here.
        Glide.tearDown();
    }

    @Test
    public void opensWithTheHeaderTheSyncWorkAndTheBackRules() throws Exception {
        // Recording starts before the activity is created, so the impression event sent on start
        // is caught.
        List<String> events = recordEvents(context);
        HomeActivity activity = start();

        assertEquals(Build.MODEL, ((TextView) activity.findViewById(R.id.header_default_device_name_text)).getText().toString());
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.header_default_device_version_text)).getText().toString());
        assertTrue(events.contains("bhejo_home_impression"));

        List<WorkInfo> work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("EventSyncWork").get();
        assertEquals(1, work.size());
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(context);
        // WorkInfo does not expose the interval or the constraints, so the WorkSpec is read from
        // WorkManager's database on its own background executor. The test waits up to 10 s for it.
        FutureTask<WorkSpec> read = new FutureTask<>(() -> workManager.getWorkDatabase().workSpecDao().getWorkSpec(work.get(0).getId().toString()));
        workManager.getWorkTaskExecutor().executeOnBackgroundThread(read);
        WorkSpec spec = read.get(10, TimeUnit.SECONDS);
        assertEquals(EventWorker.class.getName(), spec.workerClassName);
        // The sync work repeats every 62 minutes and needs a connected network.
        assertEquals(TimeUnit.MINUTES.toMillis(62), spec.intervalDuration);
        assertEquals(NetworkType.CONNECTED, spec.constraints.getRequiredNetworkType());
        // Made again, the screen keeps the work it enqueued.
        start();
        List<WorkInfo> again = WorkManager.getInstance(context).getWorkInfosForUniqueWork("EventSyncWork").get();
        assertEquals(1, again.size());
        assertEquals(work.get(0).getId(), again.get(0).getId());

        // The drawer opens without animation. The first back press only closes it, and the frames
        // let the close finish; there is no toast and no finishing.
        activity.drawerLayout.openDrawer(Gravity.START, false);
        activity.onBackPressed();
        drawFrames(activity);
        assertFalse(activity.drawerLayout.isDrawerOpen(Gravity.START));
        assertNull(ShadowToast.getLatestToast());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // The second press only warns.
        assertEquals(context.getString(R.string.mesg_secureExit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Past the 2 s, a press only warns again.
        activity.lastBackPressTime -= 2500;
        activity.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theHomeEntriesOpenSharingAndTheStorageFolder() {
        HomeActivity activity = start();

        activity.findViewById(R.id.fragment_home_share).performClick();
        assertEquals(ContentSharingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.fragment_home_storage).performClick();
        Intent explorer = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileExplorerActivity.class.getName(), explorer.getComponent().getClassName());
        // The explorer receives the storage directory's Uri as its "filePath" extra, which is
        // where FileExplorerActivity starts.
        assertEquals(StorageHelper.getStorageDirectory(context).getUri(), explorer.getParcelableExtra("filePath"));
    }

    /** Picks the drawer item, which runs only once the drawer has closed. */
    private Intent pick(HomeActivity activity, int itemId) {
        // The item id is held in selectedMenuItemId while the drawer is open, and nothing has been
        // started yet. Drawing frames closes the drawer, which runs the item, resets the id to 0
        // and starts any activity. This returns null for items that open no activity.
        activity.drawerLayout.openDrawer(Gravity.START, false);
        activity.navigationView.getMenu().performIdentifierAction(itemId, 0);
        assertEquals(itemId, activity.selectedMenuItemId);
        assertNull(shadowOf(activity).peekNextStartedActivity());

        drawFrames(activity);
        assertEquals(0, activity.selectedMenuItemId);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachDrawerItemRunsOnceTheDrawerHasClosed() {
        List<String> events = recordEvents(context);
        HomeActivity activity = start();

        assertEquals(ManageDevicesActivity.class.getName(), pick(activity, R.id.menu_activity_main_manage_devices).getComponent().getClassName());

        assertEquals(ChangeLanguageActivity.class.getName(), pick(activity, R.id.menu_activity_main_language).getComponent().getClassName());
        // After the language screen is picked, exactly one receiver listens for the
        // language-change action, and it is the activity's own. This shows the receiver is
        // registered once, with no duplicates.
        List<BroadcastReceiver> listening = new ArrayList<>();
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            if (wrapper.intentFilter.hasAction("intent.action.LANGUAGE_CHANGED"))
                listening.add(wrapper.broadcastReceiver);
        assertEquals(Arrays.asList(activity.languageReceiver), listening);

        // Sending the app opens a dialog in place of an activity, so pick returns null.
        assertNull(pick(activity, R.id.menu_activity_main_send_application));
        assertSame(activity.sendDialog, ShadowDialog.getLatestDialog());
        assertTrue(activity.sendDialog.isShowing());
        activity.sendDialog.dismiss();

        assertEquals(PreferencesActivity.class.getName(), pick(activity, R.id.menu_activity_main_preferences).getComponent().getClassName());

        // Feedback goes through a chooser that wraps a SENDTO intent with a mailto Uri.
        Intent chooser = pick(activity, R.id.menu_activity_feedback);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        // Only these three items are checked for events.
        assertTrue(events.containsAll(Arrays.asList("bhejo_manage_devices", "bhejo_change_language", "bhejo_toggle_preferences")));
    }

    @Test
    public void manageDevicesListsTheDevicesTheDatabaseHolds() {
        Database database = AppUtils.getDatabase(context);
        for (String nickname : new String[]{"Old phone", "Tablet"}) {
            NetworkDevice device = new NetworkDevice(nickname + "-id");
            device.nickname = nickname;
            // lastUsageTime is the nickname's length (9 and 6), which gives the two devices
            // different values.
            device.lastUsageTime = nickname.length();
            database.publish(device);
        }

        ManageDevicesActivity activity = Robolectric.buildActivity(ManageDevicesActivity.class).setup().get();
        // find (from AppTestBase) looks up a ListView inside the activity's window.
        ListView list = find(activity.getWindow().getDecorView(), ListView.class);

        assertEquals(2, list.getAdapter().getCount());
        // The adapter's items are the nicknames themselves, as strings.
        assertEquals("Old phone", list.getAdapter().getItem(0));
        assertEquals("Tablet", list.getAdapter().getItem(1));
    }

    /** Records, for each image that Glide was asked to load into the header's preferred picture, its model. */
    private List<Object> recordPreferredAvatars() {
        List<Object> models = new ArrayList<>();
        Glide.tearDown();
        // The listener is global, so it sees every request, including the header's preferred
        // picture. It logs the model on failure as well as on success, so each load attempt adds
        // exactly one entry. Returning false leaves Glide to carry on as usual.
        Glide.init(context, new GlideBuilder().addGlobalRequestListener(new RequestListener<Object>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Object> target, boolean isFirstResource) {
                models.add(model);
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target<Object> target, DataSource dataSource, boolean isFirstResource) {
                models.add(model);
                return false;
            }
        }));
        return models;
    }

    private static void awaitLoads(List<Object> models, int count) throws InterruptedException {
        // Each round sleeps 20 ms so Glide's background threads can work, then runs 20 ms of
        // main-looper tasks so its callbacks arrive. The wait gives up after 200 rounds, about 4
        // s, and the assert then reports the count.
        for (int i = 0; i < 200 && models.size() < count; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertEquals(count, models.size());
    }

    private static int resourceOf(Object model) {
        // For an avatar the model is a Drawable made from a resource, and its shadow reports which
        // resource id it came from.
        return shadowOf((Drawable) model).getCreatedFromResId();
    }

    @Test
    public void theHeaderShowsTheSavedAvatarAndAPickedOne() throws Exception {
        List<Object> models = recordPreferredAvatars();
        // Values shaped like "avatar_<row>_<column>" load the drawable of that name. Any other
        // value reaches Glide unchanged, as a String model.
        String[] saved = {"avatar_0_3", "avatar_1_2", "Plain name"};
        HomeActivity activity = null;
        for (int i = 0; i < saved.length; i++) {
            PreferenceUtils.getPreferences(context).edit().putString("avatar_image", saved[i]).commit();
            activity = start();
            // Each new activity loads the header picture once, so after the i-th start there are i
            // + 1 models.
            awaitLoads(models, i + 1);
        }
        assertEquals(R.drawable.avatar_0_3, resourceOf(models.get(0)));
        assertEquals(R.drawable.avatar_1_2, resourceOf(models.get(1)));
        assertEquals("Plain name", models.get(2));
        // Under it, the device name's first letter.
        View header = activity.navigationView.getHeaderView(0);
        // The default picture still shows a drawable alongside the preferred one.
        assertNotNull(((ImageView) header.findViewById(R.id.layout_profile_picture_image_default)).getDrawable());

        header.findViewById(R.id.layout_profile_picture_image_preferred).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        GridView grid = find(dialog.getWindow().getDecorView(), GridView.class);
        // The picker offers 7 avatars. Clicking position 5 stores "avatar_1_1", closes the dialog
        // and triggers a fourth load.
        assertEquals(7, grid.getAdapter().getCount());
        grid.performItemClick(null, 5, 5);

        assertFalse(dialog.isShowing());
        assertEquals("avatar_1_1", PreferenceUtils.getPreferences(context).getString("avatar_image", null));
        awaitLoads(models, 4);
        assertEquals(R.drawable.avatar_1_1, resourceOf(models.get(3)));
    }

    private static void send(HomeActivity activity, String address) {
        // The dialog is shown against the activity's transfer listener. The address goes into its
        // only text field, and the looper is idled after the positive button so the click's posted
        // work runs.
        AlertDialog dialog = new ApkSender(activity, activity.transferListener).show();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(address);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String awaitToast() throws InterruptedException {
        // Polls for up to 500 rounds of 20 ms, about 10 s, because the toast follows network work
        // off the main thread. The shadow is reset afterwards, so the next call waits for a new
        // toast.
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    @Test
    public void theSendDialogSendsTheAppToAReceiverOnThisMachine() throws Exception {
        byte[] apk = "this app's APK".getBytes(StandardCharsets.UTF_8);
        // sourceDir points at a small temporary file, so the app's package file that gets sent is
        // these bytes.
        context.getApplicationInfo().sourceDir = Files.write(temp.newFile("app.apk").toPath(), apk).toString();
        HomeActivity activity = start();

        // An empty address sends nothing, and there is nothing to tell.
        try (ServerSocket receiver = new ServerSocket(58765)) {
            receiver.setSoTimeout(1000);
            send(activity, "");
            try {
                receiver.accept().close();
                fail("the empty address sent the app");
            } catch (SocketTimeoutException expected) {
            }
        }
        ShadowLooper.idleMainLooper();
        // An empty address gives no toast either.
        assertNull(ShadowToast.getLatestToast());

        NetworkDevice sender = new NetworkDevice("sender-id");
        sender.nickname = "Home";
        CountDownLatch ready = new CountDownLatch(1);
        // receiveFile runs on its own thread because it blocks. The listener counts the latch down
        // once the receiver is ready, and the test waits up to 10 s for that before it sends.
        Thread receiving = new Thread(() -> {
            try {
                AppUtils.receiveFile(context, sender, new Interrupter(), (ReceiveListener) ready::countDown);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        receiving.start();
        assertTrue(ready.await(10, TimeUnit.SECONDS));

        send(activity, "127.0.0.1");
        // The test waits up to 20 s for the receive to finish before it reads the toast.
        receiving.join(20_000);
        assertEquals(context.getString(R.string.mesg_apkSent, "127.0.0.1"), awaitToast());

        // With no receiver any more, the user hears that it failed.
        send(activity, "127.0.0.1");
        assertEquals(context.getString(R.string.mesg_apkSendFailed, "127.0.0.1"), awaitToast());
    }
}
