/*
 * Keeps the pager, the adapter's fragments and the screen's callback in step with the tab bar.
 * When a new tab is chosen, TabLayout calls onTabUnselected for the old tab before onTabSelected
 * for the new one. So the old selection is finished first; then the pager moves, and the new
 * page's fragment, built by the adapter if none is held, becomes the callback.
 */
package app.transfer.util.activity;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.transfer.util.adapter.FragmentTabAdapter;
import app.transfer.util.ui.selection.SelectableFragment;

import com.google.android.material.tabs.TabLayout;
import com.selberio.filetransfer.activity.ContentSharingActivity;

/**
 * A chosen tab shows its page, and the page's selection (none for a page without one) becomes the
 * one the action mode works on.
 */
public class TabSelectionListener implements TabLayout.OnTabSelectedListener
{
	public final ContentSharingActivity activity;
	public final ViewPager viewPager;
	public final FragmentTabAdapter adapter;

	public TabSelectionListener(ContentSharingActivity activity, ViewPager viewPager, FragmentTabAdapter adapter)
	{
		this.activity = activity;
		this.viewPager = viewPager;
		this.adapter = adapter;
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab)
	{
		viewPager.setCurrentItem(tab.getPosition());

		Fragment fragment = adapter.getFragment(tab.getPosition());
		// The callback becomes null for a page that cannot select.
		activity.setCallback(fragment instanceof SelectableFragment ? (SelectableFragment) fragment : null);
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab)
	{
		// The selection of the tab that is left ends before its callback is swapped out.
		activity.actionMode.finish(activity.selector);
	}

	/**
	 * Choosing the same tab again changes nothing.
	 */
	@Override
	public void onTabReselected(TabLayout.Tab tab)
	{
	}
}
