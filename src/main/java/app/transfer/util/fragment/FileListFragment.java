/*
 * Builds its view by listing the storage folder from StorageHelper, once, on the main thread, each
 * time the view is created. Only plain files are kept, and their sorted names go into a simple
 * text list. The title is offered to the tab strip through TitledFragment.
 */
package app.transfer.util.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.transfer.util.helper.StorageHelper;
import app.transfer.util.ui.selection.TitledFragment;

import com.genonbeta.android.framework.io.DocumentFile;
import com.selberio.filetransfer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The names of the files in the storage folder, where received files go.
 */
public class FileListFragment extends Fragment implements TitledFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		List<String> names = new ArrayList<>();

		for (DocumentFile file : StorageHelper.getStorageDirectory(inflater.getContext()).listFiles())
			if (file.isFile())
				names.add(file.getName());

		// Natural String order puts uppercase before lowercase, so B.txt comes before a.txt.
		Collections.sort(names);

		ListView listView = new ListView(inflater.getContext());
		listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, names));
		return listView;
	}

	@Override
	public CharSequence getTitle(Context context)
	{
		return context.getString(R.string.text_receivedFiles);
	}
}
