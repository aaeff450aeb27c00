package com.brileTra.together.nativeinterface.map;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.brileTra.together.common.ConstantValue;

/*
 *  高德地图相关操作
 */
public class MapToolsModule extends ReactContextBaseJavaModule {

    public MapToolsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JS reaches this module under this name.
        return ConstantValue.NIFRM_MAP;
    }

    /**
     * 获取当前经纬度
     *
     * @param callback successCallback
     */
    @ReactMethod
    public void getLocation(Callback callback) {
        // A new MapBusiness is created for every call, so concurrent requests keep separate
        // callbacks. The located city is still stored in shared static fields.
        new MapBusiness(this.getReactApplicationContext(), callback).initLocation();
    }

    /**
     * 获取周边
     *
     * @param latitude    纬度
     * @param longitude   经度
     * @param currentPage 页码
     * @param callback    successCallback
     */
    @ReactMethod
    public void getAroundByLocation(double latitude, double longitude, int currentPage, Callback callback) {
        // Coordinates and page pass through unchanged, and results arrive later through callback.
        new MapBusiness(this.getReactApplicationContext(), callback).getAroundByLocation(latitude, longitude, currentPage);
    }

    /**
     * 根据关键字搜索周边
     *
     * @param keyWord     关键字
     * @param currentPage 页码
     * @param callback    successCallback 返回 状态,当前页，....
     */
    @ReactMethod
    public void getAroundByName(String keyWord, int currentPage, Callback callback) {
        // Results depend on the city stored by the last successful getLocation, if there has been
        // one.
        new MapBusiness(this.getReactApplicationContext(), callback).getAroundByName(keyWord, currentPage);
    }
}
