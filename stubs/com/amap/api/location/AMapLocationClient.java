/*
 * Stand-in for AMap's location client (com.amap.api.location, served as com.amap.api:location).
 * Why: the served client locates through AMap's servers and service, which can't be had here.
 * This one reports the device's last known location from Android's LocationManager (the provider
 * that the option's mode names) and, when the option needs an address, the city and district of the
 * place nearest to it within 50 km, found through the PoiSearch stand-in (the backend's places).
 * Without a location it reports AMap's error 6 (location failed), without the permission 12, and 4
 * when the places can't be asked. It reports once for each startLocation, later, on the main thread,
 * as AMap does; stopLocation drops a report not yet made.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

public class AMapLocationClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    /** Counts starts and stops: a report is made only while its start is the latest and not stopped. */
    private int run;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        final int started = ++run;
        AMapLocation location;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location last = manager.getLastKnownLocation(option.getLocationMode().provider);
            location = last == null ? new AMapLocation(6, "定位失败，设备没有位置") : new AMapLocation(last);
        } catch (SecurityException e) {
            location = new AMapLocation(12, "缺少定位权限");
        }
        if (location.getErrorCode() == 0 && option.isNeedAddress()) {
            withCity(location, started);
        } else {
            report(location, started);
        }
    }

    public void stopLocation() {
        run++;
    }

    private void withCity(final AMapLocation location, final int started) {
        PoiSearch.Query nearest = new PoiSearch.Query("", "");
        nearest.setPageSize(1);
        nearest.setPageNum(1);
        PoiSearch search = new PoiSearch(context, nearest);
        search.setBound(new PoiSearch.SearchBound(new LatLonPoint(location.getLatitude(), location.getLongitude()), 50000));
        search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int code) {
                if (code != 1000) {
                    report(new AMapLocation(4, "网络连接异常，地址查询失败"), started);
                    return;
                }
                if (!result.getPois().isEmpty()) {
                    PoiItem place = result.getPois().get(0);
                    location.city = place.getCityName();
                    location.district = place.getAdName();
                }
                report(location, started);
            }

            @Override
            public void onPoiItemSearched(PoiItem item, int code) {
            }
        });
        search.searchPOIAsyn();
    }

    private void report(final AMapLocation location, final int started) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (started == run && listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }
}
