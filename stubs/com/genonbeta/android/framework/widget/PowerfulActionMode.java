/*
 * Stand-in for com.genonbeta.android.framework.widget.PowerfulActionMode, which no registry serves: a
 * toolbar that shows over the screen's own while a selection runs. A Callback holds the selection; a
 * SelectorConnection starts, updates and ends the mode as that selection changes.
 */
package com.genonbeta.android.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import java.util.List;

public class PowerfulActionMode extends Toolbar
{
	private Callback<?> active;
	private OnSelectionTaskListener listener;

	public PowerfulActionMode(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// The close button ends the running selection.
		setNavigationIcon(android.R.drawable.ic_menu_close_clear_cancel);
		setNavigationOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				finish(active);
			}
		});
	}

	public void setOnSelectionTaskListener(OnSelectionTaskListener listener)
	{
		this.listener = listener;
	}

	public boolean hasActive(Callback<?> callback)
	{
		return callback != null && active == callback;
	}

	public void start(Callback<?> callback)
	{
		active = callback;
		setVisibility(VISIBLE);

		if (listener != null)
			listener.onSelectionTask(true, this);
	}

	/**
	 * Ends the selection of the callback, which then clears it; does nothing when it is not the
	 * running one.
	 */
	public void finish(Callback<?> callback)
	{
		if (!hasActive(callback))
			return;

		active = null;
		setVisibility(GONE);
		callback.onFinish(this);

		if (listener != null)
			listener.onSelectionTask(false, this);
	}

	/**
	 * What is selected, and what ends the selection.
	 */
	public interface Callback<T>
	{
		List<T> getSelectedItemList();

		void onFinish(PowerfulActionMode actionMode);
	}

	/**
	 * Told when a selection starts (started is true) and when it ends.
	 */
	public interface OnSelectionTaskListener
	{
		void onSelectionTask(boolean started, PowerfulActionMode actionMode);
	}

	public static class SelectorConnection<T>
	{
		public final PowerfulActionMode mode;
		public final Callback<T> selector;

		public SelectorConnection(PowerfulActionMode mode, Callback<T> selector)
		{
			this.mode = mode;
			this.selector = selector;
		}

		/**
		 * Called after the selection changed: the first item starts the mode, the title counts the
		 * items, and an empty selection ends it.
		 */
		public void selectionChanged()
		{
			int count = selector.getSelectedItemList().size();

			if (count == 0) {
				mode.finish(selector);
				return;
			}

			if (!mode.hasActive(selector))
				mode.start(selector);

			mode.setTitle(String.valueOf(count));
		}
	}
}
