/*
 * Implemented by activities so their fragments can reach the PowerfulActionMode they share and
 * build a selector connection from it.
 */
package app.transfer.util.ui.selection;

import com.genonbeta.android.framework.widget.PowerfulActionMode;

/**
 * A screen whose fragments select through its action mode.
 */
public interface SelectionHost
{
	PowerfulActionMode getActionMode();
}
