package com.qualelio.vrpdlplayer.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Tab buttons switch their selected look; the flow layout wraps tags that do not fit a line. */
@RunWith(RobolectricTestRunner.class)
public class TabAndFlowWidgetsTest {

    @Test
    public void tabButtonSelectAndUnselect() {
        MyRadioButton video = new MyRadioButton(RuntimeEnvironment.getApplication());
        MyRadioButton hot = new MyRadioButton(RuntimeEnvironment.getApplication());
        video.selectButton();
        assertTrue(video.isSelected());
        // MainActivity's tab switch: old one unselected, new one selected.
        video.unSelectButton();
        hot.selectButton();
        assertFalse(video.isSelected());
        assertTrue(hot.isSelected());
    }

    @Test
    public void flowLayoutWrapsChildThatDoesNotFit() {
        Context context = RuntimeEnvironment.getApplication();
        MyFlowLayout flow = new MyFlowLayout(context);
        View[] tags = new View[3];
        for (int i = 0; i < tags.length; i++) {
            tags[i] = new View(context);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(40, 20);
            lp.setMargins(5, 5, 5, 5);
            flow.addView(tags[i], lp);
        }
        // Each tag takes 50 x 30 with margins; 120 px fit two per line.
        flow.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Child positions are set only by layout; after measure alone, getLeft and getTop would
        // still be 0.
        flow.layout(0, 0, 120, flow.getMeasuredHeight());
        // Two lines of 30 px: 2 × 30 = 60.
        assertEquals(60, flow.getMeasuredHeight());
        assertEquals(5, tags[0].getLeft());
        // The second tag's left is 5 + 40 + 5 + 5 = 55. The third does not fit (150 > 120), so it
        // starts line two at left 5, top 30 + 5 = 35.
        assertEquals(55, tags[1].getLeft());
        assertEquals(5, tags[2].getLeft());
        assertEquals(35, tags[2].getTop());
    }
}
