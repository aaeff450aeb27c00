// Stand-in for the NetEase chat UI kit's core (com.netease.nim.uikit), outside code not served here.
package com.netease.nim.uikit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.netease.nim.uikit.cache.DataCacheManager;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.session.SessionEventListener;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.UserService;

/**
 * The kit's entry: application context, the logged-in account, user info, and opening the
 * chat screens the app has (team chat and team info are the app's own activities).
 */
public class NimUIKit {

    private static final String TEAM_CHAT = "com.brileTra.together.mvp.activity.TeamMessageImplActivity";
    private static final String TEAM_INFO = "com.brileTra.together.mvp.activity.group.GroupInformationActivity";
    private static final String P2P_CHAT = "com.netease.nim.uikit.session.activity.P2PMessageActivity";

    private static Context context;
    private static String account;
    private static SessionEventListener sessionListener;
    private static CustomPushContentProvider customPushContentProvider;

    /** User info from the IM service; avatars fall back to the app's default head. */
    private static final UserInfoProvider userInfoProvider = new UserInfoProvider() {
        @Override
        public UserInfo getUserInfo(String account) {
            return NIMClient.getService(UserService.class).getUserInfo(account);
        }

        @Override
        public int getDefaultIconResId() {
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
            if (sessionType == SessionTypeEnum.Team) {
                Team team = TeamDataCache.getInstance().getTeamById(sessionId);
                return team == null ? null : team.getName();
            }
            UserInfo info = getUserInfo(account);
            return info == null ? null : info.getName();
        }
    };

    /**
     * Only the application context is kept here. The kit's own init also sets up its providers and
     * its cache observers.
     */
    public static void init(Context context) {
        NimUIKit.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        NimUIKit.account = account;
    }

    public static UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    /** The app registers no push content provider, so this stays null. */
    public static CustomPushContentProvider getCustomPushContentProvider() {
        return customPushContentProvider;
    }

    public static SessionEventListener getSessionListener() {
        return sessionListener;
    }

    public static void setSessionListener(SessionEventListener listener) {
        sessionListener = listener;
    }

    /** Logs in to the IM service; on success the account is kept and the caches are filled. */
    public static AbortableFuture<LoginInfo> doLogin(LoginInfo loginInfo, final RequestCallback<LoginInfo> callback) {
        AbortableFuture<LoginInfo> future = NIMClient.getService(AuthService.class).login(loginInfo);
        future.setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                setAccount(param.getAccount());
                DataCacheManager.buildDataCache();
                callback.onSuccess(param);
            }

            @Override
            public void onFailed(int code) {
                callback.onFailed(code);
            }

            @Override
            public void onException(Throwable exception) {
                callback.onException(exception);
            }
        });
        return future;
    }

    public static void startP2PSession(Context context, String account) {
        start(context, P2P_CHAT, "account", account);
    }

    public static void startTeamSession(Context context, String tid) {
        start(context, TEAM_CHAT, "account", tid);
    }

    public static void startTeamInfoImpl(Activity activity, String tid) {
        start(activity, TEAM_INFO, "teamId", tid);
    }

    private static void start(Context context, String className, String key, String id) {
        Intent intent = new Intent();
        intent.setClassName(context, className);
        intent.putExtra(key, id);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
