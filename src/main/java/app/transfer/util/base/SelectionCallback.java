/*
 * Lets selection code read the chosen items of type T and tell their holder when the selection is
 * over.
 */
package app.transfer.util.base;

import java.util.List;

/**
 * A part of a screen whose items the user can select: it holds the selection.
 */
public interface SelectionCallback<T>
{
	List<T> getSelectedItemList();

	/**
	 * The selection has ended: nothing stays selected.
	 */
	void onSelectionFinished();
}
