/*
 * Drives the location permission flow through MainActivity. The first test goes through the plugin
 * call a Dart page makes: the SingleLocationPermissionDialog hint shows while the system request
 * is pending, and granting both location permissions closes the hint and answers granted. The
 * second test runs SingleLocationPermission directly after a recorded earlier refusal and denies
 * the system request. It then checks that SinglePermissionDialog sends the user to the app
 * settings, and that the callback answers only when the page resumes after a grant.
 */
package com.galdarix.uhome.uppermission.executor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.TextView;

import com.dordero.eguang.PluginAnswer;
import com.galdarix.uhome.mall.application.init.PermissionManagerInit;
import com.galdarix.uhome.mall.main.MainActivity;
import com.galdarix.uhome.uplus.plugin.uppermissionplugin.UpPermissionPluginManager;
import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.PermissionCallBack;
import com.galdarix.uhome.uppermission.R;
import com.galdarix.uhome.uppermission.error.PermissionError;
import com.galdarix.uhome.uppermission.request.PermissionRequest;
import com.galdarix.uhome.uppermission.widget.SingleLocationPermissionDialog;
import com.galdarix.uhome.uppermission.widget.SinglePermissionDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SingleLocationPermissionTest {
    /**
     * These are the extra keys of the platform's permission request intent: the names asked for
     * and, in the reply, one grant code per name.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    @Test
    public void showsTheHintWhileTheSystemAsksAndAnswersTheGrant() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Switches the GPS provider on in the shadow LocationManager, so the flow sees location
        // services as enabled.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Activity page = Robolectric.setupActivity(MainActivity.class);
        // As the app does once the user has agreed to the privacy policy.
        new PermissionManagerInit().initialize(app);
        UpPermissionPluginManager.getInstance().init();

        // A Dart page asks the permission plugin for location.
        PluginAnswer answer = PluginAnswer.call(page, "requestPermissionForPermission", new JSONObject("{\"name\":\"location\"}"));

        // ShadowDialog records the latest dialog created; here it must be the hint, still showing
        // while the system request is pending.
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint instanceof SingleLocationPermissionDialog && hint.isShowing());
        assertEquals("位置权限使用说明", ((TextView) hint.findViewById(R.id.tv_title)).getText().toString());
        // Robolectric shows no system prompt; the permission request appears as an activity
        // started for result, and its intent lists the names asked for.
        ShadowActivity.IntentForResult ask = shadowOf(page).getNextStartedActivityForResult();
        String[] asked = ask.intent.getStringArrayExtra(NAMES);
        // Fine location is asked first, then coarse.
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, asked);

        // The user allows it.
        shadowOf(app).grantPermissions(asked);
        // Delivers the reply as the system would; 0 is PackageManager.PERMISSION_GRANTED, one per
        // name.
        shadowOf(page).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().putExtra(NAMES, asked).putExtra(RESULTS, new int[] {0, 0}));
        // Runs anything the result handling posted to the main looper before the checks.
        shadowOf(getMainLooper()).idle();

        assertFalse(hint.isShowing());
        assertTrue(answer.data.getBoolean("granted"));
        assertEquals(2, answer.data.getJSONArray("allowed").length());
        assertEquals(0, answer.data.getJSONArray("disAllowed").length());
    }

    @Test
    public void refusedForGoodLeadsToSettingsAndAnswersOnReturn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new PermissionManagerInit().initialize(app);
        // Refused three days ago: outside the 48-hour quiet period, and the system no longer asks.
        app.getSharedPreferences("up_permission_limit", Context.MODE_PRIVATE).edit()
                .putLong(Manifest.permission.ACCESS_FINE_LOCATION, System.currentTimeMillis() - 72L * 3600 * 1000).commit();
        // The controller is kept so the page can be paused and resumed later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Activity page = controller.get();
        // Holds the callback's outcome: a string from onResult, the error object from onError, or
        // null while nothing has been answered.
        Object[] result = new Object[1];
        new SingleLocationPermission(page, new PermissionRequest(page, Collections.singletonList(Permission.LOCATION)), new PermissionCallBack() {
            @Override
            public void onResult(boolean success, List<String> allowed, List<String> disAllowed) {
                result[0] = success + " " + allowed + " " + disAllowed;
            }

            @Override
            public void onError(PermissionError error) {
                result[0] = error;
            }
        }).execute();
        // Lets execute run its posted work, so the system request has started before it is read.
        shadowOf(getMainLooper()).idle();
        ShadowActivity.IntentForResult ask = shadowOf(page).getNextStartedActivityForResult();
        String[] asked = ask.intent.getStringArrayExtra(NAMES);
        // -1 is PackageManager.PERMISSION_DENIED for both names.
        shadowOf(page).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().putExtra(NAMES, asked).putExtra(RESULTS, new int[] {-1, -1}));
        shadowOf(getMainLooper()).idle();

        // After the denial, the latest dialog is the settings dialog, not the hint.
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings instanceof SinglePermissionDialog && settings.isShowing());
        // The agree button opens the app details settings screen.
        settings.findViewById(R.id.btn_agree).performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
        // Still null: the request stays open while the user is in settings.
        assertEquals(null, result[0]);

        // Granted in the settings screen; the answer comes when the user is back.
        shadowOf(app).grantPermissions(asked);
        // Pausing and resuming the page simulates the return from settings; the answer must be
        // written by the time resume returns.
        controller.pause().resume();
        // onResult(true, both names, empty list) formats as "true [fine, coarse] []".
        assertEquals("true [" + asked[0] + ", " + asked[1] + "] []", result[0]);
    }
}
