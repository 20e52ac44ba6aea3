package com.selberio.filetransfer.activity;

import static com.selberio.filetransfer.activity.FileExplorerActivityTest.click;
import static com.selberio.filetransfer.activity.FileExplorerActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import app.transfer.util.helper.PreferenceUtils;

import com.google.android.material.tabs.TabLayout;
import com.selberio.filetransfer.R;
import com.selberio.filetransfer.fragment.FileExplorerFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

/** J8: the five tabs in step with the pager, one action mode for the selection, and back in its order. */
@RunWith(RobolectricTestRunner.class)
public class ContentSharingActivityTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private ContentSharingActivity activity;
    private TabLayout tabs;
    private ViewPager pager;

    @Before
    public void start() throws Exception {
        File storage = temp.newFolder("storage");
        new File(storage, "a.txt").createNewFile();
        new File(storage, "sub").mkdir();
        new File(storage, "sub/inner.txt").createNewFile();
        PreferenceUtils.getPreferences(context).edit().putString("storage_path", Uri.fromFile(storage).toString()).commit();

        activity = Robolectric.buildActivity(ContentSharingActivity.class).setup().get();
        tabs = activity.findViewById(R.id.activity_content_sharing_tab_layout);
        pager = activity.findViewById(R.id.activity_content_sharing_view_pager);
    }

    private ListView filesList() {
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment instanceof FileExplorerFragment)
                return (ListView) fragment.getView();
        throw new AssertionError("no files page");
    }

    @Test
    public void fiveTitledTabsKeptInStepWithThePager() {
        assertEquals(5, tabs.getTabCount());
        String[] titles = new String[5];
        for (int i = 0; i < 5; i++)
            titles[i] = tabs.getTabAt(i).getText().toString();
        assertEquals(Arrays.asList("Apps", context.getString(R.string.text_files), "Transfers", "Received", "Network"),
                Arrays.asList(titles));

        tabs.getTabAt(2).select();
        assertEquals(2, pager.getCurrentItem());

        pager.setCurrentItem(4);
        assertEquals(4, tabs.getSelectedTabPosition());
    }

    @Test
    public void backGoesToTheFilesPageThenEndsTheSelectionThenCloses() {
        ListView list = filesList();
        assertEquals(Arrays.asList("sub/", "a.txt"), shown(list));

        click(list, 0);
        click(list, 0);
        assertEquals(View.VISIBLE, activity.actionMode.getVisibility());
        assertTrue(activity.actionMode.hasActive(activity.selector));

        activity.onBackPressed();
        assertEquals(Arrays.asList("sub/", "a.txt"), shown(list));
        assertTrue(activity.actionMode.hasActive(activity.selector));

        activity.onBackPressed();
        assertEquals(View.GONE, activity.actionMode.getVisibility());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTabWithoutBackHandlingTakesTheFilesPagesOff() {
        click(filesList(), 0);

        tabs.getTabAt(2).select();
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
    }
}
