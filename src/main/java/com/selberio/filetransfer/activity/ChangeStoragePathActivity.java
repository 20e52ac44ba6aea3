/*
 * Lets the user pick the app's storage directory by opening the file picker in directory mode from
 * onStart, starting at the current storage location. The result handler saves the chosen location
 * under "storage_path" in the app preferences and finishes the screen, whether or not a path came
 * back.
 */
package com.selberio.filetransfer.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import app.transfer.util.base.BaseActivity;
import app.transfer.util.helper.StorageHelper;

import com.genonbeta.android.framework.io.DocumentFile;
import com.selberio.filetransfer.R;

public class ChangeStoragePathActivity extends BaseActivity
{
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only a successful result for request 1 that carries chosenPath is saved; cancelling just
        // closes the screen.
        if (intent != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == 1 && intent.hasExtra("chosenPath")) {
                getAppPreferences().edit().putString("storage_path", intent.getParcelableExtra("chosenPath").toString()).apply();

                Toast.makeText(this, "\uD83D\uDC4D", Toast.LENGTH_SHORT).show();
            }
        }

        finish();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        DocumentFile currentPath = StorageHelper.getStorageDirectory(getApplicationContext());
        Intent filePickerIntent = new Intent(this, FilePickerActivity.class)
                .setAction("com.selberio.intent.action.CHOOSE_DIRECTORY")
                .putExtra("startPath", currentPath.getUri().toString())
                .putExtra("activityTitle", getString(R.string.text_storagePath));

        // Request code 1 must match the check in onActivityResult.
        startActivityForResult(filePickerIntent, 1);
    }
}
