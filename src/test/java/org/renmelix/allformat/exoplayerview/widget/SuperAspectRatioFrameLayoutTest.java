/*
 * Measures the layout inside an exact 1000x1000 spec for each resize mode with a 16:9 ratio, and
 * checks that a resize_mode layout attribute sets the mode. The mode is read back through a static
 * getter, so it is shared by every instance rather than held per layout.
 */
package org.renmelix.allformat.exoplayerview.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renmelix.allformat.videoplayer.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SuperAspectRatioFrameLayoutTest {

    private static String measure(int resizeMode, float aspectRatio) {
        SuperAspectRatioFrameLayout layout = new SuperAspectRatioFrameLayout(RuntimeEnvironment.getApplication());
        layout.setResizeMode(resizeMode);
        layout.setAspectRatio(aspectRatio);
        // An EXACTLY spec of 1000 on both axes makes the square box that each mode has to fit the
        // ratio into.
        int spec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        layout.measure(spec, spec);
        return layout.getMeasuredWidth() + "x" + layout.getMeasuredHeight();
    }

    @Test
    public void measuresEachResizeModeOfAWideVideoInASquare() {
        float wide = 16f / 9f;
        // 1000 / (16/9) is 562.5, so the fitted height shows as 562. Modes 0 and 1 give the same
        // size for a wide video in a square.
        assertEquals("1000x562", measure(0, wide));
        assertEquals("1000x562", measure(1, wide));
        assertEquals("1777x999", measure(2, wide));
        assertEquals("1000x1000", measure(3, wide));
        assertEquals("562x316", measure(4, wide));
        // With a ratio of 0, the exact spec is kept unchanged whatever the mode.
        assertEquals("1000x1000", measure(0, 0f));
    }

    @Test
    public void readsTheResizeModeFromLayoutAttributes() {
        new SuperAspectRatioFrameLayout(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.resize_mode, "zoom").build());
        // getResizeMode is static, so the check reads whatever the constructor last stored: 4 for
        // the zoom attribute value.
        assertEquals(4, SuperAspectRatioFrameLayout.getResizeMode());
    }
}
