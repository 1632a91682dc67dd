/*
 * Opens a page with a cover URL and loadingType=1, whose loading group is visible, and sends
 * /loadProgress with 40. The ring must hold progress 40 and draw an arc from 12 o'clock sweeping
 * 40 % of the circle, and the page must get its callback. /closeLoading then hides the group.
 */
package com.cydetec.common.vr.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.calroto.vr.R;
import com.cydetec.common.vr.VrPageRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;

/** The page's /loadProgress fills the loading ring, /closeLoading ends it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class CircleLoadingGroupTest {
    @Rule
    public final VrPageRule page = new VrPageRule();

    @Test
    public void pageLoadProgressFillsTheRing() throws Exception {
        page.open("http://127.0.0.1:8/room.html?coverUrl=http://127.0.0.1:8/cover.png&loadingType=1"); // a page with a cover
        CircleLoadingGroup group = page.activity.findViewById(R.id.circleProgressGroup);
        CircleProgressView ring = group.findViewById(R.id.progressCircle);

        // The page's answer is a javascript: call naming the given callback.
        page.call("rsvr://common/loadProgress?progress=40", "progressed");

        assertEquals(40f, ring.getProgress(), 0f);
        assertTrue(page.answer(), page.answer().contains("progressed"));
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        ring.draw(canvas);
        // from 12 o'clock, 40 % of the ring
        ShadowCanvas.ArcPaintHistoryEvent arc = ((ShadowLegacyCanvas) Shadow.extract(canvas)).getDrawnArc(0);
        assertEquals(-90f, arc.startAngle, 0);
        // 40 % of 360° is 144°.
        assertEquals(144f, arc.sweepAngle, 0);

        assertEquals(View.VISIBLE, group.getVisibility());
        page.call("rsvr://common/closeLoading", "closed");
        // GONE rather than INVISIBLE, so the group takes no space after loading.
        assertEquals(View.GONE, group.getVisibility());
    }
}
