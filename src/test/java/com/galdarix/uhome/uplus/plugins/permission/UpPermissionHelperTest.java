/*
 * Checks UpPermissionHelper.hasPermission using Robolectric's shadows. Location counts as granted
 * only when ACCESS_FINE_LOCATION is held and a location provider is enabled; the other names are
 * judged on their own.
 */
package com.galdarix.uhome.uplus.plugins.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpPermissionHelperTest {
    /**
     * Five names go in but only four results are expected, so "wifi" yields no PermissionResult in
     * this setup.
     */
    private static final String[] NAMES = {"location", "camera", "microphone", "bluetooth", "wifi"};

    @Test
    public void locationNeedsAProviderOnAndFineLocationOtherNamesTheirOwnPermission() {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);

        // Bluetooth comes back true although only fine location and camera are granted, while
        // microphone stays false.
        assertEquals("[location=false, camera=true, microphone=false, bluetooth=true]", names(UpPermissionHelper.hasPermission(NAMES, app)));
        // Enabling the network provider alone flips location to true, so either provider is enough
        // once fine location is held.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertEquals("[location=true, camera=true, microphone=false, bluetooth=true]", names(UpPermissionHelper.hasPermission(NAMES, app)));
    }

    private static String names(List<PermissionResult> results) {
        List<String> out = new ArrayList<>();
        for (PermissionResult r : results) {
            out.add(r.getName() + "=" + r.isGranted());
        }
        return out.toString();
    }
}
