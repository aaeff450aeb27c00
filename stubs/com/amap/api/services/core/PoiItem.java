/*
 * Stand-in for AMap's place (com.amap.api.services.core, served as com.amap.api:search).
 * Why: PoiSearch is a stand-in (it says why); this is one place it answers.
 */
package com.amap.api.services.core;

public class PoiItem {
    private final String title, snippet, cityName, adName;
    private final LatLonPoint point;

    public PoiItem(String title, String snippet, String cityName, String adName, LatLonPoint point) {
        this.title = title;
        this.snippet = snippet;
        this.cityName = cityName;
        this.adName = adName;
        this.point = point;
    }

    public String getTitle() {
        return title;
    }

    /** The address. */
    public String getSnippet() {
        return snippet;
    }

    public String getCityName() {
        return cityName;
    }

    /** The district. */
    public String getAdName() {
        return adName;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }
}
