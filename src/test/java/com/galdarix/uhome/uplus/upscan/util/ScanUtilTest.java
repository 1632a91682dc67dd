/*
 * Checks ScanUtil. uri2Bitmap decodes a PNG written to the cache directory and gives null for a
 * file that does not exist. getScanDrawableId resolves a drawable name to its resource id, or
 * returns the given default (7 here) for an unknown or empty name.
 */
package com.galdarix.uhome.uplus.upscan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ScanUtilTest {

    @Test
    public void readsAPictureAndFindsDrawablesByName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File png = new File(app.getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A blank 12x7 ARGB bitmap is enough, since only the decoded width is checked.
            Bitmap.createBitmap(12, 7, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap read = ScanUtil.uri2Bitmap(app, Uri.fromFile(png));
        assertEquals(12, read.getWidth());
        assertNull(ScanUtil.uri2Bitmap(app, Uri.fromFile(new File(app.getCacheDir(), "missing.png"))));

        int placeholder = app.getResources().getIdentifier("uplus_image_placeholder", "drawable", app.getPackageName());
        // The expected id is looked up through getIdentifier too, so the test holds whatever
        // number the build assigns.
        assertEquals(placeholder, ScanUtil.getScanDrawableId(app, "uplus_image_placeholder", 7));
        assertEquals(7, ScanUtil.getScanDrawableId(app, "no_such_drawable", 7));
        assertEquals(7, ScanUtil.getScanDrawableId(app, "", 7));
    }
}
