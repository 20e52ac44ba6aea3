/*
 * Keeps a folder listing in items, which backs the ArrayAdapter made in onCreateView, and a
 * separate selectedItems list that the adapter reads to mark rows. showFolder replaces
 * currentFolder and the listing; openFolder also moves rootFolder, the floor that handleBackPress
 * stops at. toggleSelection needs a selector connection, either handed in or built from a
 * SelectionHost activity; the action mode reads selectedItems through getSelectedItemList and
 * clears it through onSelectionFinished. A folder can be shown before the view exists.
 */
package com.selberio.filetransfer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.transfer.util.helper.StorageHelper;
import app.transfer.util.ui.selection.SelectableFragment;
import app.transfer.util.ui.selection.SelectionAdapter;
import app.transfer.util.ui.selection.SelectionHost;

import com.genonbeta.android.framework.io.DocumentFile;
import com.genonbeta.android.framework.widget.PowerfulActionMode;
import com.selberio.filetransfer.activity.BackPressHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists a folder's sub-folders and files. A click opens a folder; with the "argSelectByClick"
 * argument a click on a file selects it, and a long click selects any item. Back goes to the parent
 * folder until the folder it was opened at, or, shown at a folder with no root, until the top of the
 * file system. Opened at nothing, it shows the storage folder.
 */
public class FileExplorerFragment extends Fragment implements SelectableFragment<DocumentFile>,
        BackPressHandler, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Set only by openFolder, so it is null when a folder was shown through showFolder alone; back
     * then climbs until a folder has no parent.
     */
    public DocumentFile rootFolder;
    public DocumentFile currentFolder;
    public boolean selectByClick = false;
    /**
     * The same list object backs the adapter, so it is changed in place and never replaced.
     */
    public final List<DocumentFile> items = new ArrayList<>();
    /**
     * Selection survives moving between folders, since showFolder leaves it alone; only
     * onSelectionFinished clears it.
     */
    public final List<DocumentFile> selectedItems = new ArrayList<>();
    public PowerfulActionMode.SelectorConnection<DocumentFile> selectorConnection;
    public ArrayAdapter<DocumentFile> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectByClick = getArguments() != null && getArguments().getBoolean("argSelectByClick");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // simple_list_item_activated_1 is used so that setActivated below marks the selected rows.
        adapter = new ArrayAdapter<DocumentFile>(inflater.getContext(), android.R.layout.simple_list_item_activated_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                DocumentFile file = getItem(position);
                // Folders get a trailing slash: a folder Music shows as "Music/", a file song.mp3
                // as itself.
                view.setText(file.isDirectory() ? file.getName() + "/" : file.getName());
                view.setActivated(selectedItems.contains(file));
                return view;
            }
        };

        ListView listView = new ListView(inflater.getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        return listView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the first start with nothing shown opens the storage folder; a folder shown
        // earlier, for example by FilePickerActivity in its onCreate, is kept, and so is the
        // current folder on later starts.
        if (currentFolder == null)
            openFolder(StorageHelper.getStorageDirectory(requireContext()));
    }

    /**
     * Shows the folder; back goes no higher than it.
     */
    public void openFolder(DocumentFile folder) {
        rootFolder = folder;
        showFolder(folder);
    }

    public void showFolder(DocumentFile folder) {
        currentFolder = folder;
        items.clear();
        items.addAll(Arrays.asList(folder.listFiles()));
        // Folders come first, and each part is sorted by name.
        Collections.sort(items, new Comparator<DocumentFile>() {
            @Override
            public int compare(DocumentFile first, DocumentFile second) {
                // Directories come before files whatever their names, then names compare ignoring
                // case: Zoo, apple.txt, bin sort as bin/, Zoo/, apple.txt.
                if (first.isDirectory() != second.isDirectory())
                    return first.isDirectory() ? -1 : 1;

                return first.getName().toLowerCase().compareTo(second.getName().toLowerCase());
            }
        });

        // Before onCreateView the adapter is null; the listing still fills items and shows once
        // the adapter is built over that list.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public boolean handleBackPress() {
        // Back is declined, leaving it to the host, with nothing shown, at the root folder, or at
        // a folder without a parent; otherwise it goes up one level and is consumed.
        if (currentFolder == null || currentFolder.equals(rootFolder) || currentFolder.getParentFile() == null)
            return false;

        showFolder(currentFolder.getParentFile());
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DocumentFile file = items.get(position);

        // A folder tap always navigates, even in select-by-click mode; a file tap does nothing
        // unless that mode is on.
        if (file.isDirectory())
            showFolder(file);
        else if (selectByClick)
            toggleSelection(file);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        toggleSelection(items.get(position));
        return true;
    }

    /**
     * Selection runs through the connection a tabbed screen hands in, or else through the action
     * mode of the screen that holds this fragment; with neither, nothing can be selected.
     */
    public PowerfulActionMode.SelectorConnection<DocumentFile> getSelectorConnection() {
        // Built once and cached; a connection handed in earlier through setSelectorConnection
        // wins, and none is built.
        if (selectorConnection == null && getActivity() instanceof SelectionHost)
            selectorConnection = new PowerfulActionMode.SelectorConnection<>(
                    ((SelectionHost) getActivity()).getActionMode(), new SelectionAdapter<>(this));

        return selectorConnection;
    }

    @Override
    public void setSelectorConnection(PowerfulActionMode.SelectorConnection<DocumentFile> connection) {
        selectorConnection = connection;
    }

    public SelectionAdapter<DocumentFile> getSelectionAdapter() {
        PowerfulActionMode.SelectorConnection<DocumentFile> connection = getSelectorConnection();
        return connection == null ? null : (SelectionAdapter<DocumentFile>) connection.selector;
    }

    public void toggleSelection(DocumentFile file) {
        PowerfulActionMode.SelectorConnection<DocumentFile> connection = getSelectorConnection();

        if (connection == null)
            return;

        // remove returns false when the item was absent, so one call unselects a present item and
        // selects a missing one.
        if (!selectedItems.remove(file))
            selectedItems.add(file);

        // The rows are redrawn with the new marks first, then the action mode is told through the
        // connection.
        adapter.notifyDataSetChanged();
        connection.selectionChanged();
    }

    @Override
    public List<DocumentFile> getSelectedItemList() {
        // The live list is returned, not a copy, so callers see later changes.
        return selectedItems;
    }

    @Override
    public void onSelectionFinished() {
        // Clearing here, when the action mode finishes, is what unmarks every row; the adapter may
        // be null if no view was ever made.
        selectedItems.clear();

        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
}
