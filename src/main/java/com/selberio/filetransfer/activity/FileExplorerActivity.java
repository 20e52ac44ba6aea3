/*
 * Shows one file explorer fragment from the layout, next to an action-mode view whose selection
 * task listener is given the toolbar. At creation it opens the folder named by the intent's
 * "filePath" extra, if present. Back presses go to the fragment first, then close an active
 * selection, then leave the screen.
 */
package com.selberio.filetransfer.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.transfer.util.activity.SelectionTaskListener;
import app.transfer.util.base.BaseActivity;
import app.transfer.util.ui.selection.SelectionHost;

import com.genonbeta.android.framework.io.DocumentFile;
import com.genonbeta.android.framework.util.FileUtils;
import com.genonbeta.android.framework.widget.PowerfulActionMode;
import com.selberio.filetransfer.R;
import com.selberio.filetransfer.fragment.FileExplorerFragment;

import java.io.FileNotFoundException;

public class FileExplorerActivity extends BaseActivity implements SelectionHost {
    public FileExplorerFragment fileFragment;
    public PowerfulActionMode actionMode;

    @Override
    public void onBackPressed() {
        // A true result from the fragment consumes the press; fileFragment comes from the layout,
        // so this relies on onCreate having found it.
        if (!fileFragment.handleBackPress()) {
            if (actionMode.hasActive(fileFragment.getSelectionAdapter()))
                actionMode.finish(fileFragment.getSelectionAdapter());
            else
                super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_explorer);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        actionMode = findViewById(R.id.activity_file_explorer_action_mode);
        fileFragment = (FileExplorerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.activity_file_explorer_fragment_files);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        actionMode.setOnSelectionTaskListener(new SelectionTaskListener(this, toolbar));

        openFromIntent(getIntent());
    }

    /**
     * Does nothing for a null intent or one without the extra; if the Uri cannot be resolved the
     * error is only logged and the explorer keeps showing what it had.
     */
    public void openFromIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        if (intent.hasExtra("filePath")) {
            // The extra is read as a parcelable Uri and converted to a DocumentFile before the
            // fragment opens it.
            Uri uri = intent.getParcelableExtra("filePath");
            try {
                DocumentFile file = FileUtils.fromUri(getApplicationContext(), uri);
                fileFragment.openFolder(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // With the close icon as home indicator, the button finishes the activity.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Hands out the action-mode view found in onCreate; it is null before then.
     */
    @Override
    public PowerfulActionMode getActionMode() {
        return actionMode;
    }
}
