/*
 * Opens ShortCutActivity for a shortcut made by user u-1 while u-2 is signed in, and checks the
 * switch-user flow. A dialog titled with short_cut_user_hit must appear. Confirming it logs u-2
 * out, finishes the page and starts sign-in with ShortCutActivity as the return target. Each test
 * ends by logging out so the sign-in does not carry into other tests.
 */
package com.galdarix.uhome.uplus.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.entity.AuthData;
import com.galdarix.uhome.uplus.foundation.entity.UserInfo;
import com.galdarix.uhome.vdn.VirtualDomain;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShortCutActivityTest {

    @After
    public void signOut() {
        UpUserDomainInjection.provideUserDomain().logOut(null);
    }

    @Test
    public void anotherSignedInUserIsAskedToSwitchAndSignsInAgainOnThisPage() {
        Application app = RuntimeEnvironment.getApplication();
        // The sign-in hand-off is read from a VDN URL extra, so VirtualDomain is initialised
        // before the page runs.
        VirtualDomain.getInstance().initialize(app);
        UpUserDomainInjection.provideUserDomain().signIn(new AuthData("token", "refresh", "u-2", "uc-2", Long.MAX_VALUE),
                new UserInfo("u-2", "other", "other", "13900000000"));
        Bundle page = new Bundle();
        // The origin URL arrives inside the VDN bundle. Its short_userId=u-1 differs from the
        // signed-in u-2 and its check flag is true, which together bring up the switch prompt.
        page.putString(ShortCutActivity.SHORT_ORIGIN_URL, "https://mall.example/mallapp/mine/index.html?short_userId=u-1&short_is_need_check=true");
        Intent intent = new Intent(app, ShortCutActivity.class).putExtra(VirtualDomain.KEY_VDN_BUNDLE, page);

        ShortCutActivity activity = Robolectric.buildActivity(ShortCutActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(com.galdarix.uhome.uplus.upcomponent.R.id.alert_dialog_title);
        assertEquals(app.getString(R.string.short_cut_user_hit), title.getText().toString());
        dialog.findViewById(com.galdarix.uhome.uplus.upcomponent.R.id.right_btn).performClick();

        assertNull(UpUserDomainInjection.provideUserDomain().getUser());
        assertTrue(activity.isFinishing());
        Uri signIn = Uri.parse(shadowOf(app).getNextStartedActivity().getStringExtra(VirtualDomain.KEY_VDN_URL));
        // The return target asks for auth login and marks the user check as already shown, so
        // coming back after sign-in does not prompt again.
        assertEquals("http://uplus.example/uplusapp/ShortCutActivity.html?needAuthLogin=1&is_check_user_shown=1", signIn.getQueryParameter("targetUrl"));
    }
}
