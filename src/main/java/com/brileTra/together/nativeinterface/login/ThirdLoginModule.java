/*
 * Exposes QQ, WeChat and Weibo login to React Native. Each bridge method stores the JavaScript
 * callback, looks up the ShareSDK platform by name and asks it for the user profile with a
 * listener attached. The listener answers through the stored callback. On success it passes true
 * plus the openId, nickname, icon and gender read from the platform's database. On error, on
 * cancellation or when the platform is missing it passes false alone.
 */
package com.brileTra.together.nativeinterface.login;

import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.brileTra.together.common.ConstantValue;

import java.util.HashMap;

/*
 *  第三方登陆
 */
public class ThirdLoginModule extends ReactContextBaseJavaModule {
    /**
     * Shared by all three entry points and the listener; each call replaces it, so only the most
     * recent caller's callback receives the result.
     */
    public Callback mCallback;

    public ThirdLoginModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public static String TAG = "ThirdLoginModule";

    @Override
    public String getName() {
        return ConstantValue.NIFRM_THIRD_LOGIN;
    }

    @ReactMethod
    public void getQQToken(Callback callback) {
        mCallback = callback;
        wrapPlatForm(QQ.NAME);
    }

    @ReactMethod
    public void getWechatToken(Callback callback) {
        mCallback = callback;
        wrapPlatForm(Wechat.NAME);
    }

    @ReactMethod
    public void getWeiboToken(Callback callback) {
        mCallback = callback;
        wrapPlatForm(SinaWeibo.NAME);
    }

    /**
     * 平台登陆
     *
     * @param platName 平台名
     */
    private void wrapPlatForm(String platName) {
        Platform platform = ShareSDK.getPlatform(platName);
        authorize(platform);
    }

    /**
     * 授权操作
     */
    private void authorize(Platform plat) {
        // With no platform object no listener can be attached, so the caller is answered with
        // false straight away.
        if (plat == null) {
            mCallback.invoke(false);
            return;
        }
        plat.setPlatformActionListener(new LoginCallBack());
        plat.SSOSetting(false);
        // showUser(null) fetches the current user's profile, authorizing first when needed; its
        // outcome arrives on the listener set two lines above, so that listener must be attached
        // before this call.
        plat.showUser(null);
    }

    /**
     * 回调
     */
    public class LoginCallBack implements PlatformActionListener {

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            String openId = platform.getDb().getUserId();
            String nickname = platform.getDb().getUserName();
            String gender = platform.getDb().getUserGender();
            String head = platform.getDb().getUserIcon();

            // JavaScript receives success, openId, nickname, icon, gender in that order; icon
            // comes before gender, unlike the read order above.
            mCallback.invoke(true, openId, nickname, head, gender);
            Log.i(TAG, "onComplete: 登陆完成，"
                    + "platName:" + platform.getName() + ","
                    + "userName:" + nickname + ","
                    + "openId:" + openId + ", "
                    + "userIcon:" + head + ", "
                    + "gender:" + gender);
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            mCallback.invoke(false);
            Log.i(TAG, "onError: 登陆失败");
        }

        @Override
        public void onCancel(Platform platform, int i) {
            mCallback.invoke(false);
            Log.i(TAG, "onCancel: 登陆被取消");

        }
    }
}
