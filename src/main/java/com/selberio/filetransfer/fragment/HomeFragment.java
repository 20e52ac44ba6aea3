/*
 * Inflates the home layout and routes its two buttons: share opens ContentSharingActivity, and the
 * other opens FileExplorerActivity with the storage folder's Uri as the filePath extra.
 * handleBackPress always returns false, so the host's own back handling runs.
 */
package com.selberio.filetransfer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.transfer.util.helper.StorageHelper;

import com.selberio.filetransfer.R;
import com.selberio.filetransfer.activity.BackPressHandler;
import com.selberio.filetransfer.activity.ContentSharingActivity;
import com.selberio.filetransfer.activity.FileExplorerActivity;

/**
 * The home screen's content: one entry opens the content-sharing screen, the other the file
 * explorer at the storage folder. It has no back press of its own to handle.
 */
public class HomeFragment extends Fragment implements BackPressHandler, View.OnClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        view.findViewById(R.id.fragment_home_share).setOnClickListener(this);
        view.findViewById(R.id.fragment_home_storage).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Every view other than the share button takes the else branch. The storage folder is
        // resolved at click time, so a changed storage_path applies on the next click.
        if (view.getId() == R.id.fragment_home_share)
            startActivity(new Intent(requireContext(), ContentSharingActivity.class));
        else
            startActivity(new Intent(requireContext(), FileExplorerActivity.class)
                    .putExtra("filePath", StorageHelper.getStorageDirectory(requireContext()).getUri()));
    }

    @Override
    public boolean handleBackPress() {
        return false;
    }
}
