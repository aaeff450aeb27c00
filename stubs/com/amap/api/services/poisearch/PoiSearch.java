/*
 * Stand-in for AMap's place search (com.amap.api.services.poisearch, served as com.amap.api:search).
 * Why: the served search asks AMap's servers, which can't be had here.
 * This one asks the backend stand-in (map/v1/poi at ConstantsNet.BASE_URL, which the host points at
 * it) for the query's keyword, type codes, city and page, and the bound's centre and radius, on a
 * worker thread, and answers the listener on the main thread, as AMap does: code 1000 with the page
 * found (suggested cities when the city has none), or 1806 (network error) with no result.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.brileTra.together.utils.ConstantsNet;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PoiSearch {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler main = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {
        private final String keyword, types, city;
        private int pageSize = 20, pageNum = 1;

        public Query(String keyword, String types) {
            this(keyword, types, "");
        }

        public Query(String keyword, String types, String city) {
            this.keyword = keyword;
            this.types = types;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Pages count from 1. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        /** The backend keeps to the query's city either way; without a city it searches everywhere. */
        public void setCityLimit(boolean limit) {
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        /** A circle: radius in metres. */
        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        final OnPoiSearchListener answer = listener;
        final HttpUrl.Builder url = HttpUrl.get(ConstantsNet.BASE_URL + "map/v1/poi").newBuilder()
                .addQueryParameter("keyword", query.keyword).addQueryParameter("types", query.types)
                .addQueryParameter("city", query.city).addQueryParameter("pageNum", String.valueOf(query.pageNum))
                .addQueryParameter("pageSize", String.valueOf(query.pageSize));
        if (bound != null) {
            url.addQueryParameter("lat", String.valueOf(bound.center.getLatitude()))
                    .addQueryParameter("lng", String.valueOf(bound.center.getLongitude()))
                    .addQueryParameter("radius", String.valueOf(bound.radius));
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                PoiResult result = null;
                try {
                    result = search(url.build());
                } catch (IOException e) {
                    // no result: answered with the network error code below
                }
                final PoiResult found = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer != null) {
                            answer.onPoiSearched(found, found == null ? 1806 : 1000);
                        }
                    }
                });
            }
        }).start();
    }

    private PoiResult search(HttpUrl url) throws IOException {
        String json;
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            json = response.body().string();
        }
        JsonObject data = new JsonParser().parse(json).getAsJsonObject().getAsJsonObject("data");
        ArrayList<PoiItem> pois = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("pois")) {
            JsonObject p = e.getAsJsonObject();
            pois.add(new PoiItem(p.get("title").getAsString(), p.get("snippet").getAsString(), p.get("cityName").getAsString(),
                    p.get("adName").getAsString(), new LatLonPoint(p.get("lat").getAsDouble(), p.get("lng").getAsDouble())));
        }
        List<SuggestionCity> cities = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("cities")) {
            cities.add(new SuggestionCity(e.getAsJsonObject().get("cityName").getAsString(), e.getAsJsonObject().get("num").getAsInt()));
        }
        return new PoiResult(query, pois, cities);
    }
}
