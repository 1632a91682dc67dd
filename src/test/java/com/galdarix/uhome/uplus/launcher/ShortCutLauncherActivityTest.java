/*
 * Drives a home-screen shortcut from creation to its target page under Robolectric. A page asks
 * the system plugin to pin a shortcut, and the pinned intent is launched through
 * ShortCutLauncherActivity and its privacy gate. The launcher then hands off to ShortCutActivity,
 * which opens the H5 container. A second test stores the splash consent first and checks that the
 * gate is skipped and a signed-out user is sent to sign-in. Privacy, login and domain state are
 * reset before and after each test so no consent or sign-in leaks between tests.
 */
package com.galdarix.uhome.uplus.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.net.Uri;

import com.dordero.eguang.PluginAnswer;
import com.galdarix.uhome.mall.privacy.PrivateUtil;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.entity.AuthData;
import com.galdarix.uhome.uplus.foundation.entity.UserInfo;
import com.galdarix.uhome.uplus.nebula.H5ContainerActivity;
import com.galdarix.uhome.uplus.shortcut.ShortCutActivity;
import com.galdarix.uhome.mall.application.init.UpPluginsInit;
import com.galdarix.uhome.upprivacy.R;
import com.galdarix.uhome.upprivacy.privacy.PrivacyManager;
import com.galdarix.uhome.vdn.VirtualDomain;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ShortCutLauncherActivityTest {
    static final String ICON = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAYAAACp8Z5+AAAAEklEQVR42mNQan70HxkzkC4AAEWfKGFqIh9FAAAAAElFTkSuQmCC";
    private static final String TARGET = "https://mall.example/mallapp/goods/detail.html?goodsId=42";

    /** A first launch: neither the app's splash nor the upprivacy gate has a consent yet. */
    @Before
    @After
    public void firstLaunch() throws Exception {
        // Reflection reaches the private isInit field of the PrivateUtil instance and clears the
        // AtomicBoolean, so each test starts with the splash-side consent not yet initialised.
        Field read = PrivateUtil.class.getDeclaredField("isInit");
        read.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicBoolean) read.get(PrivateUtil.getInstance())).set(false);
        PrivacyManager.getInstance().resetUserAcceptLaunchPrivacy(RuntimeEnvironment.getApplication());
        // Logging out and re-initialising VirtualDomain on both sides of each test keeps one
        // test's sign-in or routing setup out of the next.
        UpUserDomainInjection.provideUserDomain().logOut(null);
        VirtualDomain.getInstance().initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void pinnedShortcutPassesTheGateAndOpensItsTarget() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UpUserDomainInjection.provideUserDomain().signIn(new AuthData("token", "refresh", "u-1", "uc-1", Long.MAX_VALUE),
                new UserInfo("u-1", "user", "user", "13800000000"));
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        new UpPluginsInit().initialize(app); // as the app does once the user has agreed to the privacy policy

        // A page asks the system plugin to pin a shortcut; the app's delegate hands it to ShortCutUtil.
        PluginAnswer answer = PluginAnswer.call(page, "createShortCutForSystem", new JSONObject()
                .put("id", "goods-42").put("name", "好物").put("describe", "一件好物").put("detailUrl", TARGET)
                .put("imageStr", ICON).put("needCheckUser", true));
        // Non-null data shows the plugin handled the call. The test then taps the right button of
        // the dialog the call raised and reads the first pinned shortcut's intent, so it launches
        // what the system would.
        assertNotNull(answer.data);
        ShadowDialog.getLatestDialog().findViewById(com.galdarix.uhome.uplus.shortcut.R.id.right_btn).performClick();
        Intent pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getIntent();

        ShortCutLauncherActivity launcher = Robolectric.buildActivity(ShortCutLauncherActivity.class, pinned).setup().get();
        // Tapping the gate dialog's right button and then idling the main looper lets the work
        // posted after the tap run before the started activities are read.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        shadowOf(app.getMainLooper()).idle();
        assertTrue(launcher.isFinishing());
        // Two activities start, in this order: first ShortCutActivity with the shortcut's data,
        // then the app's main activity, named by class name.
        Intent shortCutPage = shadowOf(app).getNextStartedActivity();
        assertEquals(ShortCutActivity.class.getName(), shortCutPage.getComponent().getClassName());
        assertEquals("com.galdarix.uhome.mall.main.MainActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Setting up ShortCutActivity with the exact intent the launcher started shows the last
        // hop. The target gains the signed-in user, the check flag and a source marker, for
        // example goodsId=42&short_userId=u-1&short_is_need_check=true&up_url_source=shortcut.
        Robolectric.buildActivity(ShortCutActivity.class, shortCutPage).setup();
        shadowOf(app.getMainLooper()).idle();
        Intent target = shadowOf(app).getNextStartedActivity();
        assertEquals(H5ContainerActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(TARGET + "&short_userId=u-1&short_is_need_check=true&up_url_source=shortcut", target.getStringExtra("url"));
    }

    @Test
    public void splashConsentOpensTheGateAndSignedOutUsersAreNotChecked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // The MAIN preference MAIN_PRIVATE_FIRST holding the current version name is the splash
        // consent this test relies on. With it set, the launcher shows no dialog.
        app.getSharedPreferences("MAIN", 0).edit().putString("MAIN_PRIVATE_FIRST", version).commit();
        Intent shortcut = new Intent(Intent.ACTION_VIEW, Uri.parse(TARGET + "&short_userId=u-1&short_is_need_check=true"))
                .setClass(app, ShortCutLauncherActivity.class);

        ShortCutLauncherActivity launcher = Robolectric.buildActivity(ShortCutLauncherActivity.class, shortcut).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(launcher.isFinishing());
        // No user is signed in, so the launcher goes to sign-in. The VDN URL's targetUrl points
        // back at ShortCutActivity.html, and its short_origin_url keeps the target with
        // short_is_need_check turned from true to false.
        Uri signIn = Uri.parse(shadowOf(app).getNextStartedActivity().getStringExtra("com.galdarix.uhome.vdn.KEY_VDN_URL"));
        Uri shortCutPage = Uri.parse(signIn.getQueryParameter("targetUrl"));
        assertEquals("/uplusapp/ShortCutActivity.html", shortCutPage.getPath());
        assertEquals(TARGET + "&short_userId=u-1&short_is_need_check=false", shortCutPage.getQueryParameter("short_origin_url"));
    }
}
