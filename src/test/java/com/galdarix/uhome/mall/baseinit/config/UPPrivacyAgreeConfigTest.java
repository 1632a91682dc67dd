/*
 * Runs the business init after consent against a shadowed geocoder and checks that the user's
 * location turns into an area code and tracking events. The PlaceGeocoder shadow replaces
 * Android's Geocoder and answers with the one static Address built in the static block. The test
 * grants fine location and gives the GPS provider a last known fix. It then runs InitHelper.init
 * and polls until UpResourceConfig has a local code, then checks that code and the events
 * GrowingIO recorded.
 */
package com.galdarix.uhome.mall.baseinit.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.galdarix.uhome.mall.application.InitHelper;
import com.galdarix.uhome.uplus.resource.config.UpResourceConfig;
import com.growingio.android.sdk.collection.GrowingIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UPPrivacyAgreeConfigTest.PlaceGeocoder.class)
public class UPPrivacyAgreeConfigTest {
    private static final Address QINGDAO = new Address(Locale.CHINA);

    static {
        QINGDAO.setAdminArea("山东省");
        QINGDAO.setLocality("青岛市");
        QINGDAO.setPostalCode("0532");
        QINGDAO.setLatitude(36.07);
        QINGDAO.setLongitude(120.38);
        Bundle extras = new Bundle();
        // This adcode extra is the value the test later expects as the local code.
        extras.putString("adcode", "370200");
        QINGDAO.setExtras(extras);
    }

    /** The device's geocoding service, which knows one place (the start command's -Dlocation sets it). */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        public static Address place = QINGDAO;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and the limit, so every reverse lookup gets the one place.
            return Collections.singletonList(place);
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            // A forward lookup matches only the admin area and locality joined with no separator;
            // any other name gets an empty list.
            return name.equals(place.getAdminArea() + place.getLocality()) ? Collections.singletonList(place) : new ArrayList<>();
        }
    }

    /** After consent the kit's steps run; the privacy-agree step starts tracing, locates the user and sets the area code. */
    @Test
    public void afterConsentTheUserIsLocatedAndTheAreaCodeSet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants fine location and seeds the GPS provider's last known fix with the same
        // coordinates as the place, so a location read gets 36.07, 120.38.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(36.07);
        here.setLongitude(120.38);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        InitHelper.init(app);
        // Polls at most 100 rounds of 20 ms, about 2 s, idling the main looper each time, until a
        // local code is set.
        for (int i = 0; i < 100 && UpResourceConfig.getInstance().getLocalCode() == null; i++) {
            Thread.sleep(20); // the geocoder answers from its own thread
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("370200", UpResourceConfig.getInstance().getLocalCode());
        List<String> events = GrowingIO.getInstance().getTrackedEvents();
        // Passing the list as the message shows every recorded event if an assertion fails. The
        // geo event's text carries the coordinates set on the fix above.
        assertTrue(events.toString(), events.stream().anyMatch(e -> e.startsWith("app_start")));
        assertTrue(events.toString(), events.contains("geo 36.07,120.38"));
    }
}
