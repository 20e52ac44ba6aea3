/*
 * Adapts a SelectionCallback to the action mode's callback, passing on the selected list and the
 * finish event; the public callback field can be pointed at another page at any time.
 */
package app.transfer.util.ui.selection;

import app.transfer.util.base.SelectionCallback;

import com.genonbeta.android.framework.widget.PowerfulActionMode;

import java.util.Collections;
import java.util.List;

/**
 * The selection that the action mode shows: its callback's, which a screen may swap (one adapter
 * serves every tab of the content-sharing screen). With no callback nothing is selected.
 */
public class SelectionAdapter<T> implements PowerfulActionMode.Callback<T>
{
	public SelectionCallback<T> callback;

	public SelectionAdapter(SelectionCallback<T> callback)
	{
		this.callback = callback;
	}

	@Override
	public List<T> getSelectedItemList()
	{
		// A null callback gives an empty list instead of null, so this method never returns null.
		return callback == null ? Collections.<T>emptyList() : callback.getSelectedItemList();
	}

	@Override
	public void onFinish(PowerfulActionMode actionMode)
	{
		if (callback != null)
			callback.onSelectionFinished();
	}
}
