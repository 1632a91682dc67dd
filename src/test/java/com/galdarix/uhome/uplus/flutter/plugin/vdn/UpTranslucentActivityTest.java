package com.galdarix.uhome.uplus.flutter.plugin.vdn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dordero.eguang.AgreedApplication;
import com.galdarix.uhome.vdn.VirtualDomain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = AgreedApplication.class)
public class UpTranslucentActivityTest {

    /** A flutter:// address opens its page, with its parameters, in a Flutter container; the layer closes after the page. */
    @Test
    public void aVdnFlutterAddressOpensItsPageAndClosesAfterIt() {
        Application app = RuntimeEnvironment.getApplication();
        // true means VirtualDomain handled the address.
        assertTrue(VirtualDomain.getInstance().goToPage("flutter://eshop.main/detail?id=7"));
        Intent vdn = shadowOf(app).getNextStartedActivity();
        assertEquals(UpTranslucentActivity.class.getName(), vdn.getComponent().getClassName());

        UpTranslucentActivity layer = Robolectric.buildActivity(UpTranslucentActivity.class, vdn).setup().get();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseFlutterActivity.class.getName(), page.getComponent().getClassName());
        // The query string is dropped from the URL, and "id=7" moves into url_param as the String
        // "7".
        assertEquals("flutter://eshop.main/detail", page.getStringExtra("url"));
        assertEquals("7", ((Map<?, ?>) page.getSerializableExtra("url_param")).get("id"));

        // Delivers a result as if the Flutter page had closed.
        shadowOf(layer).receiveResult(page, Activity.RESULT_OK, new Intent());
        // Not finishing right after the result, but within 200 ms of looper time, shows the close
        // is posted with a delay.
        assertFalse(layer.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(layer.isFinishing());
    }
}
