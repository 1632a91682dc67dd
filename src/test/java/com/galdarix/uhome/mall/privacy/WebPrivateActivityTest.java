/*
 * Checks that WebPrivateActivity loads the page named by its "url" extra into its WebView and that
 * tapping the back icon finishes it.
 */
package com.galdarix.uhome.mall.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.galdarix.uhome.mall.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebPrivateActivityTest {
    /**
     * An address inside the app's bundled assets.
     */
    private static final String URL = "file:///android_asset/404.html";

    @Test
    public void showsTheUrlExtraAndBackQuits() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPrivateActivity.class).putExtra("url", URL);
        ActivityController<WebPrivateActivity> controller = Robolectric.buildActivity(WebPrivateActivity.class, intent).setup();
        WebPrivateActivity activity = controller.get();
        WebView webView = activity.findViewById(R.id.web_view);
        // getLastLoadedUrl records what was passed to loadUrl, so the extra must be loaded exactly
        // as given.
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        // Not finishing before the click shows that the back icon, not startup, is what finishes
        // the activity.
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.back_icon).performClick();
        assertTrue(activity.isFinishing());
    }
}
