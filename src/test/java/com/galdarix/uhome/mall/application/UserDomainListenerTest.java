package com.galdarix.uhome.mall.application;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dordero.eguang.AgreedApplication;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.vdn.VirtualDomain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = AgreedApplication.class)
public class UserDomainListenerTest {

    @Test
    public void logoutOpensThePortalAndAClientIdChangeShowsTheToast() {
        Application app = RuntimeEnvironment.getApplication();
        VirtualDomain.getInstance().initialize(app); // the VDN stand-in is a process-wide singleton: bind it to this app
        shadowOf(app).clearNextStartedActivities();

        // the listener MainModuleInit registered at start hears the user domain's events
        UpUserDomainInjection.provideUserDomain().notifyListeners("onLogOut");
        shadowOf(Looper.getMainLooper()).idle();
        List<String> pages = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) pages.add(i.getStringExtra(VirtualDomain.KEY_VDN_URL));
        // the portal's main page, which the app's address-link map (UPVdnConfig) turns into the mall home page
        assertEquals(Collections.singletonList("https://mall.example/mallapp/home/index.html"), pages);

        int toasts = ShadowToast.shownToastCount();
        UpUserDomainInjection.provideUserDomain().notifyListeners("onTokenMismatchDevice");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }
}
