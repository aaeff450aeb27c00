/*
 * Stand-in for AMap's location result (com.amap.api.location, served as com.amap.api:location).
 * Why: AMapLocationClient is a stand-in (it says why); this is what it reports: an Android Location
 * (the device's last known one) with an error code (0 for a fix), and the city and district of the
 * place nearest to it. The places know no more, so the other address parts are null.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    /** AMap's location types: a fix from the last known location is its "last location cache". */
    private static final int LOCATION_TYPE_LAST_LOCATION_CACHE = 9;
    private final int errorCode;
    private final String errorInfo;
    String city, district;

    /** A fix. */
    AMapLocation(Location location) {
        super(location);
        errorCode = 0;
        errorInfo = "success";
    }

    /** No fix: AMap's error code and what it means. */
    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return errorCode == 0 ? LOCATION_TYPE_LAST_LOCATION_CACHE : 0;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return null;
    }

    public String getCountry() {
        return null;
    }

    public String getProvince() {
        return null;
    }

    public String getStreet() {
        return null;
    }

    public String getStreetNum() {
        return null;
    }

    public String getCityCode() {
        return null;
    }

    public String getAdCode() {
        return null;
    }

    public String getAoiName() {
        return null;
    }
}
