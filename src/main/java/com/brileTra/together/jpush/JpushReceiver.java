/*
 * Reacts to JPush broadcasts and routes push payloads into screens of the app. onReceive switches
 * on the intent action: registration and plain notifications are only logged, a custom message is
 * parsed from its JSON extra into a JpushBean and handed to onStartSession, and an opened
 * notification is read as a JSON object whose "link" or "key" field picks the web view, the
 * assistant chat, a match session or MainActivity. onStartSession and the launchMainActivity
 * helpers bring MainActivity up first when AppManager's stack lacks it, so later screens open over
 * it. The mContext field is reset on every broadcast and read by onStartSession.
 */
package com.brileTra.together.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.netease.nim.uikit.common.util.log.LogUtilNim;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.utils.MediaPlayerUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.brileTra.together.bean.EnterBlackHouseStopPlayBean;
import com.brileTra.together.bean.JpushBean;
import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.bean.MatchPersonTogetherBean;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.images.DefaultP2PSessionCustomization;
import com.brileTra.together.mvp.activity.MainActivity;
import com.brileTra.together.mvp.activity.assistant.WebViewActivity;
import com.brileTra.together.mvp.activity.blackhouse.BlackHouseActivity;
import com.brileTra.together.mvp.activity.group.MatchLoadingActivity;
import com.brileTra.together.mvp.activity.heartfeel.MatchPersonActivity;
import com.brileTra.together.mvp.activity.heartfeel.RecievingSignalActivity;
import com.brileTra.together.utils.AcacheUtil;
import com.brileTra.together.utils.AppManager;
import com.brileTra.together.utils.Constants;
import com.brileTra.together.utils.SoundPlayUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class JpushReceiver extends BroadcastReceiver {
    /**
     * Context of the broadcast being handled; overwritten at the start of each onReceive and used
     * by onStartSession for the cached match id.
     */
    private Context mContext;
    private static final String TAG = "JpushReceiver";


    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        // Initialised on every broadcast because the fetch callback in onStartSession later calls
        // SoundPlayUtils.play.
        SoundPlayUtils.init(mContext);
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "onReceive - " + intent.getAction());

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {


            Log.d(TAG, "收到了自定义消息：" + bundle.toString());
            Log.d(TAG, "收到了自定义消息。消息内容是：" +
                    bundle.getString("cn.jpush.android.MESSAGE"));
            Gson gson = new Gson();
            // Gson returns null for a missing or empty extra, which the null check below handles;
            // malformed JSON throws JsonSyntaxException instead of returning null.
            JpushBean jpushBean = gson.fromJson(bundle.getString("cn.jpush.android.EXTRA"), JpushBean.class);
            if (jpushBean != null) {
                LogUtilNim.d(TAG, "收到了自定义消息。消息内容是：" + jpushBean.toString());
                onStartSession(mContext, jpushBean.getFriendAccId());
            } else {
                LogUtilNim.e(TAG, "jpushBean=null return");
            }

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "收到了通知");
            Log.d(TAG, "收到了自定义消息ACTION_NOTIFICATION_RECEIVED：" +
                    bundle.toString());
            String result = bundle.getString("cn.jpush.android.EXTRA");
            Log.d(TAG, "result：" + result);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {

            Log.d(TAG, "用户点击打开了通知");
            String result = bundle.getString("cn.jpush.android.EXTRA");
            Log.e(TAG, "result= " + result);
            // No extra means there is nothing to route, so the broadcast ends here.
            if (result == null) {
                return;
            }
            try {
                JSONObject jo = new JSONObject(result);
                // A "link" entry takes priority over "key"; MainActivity is ensured first so the
                // target screen opens on top of it.
                if (jo.has("link")) {
                    launchMainActivity(context);
                    String key = jo.getString("link");
                    if (!TextUtils.isEmpty(key) && key.contains("http")) {
                        Intent mIntent = new Intent(context, WebViewActivity.class);
                        Bundle bundles = new Bundle();
                        bundles.putString( Constants.webURL, key);
                        mIntent.putExtras(bundles);
                        // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
                        // activity.
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(mIntent);
                    } else {//跳出P2P聊天界面

                        Intent mIntent = new Intent(context, P2PMessageActivity.class);
                        mIntent.putExtra("account", Constants.LITTLEASSISTANT);
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(mIntent);
                    }
                } else if (jo.has("key")) {
                    // "aide" and "FM_BOTH_LIKE" are matched exactly, the last two keys ignoring
                    // case; any other key opens nothing.
                    String key = jo.getString("key");
                    if (!TextUtils.isEmpty(key) && key.equals("aide")) {
                        launchMainActivity(context);
                        Intent mIntent = new Intent(context, P2PMessageActivity.class);
                        mIntent.putExtra("account", Constants.LITTLEASSISTANT);
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(mIntent);
                    } else if (!TextUtils.isEmpty(key) && key.equals("FM_BOTH_LIKE")) {
                        launchMainActivity(context);
                        // friendAccId is read with getString, so a payload lacking it throws
                        // JSONException, which the catch below logs.
                        onStartSession(mContext, jo.getString("friendAccId"));
                    } else if ("FM_LIKE_YOU".equalsIgnoreCase(key) || "FM_FRESH".equalsIgnoreCase(key)) {
                        // Unlike the one-argument helper, this always starts MainActivity, passing
                        // frompush_key=true as an extra even when it is already in the stack.
                        launchMainActivity(context, "frompush_key", true);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    private void onStartSession(final Context context, final String friendAccId) {
        // An empty id, or one equal to the id from getBlackMatchUserAccid ignoring case, opens
        // nothing and resets that cached id to "none".
        if (TextUtils.isEmpty(friendAccId) || friendAccId.equalsIgnoreCase(AcacheUtil.getInstance().getBlackMatchUserAccid(mContext))) {
            AcacheUtil.getInstance().putBlackMatchUserAccid(mContext, "none");
        } else {
            if (!AppManager.getAppManager().isInActivityStack(MainActivity.class)) {
                Intent i = new Intent(context, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);//先跳转到主页

            }
            // Logged-in user's profile from shared preferences; its nickname forms the second half
            // of the chat title.
            final LoginBeanV20.DataBean selfBean = (LoginBeanV20.DataBean) Preferences.getObjectFromShare(context);//登录的个人信息
            ArrayList<String> accounts = new ArrayList<String>();
            accounts.add(friendAccId);
            // Cached user info is tried first; with a non-empty name the chat opens at once titled
            // "friendName x selfNickname", e.g. "Ann x Bob".
            NimUserInfo user = NIMClient.getService(UserService.class).getUserInfo(friendAccId);
            if (user != null && !TextUtils.isEmpty(user.getName())) {
                String chatName = user.getName() + " x " + selfBean.getNickName();
                BlackHouseActivity.starts(context, friendAccId, chatName, new DefaultP2PSessionCustomization(), null);
            } else {
                // Otherwise the profile is fetched for this one account; failures and exceptions
                // are ignored, so no chat opens in those cases.
                NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallback<List<NimUserInfo>>() {
                    @Override
                    public void onSuccess(final List<NimUserInfo> nimUserInfos) {
                        // On a non-empty result, success and stop-play events go to EventBus
                        // subscribers, then after 200 ms the media player is released and the chat
                        // starts, titled with the first returned name.
                        if (nimUserInfos != null && nimUserInfos.size() >= 1) {
                            //匹配到了，跳转聊天
                            SoundPlayUtils.play(2);//匹配到了

                            MatchPersonTogetherBean bean = new MatchPersonTogetherBean();
                            bean.setSuccess(true);
                            EventBus.getDefault().post(bean);
                            EnterBlackHouseStopPlayBean stopPlayBean = new EnterBlackHouseStopPlayBean();
                            EventBus.getDefault().post(stopPlayBean);
                            Handler mHandler = new Handler();
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    MediaPlayerUtil.realese();
                                    BlackHouseActivity.starts(context, friendAccId, nimUserInfos.get(0).getName() + " x " + selfBean.getNickName(), new DefaultP2PSessionCustomization(), null);
                                }
                            }, 200);

                        }
                    }

                    @Override
                    public void onFailed(int code) {

                    }

                    @Override
                    public void onException(Throwable throwable) {
                    }
                });

            }
            // These finish calls run right after the lookup starts, not after the fetch completes,
            // so the matching screens are finished in both branches.
            AppManager.getAppManager().finishActivitySafely(MatchLoadingActivity.class);
            AppManager.getAppManager().finishActivitySafely(RecievingSignalActivity.class);
            AppManager.getAppManager().finishActivitySafely(MatchPersonActivity.class);
        }


    }


    /**
     * Starts MainActivity only when AppManager reports it is not already in the stack, so an
     * existing instance is not duplicated.
     */
    private void launchMainActivity(Context context) {
        if (!AppManager.getAppManager().isInActivityStack(MainActivity.class)) {
            Intent i = new Intent(context, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);//先跳转到主页
        }
    }

    private void launchMainActivity(Context context, String key, boolean value) {
        Intent i = new Intent(context, MainActivity.class);
        i.putExtra(key, value);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);//先跳转到主页
    }
}
