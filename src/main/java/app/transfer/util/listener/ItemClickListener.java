/*
 * Handles a tap in ChangeLanguageActivity's language list by writing into that activity through
 * its static accessors: the tapped position is stored, put on the adapter, the list redrawn, and
 * the confirm button made visible.
 */
package app.transfer.util.listener;

import android.view.View;
import android.widget.AdapterView;

import com.selberio.filetransfer.activity.ChangeLanguageActivity;

/**
 * A language picked in the list: the row is marked, its index stored, and confirm shows.
 */
public class ItemClickListener implements AdapterView.OnItemClickListener
{
	public final ChangeLanguageActivity activity;

	public ItemClickListener(ChangeLanguageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		ChangeLanguageActivity.setSelectedIndex(activity, position);
		ChangeLanguageActivity.getAdapter(activity).selectedPosition = position;
		ChangeLanguageActivity.getAdapter(activity).notifyDataSetChanged();
		ChangeLanguageActivity.getConfirmButton(activity).setVisibility(View.VISIBLE);
	}
}
