/*
 * Launch screen that counts app starts, asks SplashPresenter for splash configuration and then
 * routes the user onward. onCreate increments a stored start counter and registers for EventBus
 * events. initData fires the splash request, whose success handler caches config values and loads
 * the image, while initAction schedules navigation after 4 seconds through mHandler.
 * handlStartNext picks the guide, login, profile completion or main screen from stored flags and
 * then finishes; a request error takes that path at once. A NIM online-status observer is
 * registered on resume and, like EventBus and any pending handler messages, released in onDestroy.
 */
package com.brileTra.together.mvp.activity.start;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.DataCacheManager;
import com.netease.nim.uikit.common.util.log.LogUtilNim;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.brileTra.together.R;
import com.brileTra.together.bean.AgainLoginBean;
import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.bean.NetSplashScreen;
import com.brileTra.together.chat.DemoCache;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.mvp.activity.MainActivity;
import com.brileTra.together.mvp.activity.user.CompleteInfoNewActivity;
import com.brileTra.together.mvp.activity.user.LoginNewActivity;
import com.brileTra.together.mvp.base.BaseActivity;
import com.brileTra.together.mvp.presenter.SplashPresenter;
import com.brileTra.together.mvp.view.ISplashView;
import com.brileTra.together.utils.AcacheUtil;
import com.brileTra.together.utils.ActivityUtils;
import com.brileTra.together.utils.AppUtils;
import com.brileTra.together.utils.CommonUtils;
import com.brileTra.together.utils.Constants;
import com.brileTra.together.utils.KeyUtil;
import com.brileTra.together.utils.LogUtilTH;
import com.brileTra.together.utils.SpUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends BaseActivity<ISplashView, SplashPresenter> implements ISplashView {
    private ImageView splashImg;
    private AnimatorSet animSet;
    /**
     * Created on the main thread, so messages run there: what 1 is the 4 s timeout from
     * initAction, and what 2 is posted by scaleAlapaAnimation and ends that animation before
     * navigating.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    startNext();
                    break;
                case 2:
                    animSet.cancel();
                    handlStartNext();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Counts UNLOGIN events but stops at 6, because the check allows an increment while the value
     * is 5 or less; reset in onStop and onDestroy.
     */
    int count = 0;

    // 用户状态变化
    Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            if (code == StatusCode.LOGINED) {
                // Fetches friend profiles at most once per flag cycle, then builds the UI kit data
                // cache.
                fetchUserInfo();
                DataCacheManager.buildDataCache();
            } else if (code == StatusCode.UNLOGIN) {
                if (count <= 5) {
                    count++;
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        int screenHeight = com.netease.nim.uikit.common.util.sys.ScreenUtil.getDisplayHeight();
        int screenWidth = com.netease.nim.uikit.common.util.sys.ScreenUtil.getDisplayWidth();
        int px = com.netease.nim.uikit.common.util.sys.ScreenUtil.dip2px(1);
        int sp_px = com.netease.nim.uikit.common.util.sys.ScreenUtil.sp2px(1);
        // Log only; showHeight is width times 1.448, e.g. 1080 px wide gives 1563.84.
        LogUtilTH.e("screen_cicun", "screenHeight= " + screenHeight + " screenWidth=  " + screenWidth + "\n 1 dp to dip2px = " + px + "\n 1 sp to sp2px = " + sp_px + "\nshowHeight= " + screenWidth * 1.448);
        //  将当前的对象进行注册以便发送 的event 可以在本类中进行接收
        if (!EventBus.getDefault().isRegistered(this)) {
            // Guarded by isRegistered since EventBus rejects registering the same subscriber
            // twice; subscribing here lets OnAgainLoginBeanSplashEvent receive token expiry
            // events.
            EventBus.getDefault().register(SplashActivity.this);
        }
        // Start counter: missing or empty text stores 0, "7" stores 8, and text that fails to
        // parse leaves 0, resetting the count. Increments stop once the value reaches
        // Integer.MAX_VALUE - 1, so it never overflows.
        int startCount = 0;
        String locStartCount = AcacheUtil.getInstance().getAppStartCount(SplashActivity.this, KeyUtil.getInstance().getAppStartCountKey());
        if (!TextUtils.isEmpty(locStartCount)) {
            try {
                startCount = Integer.parseInt(locStartCount);
                if (startCount < Integer.MAX_VALUE - 1){
                    startCount++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Written on every launch, even when nothing was stored before.
        AcacheUtil.getInstance().setAppStartCount(SplashActivity.this, KeyUtil.getInstance().getAppStartCountKey(), "" + startCount);

    }

    @NonNull
    @Override
    public SplashPresenter createPresenter() {
        return new SplashPresenter();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {

        splashImg = (ImageView) findViewById(R.id.splashImg);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) splashImg.getLayoutParams();
        // The image takes 81% of the display height, truncated, so a 1920 px display gives 1555
        // px; it gets the full width and is pinned to the top.
        layoutParams.height = (int) (com.netease.nim.uikit.common.util.sys.ScreenUtil.getDisplayHeight() * 0.81);
        LogUtilTH.e("screen_cicun", "layoutParams.height= " + layoutParams.height);
        layoutParams.width = com.netease.nim.uikit.common.util.sys.ScreenUtil.getDisplayWidth();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        splashImg.setLayoutParams(layoutParams);
    }

    /**
     * The request result arrives in onGetSplashPicSuc, onGetSplashPicFail or onError; only onError
     * changes navigation timing.
     */
    @Override
    protected void initData() {
        //闪屏接口请求路径
        getPresenter().getSplashPic(Preferences.getUserToken());
    }

    /**
     * Navigation is a fixed 4000 ms timer independent of the splash request; if the activity is
     * destroyed first, onDestroy removes the pending message.
     */
    @Override
    protected void initAction() {
        //4秒后跳转
        mHandler.sendEmptyMessageDelayed(1, 4000);
    }

    /**
     * Scales the view from 1x to 5x while fading it out over 1200 ms, but posts message 2 for 800
     * ms, so the handler cancels the set before it completes and then navigates.
     */
    private void scaleAlapaAnimation(View aniView) {

            int aniTime = 1200;
            int finishTime = 800;
            // Posted before animSet is assigned; the 800 ms delay means animSet exists by the time
            // case 2 cancels it.
            mHandler.sendEmptyMessageDelayed(2,  finishTime);
            animSet = new AnimatorSet();
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(aniView, "scaleY", 1f, 5f);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(aniView, "scaleX", 1f, 5f);
            scaleY.setDuration(aniTime);
            scaleX.setDuration(aniTime);
            //既放大，透明度有1到0
            ObjectAnimator alpha = ObjectAnimator.ofFloat(aniView, "alpha", 1f, 0f);
            alpha.setDuration(aniTime);

            // All three animators run together with the same duration.
            animSet.play(scaleX).with(scaleY).with(alpha);
            animSet.start();

            // The listener is attached after start, and every callback is empty.
            animSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
    }

    private void startNext() {
        handlStartNext();
    }

    private void handlStartNext() {
        boolean isFirstOpen = (boolean) SpUtils.get(SplashActivity.this, "first_open", true);
        boolean first_login = (boolean) SpUtils.get(SplashActivity.this, "first_login", true);
        //保存安装包版本标志
        int currentVersionCode = AppUtils.getVersionCode(this);
        int  spVersionCode = (int) Preferences.getInt(Constants.SP_VERSION_CODE);
        //应用数据处理标准
        boolean isNeedProcess = Preferences.getBoolean(Constants.PROCESS_DATA);
        // Routing order: the data-processing flag wins and sends the user to the guide after
        // saving the current version. Otherwise a version newer than the saved one (say saved 11,
        // installed 12) also saves 12 and shows the guide, so the guide appears once per upgrade.
        // Only when the versions match does first_login choose login, else main or profile
        // completion.
        if (isNeedProcess){
            Preferences.saveInt(Constants.SP_VERSION_CODE,currentVersionCode);
            ActivityUtils.startActivity(SplashActivity.this, GuideActivity.class, true);
        }else {
            if (currentVersionCode > spVersionCode) {
                //重写安装包版本标志
                Preferences.saveInt(Constants.SP_VERSION_CODE, currentVersionCode);
                ActivityUtils.startActivity(SplashActivity.this, GuideActivity.class, true);
            } else {
                if (first_login) {
                    ActivityUtils.startActivity(SplashActivity.this, LoginNewActivity.class, true);
                } else {
                    //SP存储用户信息和对象兼容
                    LoginBeanV20.DataBean dataBean = (LoginBeanV20.DataBean) Preferences.getObjectFromShare(SplashActivity.this);
                    // A bean read from preferences replaces the cached one; if none is stored,
                    // DemoCache keeps whatever it already held.
                    if (dataBean != null) {
                        DemoCache.setDataBean(dataBean);
                    }
                    // Profile completion is chosen only when a bean exists with no nickname; a
                    // missing bean also goes to main.
                    if (DemoCache.getDataBean() != null && DemoCache.getDataBean().getNickName() == null) {
                        ActivityUtils.startActivity(SplashActivity.this, CompleteInfoNewActivity.class, true);
                    } else {
                        ActivityUtils.startActivity(SplashActivity.this, MainActivity.class, true);
                    }

                }
            }
        }
        // Reached after every branch, so the splash closes whatever screen was opened; its
        // onDestroy then drops the pending timer.
        finish();

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
            // A failed request navigates at once instead of waiting for the 4 s timer; the timer
            // message is later cleared in onDestroy.
            startNext();
    }

    @Override
    public void onGetSplashPicSuc(NetSplashScreen netSplashScreen) {
        // Each config field is cached through AcacheUtil only when its text is non-empty; the
        // image load is asynchronous and may finish at any time before the timer navigates away.
        if (netSplashScreen != null && netSplashScreen.getData() != null) {

            if(netSplashScreen != null && !TextUtils.isEmpty("" + netSplashScreen.getData().getReverseTabs())){
                AcacheUtil.getInstance().setReverseTabs(SplashActivity.this, "" +  netSplashScreen.getData().getReverseTabs());
            }

            if (!TextUtils.isEmpty(netSplashScreen.getData().getSplashScreen())) {
                LogUtilTH.e("okhttp", "start load tsplash");
                // Loads with the application context and no crossfade, decoding as a bitmap
                // straight into splashImg.
                Glide.with(getApplicationContext()).load(netSplashScreen.getData().getSplashScreen())
                        .asBitmap()
                        .dontAnimate()
                        .into(splashImg);
            }

            //猎狗数据
            if(netSplashScreen != null && !TextUtils.isEmpty(netSplashScreen.getData().getSingleThemeText())){
                AcacheUtil.getInstance().setHuntDogTabText(SplashActivity.this, KeyUtil.getInstance().getHuntDogTabTextKey(), netSplashScreen.getData().getSingleThemeText());
            }
            if(netSplashScreen != null && !TextUtils.isEmpty("" + netSplashScreen.getData().getSingleStatus())){
                AcacheUtil.getInstance().setHuntDogActivityStartedFlag(SplashActivity.this, KeyUtil.getInstance().getHuntDogActivityStartedKey(), netSplashScreen.getData().getSingleStatus() + "");
            }
            if(netSplashScreen != null && !TextUtils.isEmpty("" + netSplashScreen.getData().getSingleDudedMessage())){
                AcacheUtil.getInstance().setHuntDogActivityEndMsg(SplashActivity.this, KeyUtil.getInstance().getHuntDogActivityEndMsgKey(), netSplashScreen.getData().getSingleDudedMessage() + "");
            }
            if(netSplashScreen != null && !TextUtils.isEmpty("" + netSplashScreen.getData().getSingleDogStartScreen())){
                AcacheUtil.getInstance().setSingleDogStartScreen(SplashActivity.this, KeyUtil.getInstance().getSingleDogStartScreenKey(), netSplashScreen.getData().getSingleDogStartScreen() + "");
            }
        }
    }

    @Override
    public void onGetSplashPicFail(String error) {
    }

    //网络token过期 重新登录
    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void OnAgainLoginBeanSplashEvent(AgainLoginBean againLoginBean) {
        // Priority 10 makes this subscriber receive AgainLoginBean before lower-priority
        // main-thread subscribers.
        CommonUtils.logoutAndRefreshToken(SplashActivity.this);
    }

    /**
     * 登录云信
     */
    private void loginNim() {

        // These stay empty strings when no DataBean is stored or reading it throws; the login call
        // below still runs with them.
        String token = "";
        String accid = "";
        try {
            // The instanceof check avoids a ClassCastException when the stored object is another
            // type; the object is then read a second time for the cast.
            if (Preferences.getObjectFromShare(SplashActivity.this) instanceof LoginBeanV20.DataBean) {
                LoginBeanV20.DataBean dataBean = (LoginBeanV20.DataBean) Preferences.getObjectFromShare(SplashActivity.this);
                accid = dataBean.getNeteaseAccid();
                token = dataBean.getNeteaseToken();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        NIMClient.getService(AuthService.class).login(new LoginInfo(accid, token)).setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                LogUtilNim.e("NimUIKit---", "splash login success");
                // On success the account is saved to preferences and set on NimUIKit, so the UI
                // kit uses the logged-in account.
                Preferences.saveUserAccount(loginInfo.getAccount());
                NimUIKit.setAccount(loginInfo.getAccount());
            }

            @Override
            public void onFailed(int i) {

            }

            @Override
            public void onException(Throwable throwable) {
                LogUtilNim.e("NimUIKit---", "login onException" + throwable);
            }
        });
    }

    private void registerOnlineStatusObservers(boolean register) {
        // The same observer is added with true and removed with false.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, register);
    }

    /**
     * Keeps fetchUserInfo to one run per LOGINED cycle; cleared in onStop and onDestroy.
     */
    boolean fetchUserInfoFlag = false;

    private void fetchUserInfo() {
        if (!fetchUserInfoFlag) {
            List<String> accounts = NIMClient.getService(FriendService.class).getFriendAccounts();

            // A null or empty friend list skips the request, yet the flag below is still set.
            if (accounts != null && accounts.size() > 0) {
                NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallback<List<NimUserInfo>>() {
                    @Override
                    public void onSuccess(List<NimUserInfo> nimUserInfos) {
                    }

                    @Override
                    public void onFailed(int i) {

                    }

                    @Override
                    public void onException(Throwable throwable) {

                    }
                });
            }
            fetchUserInfoFlag = true;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume; the single matching removal is in onDestroy.
        registerOnlineStatusObservers(true);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing these lets a later LOGINED event fetch friend info again after the activity
        // returns.
        count = 0;
        fetchUserInfoFlag = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消尚未执行的跳转，避免页面关闭后再次打开下一页
        mHandler.removeCallbacksAndMessages(null);
        count = 0;
        fetchUserInfoFlag = false;
        // Stops status callbacks and EventBus delivery into the destroyed activity.
        registerOnlineStatusObservers(false);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
