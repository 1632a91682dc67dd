// Stand-in for the AMap search SDK: the address found for a point.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    private final GeocodeAddress address;

    public RegeocodeResult(GeocodeAddress address) {
        this.address = address;
    }

    public GeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
