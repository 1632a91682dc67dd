// Stand-in for the AMap location SDK: refuses to start until the privacy policy was shown and
// agreed, then locates from the device's last known fix (GPS, network or passive provider) and,
// when asked, its address from the system Geocoder. Error 12: no location permission; error 13:
// no fix. Fixes are delivered on the main thread, one per start when "once", else every interval.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/**
 * Unlike the AMap SDK, which fixes the position afresh by satellite or network, this stub only
 * reads the last fix the system has cached. A fix can therefore be old, and error 13 comes
 * whenever no provider holds one.
 */
public class AMapLocationClient {
    private static volatile boolean privacyContains;
    private static volatile boolean privacyShown;
    private static volatile boolean privacyAgreed;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private AMapLocation pending;
    private boolean started;
    private final Runnable locateTask = this::locate;

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyContains = isContains;
        privacyShown = isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public AMapLocationClient(Context context) throws Exception {
        if (!(privacyContains && privacyShown && privacyAgreed)) {
            throw new Exception("AMap privacy compliance: call updatePrivacyShow and updatePrivacyAgree first");
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public synchronized void setLocationOption(AMapLocationClientOption option) {
        this.option = option == null ? new AMapLocationClientOption() : option;
    }

    /** A fix found while no listener was set is delivered to the first listener set. */
    public synchronized void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
        if (listener != null && pending != null) {
            final AMapLocation fix = pending;
            pending = null;
            handler.post(() -> deliver(fix));
        }
    }

    public synchronized void startLocation() {
        if (started) {
            return;
        }
        started = true;
        handler.post(locateTask);
    }

    public synchronized void stopLocation() {
        started = false;
        handler.removeCallbacks(locateTask);
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized void onDestroy() {
        stopLocation();
        listener = null;
        pending = null;
    }

    private void locate() {
        AMapLocation fix = findFix();
        synchronized (this) {
            if (!started) {
                return;
            }
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(locateTask, Math.max(1000L, option.getInterval()));
            }
            if (listener == null) {
                pending = fix;
                return;
            }
        }
        deliver(fix);
    }

    private void deliver(AMapLocation fix) {
        AMapLocationListener l;
        synchronized (this) {
            l = listener;
        }
        if (l != null) {
            l.onLocationChanged(fix);
        }
    }

    private AMapLocation findFix() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return failure(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "no location permission");
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (lm != null) {
            // Unlike AMap, where Battery_Saving uses only the network and Device_Sensors only GPS,
            // every provider is read here whatever mode the option holds.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
                    LocationManager.PASSIVE_PROVIDER}) {
                try {
                    Location l = lm.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getTime() > best.getTime())) {
                        best = l;
                    }
                } catch (RuntimeException ignored) {
                    // provider not available
                }
            }
        }
        if (best == null) {
            return failure(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "no location fix available");
        }
        AMapLocation fix = new AMapLocation(best.getProvider());
        fix.setLatitude(best.getLatitude());
        fix.setLongitude(best.getLongitude());
        fix.setAccuracy(best.getAccuracy());
        fix.setTime(best.getTime());
        if (option.isNeedAddress() && Geocoder.isPresent()) {
            try {
                List<Address> list = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (list != null && !list.isEmpty()) {
                    Address a = list.get(0);
                    fix.setProvince(a.getAdminArea());
                    fix.setCity(a.getLocality());
                    fix.setDistrict(a.getSubLocality());
                    // Unlike AMap, whose city code is the telephone area code and whose ad code is
                    // the administrative division code, this stub fills both with the Geocoder's
                    // postal code, so the two are always equal and either may be null.
                    fix.setCityCode(a.getPostalCode());
                    fix.setAdCode(a.getPostalCode());
                    fix.setAddress(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null);
                }
            } catch (Exception ignored) {
                // the fix stays without an address
            }
        }
        return fix;
    }

    private static AMapLocation failure(int code, String info) {
        AMapLocation fix = new AMapLocation("none");
        fix.setErrorCode(code);
        fix.setErrorInfo(info);
        return fix;
    }
}
