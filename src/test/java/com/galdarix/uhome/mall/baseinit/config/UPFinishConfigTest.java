/*
 * Checks that signing in while an upgrade offer is set writes 1 to the storage key behind the My
 * tab's new-version red point. The offer is a system property under UpgradeServer.OFFER_PROPERTY.
 * The red point is written asynchronously, so the test polls storage. The @After method clears the
 * property and logs out, so later tests start with neither.
 */
package com.galdarix.uhome.mall.baseinit.config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.entity.AuthData;
import com.galdarix.uhome.uplus.foundation.entity.UserInfo;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.uplus.upgrade.server.UpgradeServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UPFinishConfigTest {
    private static final String RED_POINT = "redPoint/myTab/newVersion";

    @After
    public void signOut() {
        System.clearProperty(UpgradeServer.OFFER_PROPERTY);
        UpUserDomainInjection.provideUserDomain().logOut(null);
    }

    @Test
    public void aNewerVersionLightsTheMyTabRedPointAtSignIn() throws Exception {
        System.setProperty(UpgradeServer.OFFER_PROPERTY, "2.12.0");
        // -1 marks "not yet written", the same default the loop and the assertion read with.
        UpStorageInjection.INSTANCE.getStorage().putIntValue(RED_POINT, -1);
        UpUserDomainInjection.provideUserDomain().signIn(new AuthData("a", "r", "u1", "uc1", Long.MAX_VALUE),
                new UserInfo("u1", "name", "nick", "123"));
        // Polls at most 500 times with 10 ms sleeps, about 5 s, idling the main looper each round.
        // It stops as soon as the value leaves -1.
        for (int n = 0; n < 500 && UpStorageInjection.INSTANCE.getStorage().getIntValue(RED_POINT, -1) == -1; n++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, UpStorageInjection.INSTANCE.getStorage().getIntValue(RED_POINT, -1));
    }
}
