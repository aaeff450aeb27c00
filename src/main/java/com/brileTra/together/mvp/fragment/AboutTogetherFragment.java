/*
 * About screen hosted by AboutUSActivity. It shows the app version, opens a web page for each of
 * four menu rows and closes the activity from the nav icon. A burst of logo taps ends the session.
 * Because the base class calls initUI, initData and initListener in order, views are bound before
 * initData writes the version text and registers messageReceiverObserver with the NIM message
 * observer service, and onDestroy unregisters that same observer. Logo taps are timed in onClick,
 * and delay posts a message to mHandler, whose main-looper callback performs the logout steps.
 */
package com.brileTra.together.mvp.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.netease.nim.uikit.recent.RecentContactsCallback;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.brileTra.together.R;
import com.brileTra.together.mvp.activity.MainActivity;
import com.brileTra.together.mvp.activity.assistant.WebViewActivity;
import com.brileTra.together.mvp.activity.myfriend.AboutUSActivity;
import com.brileTra.together.mvp.activity.user.LoginNewActivity;
import com.brileTra.together.mvp.presenter.AboutTogetherPresenter;
import com.brileTra.together.utils.ActivityUtils;
import com.brileTra.together.utils.AppManager;
import com.brileTra.together.utils.AppUtils;
import com.brileTra.together.utils.Constants;
import com.brileTra.together.utils.SpUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AboutTogetherFragment extends com.brileTra.together.mvp.base.BaseFragment implements View.OnClickListener,View.OnLongClickListener {
    private LinearLayout llAboutTogether;
    private LinearLayout llBrileTra;
    private LinearLayout llContactUs;
    private LinearLayout ll_guide;
    private MsgServiceObserve service;
    private ImageView ivNav;
    private AboutUSActivity mMainActivity;
    private ImageView ivAppLogo;
    /**
     * Count of consecutive logo taps, each within maxInterval of the one before. It is reset to 1
     * by a slow tap and to 0 once logout is triggered.
     */
    private int clickCount;
    /**
     * Time of the previous logo tap in milliseconds; it starts at 0, so the first tap always
     * counts as a new burst.
     */
    private long firstTime;
    /**
     * Longest gap in milliseconds between two logo taps that still counts them as one burst.
     */
    private long maxInterval = 500;
    private long secondTime;
    private TextView tvVersion;
    private TimerTask mTask;
    private Timer mTimer;
    private RecentContactsCallback callback;
    @Override
    public int initLayout() {
        return R.layout.fragment_about_together;
    }

    @Override
    public void initUI() {
        ivNav = (ImageView) getRootView().findViewById(R.id.iv_nav);
        tvVersion = (TextView) getRootView().findViewById(R.id.tv_version);
        llAboutTogether = (LinearLayout) getRootView().findViewById(R.id.ll_about_together);
        llBrileTra = (LinearLayout) getRootView().findViewById(R.id.ll_wonder_tech);
        llContactUs = (LinearLayout) getRootView().findViewById(R.id.ll_contact_us);
        ll_guide = (LinearLayout) getRootView().findViewById(R.id.ll_guide);
        // The cast means only AboutUSActivity can host this fragment; any other host throws
        // ClassCastException here.
        mMainActivity = (AboutUSActivity) getActivity();
        ivAppLogo = (ImageView) getRootView().findViewById(R.id.iv_app_logo);
    }

    @Override
    public void initData() {
        tvVersion.setText("V" + AppUtils.getVersionName(getContext()));
        // Registering with true subscribes messageReceiverObserver; onDestroy passes the same
        // object with false to unsubscribe, so the field must keep the same instance between the
        // two calls.
        service= NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(messageReceiverObserver,true);
    }


    @Override
    public void initListener() {
        ivNav.setOnClickListener(this);
        llAboutTogether.setOnClickListener(this);
        llBrileTra.setOnClickListener(this);
        llContactUs.setOnClickListener(this);
        ll_guide.setOnClickListener(this);
        ivAppLogo.setOnClickListener(this);
        ivAppLogo.setOnLongClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (NIMClient.getService(MsgService.class).getTotalUnreadCount() > 0) {

        }
        // initCallback only builds the callback when it is still null, so later resumes reuse the
        // first instance.
        initCallback();
    }

    private void initCallback() {
        if (callback == null) {
            callback = new RecentContactsCallback() {
                @Override
                public void onRecentContactsLoaded() {
                }

                @Override
                public void onUnreadCountChange(int unreadCount) {

                }

                @Override
                public void onItemClick(RecentContact recent) {
                }

                @Override
                public String getDigestOfAttachment(RecentContact recent, MsgAttachment attachment) {
                    return null;
                }

                @Override
                public String getDigestOfTipMsg(RecentContact recent) {
                    return null;
                }

            };
        }
    }

    @Override
    public MvpPresenter createPresenter() {
        return new AboutTogetherPresenter();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.iv_nav:
                mMainActivity.finish();
                break;
            case R.id.iv_app_logo:
                // seven quick taps on the logo log the user out
                secondTime = System.currentTimeMillis();
                // Taps at 1000, 1300 and 1900 ms: the second is 300 ms after the first, so the
                // count becomes 2; the third is 600 ms after the second, so the count restarts at
                // 1.
                if (secondTime - firstTime <= maxInterval) {
                    clickCount++;
                } else {
                    clickCount = 1;
                }
                firstTime = secondTime;
                if (clickCount >= 7) {
                    // Resetting before delay makes the next quick tap start counting again from 1
                    // instead of firing logout again.
                    clickCount = 0;
                    delay();
                }
                break;
            case R.id.ll_guide:
                jumpNext(Constants.ABOUT_NEW_GUIDE);
                break;
            case R.id.ll_about_together:
                jumpNext(Constants.ABOUT_TOGETHER);
                break;
            case R.id.ll_wonder_tech:
                jumpNext(Constants.ABOUT_IMAGINE_TECHNOLOGY);
                break;
            case R.id.ll_contact_us:
                jumpNext(Constants.ABOUT_CONTACT_US);
                break;

        }
    }

    /**
     * Uses the activity captured in onAttach as the launch context for the web page.
     */
    private void jumpNext(String url) {
        WebViewActivity.startWebViewActivity(mCurrentActivity, url);
    }

    /**
     * Bound to the main looper so that the logout steps run on the UI thread. The steps are:
     * finish MainActivity, log out of NIM, reset the JPush alias, set the first_login preference
     * to true, then start LoginNewActivity.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            AppManager.getAppManager().finishActivitySafely(MainActivity.class);
            NIMClient.getService(AuthService.class).logout();
            JPushInterface.setAlias(getActivity(), 0, "");
            SpUtils.put(getActivity(), "first_login", true);
            ActivityUtils.startActivity(getActivity(), LoginNewActivity.class, true);
            return false;
        }
    });

    private void delay() {
        // The message carries no data, because the handler callback ignores its argument.
        Message msg = Message.obtain();
        mHandler.sendMessage(msg);
    }

    /**
     * Registered in initData and removed in onDestroy.
     */
    private Observer<List<IMMessage>> messageReceiverObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> imMessages) {

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the activity reference keeps the destroyed fragment from holding the activity.
        if(mMainActivity != null){
            mMainActivity = null;
        }
        // Relies on initData having run, since service is assigned there.
        service.observeReceiveMessage(messageReceiverObserver,false);
    }

    @Override
    public boolean onLongClick(View v) {
        if (Constants.EXTERNAL_ISDEBUG){

        }


        // Returning false leaves the long press unconsumed.
        return false;
    }
}
