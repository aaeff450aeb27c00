/*
 * Stand-in for AMap's point (com.amap.api.services.core, served as com.amap.api:search).
 * Why: PoiSearch is a stand-in (it says why); this is the point it searches around and answers.
 */
package com.amap.api.services.core;

public class LatLonPoint {
    private final double latitude, longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
