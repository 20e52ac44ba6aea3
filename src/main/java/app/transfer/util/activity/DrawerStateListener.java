/*
 * Every close of the drawer leads to HomeActivity.handleMenuSelection, even when no item was
 * chosen. What happens then is decided there, and the other drawer events keep
 * SimpleDrawerListener's empty handling.
 */
package app.transfer.util.activity;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.selberio.filetransfer.activity.HomeActivity;

/**
 * Runs the drawer item that the home screen recorded, once the drawer has closed.
 */
public class DrawerStateListener extends DrawerLayout.SimpleDrawerListener
{
	public final HomeActivity activity;

	public DrawerStateListener(HomeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onDrawerClosed(View drawerView)
	{
		HomeActivity.handleMenuSelection(activity);
	}
}
