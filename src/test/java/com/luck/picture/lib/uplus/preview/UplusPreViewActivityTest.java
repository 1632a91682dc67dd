/*
 * Drives the album plugin's preview through MainActivity. Two PNG files are written to the cache,
 * and the plugin call opens UplusPreViewActivity for result at the second picture. Checking and
 * sending that picture finishes the preview. Its result, passed back to the page, answers with
 * that one path and complete set to true. NATIVE graphics mode makes Robolectric decode the images
 * for real.
 */
package com.luck.picture.lib.uplus.preview;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.dordero.eguang.PluginAnswer;
import com.galdarix.uhome.mall.main.MainActivity;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.UpAlbumPluginManager;
import com.luck.picture.lib.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UplusPreViewActivityTest {
    @Test
    public void showsTheGivenMediaAndReturnsTheChoice() throws Exception {
        Activity page = Robolectric.setupActivity(MainActivity.class);
        String a = file(page, "a.png");
        String b = file(page, "b.png");
        UpAlbumPluginManager.getInstance().init();

        // A Dart page asks the album plugin to preview two pictures, starting at the second.
        PluginAnswer answer = PluginAnswer.call(page, "previewImageForAlbum", new JSONObject().put("paths", new JSONArray().put(a).put(b)).put("position", 1));
        // Robolectric only records the start, so the activity is built from the recorded intent.
        ShadowActivity.IntentForResult open = shadowOf(page).getNextStartedActivityForResult();
        UplusPreViewActivity preview = Robolectric.buildActivity(UplusPreViewActivity.class, open.intent).setup().get();
        // The title is position/count, counted from 1: position 1 of two pictures shows 2/2.
        assertEquals("2/2", ((TextView) preview.findViewById(R.id.picture_title)).getText().toString());

        // btnCheck selects the shown picture, b; picture_send then finishes the preview with that
        // selection.
        preview.findViewById(R.id.btnCheck).performClick();
        preview.findViewById(R.id.picture_send).performClick();
        assertTrue(preview.isFinishing());
        // Hands the preview's result code and intent back to the page by hand, since the two
        // activities were built separately.
        shadowOf(page).receiveResult(open.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        shadowOf(getMainLooper()).idle();

        // Only b was checked, so exactly one path comes back.
        assertEquals(1, answer.data.getJSONArray("selected").length());
        assertEquals(b, answer.data.getJSONArray("selected").getString(0));
        assertTrue(answer.data.getBoolean("complete"));
    }

    /**
     * Writes a PNG under the given name in the activity's cache directory and returns its path.
     */
    private static String file(Activity activity, String name) throws Exception {
        File f = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A real 1x1 PNG, so that choosing it reads its size through the image decoder.
            out.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC"));
        }
        return f.getPath();
    }
}
