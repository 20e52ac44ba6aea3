/*
 * Ties the toolbar's visibility to the action mode. When a selection starts, the toolbar becomes
 * GONE; when it ends, VISIBLE again.
 */
package app.transfer.util.activity;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.genonbeta.android.framework.widget.PowerfulActionMode;

/**
 * Hides the screen's toolbar while a selection runs, so the action mode stands in its place, and
 * shows it again afterwards.
 */
public class SelectionTaskListener implements PowerfulActionMode.OnSelectionTaskListener
{
	public final Activity activity;
	public final Toolbar toolbar;

	public SelectionTaskListener(Activity activity, Toolbar toolbar)
	{
		this.activity = activity;
		this.toolbar = toolbar;
	}

	@Override
	public void onSelectionTask(boolean started, PowerfulActionMode actionMode)
	{
		// GONE rather than INVISIBLE, so the layout gives up the toolbar's space to the action
		// mode.
		toolbar.setVisibility(started ? View.GONE : View.VISIBLE);
	}
}
