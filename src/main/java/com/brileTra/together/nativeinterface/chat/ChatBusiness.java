/*
 * Sets up the NetEase NIM instant-messaging SDK and signs users in. init builds SDKOptions and
 * calls NIMClient.init with null login info, so signing in only happens through doLogin. The
 * options cover notifications, the storage path, thumbnail size and a user info provider. doLogin
 * with an account and token issues an asynchronous AuthService login. On success it saves the pair
 * through SpUtils under sp_account and sp_token. loginInfo reads those same keys back, so the
 * one-argument doLogin repeats the last login that succeeded.
 */
package com.brileTra.together.nativeinterface.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.brileTra.together.mvp.activity.MainActivity;
import com.brileTra.together.R;
import com.brileTra.together.utils.SpUtils;
import com.brileTra.together.utils.SystemUtil;

public class ChatBusiness {
    private static String TAG = "ChatBusiness";

    public static void init(final Context applicationContext) {
        // SDK初始化
        LoginInfo loginInfo = loginInfo(applicationContext);

        // loginInfo is null when either saved value is missing or empty. Here that only produces a
        // log line and does not stop initialization.
        if (loginInfo == null) {
            Log.i(TAG, "init loginInfo is null");
        }

        // A new SDKOptions is built on every call, and the login argument is passed as null.
        NIMClient.init(applicationContext, null, options(applicationContext));

        // 以下逻辑只在主进程初始化时执行
        if (inMainProcess(applicationContext)) {
        }
    }


    /**
     * thumbnailSize is half the screen width with integer division. For example, a width of 1080
     * gives 540, and 1081 also gives 540.
     */
    public static SDKOptions options(Context applicationContext) {
        SDKOptions options = new SDKOptions();

        // 如果将新消息通知提醒托管给SDK完成，需要添加以下配置。
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        // Tapping a message notification opens MainActivity.
        config.notificationEntrance = MainActivity.class; // 点击通知栏跳转到该Activity
        config.notificationSmallIconId = R.drawable.ic_stat_notify_msg;

        // 呼吸灯配置
        config.ledARGB = Color.GREEN;
        // The LED stays on for 1000 ms and off for 1500 ms, a 2.5-second blink cycle.
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;

        // 通知铃声的uri字符串
        config.notificationSound = "android.resource://com.netease.nim.demo/raw/msg";
        options.statusBarNotificationConfig = config;

        // 配置保存图片，文件，log等数据的目录
        String sdkPath = Environment.getExternalStorageDirectory() + "/" + applicationContext.getPackageName() + "/nim";
        // The resulting path is the external storage root, then the app package name, then nim.
        // For example, that could be /storage/emulated/0/<package>/nim.
        options.sdkStorageRootPath = sdkPath;
        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true;
        // 配置附件缩略图的尺寸大小
        options.thumbnailSize = SystemUtil.getScreenWidth(applicationContext) / 2;
        // 用户信息提供者
        options.userInfoProvider = new UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String account) {
                // No profile is supplied for any account. Together with the null team icon, avatar
                // and display name below, only the default icon resource gives the SDK anything.
                return null;
            }

            @Override
            public int getDefaultIconResId() {
                // This resource id is returned for every account.
                return R.drawable.avatar_def;
            }

            @Override
            public Bitmap getTeamIcon(String teamId) {
                return null;
            }

            @Override
            public Bitmap getAvatarForMessageNotifier(String account) {
                return null;
            }

            @Override
            public String getDisplayNameForMessageNotifier(String account, String sessionId, SessionTypeEnum sessionType) {
                return null;
            }
        };
        return options;
    }

    /**
     * 登陆信息
     */
    public static LoginInfo loginInfo(Context context) {
        // Both keys default to "", so a missing key and an empty stored value look the same to the
        // check below.
        String account = SpUtils.getString(context, "sp_account", "");
        String token = SpUtils.getString(context, "sp_token", "");
        // Both values must be non-empty. For example, account "a" with token "" gives null.
        return !TextUtils.isEmpty(account) && !TextUtils.isEmpty(token) ? new LoginInfo(account, token) : null;
    }

    public static boolean inMainProcess(Context context) {
        String packageName = context.getPackageName();
        String processName = SystemUtil.getProcessName(context);
        // The main process is named exactly after the package. A process declared with a suffix
        // such as ":push" gets a different name, so it returns false.
        return packageName.equals(processName);
    }

    /**
     * 登录
     */
    public static void doLogin(final Context context, String account, String token) {

        Log.i(TAG, "手动登陆 account:" + account);
        // The info is final so that the anonymous callback can save this exact account and token
        // on success.
        final LoginInfo info = new LoginInfo(account, token);

        try {
            RequestCallback<LoginInfo> callback =
                    new RequestCallback<LoginInfo>() {

                        @Override
                        public void onSuccess(LoginInfo loginInfo) {
                            // Credentials are written only on success, so a failed attempt leaves
                            // the previously saved pair in place.
                            SpUtils.setString(context, "sp_account", info.getAccount());
                            SpUtils.setString(context, "sp_token", info.getToken());
                            Log.i(TAG, "登陆成功");
                        }

                        @Override
                        public void onFailed(int code) {
                            // The failure code is only logged, and nothing reports it to the
                            // caller.
                            Log.i(TAG, "登陆失败，i:" + code);
                        }

                        @Override
                        public void onException(Throwable exception) {
                            Log.i(TAG, "登陆异常: e:" + exception.getMessage());
                            exception.printStackTrace();
                        }
                    };
            // 调用 SDK 登录接口
            NIMClient.getService(AuthService.class).login(info).setCallback(callback);
            // This call runs right after the login is issued, before its result is known.
            NIMClient.toggleNotification(false);
        } catch (Exception e) {
            // The catch only covers exceptions thrown while issuing the calls. Later login errors
            // arrive through onException.
            e.printStackTrace();
            Log.i(TAG, "手动登陆异常");
        }
    }


    /**
     * 自动登陆
     */
    public static void doLogin(final Context context) {
        LoginInfo info = loginInfo(context);
        // Without a complete saved pair nothing happens. Otherwise the saved values are re-sent
        // and, on success, written back unchanged.
        if (info != null) {
            doLogin(context, info.getAccount(), info.getToken());
        }
    }
}
