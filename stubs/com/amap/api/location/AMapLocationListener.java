/*
 * Stand-in for AMap's location listener (com.amap.api.location, served as com.amap.api:location).
 * Why: AMapLocationClient is a stand-in (it says why); this is the interface it reports to.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
