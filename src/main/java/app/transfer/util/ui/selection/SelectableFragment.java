/*
 * Lets a screen give a page a ready-made selector connection, so the page reports its selection to
 * a shared action mode instead of building a connection of its own.
 */
package app.transfer.util.ui.selection;

import app.transfer.util.base.SelectionCallback;

import com.genonbeta.android.framework.widget.PowerfulActionMode;

/**
 * A page whose items can be selected. It is its own selection callback, and a screen that shares
 * one action mode among its pages hands it the connection to that mode.
 */
public interface SelectableFragment<T> extends SelectionCallback<T>
{
	void setSelectorConnection(PowerfulActionMode.SelectorConnection<T> connection);
}
