/*
 * Checks what the app has done by the time its host application is created on a fresh install,
 * before any privacy consent. No application is set in @Config, so Robolectric creates the
 * manifest's application. That application is a QuinoxlessApplication whose application-like
 * object is MallApplication.
 */
package com.galdarix.uhome.mall.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alipay.mobile.framework.quinoxless.QuinoxlessApplication;
import com.galdarix.uhome.mall.privacy.PrivateUtil;
import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.loginpatch.LoginAuthPatch;
import com.galdarix.uhome.uppush.Settings;
import com.galdarix.uhome.vdn.LogicPatch;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.autopatch.AddressLinkTranslatePatch;
import com.idlefish.flutterboost.FlutterBoost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MallApplicationTest {

    /** A fresh install: the host created MallApplication, which pre-initialised and waits for consent. */
    @Test
    public void firstStartPreInitialisesAndHoldsBusinessInitUntilConsent() {
        QuinoxlessApplication host = (QuinoxlessApplication) RuntimeEnvironment.getApplication();
        // Runs start-up work posted to the main thread, so its effects are in place before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(host.getApplicationLike() instanceof MallApplication);
        assertSame(host, AppContext.getContext());
        assertEquals("haiercom", AppUtils.getAppChannel()); // UpBaseInit
        // Counts patches of either of the two types among all registered logic patches; any other
        // patches the settings hold are ignored.
        int patches = 0;
        for (LogicPatch p : VirtualDomain.getInstance().getSettings().getLogicPatches()) {
            if (p instanceof AddressLinkTranslatePatch || p instanceof LoginAuthPatch) patches++; // UpKitInit, MainModuleInit
        }
        assertEquals(2, patches);
        assertNotNull(Settings.getInstance().getNotificationClickDelegate()); // PushDelegate

        // Both consent flags start false on a fresh install.
        assertFalse(PrivateUtil.getInstance().isAccept());
        assertFalse(PrivateUtil.getInstance().isMpaasUserAgree());
        assertNull(FlutterBoost.instance().getEngine()); // InitHelper.init waits
    }
}
