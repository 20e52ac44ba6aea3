/*
 * Tests PreferencesActivity: the storage-path entry and the screen it opens, the reset-to-defaults
 * dialog, and the copy of the preferences written into the database's getWeakManager store. An
 * ActivityController drives pause and resume explicitly, because the copy is written on pause. The
 * test checks the copy after one pause with the path set, then again after a reset, so it shows
 * that removed keys leave the copy too.
 */
package com.selberio.filetransfer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.transfer.util.AppUtils;
import app.transfer.util.helper.PreferenceUtils;

import com.selberio.filetransfer.AppTestBase;
import com.selberio.filetransfer.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** The preference screen, its reset to defaults, and the copy kept in the database on leaving. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest extends AppTestBase {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceUtils.getPreferences(context);

    private static PreferenceFragmentCompat screen(PreferencesActivity activity) {
        // The preference fragment is looked up by its container id in the activity's layout.
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.activity_preferences_fragment);
    }

    private static void answerReset(PreferencesActivity activity, int button) {
        // The menu item opens a confirmation dialog. The chosen button is pressed, and the looper
        // is idled so any reset posted by the click has finished before the test checks.
        shadowOf(activity).clickMenuItem(R.id.actions_preference_main_reset_to_defaults);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void showsTheEntriesResetsOnlyOnProceedAndKeepsACopyOnLeaving() throws Exception {
        File folder = temp.newFolder("received");
        // The preference keeps a file Uri string, while the summary shows the plain folder path.
        String path = Uri.fromFile(folder).toString();
        preferences.edit().putString("storage_path", path).commit();
        SharedPreferences copy = AppUtils.getDatabase(context).getWeakManager();
        ActivityController<PreferencesActivity> controller = Robolectric.buildActivity(PreferencesActivity.class).setup();

        Preference storagePath = screen(controller.get()).findPreference("storage_path");
        assertEquals(context.getString(R.string.text_storagePath), storagePath.getTitle().toString());
        assertEquals(folder.getPath(), storagePath.getSummary().toString());
        storagePath.performClick();
        assertEquals(ChangeStoragePathActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        // Pausing writes the copy, and resuming keeps the activity live for the menu steps that
        // follow.
        controller.pause().resume();
        assertEquals(path, copy.getString("storage_path", null));

        // The negative button leaves the stored path untouched.
        answerReset(controller.get(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(path, preferences.getString("storage_path", null));

        answerReset(controller.get(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(preferences.contains("storage_path"));

        // After the reset, the next pause makes the copy match the preferences exactly.
        // storage_path is gone from the copy as well, so stale keys do not survive.
        controller.pause();
        assertFalse(copy.contains("storage_path"));
        assertEquals(preferences.getAll(), copy.getAll());
    }
}
