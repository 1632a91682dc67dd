/*
 * Checks that ShortCutUtil.createShortCut rejects unusable icons before any confirm dialog: an
 * oversized PNG gives RESULT_BITMAP_OVER and an icon string with no payload gives RESULT_FAIL.
 */
package com.galdarix.uhome.uplus.shortcut.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.galdarix.uhome.uplus.shortcut.data.ShortCut;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShortCutUtilTest {
    /** A 200 x 200 PNG: 160000 bytes of pixels, over the 150 KB limit. */
    private static final String BIG_ICON = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAMgAAADICAYAAACtWK6eAAABoklEQVR42u3TMQ0AAAjAMLRgFacYAQMoID1qYMkiqwe4hQhgEDAIGAQMAgYBg4BBwCBgEMAgYBAwCBgEDAIGAYOAQcAgYBAhwCBgEDAIGAQMAgYBg4BBwCCAQcAgYBAwCBgEDAIGAYOAQcAggEHAIGAQMAgYBAwCBgGDgEEAg4BBwCBgEDAIGAQMAgYBg4BBAIOAQcAgYBAwCBgEDAIGAYMABgGDgEHAIGAQMAgYBAwCBgGDAAYBg4BBwCBgEDAIGAQMAgYBg4gABgGDgEHAIGAQMAgYBAwCBgEMAgYBg4BBwCBgEDAIGAQMAgYRAgwCBgGDgEHAIGAQMAgYBAwCGAQMAgYBg4BBwCBgEDAIGAQMAhgEDAIGAYOAQcAgYBAwCBgEMAgYBAwCBgGDgEHAIGAQMAgYBDAIGAQMAgYBg4BBwCBgEDAIYBAwCBgEDAIGAYOAQcAgYBAwCGAQMAgYBAwCBgGDgEHAIGAQMIgIYBAwCBgEDAIGAYOAQcAgYBDAIGAQMAgYBAwCBgGDgEHAIGAQIcAgYBAwCBgEDAIGAYPARwvSUmCX1JMclgAAAABJRU5ErkJggg==";

    @Test
    public void iconsTooLargeOrUnreadableAreNotOffered() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Both shortcuts have an empty description and the same target; only the icon differs
        // between the two cases.
        ShortCut big = new ShortCut("big", "大图", "", "https://mall.example/mallapp/mine/index.html");
        big.setImageStr(BIG_ICON);
        ShortCut unreadable = new ShortCut("bad", "坏图", "", "https://mall.example/mallapp/mine/index.html");
        // The data URI has the scheme and base64 marker but no comma and no payload, so there is
        // nothing to decode.
        unreadable.setImageStr("data:image/png;base64");

        assertEquals(ShortCutUtil.RESULT_BITMAP_OVER, ShortCutUtil.getInstance().createShortCut(page, big));
        assertEquals(ShortCutUtil.RESULT_FAIL, ShortCutUtil.getInstance().createShortCut(page, unreadable));
        // Neither call may show a dialog, so the size and decode checks must come before the
        // confirm step.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
