// Stand-in for the AMap search SDK: one geocoding match.
package com.amap.api.services.geocoder;

public class GeocodeAddress {
    private final String formatAddress;
    private final String province;
    private final String city;
    private final String district;
    private final String adcode;
    private final double latitude;
    private final double longitude;

    public GeocodeAddress(String formatAddress, String province, String city, String district, String adcode,
                          double latitude, double longitude) {
        this.formatAddress = formatAddress;
        this.province = province;
        this.city = city;
        this.district = district;
        this.adcode = adcode;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdcode() {
        return adcode;
    }

    /**
     * The SDK's GeocodeAddress gives its point as one LatLonPoint from getLatLonPoint(); this stub
     * has separate latitude and longitude getters instead.
     */
    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return "GeocodeAddress{" + formatAddress + ", adcode=" + adcode + "}";
    }
}
