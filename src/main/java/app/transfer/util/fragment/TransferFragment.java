/*
 * Builds the transfers page as a bare ListView with one row per transaction that the app's
 * database holds, read once when the view is created.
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

import app.transfer.util.AppUtils;
import app.transfer.util.model.Transaction;
import app.transfer.util.ui.selection.TitledFragment;

import com.selberio.filetransfer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The transactions that the database holds, each with the text of its flag.
 */
public class TransferFragment extends Fragment implements TitledFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Context context = inflater.getContext();
		List<String> rows = new ArrayList<>();

		// Each row joins the transaction's name with the string resource that AppUtils picks for
		// its flag, through the text_labelAndValue format.
		for (Transaction transaction : AppUtils.getDatabase(context).getTransactions())
			rows.add(context.getString(R.string.text_labelAndValue, transaction.name,
					context.getString(AppUtils.getTransactionFlagRes(transaction.flag))));

		// No layout is inflated; the list itself is the fragment's whole view.
		ListView listView = new ListView(context);
		listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
		return listView;
	}

	@Override
	public CharSequence getTitle(Context context)
	{
		return context.getString(R.string.text_transfers);
	}
}
