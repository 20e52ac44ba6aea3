/*
 * Backs a ViewPager with the TabInfo list; callers fill tabs, and each entry remembers the
 * fragment of its page. getItem builds a fragment through the fragment manager's factory, from the
 * class name and arguments, when an entry holds none. instantiateItem replaces it with the
 * fragment the pager really uses, so getFragment returns the live page. Only the current page is
 * resumed.
 */
package app.transfer.util.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a ViewPager, one fragment for each tab in the list.
 */
public class FragmentTabAdapter extends FragmentPagerAdapter
{
	public final Context context;
	public final FragmentManager fragmentManager;
	/**
	 * Callers fill this list; after changing it they must call notifyDataSetChanged, as
	 * PagerAdapter requires.
	 */
	public final List<TabInfo> tabs = new ArrayList<>();

	public FragmentTabAdapter(Context context, FragmentManager fragmentManager)
	{
		// Pages other than the current one are held at STARTED and not resumed.
		super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		this.context = context;
		this.fragmentManager = fragmentManager;
	}

	@Override
	public int getCount()
	{
		return tabs.size();
	}

	public TabInfo getTabInfo(int position)
	{
		// A position outside the list throws IndexOutOfBoundsException.
		return tabs.get(position);
	}

	/**
	 * The tab's fragment: the one its page shows, or else a new one made from its class and arguments.
	 */
	public Fragment getFragment(int position)
	{
		TabInfo tabInfo = getTabInfo(position);

		if (tabInfo.fragment == null) {
			// The factory instantiates by class name, so the fragment class needs a public
			// no-argument constructor.
			tabInfo.fragment = fragmentManager.getFragmentFactory().instantiate(context.getClassLoader(), tabInfo.className);
			tabInfo.fragment.setArguments(tabInfo.arguments);
		}

		return tabInfo.fragment;
	}

	@Override
	public Fragment getItem(int position)
	{
		return getFragment(position);
	}

	@Override
	public long getItemId(int position)
	{
		// FragmentPagerAdapter builds each page's fragment tag from this id, so two tabs must not
		// share an id, and a saved page is found again by it.
		return getTabInfo(position).id;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// A page restored by the fragment manager is not the one getItem made: it stands for the tab now.
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		getTabInfo(position).fragment = fragment;
		return fragment;
	}

	public static class TabInfo
	{
		public final long id;
		public final String className;
		public final Bundle arguments;
		public String title;
		/**
		 * A tab that draws its own title gets no text.
		 */
		public boolean hasCustomTitle = false;
		/**
		 * Held so that getFragment does not build the fragment again; instantiateItem overwrites
		 * it.
		 */
		public Fragment fragment;

		public TabInfo(long id, Class<? extends Fragment> fragmentClass, Bundle arguments)
		{
			this(id, fragmentClass.getName(), arguments);
		}

		public TabInfo(long id, String className, Bundle arguments)
		{
			this.id = id;
			this.className = className;
			this.arguments = arguments;
		}
	}
}
