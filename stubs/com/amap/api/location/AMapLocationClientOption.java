/*
 * Stand-in for AMap's location options (com.amap.api.location, served as com.amap.api:location).
 * Why: AMapLocationClient is a stand-in (it says why); these are the options it reads.
 * The mode names the Android location provider whose last known location is reported; needAddress
 * asks for the city of the place nearest to it. The client reports once for each startLocation, so
 * onceLocation and onceLocationLatest hold already, and the lookup goes to the backend stand-in on
 * loopback, so AMap's server timeout has nothing to bound.
 */
package com.amap.api.location;

import android.location.LocationManager;

public class AMapLocationClientOption {
    private AMapLocationMode mode = AMapLocationMode.Battery_Saving;
    private boolean needAddress = true;

    public enum AMapLocationMode {
        /** Network location only (no GPS), as AMap's battery-saving mode. */
        Battery_Saving(LocationManager.NETWORK_PROVIDER);

        final String provider;

        AMapLocationMode(String provider) {
            this.provider = provider;
        }
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.mode = mode;
        return this;
    }

    AMapLocationMode getLocationMode() {
        return mode;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        return this;
    }

    public AMapLocationClientOption setOnceLocationLatest(boolean latest) {
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    boolean isNeedAddress() {
        return needAddress;
    }

    public void setHttpTimeOut(long millis) {
    }
}
