/*
 * Hosts a FileExplorerFragment that the layout declares, between cancel and choose buttons.
 * onCreate applies the optional title and start folder from the intent, back presses go to the
 * fragment first, and either button sets the result and finishes.
 */
package com.selberio.filetransfer.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import app.transfer.util.base.BaseActivity;

import com.genonbeta.android.framework.util.FileUtils;
import com.selberio.filetransfer.R;
import com.selberio.filetransfer.fragment.FileExplorerFragment;

import java.io.FileNotFoundException;

/**
 * Picks a folder (action com.selberio.intent.action.CHOOSE_DIRECTORY): it starts at the "startPath"
 * Uri under the "activityTitle" title, and returns the folder it shows as the "chosenPath" Uri.
 * Back goes up past the start folder; cancel, or back at the top of the file system, gives
 * RESULT_CANCELED.
 */
public class FilePickerActivity extends BaseActivity implements View.OnClickListener {
    public FileExplorerFragment fileFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_picker);

        // The fragment is declared in the layout, so it exists once setContentView has run and can
        // be shown a folder at once.
        fileFragment = (FileExplorerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.activity_file_picker_fragment_files);
        findViewById(R.id.activity_file_picker_cancel).setOnClickListener(this);
        findViewById(R.id.activity_file_picker_choose).setOnClickListener(this);

        if (getIntent().hasExtra("activityTitle"))
            setTitle(getIntent().getStringExtra("activityTitle"));

        if (getIntent().hasExtra("startPath")) {
            try {
                // showFolder leaves rootFolder unset, so back can climb above the start folder; if
                // the Uri cannot be resolved, the error is only logged and onStart opens the
                // storage folder instead, since currentFolder is still null.
                fileFragment.showFolder(FileUtils.fromUri(this, Uri.parse(getIntent().getStringExtra("startPath"))));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the fragment cannot go up, the default back finishes the activity, and with no
        // result set the caller gets RESULT_CANCELED.
        if (!fileFragment.handleBackPress())
            super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // The chosen folder is whatever the list shows now, not a selected item.
        if (view.getId() == R.id.activity_file_picker_choose)
            setResult(RESULT_OK, new Intent().putExtra("chosenPath", fileFragment.currentFolder.getUri()));
        else
            setResult(RESULT_CANCELED);

        finish();
    }
}
