/*
 * Stand-in for AMap's suggested city (com.amap.api.services.core, served as com.amap.api:search).
 * Why: PoiSearch is a stand-in (it says why); a search with no place in its city suggests the other
 * cities that have some, with how many.
 */
package com.amap.api.services.core;

public class SuggestionCity {
    private final String cityName;
    private final int suggestionNum;

    public SuggestionCity(String cityName, int suggestionNum) {
        this.cityName = cityName;
        this.suggestionNum = suggestionNum;
    }

    public String getCityName() {
        return cityName;
    }

    public int getSuggestionNum() {
        return suggestionNum;
    }
}
