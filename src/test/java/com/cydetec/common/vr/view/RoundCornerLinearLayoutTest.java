/*
 * Builds a RoundCornerLinearLayout from an attribute set with a red corner colour and 40 px radii
 * on only the top-left and bottom-right corners. It fills the layout with a blue 100 by 100 px
 * child, draws it into a bitmap, and samples pixels inside and outside the rounded corners.
 */
package com.cydetec.common.vr.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.calroto.vr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The layout paints its corners outside the radii it is given in the corner colour, over its content. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundCornerLinearLayoutTest {

    @Test
    public void cornersWithARadiusArePaintedInTheCornerColour() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        RoundCornerLinearLayout layout = new RoundCornerLinearLayout(screen, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.corner_color, "#FFFF0000")
                .addAttribute(R.attr.top_left_radius, "40px")
                .addAttribute(R.attr.bottom_right_radius, "40px")
                .build());
        View content = new View(screen);
        content.setBackgroundColor(Color.BLUE);
        layout.addView(content, new LinearLayout.LayoutParams(100, 100));
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // The class runs in Robolectric's native graphics mode, so draw writes real pixels that
        // getPixel reads back.
        layout.draw(new Canvas(bitmap));

        // (1,1) lies about 55 px from the top-left arc's centre at (40,40), beyond the 40 px
        // radius, so it takes the corner colour; (98,98) is likewise about 54 px from (60,60).
        assertEquals(Color.RED, bitmap.getPixel(1, 1));
        assertEquals(Color.RED, bitmap.getPixel(98, 98));
        // The other two corners have no radius, so the child's blue reaches their very edge.
        assertEquals(Color.BLUE, bitmap.getPixel(98, 1));
        assertEquals(Color.BLUE, bitmap.getPixel(1, 98));
        assertEquals(Color.BLUE, bitmap.getPixel(50, 50));
    }
}
