/*
 * Tests ContentSharingActivity's five-tab pager and its pages. Each test gets a temporary storage
 * folder with a.txt and a subfolder, saved as the storage path. start builds the activity and page
 * selects a tab, runs the looper so the pager attaches its fragment, and returns the first
 * fragment of the wanted type. The tests cover tabs and pager kept in step, how the action mode
 * reacts to back and to a tab change, the Transfers page's labels for stored rows, and the Network
 * page's address list, peer connection, address check and hotspot switch. The list helpers click
 * and shown come from FileExplorerActivityTest.
 */
package com.selberio.filetransfer.activity;

import static com.selberio.filetransfer.activity.FileExplorerActivityTest.click;
import static com.selberio.filetransfer.activity.FileExplorerActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.transfer.util.AppUtils;
import app.transfer.util.fragment.NetworkFragment;
import app.transfer.util.fragment.TransferFragment;
import app.transfer.util.helper.PreferenceUtils;

import com.google.android.material.tabs.TabLayout;
import com.selberio.filetransfer.R;
import com.selberio.filetransfer.fragment.FileExplorerFragment;
import com.selberio.filetransfer.service.WorkerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import peer.PeerDevice;

/** The five tabs in step with the pager, one action mode for the selection, and back in its order. */
@RunWith(RobolectricTestRunner.class)
public class ContentSharingActivityTest {
    /**
     * Gives each test its own storage folder, so file lists do not depend on the order tests run
     * in.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private ContentSharingActivity activity;
    private TabLayout tabs;
    private ViewPager pager;

    @Before
    public void makeStorage() throws Exception {
        File storage = temp.newFolder("storage");
        new File(storage, "a.txt").createNewFile();
        new File(storage, "sub").mkdir();
        new File(storage, "sub/inner.txt").createNewFile();
        // commit so the path is stored before start() builds the activity.
        PreferenceUtils.getPreferences(context).edit().putString("storage_path", Uri.fromFile(storage).toString()).commit();
    }

    @After
    public void closeDatabase() {
        // The database opened through AppUtils is closed and the cached field cleared, so the next
        // test opens a new one against its own Application.
        AppUtils.getDatabase(context).close();
        AppUtils.database = null;
    }

    private void start() {
        activity = Robolectric.buildActivity(ContentSharingActivity.class).setup().get();
        tabs = activity.findViewById(R.id.activity_content_sharing_tab_layout);
        pager = activity.findViewById(R.id.activity_content_sharing_view_pager);
    }

    private <T extends Fragment> T page(int position, Class<T> type) {
        // Selecting the tab moves the pager, and idling lets the pager add the page's fragment.
        tabs.getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the first fragment of that type among all of the activity's fragments; the
        // position is used only in the failure message.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return type.cast(fragment);
        throw new AssertionError("no page " + position);
    }

    private ListView filesList() {
        return (ListView) page(1, FileExplorerFragment.class).getView();
    }

    @Test
    public void fiveTitledTabsKeptInStepWithThePager() {
        start();
        assertEquals(5, tabs.getTabCount());
        String[] titles = new String[5];
        for (int i = 0; i < 5; i++)
            titles[i] = tabs.getTabAt(i).getText().toString();
        assertEquals(Arrays.asList("Apps", context.getString(R.string.text_files), "Transfers", "Received", "Network"),
                Arrays.asList(titles));

        tabs.getTabAt(2).select();
        assertEquals(2, pager.getCurrentItem());

        // The link works both ways: a tab moves the pager, and a pager move selects the tab.
        pager.setCurrentItem(4);
        assertEquals(4, tabs.getSelectedTabPosition());
    }

    @Test
    public void backGoesToTheFilesPageThenEndsTheSelectionThenCloses() {
        start();
        ListView list = filesList();
        // Folders come before files and end with a slash.
        assertEquals(Arrays.asList("sub/", "a.txt"), shown(list));

        // The two clicks on row 0 leave a selection and show the action mode for the activity's
        // selector.
        click(list, 0);
        click(list, 0);
        assertEquals(View.VISIBLE, activity.actionMode.getVisibility());
        assertTrue(activity.actionMode.hasActive(activity.selector));

        // The first back leaves the list on the storage folder's two entries and keeps the
        // selection active.
        activity.onBackPressed();
        assertEquals(Arrays.asList("sub/", "a.txt"), shown(list));
        assertTrue(activity.actionMode.hasActive(activity.selector));

        // The second back ends the selection and hides the action mode without closing the
        // activity.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.actionMode.getVisibility());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTabChangeEndsTheSelectionAndTakesTheFilesPageHandlerOff() {
        start();
        FileExplorerFragment files = page(1, FileExplorerFragment.class);
        ListView list = (ListView) files.getView();
        click(list, 0);
        click(list, 0);
        assertEquals(View.VISIBLE, activity.actionMode.getVisibility());

        // Leaving the files page hides the action mode and empties the page's selection.
        tabs.getTabAt(2).select();
        assertEquals(View.GONE, activity.actionMode.getVisibility());
        assertTrue(files.getSelectedItemList().isEmpty());
        // Because the files page no longer handles back, one back press closes the activity.
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void transfersTabShowsTheStoredTransactionsWithTheirFlags() {
        // Rows are written straight into the transactions table before the activity starts, so the
        // Transfers page shows them from its first load.
        AppUtils.getDatabase(context).getWritableDatabase().execSQL(
                "INSERT INTO transactions (name, flag) VALUES (?, ?), (?, ?)", new Object[]{"a.txt", "RUNNING", "b.txt", "DONE"});
        start();

        // The stored flags RUNNING and DONE are shown as "Running" and "Completed".
        assertEquals(Arrays.asList("a.txt: Running", "b.txt: Completed"),
                shown((ListView) page(2, TransferFragment.class).getView()));
    }

    @Test
    public void networkTabListsTheAddressesAndConnectsToThePeer() throws Exception {
        // A real WorkerService is created and its binder is returned for any bindService call that
        // names it, so the Network page talks to the service instead of an unbound stub.
        WorkerService workerService = Robolectric.setupService(WorkerService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, WorkerService.class), workerService.onBind(null));
        // A live peer is started on a local port so the connect button has something to reach.
        PeerDevice peer = new PeerDevice("peer-id", "Peer");
        peer.start();
        try {
            start();
            NetworkFragment network = page(4, NetworkFragment.class);

            List<String> addresses = shown((ListView) network.requireView().findViewById(R.id.fragment_network_addresses));
            // Every IPv4 address on this machine is checked both ways: listed, under its interface
            // name, exactly when it is not loopback.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces()))
                for (InetAddress address : Collections.list(nif.getInetAddresses()))
                    if (address instanceof Inet4Address)
                        assertEquals(!address.isLoopbackAddress(),
                                addresses.contains(AppUtils.getInterfaceName(context, nif.getDisplayName()) + ": " + address.getHostAddress()));

            // The address carries the peer's own port, which connecting needs.
            network.addressText.setText("127.0.0.1:" + peer.getLocalPort());
            network.requireView().findViewById(R.id.fragment_network_connect).performClick();

            // The result reaches the tab on the main looper, once the device is stored.
            long deadline = System.currentTimeMillis() + 20_000;
            TextView snackbar = null;
            while (snackbar == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                snackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
                Thread.sleep(10);
            }
            assertEquals("Connected to Peer", snackbar.getText().toString());
        } finally {
            // The peer is stopped even when an assertion fails, so its port and thread do not
            // outlive the test.
            peer.stop();
        }
    }

    @Test
    public void aNetworkAddressWithoutAPortIsRefused() {
        start();
        NetworkFragment network = page(4, NetworkFragment.class);

        // A host with no port should be refused at once and marked on the field, without any
        // connection attempt.
        network.addressText.setText("localhost");
        network.requireView().findViewById(R.id.fragment_network_connect).performClick();

        assertEquals(context.getString(R.string.text_peerAddress), network.addressText.getError().toString());
    }

    @Test
    public void aCancelledHotspotSwitchGoesBackOff() {
        start();
        NetworkFragment network = page(4, NetworkFragment.class);

        // The click turns the switch on straight away, before the permission question is answered.
        network.hotspotSwitch.performClick();
        assertTrue(network.hotspotSwitch.isChecked());
        // Without the location permission the toggle asks for it first.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Refusing in the dialog turns the switch back off once the looper has run.
        assertFalse(network.hotspotSwitch.isChecked());
    }
}
