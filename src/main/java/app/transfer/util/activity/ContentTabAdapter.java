/*
 * Extends FragmentTabAdapter for the content-sharing screen. Each page that is a
 * SelectableFragment gets the screen's one selector connection when the pager instantiates it. The
 * page at the pager's current position also becomes the screen's callback. Later tab changes hand
 * the callback over through TabSelectionListener.
 */
package app.transfer.util.activity;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.transfer.util.adapter.FragmentTabAdapter;
import app.transfer.util.ui.selection.SelectableFragment;

import com.genonbeta.android.framework.widget.PowerfulActionMode;
import com.selberio.filetransfer.activity.ContentSharingActivity;

/**
 * The tabs of the content-sharing screen: every selectable page selects through the screen's one
 * action mode.
 */
public class ContentTabAdapter extends FragmentTabAdapter
{
	public final ContentSharingActivity activity;
	public final PowerfulActionMode.SelectorConnection selectorConnection;
	public final ViewPager viewPager;

	public ContentTabAdapter(ContentSharingActivity activity, Context context, FragmentManager fragmentManager,
							 PowerfulActionMode.SelectorConnection selectorConnection, ViewPager viewPager)
	{
		super(context, fragmentManager);
		this.activity = activity;
		this.selectorConnection = selectorConnection;
		this.viewPager = viewPager;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// The parent records this fragment, whether new or restored, in its tab's TabInfo.
		Object fragment = super.instantiateItem(container, position);

		// Pages without a selection are returned untouched.
		if (fragment instanceof SelectableFragment) {
			((SelectableFragment) fragment).setSelectorConnection(selectorConnection);

			// The page shown first is not chosen through a tab, so its callback is handed on here.
			if (position == viewPager.getCurrentItem())
				activity.setCallback((SelectableFragment) fragment);
		}

		return fragment;
	}
}
