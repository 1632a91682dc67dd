package com.cydetec.common.vr.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calroto.vr.R;
import com.cydetec.common.vr.VrPageRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CircleLoadingGroupTest {
    @Rule
    public final VrPageRule page = new VrPageRule();

    @Test
    public void pageLoadProgressFillsTheRing() throws Exception {
        page.open("http://127.0.0.1:8/room.html");
        CircleLoadingGroup group = page.activity.findViewById(R.id.circleProgressGroup);
        CircleProgressView ring = group.findViewById(R.id.progressCircle);

        page.call("rsvr://common/loadProgress?progress=0.4", "progressed");

        assertEquals(0.4f, ring.getProgress(), 0f);
        assertTrue(page.answer(), page.answer().contains("progressed"));
    }
}
