package com.galdarix.uhome.mall.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dordero.eguang.AgreedApplication;
import com.galdarix.uhome.mall.main.MainActivity;
import com.galdarix.uhome.mall.main.R;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.entity.AuthData;
import com.galdarix.uhome.uplus.foundation.entity.UserInfo;
import com.galdarix.uhome.vdn.VirtualDomain;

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
    public void signInIsOnlyLoggedSignOutOpensTheHomePageAndAClientIdChangeIsToasted() {
        Application app = RuntimeEnvironment.getApplication();
        VirtualDomain.getInstance().initialize(app); // statics outlive a test's app: the VDN works for this app
        UpUserDomain domain = UpUserDomainInjection.provideUserDomain(); // MainModuleInit registered the app's listener
        domain.signIn(new AuthData("token", "refresh", "u1", "uc1", Long.MAX_VALUE), new UserInfo("u1", "user", "User", ""));
        assertNull(shadowOf(app).getNextStartedActivity());

        domain.logOut(null);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("https://mall.example/mallapp/home/index.html", home.getStringExtra(VirtualDomain.KEY_VDN_URL));

        domain.notifyListeners("onTokenMismatchDevice");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.clientid_changed),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
    }
}
