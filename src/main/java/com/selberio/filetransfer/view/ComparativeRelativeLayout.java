/*
 * Lays out children like a RelativeLayout, but first ties one measure spec to the other plus a
 * pixel offset, so one dimension follows the other. The constructors read three styleable
 * attributes into the public fields, and onMeasure reads those fields on every measure pass.
 */
package com.selberio.filetransfer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.selberio.filetransfer.R;

public class ComparativeRelativeLayout extends RelativeLayout {

	/**
	 * With matchHeight false, true makes the height follow the width and false makes the width
	 * follow the height.
	 */
	public boolean matchWidth = true;
	public boolean matchHeight = false;
	public int offset = 0;

	public ComparativeRelativeLayout(Context context) {
		this(context, null, 0);
	}

	public ComparativeRelativeLayout(final Context context,
									 final AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public ComparativeRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Each attribute falls back to its field initializer when the XML does not set it.
		final TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.ComparativeRelativeLayout, defStyle, 0);

		matchHeight = a.getBoolean(R.styleable.ComparativeRelativeLayout_matchHeight, matchHeight);
		offset = a.getDimensionPixelSize(R.styleable.ComparativeRelativeLayout_offset,
				offset);
		matchWidth = a.getBoolean(R.styleable.ComparativeRelativeLayout_matchWidth, matchWidth);
		// The TypedArray is returned to the system pool here, so all reads must come before this
		// call.
		a.recycle();

	}

	// Derives one measure spec from the other, plus the configured offset.
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// matchHeight takes priority over matchWidth and keeps the smaller of the two raw spec
		// ints. For example, with width 500, height 300 and offset 0, the width becomes 300. Equal
		// specs are left as they are.
		if (matchHeight) {
			if (widthMeasureSpec > heightMeasureSpec) {
				widthMeasureSpec = heightMeasureSpec + offset;
			} else if (heightMeasureSpec > widthMeasureSpec) {
				heightMeasureSpec = widthMeasureSpec + offset;
			}
		} else {
			if (!matchWidth) {
				widthMeasureSpec = heightMeasureSpec + offset;
			} else {
				heightMeasureSpec = widthMeasureSpec + offset;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
