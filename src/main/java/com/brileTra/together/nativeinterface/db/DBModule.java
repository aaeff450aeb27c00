/*
 * Provides React Native bridge methods under the name from ConstantValue.NIFRM_THIRD_DB. It covers
 * key-value storage through SpUtils, saving and reading the logged-in user, recording event logs,
 * reading the stored push message, and setting the push alias. saveUser also sets the static
 * ConstantValue.USER_ID and USER_TOKEN and starts the chat login, so later native code sees the
 * current user. saveLog sends the first login_launch_app event straight to the server and stores
 * every other event locally through DbLogUtils. Each method except saveLog answers through its
 * callback.
 */
package com.brileTra.together.nativeinterface.db;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;
import com.brileTra.together.utils.CommonUtils;
import com.brileTra.together.common.ConstantValue;
import com.brileTra.together.utils.SpUtils;
import com.brileTra.together.common.SyncLogThread;
import com.brileTra.together.db.DbLogUtils;
import com.brileTra.together.model.DbLog;
import com.brileTra.together.model.UserInfo;
import com.brileTra.together.nativeinterface.chat.ChatBusiness;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DBModule extends ReactContextBaseJavaModule {
    public static String TAG = "DBModule";
    public DBModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Holds the callback from the latest put or get call; each such call replaces it.
     */
    public static Callback mCallback;
    @Override
    public String getName() {
        return ConstantValue.NIFRM_THIRD_DB;
    }

    /**
     * 存储
     * @param key
     * @param value
     * @param callback
     */
    @ReactMethod
    public void put(String key, String value, Callback callback) {
        // Always reports true; the result of the write is not checked.
        mCallback = callback;
        SpUtils.setString(getReactApplicationContext(), key, value);
        mCallback.invoke(true);
    }

    /**
     * 获取数据
     * @param key
     * @param callback
     */
    @ReactMethod
    public void get(String key, Callback callback) {
        // 获取app版本号
        if ("version".equals(key)) {
            // The key "version" is answered with the app's versionName instead of a stored value.
            // A value saved under "version" is therefore never returned by get. If the package
            // info is unavailable, the callback gets false.
            PackageInfo info = CommonUtils.getPackageInfo(getReactApplicationContext());
            if (info != null) {
                callback.invoke(true, info.versionName);
            } else {
                callback.invoke(false);
            }
        } else {
            mCallback = callback;
            // A missing key returns true with "", so callers cannot tell a missing key from an
            // empty value.
            String value = SpUtils.getString(getReactApplicationContext(), key, "");
            mCallback.invoke(true, value);
        }
    }


    /**
     * 保存用户信息
     * @param userId
     * @param userToken
     * @param account
     * @param token
     * @param avator
     * @param username
     * @param callback
     */
    @ReactMethod
    public void saveUser(Integer userId, String userToken, String account, String token, String avator, String username, Callback callback) {
        // The whole user is stored as JSON under sp_userinfo, and the account and token are also
        // stored separately. All of this, and the globals, are set before doLogin is called.
        UserInfo userInfo = new UserInfo(avator, username, userId, userToken, token, account);
        SpUtils.setString(getReactApplicationContext(), "sp_userinfo", new Gson().toJson(userInfo));
        SpUtils.setString(getReactApplicationContext(), "sp_account", account);
        SpUtils.setString(getReactApplicationContext(), "sp_token", token);
        ConstantValue.USER_ID = userId;
        ConstantValue.USER_TOKEN = userToken;

        // 登录云信
        ChatBusiness.doLogin(getReactApplicationContext(), account, token);
        // Fires after doLogin returns; no login result is checked here.
        callback.invoke(true);
    }

    /**
     * 获取用户信息
     * @param callback
     */
    @ReactMethod
    public void getUser(Callback callback) {
        String user = SpUtils.getString(getReactApplicationContext(), "sp_userinfo", "");
        // Returns false when nothing, or "", was stored. Otherwise it returns the JSON written by
        // saveUser.
        if (TextUtils.isEmpty(user)) {
            callback.invoke(false);
        } else {
            callback.invoke(true, user);
        }
    }

    /**
     * 保存日志
     * @param type
     * @param token
     */
    @ReactMethod
    public void saveLog(String type, String token) {
        try {
            // The token becomes global before the log is built, so it is set even if a later step
            // throws.
            ConstantValue.USER_TOKEN = token;
            DbLogUtils dbLogUtils = new DbLogUtils(getReactApplicationContext());
            PackageInfo info = CommonUtils.getPackageInfo(getReactApplicationContext());
            // The device field joins the manufacturer and the Android release with "_". A null
            // package info throws here, the catch runs, and the event is dropped.
            DbLog dbLog = new DbLog(token, type, Build.MANUFACTURER+"_"+Build.VERSION.RELEASE, info.versionName, CommonUtils.getMetaData(getReactApplicationContext(), "channel"), CommonUtils.getClientUUID());
            Log.i(TAG, "dbLog：" + dbLog );
            // 首次的登录启动日志直接上报，其余存入本地
            if ("login_launch_app".equals(type)
                    && !SpUtils.getBoolean(getReactApplicationContext(), "login_launch_app", false)) {
                List<DbLog> dbLogList = new ArrayList<>();
                dbLogList.add(dbLog);
                SyncLogThread.sendLogToServer(dbLogList);
                SpUtils.setBoolean(getReactApplicationContext(), "login_launch_app", true);
            } else dbLogUtils.add(dbLog); //保存数据
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
    * 获取jpush数据
     * @param callback
     */
    @ReactMethod
    public void getJpushMsg(Callback callback) {
        // Read-and-clear: after one call, later calls return "" until a new message is stored
        // under jpush_msg.
        String msg = SpUtils.getString(getReactApplicationContext(), "jpush_msg", "");
        SpUtils.setString(getReactApplicationContext(), "jpush_msg", "");
        callback.invoke(msg);
    }


    /**
     * 设置别名
     */
    @ReactMethod
    public void setJpushAlias(String alias, Callback callback) {
        // Sets the alias with null tags; the result of the call is only logged.
        JPushInterface.setAliasAndTags(getReactApplicationContext(), alias, null, new TagAliasCallback() {
            @Override
            public void gotResult(int status, String desc, Set<String> set) {
                Log.i(TAG, "存别名，status：" + status + ", desc:" + desc + ", set:" + set);
            }
        });
        // Reports true right away, without waiting for gotResult.
        callback.invoke(true);
    }

}
