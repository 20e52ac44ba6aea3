package com.selberio.filetransfer.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A GridLayoutManager whose vertical scrolling can be switched off through a flag set in the
 * constructor.
 */
public class AppsGridLayoutManager extends GridLayoutManager {

    public boolean scrollEnabled = true;

    public AppsGridLayoutManager(Context context, int numColumns, int orientation, boolean reverseLayout, boolean scrollEnabled) {
        super(context, numColumns, orientation, reverseLayout);
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        // Vertical scrolling needs both the flag and VERTICAL orientation; horizontal scrolling is
        // inherited unchanged.
        return scrollEnabled && getOrientation() == VERTICAL;
    }
}
