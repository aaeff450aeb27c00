/*
 * Bridge module, registered under the NIFRM_THIRD_REGISTER name, that checks the record-audio
 * permission and answers JavaScript through a callback. When the permission is missing it starts
 * the system request instead of answering. The callback is therefore kept in a static field so it
 * can still be reached after the request completes. The module can also open this app's store
 * listing, falling back to a fixed web page.
 */
package com.brileTra.together.nativeinterface;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.brileTra.together.common.ConstantValue;

public class RegisterModule extends ReactContextBaseJavaModule {

    public static String TAG = "RegisterModule";

    public static Callback mCallback;

    public static final int MY_PERMISSIONS_REQUEST_RECORD_AUDIO = 1;

    public RegisterModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return ConstantValue.NIFRM_THIRD_REGISTER;
    }


    /**
     * 注册语音权限
     */
    @ReactMethod
    public void registerVoice(Callback callback) {
        // The callback is stored before the check so that it outlives this call if a permission
        // request has to be made. Each call replaces the previous callback.
        mCallback = callback;
        //一、判断是否拥有权限
        int per = PermissionChecker.checkSelfPermission(getCurrentActivity(), Manifest.permission.RECORD_AUDIO);
        Log.i(TAG, "==registerVoice ==" + per);
        // Any result other than PERMISSION_GRANTED leads to a request, including denial by app
        // operations.
        if (per != PackageManager.PERMISSION_GRANTED) {
            //二、检测无权限
            Log.i(TAG, "==registerVoice  检测无权限==");
            // The request is asynchronous, and the callback is not invoked here. The user's answer
            // goes to the activity's onRequestPermissionsResult, tagged with request code 1.
            ActivityCompat.requestPermissions(getCurrentActivity(), new String[]{Manifest.permission.RECORD_AUDIO},
                    MY_PERMISSIONS_REQUEST_RECORD_AUDIO);
        } else {
            Log.i(TAG, "==registerVoice  检测有权限==");
            // The permission is already held, so JavaScript gets true at once and the stored
            // callback is not needed.
            callback.invoke(true);
        }
    }


    /**
     * This method does nothing, and the flag passed in is ignored.
     */
    @ReactMethod
    public void keetScreenLight(boolean on) {
    }

    @ReactMethod
    public void updateApplicaton() {
        // The package name of the current activity is the app's own id, which is used to look up
        // its store listing.
        String appPackageName = getCurrentActivity().getPackageName(); // 包名
        openApplicationMarket(appPackageName);
    }

    /**
     * 应用更新
     */
    private void openApplicationMarket(String appPackageName) {
        try {
            // A market: URI is only handled if a store app is installed. Otherwise startActivity
            // throws, and control drops into the catch below.
            String str = "market://details?id=" + appPackageName;
            Intent localIntent = new Intent(Intent.ACTION_VIEW);
            localIntent.setData(Uri.parse(str));
            getCurrentActivity().startActivity(localIntent);
        } catch (Exception e) {
            // 打开应用商店失败 可能是没有手机没有安装应用市场
            // 调用系统浏览器打开链接
            String url = "http://www.vendor-site.example/";
            // This fallback launch is outside the try, so a failure to open the browser propagates
            // to the caller.
            openLinkBySystem(url);
        }
    }


    private void openLinkBySystem(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        getCurrentActivity().startActivity(intent);
    }

}
