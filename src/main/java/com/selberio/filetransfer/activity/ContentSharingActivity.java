/*
 * Hosts a swipeable pager of five content tabs that all share one selection adapter, which a
 * selector connection binds to the action-mode view. onCreate builds the tab adapter, registers
 * the tab entries, adds one TabLayout tab per entry with a title, and then links pager and tab
 * layout in both directions. Back presses go first to the handler installed by setCallback, then
 * close an active selection, and only then leave the screen. setCallback puts the selection
 * callback on the shared selector and keeps it as the back-press handler only when it implements
 * BackPressHandler.
 */
package com.selberio.filetransfer.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.transfer.util.activity.ContentTabAdapter;
import app.transfer.util.activity.TabSelectionListener;
import app.transfer.util.adapter.FragmentTabAdapter;
import app.transfer.util.base.BaseActivity;
import app.transfer.util.base.SelectionCallback;
import app.transfer.util.fragment.FileListFragment;
import app.transfer.util.fragment.NetworkFragment;
import app.transfer.util.fragment.TransferFragment;
import app.transfer.util.fragment.HomeTabFragment;
import app.transfer.util.ui.selection.SelectionAdapter;
import app.transfer.util.ui.selection.TitledFragment;

import com.genonbeta.android.framework.widget.PowerfulActionMode;
import com.google.android.material.tabs.TabLayout;
import com.selberio.filetransfer.R;
import com.selberio.filetransfer.fragment.FileExplorerFragment;

public class ContentSharingActivity extends BaseActivity {
    /**
     * Single selection state for every tab; it reaches the fragments only through the selector
     * connection built in onCreate, so it is null until then.
     */
    public SelectionAdapter selector;
    public PowerfulActionMode actionMode;
    public BackPressHandler backPressHandler;

    /**
     * Returns the field as is, so callers get null if the activity has not run onCreate yet.
     */
    public static SelectionAdapter getSelector(ContentSharingActivity activity){
        return activity.selector;
    }

    @Override
    public void onBackPressed() {
        // The handler is null when setCallback was never called or its callback is not a
        // BackPressHandler; a true result consumes the press, otherwise an active selection is
        // closed rather than the screen.
        if (backPressHandler == null || !backPressHandler.handleBackPress()) {
            if (actionMode.hasActive(selector))
                actionMode.finish(selector);
            else
                super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_sharing);
        setSupportActionBar(findViewById(R.id.toolbar));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
        }

        actionMode = findViewById(R.id.activity_content_sharing_action_mode);
        TabLayout tabLayout = findViewById(R.id.activity_content_sharing_tab_layout);
        ViewPager viewPager = findViewById(R.id.activity_content_sharing_view_pager);

        // The selector must exist before the connection, because the connection ties this instance
        // to the action-mode view.
        selector = new SelectionAdapter<>(null);
        PowerfulActionMode.SelectorConnection selectorConnection
                = new PowerfulActionMode.SelectorConnection<>(actionMode, selector);

        FragmentTabAdapter fragmentTabAdapter = new ContentTabAdapter(this,
                this,
                getSupportFragmentManager(),
                selectorConnection,
                viewPager);

        // Only the files tab receives this bundle, asking its fragment to select items with a
        // plain click.
        Bundle selectByClickArgs = new Bundle();
        selectByClickArgs.putBoolean("argSelectByClick", true);

        // Entries get ids 0 to 4 in insertion order; the files tab is the only one named by class
        // name string and given an explicit title.
        fragmentTabAdapter.tabs.add(new FragmentTabAdapter.TabInfo(0, HomeTabFragment.class, null));
        FragmentTabAdapter.TabInfo filesTab = new FragmentTabAdapter.TabInfo(1, FileExplorerFragment.class.getName(),
                selectByClickArgs);
        filesTab.title = getString(R.string.text_files);
        fragmentTabAdapter.tabs.add(filesTab);
        fragmentTabAdapter.tabs.add(new FragmentTabAdapter.TabInfo(2, TransferFragment.class, null));
        fragmentTabAdapter.tabs.add(new FragmentTabAdapter.TabInfo(3, FileListFragment.class, null));
        fragmentTabAdapter.tabs.add(new FragmentTabAdapter.TabInfo(4, NetworkFragment.class, null));

        if (fragmentTabAdapter.getCount() > 0) {
            for (int i = 0; i < fragmentTabAdapter.getCount(); i++) {
                FragmentTabAdapter.TabInfo tabInfo = fragmentTabAdapter.getTabInfo(i);
                Fragment fragment = fragmentTabAdapter.getFragment(i);
                TabLayout.Tab tab = tabLayout.newTab();

                // Tab text comes from a non-empty TabInfo title first, as for the files tab, and
                // otherwise from a TitledFragment; entries marked hasCustomTitle get no text here.
                // Tabs are added in adapter order, so tab i matches page i.
                if (!tabInfo.hasCustomTitle) {
                    if (tabInfo.title != null && tabInfo.title.length() > 0)
                        tab.setText(tabInfo.title);
                    else if (fragment instanceof TitledFragment)
                        tab.setText(((TitledFragment) fragment).getTitle(fragmentTabAdapter.context));
                }

                tabLayout.addTab(tab);
            }
        }

        // The page-change listener moves the tab indicator when the user swipes, while
        // TabSelectionListener gets the pager and adapter to handle tab taps.
        viewPager.setAdapter(fragmentTabAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabSelectionListener(this, viewPager, fragmentTabAdapter));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home button shows a close icon set in onCreate, so it finishes the activity instead
        // of navigating up.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each call replaces both the selector callback and the back handler; a callback that is not a
     * BackPressHandler clears the handler.
     */
    public void setCallback(SelectionCallback callback) {
        selector.callback = callback;
        this.backPressHandler = callback instanceof BackPressHandler ? (BackPressHandler) callback : null;
    }
}
