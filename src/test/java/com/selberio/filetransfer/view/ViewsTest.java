/*
 * Tests ComparativeRelativeLayout, which derives one side from the other plus an offset, and
 * AppsGridLayoutManager's switch for vertical scrolling. The layout is checked both when inflated
 * from a resource and when built from hand-made attributes. Measuring with exact specs shows how
 * the two sides are resized.
 */
package com.selberio.filetransfer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View.MeasureSpec;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.selberio.filetransfer.R;
import com.selberio.filetransfer.widget.AppsGridLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The layout that follows one side, and the grid whose scrolling can be switched off. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void inflatedLayoutTakesItsHeightFromTheWidthPlusTheOffset() {
        ComparativeRelativeLayout layout = (ComparativeRelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.list_application, null);
        // The inflated layout's offset is the app_label_height dimension in pixels.
        int offset = context.getResources().getDimensionPixelSize(R.dimen.app_label_height);
        assertTrue(layout.matchWidth);
        assertFalse(layout.matchHeight);
        assertEquals(offset, layout.offset);

        // The width is fixed at 200 and the height is left unspecified, so the height becomes 200
        // + offset.
        layout.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(200, layout.getMeasuredWidth());
        assertEquals(200 + offset, layout.getMeasuredHeight());
    }

    @Test
    public void matchHeightShortensTheLongerSideToTheOther() {
        // matchHeight is set with a 10 px offset. The test expects the longer side to be cut to
        // the shorter side plus 10.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.matchHeight, "true")
                .addAttribute(R.attr.offset, "10px")
                .build();
        ComparativeRelativeLayout layout = new ComparativeRelativeLayout(context, attrs);

        layout.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        // 300 × 100 becomes 110 × 100: the width of 300 is cut to the height of 100 plus 10.
        assertEquals(110, layout.getMeasuredWidth());
        assertEquals(100, layout.getMeasuredHeight());

        layout.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
        assertEquals(100, layout.getMeasuredWidth());
        // 100 × 300 becomes 100 × 110: the height is cut to the width plus 10.
        assertEquals(110, layout.getMeasuredHeight());
    }

    @Test
    public void gridScrollsVerticallyOnlyWhileEnabled() {
        // The arguments are the context, a span count of 3, the orientation, reverse layout off,
        // and the scrolling flag.
        AppsGridLayoutManager on = new AppsGridLayoutManager(context, 3, RecyclerView.VERTICAL, false, true);
        AppsGridLayoutManager off = new AppsGridLayoutManager(context, 3, RecyclerView.VERTICAL, false, false);
        AppsGridLayoutManager horizontal = new AppsGridLayoutManager(context, 3, RecyclerView.HORIZONTAL, false, true);

        assertTrue(on.canScrollVertically());
        assertFalse(off.canScrollVertically());
        // A horizontal grid never scrolls vertically, even with the flag on.
        assertFalse(horizontal.canScrollVertically());
    }
}
