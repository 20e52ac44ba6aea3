/*
 * Adds nothing to SelectionTaskListener: it only narrows the constructor to HomeActivity, so the
 * toolbar is hidden and shown the same way.
 */
package app.transfer.util.activity;

import androidx.appcompat.widget.Toolbar;

import com.selberio.filetransfer.activity.HomeActivity;

/**
 * The home screen's toolbar makes way for the action mode as the file explorer's does.
 */
public class HomeSelectionTaskListener extends SelectionTaskListener
{
	public HomeSelectionTaskListener(HomeActivity activity, Toolbar toolbar)
	{
		super(activity, toolbar);
	}
}
