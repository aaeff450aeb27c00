/*
 * Wraps the AMap location client and POI search for React Native, reporting every result through
 * the one callback given at construction. initLocation starts a one-shot location request whose
 * listener writes latitude, longitude and city into static fields, then answers true with the
 * coordinates. getAroundByLocation and getAroundByName build a paged query of ten items: one is
 * bounded around a point, the other is keyed by text and scoped to the last located city. Both
 * hand results to the same POI listener, which flattens each page into parallel arrays or answers
 * false.
 */
package com.brileTra.together.nativeinterface.map;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.growingio.android.sdk.agent.VdsAgent;

import java.util.List;

/*
 *  高德地图相关操作
 */
public class MapBusiness {

    private static String TAG = "MapBusiness";

    public Context mContext;
    public Callback mCallback;

    //定位参数
    public static double CURRENT_LATITUDE;
    /**
     * Static, so a fix stored by one instance is seen by later ones; before any successful fix the
     * coordinates are 0.0 and the city is null.
     */
    public static double CURRENT_LONGITUDE;
    public static String CURRENT_CITY_NAME;
    /**
     * Created by initLocation; the listener stops it after a successful fix, so it must exist
     * before any location callback arrives.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationListener mLocationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            VdsAgent.onLocationChanged(this, amapLocation);
            // A null location is ignored without answering the callback.
            if (amapLocation != null) {
                // Only error code 0 is treated as a fix; any other code answers false and logs the
                // code and its info.
                if (amapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    amapLocation.getLocationType();//获取当前定位结果来源
                    CURRENT_LATITUDE = amapLocation.getLatitude();//获取纬度
                    CURRENT_LONGITUDE = amapLocation.getLongitude();//获取经度
                    amapLocation.getAccuracy();//获取精度信息
                    amapLocation.getAddress();//地址，如果option中设置isNeedAddress为false，则没有此结果
                    amapLocation.getCountry();//国家信息
                    amapLocation.getProvince();//省信息

                    CURRENT_CITY_NAME = amapLocation.getCity();//城市信息
                    amapLocation.getDistrict();
                    amapLocation.getStreet();//街道信息
                    amapLocation.getStreetNum();//街道门牌号信息
                    amapLocation.getCityCode();//城市编码
                    amapLocation.getAdCode();//地区编码
                    amapLocation.getAoiName();//获取当前定位点的AOI信息
                    // The client is stopped as soon as a fix is stored, then the callback answers
                    // true with latitude followed by longitude.
                    mLocationClient.stopLocation();
                    Log.i(TAG, "====== 定位结果：" + amapLocation.getCity());
                    mCallback.invoke(true, CURRENT_LATITUDE, CURRENT_LONGITUDE);
                    Log.i(TAG, "====== 定位结果：" + CURRENT_LATITUDE + ", " + CURRENT_LONGITUDE);
                } else {
                    //ErrCode是错误码，errInfo是错误信息
                    mCallback.invoke(false);
                    Log.e(TAG, "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };

    /**
     * 初始化定位
     */
    public void initLocation() {
        mLocationClient = new AMapLocationClient(mContext);
        mLocationClient.setLocationListener(mLocationListener);

        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        // Address lookup is enabled so the listener can read the city name; the request is
        // one-shot with a 20000 ms network timeout.
        mLocationOption.setNeedAddress(true);
        mLocationOption.setHttpTimeOut(20000);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    /**
     * Last query built by either search method; the listener only logs it.
     */
    private PoiSearch.Query mQuery;
    /**
     * Page number of the latest request, echoed back as the second callback argument so JavaScript
     * can tell which page the arrays belong to.
     */
    public int currentPage = 0;
    public PoiSearch.OnPoiSearchListener onPoiSearchListener = new PoiSearch.OnPoiSearchListener() {
        @Override
        public void onPoiSearched(PoiResult poiResult, int rCode) {
            Log.i(TAG, "onPoiSearched ");
            // Every failure path throws into the catch below, so each failure ends in a single
            // false answer.
            try {
                if (rCode != 1000) {
                    throw new Exception("error");
                }
                if (poiResult == null || poiResult.getQuery() == null) {
                    throw new Exception("error");
                }
                Log.i(TAG, "onPoiSearched 1");
                List<PoiItem> poiItems = poiResult.getPois();// 取得搜索到的poiitems有分页数据
                List<SuggestionCity> suggestionCities = poiResult
                        .getSearchSuggestionCitys();// 如果搜索关键字明显为行政区划则推荐城市
                // Items take precedence over city suggestions; suggestions are only logged and
                // still end as false.
                if (poiItems != null && poiItems.size() > 0) {

                    // Four index-aligned arrays: for 3 POIs each holds 3 entries, and entry i of
                    // place, placeDesc, placeLatitude and placeLocation (which holds longitudes)
                    // all describe the same POI.
                    WritableArray place = new WritableNativeArray();
                    WritableArray placeDesc = new WritableNativeArray();
                    WritableArray placeLatitude = new WritableNativeArray();
                    WritableArray placeLocation = new WritableNativeArray();

                    for (int i = 0; i < poiItems.size(); i++) {
                        PoiItem poiItem = poiItems.get(i);

                        LatLonPoint latLonPoint = poiItem.getLatLonPoint();

                        Log.i(TAG, "+++++++++++++++++++++++++++++++++++++");
                        Log.i(TAG, "getLatitude()-" + latLonPoint.getLatitude());
                        Log.i(TAG, "getLongitude()-" + latLonPoint.getLongitude());
                        Log.i(TAG, "getAdName()-" + poiItem.getCityName() + poiItem.getAdName());
                        Log.i(TAG, "getSnippet()-" + poiItem.getSnippet());
                        Log.i(TAG, "poiItem.getTitle()-" + poiItem.getTitle());

                        place.pushString(poiItem.getTitle());
                        placeDesc.pushString(poiItem.getSnippet());
                        placeLatitude.pushDouble(latLonPoint.getLatitude());
                        placeLocation.pushDouble(latLonPoint.getLongitude());
                    }

                    Log.i(TAG, "===根询回调。 mQuery:" + mQuery);
                    Log.i(TAG, "===根询回调。 query:" + poiResult.getQuery());
                    Log.i(TAG, "===根询回调。 mCallback:" + mCallback);
                    // Arguments reach JavaScript as success, page, titles, snippets, latitudes,
                    // longitudes.
                    mCallback.invoke(true, currentPage, place, placeDesc, placeLatitude, placeLocation);

                } else if (suggestionCities != null
                        && suggestionCities.size() > 0) {
                    for (SuggestionCity city : suggestionCities) {
                        Log.i(TAG, "+++++++++++++++++++++++++++++++++++++");
                        Log.i(TAG, "getCityName()-" + city.getCityName());
                        Log.i(TAG, "getSuggestionNum()-" + city.getSuggestionNum());
                    }
                    throw new Exception("没有查询到结果，或结果过多，在其他城市建议里面。");
                } else {
                    Log.i(TAG, "没有结果");
                    throw new Exception("错误");
                }
            } catch (Exception e) {
                e.printStackTrace();
                mCallback.invoke(false);
            }


        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int i) {

            Log.i(TAG, "onPoiItemSearched ");
        }
    };

    /**
     * 通过经纬度查询（中心点）
     *
     * @param latitude  纬度
     * @param longitude 经度
     */
    public void getAroundByLocation(double latitude, double longitude, int currentPage) {

        Log.i(TAG, "根据经纬度查询。 latitude:" + latitude + ","
                + "longitude:" + longitude + ", currentPage:" + currentPage);
        this.currentPage = currentPage;
        // Empty keyword with the fixed type list, so results depend only on the type filter and
        // the bound set below.
        mQuery = new PoiSearch.Query("", "01|02|03|04|05|06|07|08|09|10|11|12|13|14|15|16|17|18|19");
        mQuery.setPageSize(10);// 设置每页最多返回多少条poiitem
        mQuery.setPageNum(currentPage);

        PoiSearch poiSearch = new PoiSearch(mContext, mQuery);
        poiSearch.setOnPoiSearchListener(onPoiSearchListener);
        // Limits results to a circle of radius 1000 centred on the given latitude and longitude.
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 1000));
        // Returns at once; results arrive on onPoiSearchListener.
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    /**
     * 通过关键字查询周边
     *
     * @param keyWord     关键字
     * @param currentPage 页码
     */
    public void getAroundByName(String keyWord, int currentPage) {
        Log.i(TAG, "根据关键字查询。 keyWord:" + keyWord + ", currentPage:" + currentPage);
        this.currentPage = currentPage;

        // A null or empty city, as before any successful fix, builds the query without a city;
        // otherwise the city stored by initLocation scopes the search.
        if (TextUtils.isEmpty(CURRENT_CITY_NAME)) {
            mQuery = new PoiSearch.Query(keyWord, "01|02|03|04|05|06|07|08|09|10|11|12|13|14|15|16|17|18|19");
            mQuery.setCityLimit(true);
        } else {
            mQuery = new PoiSearch.Query(keyWord, "01|02|03|04|05|06|07|08|09|10|11|12|13|14|15|16|17|18|19", CURRENT_CITY_NAME);
            mQuery.setCityLimit(true);
        }

        mQuery.setPageSize(10);// 设置每页最多返回多少条poiitem
        mQuery.setPageNum(currentPage);//设置查询页码

        PoiSearch poiSearch = new PoiSearch(mContext, mQuery);
        poiSearch.setOnPoiSearchListener(onPoiSearchListener);
        poiSearch.searchPOIAsyn();
    }

    /**
     * Each bridge call creates its own instance, so mCallback belongs to one request; the static
     * location fields are the only state shared between instances.
     */
    public MapBusiness(Context context, Callback callback) {
        mContext = context;
        mCallback = callback;
    }
}
