/*
 * Tests drive FileExplorerActivity under Robolectric against a temporary folder holding two files
 * and one sub-folder. They read what the list shows through its adapter, and act on it through
 * item clicks and long-clicks. Each test starts the activity with the folder as its "filePath"
 * extra. It then checks the shown names, the selection bar and the toolbar after each step. Back
 * presses are used up in a fixed order: first leaving a sub-folder, then ending a selection, and
 * only then finishing the activity.
 */
package com.selberio.filetransfer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.transfer.util.helper.PreferenceUtils;

import com.selberio.filetransfer.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The file explorer lists a folder, opens sub-folders, and goes back up, then ends a selection, then closes. */
@RunWith(RobolectricTestRunner.class)
public class FileExplorerActivityTest {
    /**
     * Each test gets a fresh directory that is deleted afterwards, so files made here never carry
     * over to the next test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private File folder;

    @Before
    public void makeFolder() throws Exception {
        folder = temp.newFolder("docs");
        // "b.txt" is made before "A.txt", so the expected order ("sub/", "A.txt", "b.txt") has to
        // come from the list's own sorting, with the folder first.
        new File(folder, "b.txt").createNewFile();
        new File(folder, "A.txt").createNewFile();
        new File(folder, "sub").mkdir();
        // The sub-folder holds exactly one file, which is what opening it is expected to show.
        new File(folder, "sub/inner.txt").createNewFile();
    }

    /** The texts that the fragment's list shows. */
    static List<String> shown(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            texts.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        return texts;
    }

    static void click(ListView list, int position) {
        // The view is null, and the position is passed as the id as well.
        list.performItemClick(null, position, position);
    }

    static void longClick(ListView list, int position) {
        // The listener is called directly, so this throws NullPointerException if the fragment set
        // no long-click listener.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
    }

    private FileExplorerActivity start(File filePath) {
        Intent intent = new Intent(context, FileExplorerActivity.class).putExtra("filePath", Uri.fromFile(filePath));
        // setup() runs create, start and resume, so the fragment's view and the toolbar exist when
        // the test reads them.
        return Robolectric.buildActivity(FileExplorerActivity.class, intent).setup().get();
    }

    @Test
    public void browsesTheFolderThenEndsTheSelectionThenCloses() {
        FileExplorerActivity activity = start(folder);
        // The fragment's root view is the ListView itself.
        ListView list = (ListView) activity.fileFragment.getView();
        View toolbar = activity.findViewById(R.id.toolbar);

        assertEquals(Arrays.asList("sub/", "A.txt", "b.txt"), shown(list));

        click(list, 0);
        assertEquals(Arrays.asList("inner.txt"), shown(list));

        // The first back press leaves "sub" and shows the parent again, without finishing.
        activity.onBackPressed();
        assertEquals(Arrays.asList("sub/", "A.txt", "b.txt"), shown(list));
        assertFalse(activity.isFinishing());

        // A long-click on position 2 ("b.txt") starts a selection of one item, shows the selection
        // bar with the title "1" and hides the toolbar.
        longClick(list, 2);
        assertEquals(View.VISIBLE, activity.actionMode.getVisibility());
        assertEquals("1", activity.actionMode.getTitle().toString());
        assertEquals(View.GONE, toolbar.getVisibility());
        // The row is rebuilt from scratch here and still comes back activated, so the selected
        // state is kept by the adapter rather than by the old view.
        assertTrue(list.getAdapter().getView(2, null, list).isActivated());

        // With no sub-folder to leave, the second press ends the selection and empties the
        // selected list.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.actionMode.getVisibility());
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertTrue(activity.fileFragment.getSelectedItemList().isEmpty());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backInASubFolderGoesUpBeforeItEndsTheSelection() {
        FileExplorerActivity activity = start(folder);
        ListView list = (ListView) activity.fileFragment.getView();

        // The selection starts on "A.txt", and then "sub" is opened while the selection is still
        // active.
        longClick(list, 1);
        click(list, 0);
        activity.onBackPressed();

        assertEquals(Arrays.asList("sub/", "A.txt", "b.txt"), shown(list));
        // The back press went up a folder and left the selection as it was.
        assertTrue(activity.actionMode.hasActive(activity.fileFragment.getSelectionAdapter()));
    }

    @Test
    public void withoutAFolderItShowsTheStorageFolder() {
        // commit() writes synchronously, so the activity reads the new storage path as soon as it
        // starts.
        PreferenceUtils.getPreferences(context).edit()
                .putString("storage_path", Uri.fromFile(new File(folder, "sub")).toString()).commit();

        // The "missing" folder does not exist, so the list falls back to the storage path, which
        // is "sub" with its single file.
        FileExplorerActivity activity = start(new File(folder, "missing"));

        assertEquals(Arrays.asList("inner.txt"), shown((ListView) activity.fileFragment.getView()));
    }
}
