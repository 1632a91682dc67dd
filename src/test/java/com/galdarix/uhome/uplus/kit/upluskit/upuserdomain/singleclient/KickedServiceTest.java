/*
 * Signs a user in, opens an activity, then runs KickedService's start command directly. It then
 * checks that the kick logged the user out and finished the open screen. The sign-in comes first
 * because the logout assertion only shows something if the service moves a logged-in state to
 * UN_LOGIN.
 */
package com.galdarix.uhome.uplus.kit.upluskit.upuserdomain.singleclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.entity.AuthData;
import com.galdarix.uhome.uplus.foundation.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KickedServiceTest {

    @Test
    public void inTheBackgroundTheKickLogsOutAndClosesTheScreens() {
        UpUserDomainInjection.provideUserDomain().signIn(new AuthData("a", "r", "u1", "uc1", Long.MAX_VALUE),
                new UserInfo("u1", "name", "nick", "123"));
        // Created before the service runs, so the test can see the service close a screen that
        // already exists.
        Activity screen = Robolectric.buildActivity(Activity.class).create().get();

        // What the job scheduler does with the work KickedReceiver enqueues when the app is not on top.
        Robolectric.buildService(KickedService.class, new Intent()).create().startCommand(0, 1);

        assertEquals(UpUserLoginState.UN_LOGIN, UpUserDomainInjection.provideUserDomain().getLoginState());
        assertTrue(screen.isFinishing());
    }
}
