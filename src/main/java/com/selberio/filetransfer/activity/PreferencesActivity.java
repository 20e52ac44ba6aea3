/*
 * Shows the preferences layout with up navigation and a menu whose reset item asks for
 * confirmation before ResetPreferencesListener runs. Each time the screen pauses, the app
 * preferences are synced with the database's weak manager.
 */
package com.selberio.filetransfer.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;

import app.transfer.util.activity.ResetPreferencesListener;
import app.transfer.util.base.BaseActivity;
import app.transfer.util.AppUtils;

import com.genonbeta.android.framework.util.PreferenceUtils;
import com.selberio.filetransfer.R;

public class PreferencesActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actions_preferences_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Up is routed through onBackPressed rather than finish, so normal back handling
            // applies.
            onBackPressed();
        } else if (id == R.id.actions_preference_main_reset_to_defaults) {
            // The reset runs only from the positive button; cancel has no listener and just
            // dismisses the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.ques_resetToDefault);
            builder.setMessage(R.string.text_resetPreferencesToDefaultSummary);
            builder.setNegativeButton(R.string.butn_cancel, null);
            builder.setPositiveButton(R.string.butn_proceed, new ResetPreferencesListener(this));
            builder.show();

        } else {
            return super.onOptionsItemSelected(item);
        }

        // Both handled branches return true to consume the click.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Syncing on each pause pushes changes made on this screen whenever the user leaves it.
        PreferenceUtils.syncPreferences(AppUtils.getPreferences(this),
                AppUtils.getDatabase(this)
                        .getWeakManager());
    }
}
