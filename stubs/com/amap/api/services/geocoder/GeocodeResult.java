// Stand-in for the AMap search SDK: the matches of a geocoding query.
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {
    private final GeocodeQuery query;
    private final List<GeocodeAddress> addresses;

    public GeocodeResult(GeocodeQuery query, List<GeocodeAddress> addresses) {
        this.query = query;
        this.addresses = addresses;
    }

    public GeocodeQuery getGeocodeQuery() {
        return query;
    }

    public List<GeocodeAddress> getGeocodeAddressList() {
        return addresses;
    }

    @Override
    public String toString() {
        return "GeocodeResult{" + (query == null ? null : query.getLocationName()) + " -> " + addresses + "}";
    }
}
