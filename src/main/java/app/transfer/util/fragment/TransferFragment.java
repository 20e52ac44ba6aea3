package app.transfer.util.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.transfer.util.ui.selection.TitledFragment;

import com.selberio.filetransfer.R;

/**
 * The transactions that the database holds.
 */
public class TransferFragment extends Fragment implements TitledFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return new ListView(inflater.getContext());
	}

	@Override
	public CharSequence getTitle(Context context)
	{
		return context.getString(R.string.text_transfers);
	}
}
