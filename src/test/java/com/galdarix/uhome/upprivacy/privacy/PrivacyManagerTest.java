/*
 * Checks the offline queue of privacy agreements. The user's agreement is uploaded before any
 * server address is set, and the test waits until it appears in the cache. Fourteen older entries
 * are then cached. Once a server is configured, uploadAgreePrivacyCache sends eleven of them, the
 * oldest first, and leaves four in the cache.
 */
package com.galdarix.uhome.upprivacy.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galdarix.uhome.upprivacy.privacy.model.AgreePrivacyData;
import com.galdarix.uhome.upprivacy.privacy.ui.NewestPrivacyActivityTest;
import com.galdarix.uhome.upprivacy.privacy.utils.PrivacyCacheUtil;
import com.galdarix.uhome.upprivacy.server.PrivacyServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivacyManagerTest {

    @After
    public void noServer() {
        System.clearProperty("upconfig.PrivacyServer");
    }

    @Test
    public void failedUploadsAreCachedAndALaterLaunchSendsElevenOldestFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The singleton lives across tests, so its private shownLaunchDialog flag is set to false
        // by reflection before uploading.
        Field shown = PrivacyManager.class.getDeclaredField("shownLaunchDialog");
        shown.setAccessible(true);
        shown.set(PrivacyManager.getInstance(), false);
        PrivacyManager.getInstance().uploadUserAgreePrivacy(app);
        // await returns as soon as the cache is non-null.
        NewestPrivacyActivityTest.await(() -> PrivacyCacheUtil.getAgreePrivacyCache(app));
        // Counts down, so entries are cached with timestamps 1013 down to 1000 and user ids u13
        // down to u0. The eleven sent are 1000 to 1010 (u0 to u10), so u11 heads what is left.
        for (int i = 13; i >= 0; i--) {
            AgreePrivacyData earlier = new AgreePrivacyData();
            earlier.setUserId("u" + i);
            earlier.setAgreeTimeStamp(1000 + i);
            PrivacyCacheUtil.cacheAgreePrivacyData(app, earlier);
        }

        // PrivacyServer is closed by try-with-resources, even when an assertion fails.
        try (PrivacyServer server = new PrivacyServer(null)) {
            // The base URL is given as JSON in a system property, which is cleared after the test.
            System.setProperty("upconfig.PrivacyServer", "{\"baseUrl\":\"" + server.getBaseUrl() + "\"}");
            PrivacyManager.getInstance().uploadAgreePrivacyCache(app);
            List<AgreePrivacyData> left = NewestPrivacyActivityTest.await(() -> {
                List<AgreePrivacyData> cache = PrivacyCacheUtil.getAgreePrivacyCache(app);
                // Waits for the cache to drop below 15 entries: the 1 from the first upload plus
                // the 14 added above.
                return cache.size() < 15 ? cache : null;
            });
            assertEquals(11, server.getAgreements().size());
            assertTrue(server.getAgreements().get(0).contains("\"agreeTimeStamp\":1000,"));
            assertTrue(server.getAgreements().get(10).contains("\"agreeTimeStamp\":1010,"));
            assertEquals(4, left.size());
            assertEquals("u11", left.get(0).getUserId());
            assertEquals("0", left.get(3).getUserId());
        }
    }
}
