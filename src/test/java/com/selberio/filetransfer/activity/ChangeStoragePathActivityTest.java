/*
 * Tests ChangeStoragePathActivity, which opens FilePickerActivity for a folder and saves the
 * result under "storage_path". Each test starts from a temporary "storage" folder containing one
 * subfolder, saved as a file URI so the picker opens there. The picker runs as its own Robolectric
 * activity, built from the intent the first activity started, and its result code and intent are
 * fed back with receiveResult. Back navigation in the picker is tested separately: it climbs
 * folder by folder and cancels only once the root is reached.
 */
package com.selberio.filetransfer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.ListView;

import app.transfer.util.helper.PreferenceUtils;
import app.transfer.util.helper.StorageHelper;

import com.selberio.filetransfer.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** The storage path is chosen in the folder picker and saved; a cancelled pick saves nothing. */
@RunWith(RobolectricTestRunner.class)
public class ChangeStoragePathActivityTest {
    /**
     * A fresh folder for each test, deleted afterwards, so saved paths never point at leftovers
     * from an earlier test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceUtils.getPreferences(context);
    private File start;
    private File sub;

    @Before
    public void makeFolders() throws Exception {
        start = temp.newFolder("storage");
        sub = new File(start, "sub");
        sub.mkdir();
        // commit rather than apply, so the path is written before the activity reads it.
        preferences.edit().putString("storage_path", Uri.fromFile(start).toString()).commit();
    }

    @Test
    public void theFolderChosenInThePickerBecomesTheStorageFolder() {
        ChangeStoragePathActivity activity = Robolectric.buildActivity(ChangeStoragePathActivity.class).setup().get();
        // The request is taken from the shadow rather than the picker, so its code and extras can
        // be checked before the picker runs.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();

        assertEquals(1, request.requestCode);
        assertEquals(FilePickerActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals("com.selberio.intent.action.CHOOSE_DIRECTORY", request.intent.getAction());
        assertEquals(Uri.fromFile(start).toString(), request.intent.getStringExtra("startPath"));
        assertEquals(context.getString(R.string.text_storagePath), request.intent.getStringExtra("activityTitle"));

        // The picker is built from the exact intent that was requested, so the title and start
        // path reach it as they would on a device.
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, request.intent).setup().get();
        assertEquals(context.getString(R.string.text_storagePath), picker.getTitle().toString());
        ListView list = (ListView) picker.fileFragment.getView();
        // sub is the only entry in the start folder, so position 0 is sub, and choosing afterwards
        // returns it.
        list.performItemClick(null, 0, 0);
        picker.findViewById(R.id.activity_file_picker_choose).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Hands the picker's result to the first activity as if the system had returned it.
        shadowOf(activity).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        assertEquals(Uri.fromFile(sub).toString(), preferences.getString("storage_path", null));
        // StorageHelper reads the saved preference back, so the new path takes effect and is not
        // only stored.
        assertEquals(sub, StorageHelper.getStorageDirectory(context).getFile());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCancelledPickSavesNothingAndFinishes() {
        ChangeStoragePathActivity activity = Robolectric.buildActivity(ChangeStoragePathActivity.class).setup().get();
        // The plain started-activity intent is enough here, since the request code is not checked.
        Intent request = shadowOf(activity).getNextStartedActivity();
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, request).setup().get();

        picker.findViewById(R.id.activity_file_picker_cancel).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        // A cancel returns no intent, and the activity must cope with that null and leave the path
        // unchanged.
        assertNull(shadowOf(picker).getResultIntent());
        shadowOf(activity).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        assertEquals(Uri.fromFile(start).toString(), preferences.getString("storage_path", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickerBackGoesAboveTheStartFolderAndCancelsOnlyAtTheTop() {
        // Started directly with only startPath, without ChangeStoragePathActivity.
        Intent intent = new Intent(context, FilePickerActivity.class).putExtra("startPath", Uri.fromFile(start).toString());
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, intent).setup().get();

        // The first back moves to the parent of the start folder instead of cancelling, so the
        // picker is not kept inside it.
        picker.onBackPressed();
        assertEquals(start.getParentFile(), picker.fileFragment.currentFolder.getFile());
        // Each back climbs one level until the current folder has no parent, which is the
        // filesystem root; the picker must stay open at every step.
        while (picker.fileFragment.currentFolder.getParentFile() != null) {
            assertFalse(picker.isFinishing());
            picker.onBackPressed();
        }
        assertFalse(picker.isFinishing());

        // Only a back pressed at the root finishes the picker, with RESULT_CANCELED.
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }
}
