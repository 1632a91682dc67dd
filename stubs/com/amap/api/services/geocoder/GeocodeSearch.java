// Stand-in for the AMap search SDK: geocodes a place name with the system Geocoder, off the main
// thread, and answers on the main thread with code 1000 (the matches, maybe none) or 1900 (the
// geocoder failed or is missing). The adcode is the match's "adcode" extra, else its postal code.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeocodeSearch {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) throws AMapException {
        if (context == null) {
            throw new AMapException("context is null", AMapException.CODE_AMAP_CLIENT_UNKNOWN_ERROR);
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        new Thread(() -> {
            GeocodeResult result = null;
            int code;
            try {
                result = new GeocodeResult(query, search(query));
                code = AMapException.CODE_AMAP_SUCCESS;
            } catch (Exception e) {
                code = AMapException.CODE_AMAP_CLIENT_UNKNOWN_ERROR;
            }
            final GeocodeResult r = result;
            final int c = code;
            handler.post(() -> {
                OnGeocodeSearchListener l = listener;
                if (l != null) {
                    l.onGeocodeSearched(r, c);
                }
            });
        }, "GeocodeSearch").start();
    }

    private List<GeocodeAddress> search(GeocodeQuery query) throws Exception {
        if (!Geocoder.isPresent()) {
            throw new IllegalStateException("no geocoder");
        }
        // The query's city is ignored here, while the SDK limits the search to that city; at most
        // five matches are asked of the Geocoder.
        List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocationName(query.getLocationName(), 5);
        List<GeocodeAddress> out = new ArrayList<>();
        if (found != null) {
            for (Address a : found) {
                String adcode = a.getExtras() != null && a.getExtras().containsKey("adcode")
                        ? a.getExtras().getString("adcode") : a.getPostalCode();
                out.add(new GeocodeAddress(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : query.getLocationName(),
                        a.getAdminArea(), a.getLocality(), a.getSubLocality(), adcode,
                        a.hasLatitude() ? a.getLatitude() : 0, a.hasLongitude() ? a.getLongitude() : 0));
            }
        }
        return out;
    }
}
