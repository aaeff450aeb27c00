/*
 * Runs the waiting screen shown while the app searches for a match for the user's recorded voice.
 * On a first launch it reveals the root layout with a circular animation, plays an intro
 * scale-and-fade, and then shows a Lottie loading view. It also fetches tip texts and cycles
 * through them. Two seconds after setup, commitHandler uploads the voice if needed and sends it
 * through the presenter; a successful send starts polling with getMatchUser. Each onMatchUser
 * result either opens MatchPersonActivity, jumps to BlackHouseActivity, or schedules another poll
 * three seconds later. The fields sex, mdf, campaignId and cityCode go into every presenter
 * request, while isSelectSex, hasmatchEd and isDestoryed decide whether a poll or a navigation may
 * happen.
 */
package com.brileTra.together.mvp.activity.heartfeel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.common.util.log.LogUtilNim;
import com.netease.nim.uikit.utils.MediaPlayerUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.brileTra.together.R;
import com.brileTra.together.bean.EnterBlackHouseStopPlayBean;
import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.bean.MatchPersonFilterBean;
import com.brileTra.together.bean.MatchPersonTogetherBean;
import com.brileTra.together.bean.MatchUser;
import com.brileTra.together.bean.StartMatcherUserBean;
import com.brileTra.together.bean.StartSearchLottieBean;
import com.brileTra.together.bean.TextTipBean;
import com.brileTra.together.bean.VerificationCodeBean;
import com.brileTra.together.chat.DemoCache;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.images.DefaultP2PSessionCustomization;
import com.brileTra.together.mvp.activity.blackhouse.BlackHouseActivity;
import com.brileTra.together.mvp.base.BaseActivity;
import com.brileTra.together.mvp.fragment.HeartFeelAndLimiteSpecialFragment;
import com.brileTra.together.mvp.fragment.SearchPersonFragment;
import com.brileTra.together.mvp.presenter.RecievingSignalPresenter;
import com.brileTra.together.mvp.view.IRecievingSignalView;
import com.brileTra.together.utils.ACache;
import com.brileTra.together.utils.AcacheUtil;
import com.brileTra.together.utils.AppManager;
import com.brileTra.together.utils.Constants;
import com.brileTra.together.utils.JpushCommonUtils;
import com.brileTra.together.utils.KeyUtil;
import com.brileTra.together.utils.LogUtilTH;
import com.brileTra.together.utils.OSSUtils;
import com.brileTra.together.utils.SoundPlayUtils;
import com.brileTra.together.utils.SystemUtil;
import com.brileTra.together.utils.ToastUtils;
import com.brileTra.together.widget.HeartView;
import com.brileTra.together.widget.popupwindow.HeartFeelSexFilterPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.reactivestreams.Subscription;

public class RecievingSignalActivity extends BaseActivity<IRecievingSignalView, RecievingSignalPresenter> implements IRecievingSignalView, View.OnClickListener {
    private String tag;
    private RelativeLayout rootLayout;
    /**
     * Centre of the entry circular reveal, read from the EXTRA_CIRCULAR_REVEAL_X and
     * EXTRA_CIRCULAR_REVEAL_Y intent extras in onCreate.
     */
    private int revealX;
    private int revealY;
    private TextView tvExit;
    private ImageButton ibSex;
    /**
     * Starts at 1 and is replaced by HeartFeelAndLimiteSpecialFragment.cityCode in startSendVoice,
     * before the first send. The same value then goes to the send, poll and quit requests.
     */
    private int cityCode = 1;
    LottieAnimationView mUIAnimLoading;
    private View yellowAni;
    /**
     * Posts the delayed second stage of initialYellowAni on the thread that created the activity.
     */
    Handler mHandler = new Handler();
    /**
     * Id of the last user this screen navigated to, or -1 before any success. A later success for
     * the same id fails the first check in onMatchUser, so it only schedules another poll.
     */
    private int matchPersonId = -1;
    /**
     * True while the sex filter popup is open. getMatchUser skips the request while it is set, so
     * retry timers that fire meanwhile do nothing. sexHandler clears it and polls again.
     */
    private boolean isSelectSex = false;
    /**
     * Set in onPause, onStop and onDestroy and cleared in onResume. onMatchUser only opens
     * MatchPersonActivity while it is false, so a result that arrives while another screen is in
     * front just schedules a retry.
     */
    private boolean isDestoryed = false;
    private HeartFeelSexFilterPopupWindow mHeartFeelSexFilterPopupWindow;
    /**
     * Receives the popup's choice as a MatchPersonFilterBean in msg.obj. It stores the sex for
     * later launches, takes mdf from getFirst, cancels both pending retry timers and polls at
     * once, so there is one poll instead of a second parallel retry chain.
     */
    Handler sexHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            isSelectSex = false;
            MatchPersonFilterBean bean = (MatchPersonFilterBean) msg.obj;
            // Stored as a string, for example 2 becomes "2"; initData parses it back with
            // Integer.parseInt.
            sex = bean.getSex();
            //存储selected的性别, 用户进入程序时,默认加载上一次selected的性别
            AcacheUtil.getInstance().setMatcherSelectedSex(RecievingSignalActivity.this, KeyUtil.getInstance().getSelectMatchSexKey(), sex + "");
            mdf = bean.getFirst();
            /****性别切换后直接调取接口*******/
            if (mTimer != null) {
                // Without this cancel, the pending three-second retry would fire a second poll
                // next to the one started below.
                mTimer.cancel();
            }
            if (failTimer != null) {
                failTimer.cancel();
            }
            // isSelectSex was cleared above, so this call does reach the presenter.
            getMatchUser();
        }
    };
    /**
     * Reset to -1 in initData and passed unchanged to the send, poll and quit requests.
     */
    private int campaignId = -1;
    /**
     * Each retry creates a new CountDownTimer and overwrites its field. Only the latest failTimer
     * or mTimer can be cancelled in sexHandler or onDestroy.
     */
    private CountDownTimer failTimer;
    private CountDownTimer mTimer;
    /**
     * Registered in initAction and unregistered in onDestroy; it reacts only to
     * ACTION_CLOSE_SYSTEM_DIALOGS broadcasts whose reason extra is the home key.
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    //表示按了home键
                }
            }
        }
    };
    /**
     * Comes from the "voiceUrl" extra and may be a local path or an already uploaded address.
     * commitVoice replaces it with the uploaded URL, and onSendSignal saves it under the user id
     * plus "last_voice".
     */
    private String tmpVoiceUrl;
    /**
     * Either 1 or 0, taken from the "near_per" cache flag or from the popup's getFirst. Only the
     * match poll sends it.
     */
    private int mdf = 1;
    /**
     * Sex filter sent with every request. setSex and switchSex know only the values 0, 1 and 2.
     */
    private int sex;

    private HeartView heartView;
    private AnimatorSet animSet;


    /**
     * Handles message 1, which startSendVoice posts two seconds after setup. The exit button
     * removes that message so nothing is sent after quitting. With no network it only shows a
     * toast and does not retry.
     */
    private Handler commitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (SystemUtil.isNetworkConnected()) {
                commitVoice();
            } else {
                ToastUtils.showToast(RecievingSignalActivity.this, "网络请求失败，请检查您的网络");
            }
        }
    };

    @Override
    protected int initLayout() {
        return R.layout.activity_recieving_signal;
    }

    /**
     * Views are found through the delegate. The loading animation stays hidden until
     * initialYellowAni shows it one second later.
     */
    @Override
    protected void initView() {
        tvExit = (TextView) getDelegate().findViewById(R.id.tv_exit);
        ibSex = (ImageButton) getDelegate().findViewById(R.id.ib_sex);
        tvTip = (TextView) getDelegate().findViewById(R.id.tv_tip);
        rootLayout = (RelativeLayout) getDelegate().findViewById(R.id.rl_root);
        mUIAnimLoading = (LottieAnimationView) getDelegate().findViewById(R.id.lav_loading);
        yellowAni = getDelegate().findViewById(R.id.yellow_ani);
        heartView = (HeartView) getDelegate().findViewById(R.id.heartView);
        mUIAnimLoading.setVisibility(View.GONE);
    }

    /**
     * All startup work depends on a saved login object. Without one, no tips load, no animation
     * plays and no voice is sent, so the screen stays idle.
     */
    @Override
    protected void initData() {
        LoginBeanV20.DataBean userInfo = (LoginBeanV20.DataBean) Preferences.getObjectFromShare(this);
        if (userInfo != null) {
            // With no cached choice, the filter is the opposite of the user's own sex: 1 becomes 2
            // and 2 becomes 1, while any other value such as 0 is kept as is.
            if (TextUtils.isEmpty(AcacheUtil.getInstance().getMatcherSelectedSex(RecievingSignalActivity.this, KeyUtil.getInstance().getSelectMatchSexKey()))) {
                sex = userInfo.getSex();
                if (sex == 1) {
                    sex = 2;
                } else if (sex == 2) {
                    sex = 1;
                }
            } else {
                try {
                    // A cached value that is not a number throws here and falls back to the same
                    // derivation from the user's own sex.
                    sex = Integer.parseInt(AcacheUtil.getInstance().getMatcherSelectedSex(RecievingSignalActivity.this, KeyUtil.getInstance().getSelectMatchSexKey()));
                } catch (Exception e) {
                    //去缓存的性别先, 没取到缓存,在取自己的性别
                    sex = userInfo.getSex();
                    if (sex == 1) {
                        sex = 2;
                    } else if (sex == 2) {
                        sex = 1;
                    }
                    e.printStackTrace();
                }
            }
            // The key is the user id plus "near_per" and defaults to true, so a user who never
            // stored the flag gets mdf 1.
            boolean isPersonNearSelected = ACache.get(mContext).getAsBoolean(Preferences.getUserId() + "near_per",true);
            if (isPersonNearSelected) {
                mdf = 1;
            } else {
                mdf = 0;
            }
            campaignId = -1;
            tmpVoiceUrl = getIntent().getStringExtra("voiceUrl");
            voiceTrans = getIntent().getStringExtra("voiceTrans");
            // Relies on SoundPlayUtils.init having been called in onCreate before super.onCreate.
            SoundPlayUtils.play(1);
            //请求文案
            getPresenter().getRunText(-1, Preferences.getUserToken());
            initialYellowAni();
            // Only schedules the send; the upload and request happen two seconds later through
            // commitHandler.
            startSendVoice();
        }
    }

    @Override
    protected void initAction() {
        // 动态注册广播接收者，接收HOME键
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // EventBus throws if the same subscriber registers twice, so the check guards a repeated
        // initAction.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    protected void initListener() {
        tvExit.setOnClickListener(this);
        ibSex.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Initialised before super.onCreate, which lets the initData path play sound 1 during base
        // setup.
        SoundPlayUtils.init(this);
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        JpushCommonUtils.getInstance().registerJpush(this);
        /*****设置本页面不能休眠**********/
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SoundPlayUtils.init(this);

        Intent intent = getIntent();
        //兼容性
        if (savedInstanceState == null &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                intent.hasExtra("EXTRA_CIRCULAR_REVEAL_X") &&
                intent.hasExtra("EXTRA_CIRCULAR_REVEAL_Y")) {
            // Kept invisible so the full layout does not flash before the reveal starts.
            rootLayout.setVisibility(View.INVISIBLE);
            revealX = intent.getIntExtra("EXTRA_CIRCULAR_REVEAL_X", 0);
            revealY = intent.getIntExtra("EXTRA_CIRCULAR_REVEAL_Y", 0);
            ViewTreeObserver viewTreeObserver = rootLayout.getViewTreeObserver();

            // Waits for layout because revealActivity reads rootLayout's width and height, which
            // are zero before it. The listener removes itself, so the reveal runs only once.
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        revealActivity(revealX, revealY);
                        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        } else {
            rootLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // VdsAgent records the click before the switch handles it.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.tv_exit:
                // The exit path notifies listeners, removes the pending send, requests a quit and
                // finishes at once without waiting for onQuitMatch.
                StartSearchLottieBean startSearchLottieBean = new StartSearchLottieBean();
                EventBus.getDefault().post(startSearchLottieBean);
                LogUtilNim.e("visiable_tag", "tv_exit");
                commitHandler.removeMessages(1);
                getPresenter().getQuitMatch(DemoCache.getDataBean().getId(), sex, campaignId, Preferences.getUserToken(), cityCode);
                LogUtilNim.e("visiable_tag", "调用了退出");
                finish();
                break;
            case R.id.ib_sex:
                // Set before the popup opens, so polls triggered while the user chooses are
                // skipped. The popup reports the choice back through sexHandler.
                isSelectSex = true;
                mHeartFeelSexFilterPopupWindow = new HeartFeelSexFilterPopupWindow(RecievingSignalActivity.this, getPresenter(), sexHandler, sex, campaignId);
                View decorView = getWindow().getDecorView();
                // Instances that are PopupWindows are shown through VdsAgent.showAtLocation; any
                // other instance calls its own showAtLocation.
                if (!(mHeartFeelSexFilterPopupWindow instanceof PopupWindow)) {
                    mHeartFeelSexFilterPopupWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
                } else {
                    VdsAgent.showAtLocation((PopupWindow) mHeartFeelSexFilterPopupWindow, decorView, Gravity.CENTER, 0, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps 0 to switch_sex_icon, 1 to switch_man_icon and 2 to switch_woman_icon; any other value
     * leaves the icon unchanged.
     */
    private void setSex(int sex) {
        if (sex == 0) {
            ibSex.setImageResource(R.mipmap.switch_sex_icon);
        } else if (sex == 1) {
            ibSex.setImageResource(R.mipmap.switch_man_icon);
        } else if (sex == 2) {
            ibSex.setImageResource(R.mipmap.switch_woman_icon);
        }
    }

    /**
     * Cycles the filter 1 → 2 → 0 → 1 and updates the icon. For example, sex 2 shows
     * switch_sex_icon and becomes 0.
     */
    private void switchSex() {
        if (sex == 1) {
            ibSex.setImageResource(R.mipmap.switch_woman_icon);
            sex = 2;
        } else if (sex == 2) {
            ibSex.setImageResource(R.mipmap.switch_sex_icon);
            sex = 0;
        } else if (sex == 0) {
            ibSex.setImageResource(R.mipmap.switch_man_icon);
            sex = 1;
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed, so this screen closes only through the exit button, a match navigation
        // or a quit callback.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            //按下返回键的逻辑，屏蔽返回键
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing both flags after returning, for example from MatchPersonActivity, lets a later
        // success navigate again.
        hasmatchEd = false;
        isDestoryed = false;
        LogUtilNim.e("_onStop", "onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        isDestoryed=true;
        LogUtilNim.e("_onStop", "onStop_");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set on pause as well as stop, so a result arriving while another activity covers this
        // one does not open a second screen.
        isDestoryed=true;
        LogUtilNim.e("_onStop", "onPause_");
    }

    /**
     * Tip texts from onGetRunText; loopText reads them in order.
     */
    private List<TextTipBean.DataBean> mList;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the polling subscription and the most recent mTimer and failTimer.
        if (mSubscription != null) {
            mSubscription.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (failTimer != null) {
            failTimer.cancel();
        }
        // Pairs with registerReceiver in initAction. Unregistering from EventBus below also stops
        // the external poll trigger in onStartMatcherEvent.
        unregisterReceiver(mHomeKeyEventReceiver);
        isDestoryed=true;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @NonNull
    @Override
    public RecievingSignalPresenter createPresenter() {
        return new RecievingSignalPresenter();
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    /**
     * Index of the tip being shown. It wraps to 0 after the last entry.
     */
    private int currentVoiceText = 0;

    @Override
    public void onGetRunText(List<TextTipBean.DataBean> list) {
        // A null or empty list leaves the tip text unchanged and starts no rotation.
        if (list != null && list.size() > 0) {
            mList = list;
            loopText();
        }
    }

    private void loopText() {
        // Entries with null content are skipped by advancing the index and recursing. For example,
        // with 3 entries and entry 2 null, the index wraps to 0 and entry 0 is shown.
        if (mList != null && mList.size() > currentVoiceText) {
            if (mList.get(currentVoiceText).getContent() != null) {
                tvTip.setText(mList.get(currentVoiceText).getContent());
                anim();//文本出现动画，停留后消失，进入下一条文本
            } else {
                //转到下一条文本
                if (currentVoiceText >= mList.size() - 1) {
                    currentVoiceText = 0;
                    loopText();
                } else {
                    currentVoiceText++;
                    loopText();
                }
            }
        }
    }

    private TextView tvTip;
    /**
     * Chains three alpha animators: fade in for 1s, hold for 3s, fade out for 1s, so each tip
     * lasts 5 seconds. When the last one ends, the index advances and loopText repeats the cycle.
     */
    private void anim(){
        ObjectAnimator objectAlpha1 = ObjectAnimator.ofFloat(tvTip,"alpha",0f,1f);
        ObjectAnimator objectAlpha2 = ObjectAnimator.ofFloat(tvTip,"alpha",1f,1f);
        ObjectAnimator objectAlpha3 = ObjectAnimator.ofFloat(tvTip,"alpha",1f,0f);
        objectAlpha1.setDuration(1000);
        objectAlpha2.setDuration(3000);
        objectAlpha3.setDuration(1000);
        objectAlpha1.start();
        // Adding the listener right after start still works, because the end callback comes only
        // after the 1000 ms run.
        objectAlpha1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                objectAlpha2.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAlpha2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                objectAlpha3.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAlpha3.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // With 4 tips and an index of 3, the index wraps to 0; otherwise it moves to the
                // next entry.
                if (currentVoiceText >= mList.size() - 1) {
                    currentVoiceText = 0;
                    loopText();
                } else {
                    currentVoiceText++;
                    loopText();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }



    public void initialYellowAni() {

        // Scales the yellow view from 0 to 2 over 700 ms around a pivot at 70% of its width and
        // height. A 300 ms fade from 1 to 0 starts at 700 ms, so the whole effect ends at 1000 ms.
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 2.0f, 0.0f, 2.0f, Animation.RELATIVE_TO_SELF, 0.7f, Animation.RELATIVE_TO_SELF, 0.7f);
        scaleAnimation.setDuration(700);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setStartOffset(700);

        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);

        yellowAni.startAnimation(animationSet);

        // The 1000 ms delay matches the end of the animation set, and only then is the loading
        // view made visible and started.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                yellowAni.setBackgroundColor(Color.parseColor("#ffffff"));
                mUIAnimLoading.setVisibility(View.VISIBLE);
                mUIAnimLoading.playAnimation();
            }
        }, 1000);

    }

    //查询匹配结果的订阅
    private Subscription mSubscription;

    @Override
    public void onMatchUser(MatchUser matchUser, Subscription subscription) {
        mSubscription = subscription;
        System.out.println("matchUser---" + matchUser);
        Log.e("testtoger", "onMatchUser");
        if (matchUser.isSuccess() && matchUser.getData() != null) {
            // A success of type MATCH_SUCCESS or OWN_AGREE_NO_OPS for a new user id navigates
            // once. After that no retry timer is scheduled, so polling stops until
            // onStartMatcherEvent or a sex change calls getMatchUser again.
            if (!hasmatchEd && !isDestoryed && matchPersonId != matchUser.getData().getMatchUserId() && (matchUser.getData().getType().equals("MATCH_SUCCESS") || matchUser.getData().getType().equals("OWN_AGREE_NO_OPS"))) {
                matchPersonId = matchUser.getData().getMatchUserId();
                //避免多次进入started的activity导致多次跳转页面。
                if (!hasmatchEd && !isDestoryed) {
                    presentActivity(rootLayout, matchUser.getData());
                    // Set right after starting the next screen, so later responses before onResume
                    // cannot start it again.
                    hasmatchEd = true;
                }
            } else if ("MATCH_FAILED".equalsIgnoreCase(matchUser.getData().getType())&&!TextUtils.isEmpty(matchUser.getData().getMatchUserId()+"")&&matchUser.getData().getMatchUserId()!=0) {
                if (TextUtils.isEmpty(matchUser.getData().getMatchUserAccid())) {
                    // Only onFinish matters, so this is a plain 3000 ms delay before the next
                    // poll; the 1000 ms ticks are ignored.
                    mTimer = new CountDownTimer(3000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            if (Constants.EXTERNAL_ISDEBUG) {
                            }
                            getMatchUser();
                        }
                    }.start();
                } else {
                    AcacheUtil.getInstance().putBlackMatchUserAccid(this, matchUser.getData().getMatchUserAccid());
                    directJumpBlackHouse(matchUser);
                }
            } else {
                //再次进行请求匹配用户
                mTimer = new CountDownTimer(3000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        if (Constants.EXTERNAL_ISDEBUG) {
                        }
                        getMatchUser();
                    }
                }.start();
            }
        } else {
            //再次进行请求匹配用户
            failTimer = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    if (Constants.EXTERNAL_ISDEBUG) {
                    }
                    getMatchUser();
                }
            }.start();
        }
    }

    @Override
    public void onMatchUserFail(String s) {
        //再次进行请求匹配用户
        if (Constants.HTTPTI500.equals(s) || Constants.HTTPTIMEOUT.equals(s)) {
            failTimer = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    getMatchUser();
                }
            }.start();
        }
    }

    /**
     * Opens BlackHouseActivity titled "<other name> x <own nickname>". If the other user's info is
     * missing locally, it is fetched first. finish() runs at once in both branches, so in the
     * fetched branch the start happens from the callback. An empty result or a failed fetch starts
     * nothing.
     */
    private void directJumpBlackHouse(MatchUser matchUser) {
        final String fridendAccId = matchUser.getData().getMatchUserAccid();
        final LoginBeanV20.DataBean selfBean = (LoginBeanV20.DataBean) Preferences.getObjectFromShare(this);
        final ArrayList<String> accounts = new ArrayList<>();
        accounts.add(fridendAccId);
        final NimUserInfo user = NIMClient.getService(UserService.class).getUserInfo(fridendAccId);
        //本地存在对方用户信息
        if (user != null && !TextUtils.isEmpty(user.getName())) {
            BlackHouseActivity.starts(RecievingSignalActivity.this, fridendAccId, user.getName() + " x " + selfBean.getNickName(), new DefaultP2PSessionCustomization(), null);
        } else {
            NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallback<List<NimUserInfo>>() {
                @Override
                public void onSuccess(final List<NimUserInfo> nimUserInfos) {
                    if (nimUserInfos != null && nimUserInfos.size() >= 1) {
                        //播放等待聊天语音
                        SoundPlayUtils.play(2);
                        //发送一个匹配成功，关闭匹配页面
                        MatchPersonTogetherBean mMatchPersonTogetherBean = new MatchPersonTogetherBean();
                        mMatchPersonTogetherBean.setSuccess(true);
                        EventBus.getDefault().post(mMatchPersonTogetherBean);
                        //发送事件让其他地方关掉播放
                        EnterBlackHouseStopPlayBean bean = new EnterBlackHouseStopPlayBean();
                        EventBus.getDefault().post(bean);
                        // Waits 200 ms after posting the stop-play event before releasing the
                        // media player and starting BlackHouseActivity.
                        Handler mHandler = new Handler();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MediaPlayerUtil.realese();
                                BlackHouseActivity.starts(RecievingSignalActivity.this, fridendAccId, nimUserInfos.get(0).getName() + " x " + selfBean.getNickName(), new DefaultP2PSessionCustomization(), null);
                            }
                        }, 200);
                    }
                }

                @Override
                public void onFailed(int i) {

                }

                @Override
                public void onException(Throwable throwable) {

                }
            });
        }
        finish();
    }

    @Override
    public void onQuitMatch(VerificationCodeBean verificationCodeBean) {
        LogUtilNim.e("visiable_tag", "onQuitMatch");
        // Both branches finish, so an unsuccessful quit still closes the screen.
        if (verificationCodeBean.isSuccess()) {
            finish();
        } else {
            if (!TextUtils.isEmpty(verificationCodeBean.getErrorInfo())) {
            }
            finish();
        }
    }

    private String voiceTrans;


    @Override
    public void onSendSignal(VerificationCodeBean verificationCodeBean) {
        //成功失败都进行存储
        ACache.get(this).put(Preferences.getUserId() + "last_voice", tmpVoiceUrl);
        LogUtilTH.e("visiable_tag", "创建匹配完成，保存数据");
        if (verificationCodeBean != null && verificationCodeBean.isSuccess()) {
            getMatchUser();
        } else if (verificationCodeBean != null && !TextUtils.isEmpty(verificationCodeBean.getErrorInfo())) {
        }
    }

    @Override
    public void onError(String s) {
        // Shows the message only when it is non-empty; this callback does not close the screen.
        if (!TextUtils.isEmpty(s)) {
            ToastUtils.showToast(this, s);

        }
    }

    @Override
    public void onQuitError(String s) {
        LogUtilNim.e("visiable_tag", "onQuitError");
        // The screen closes even when the quit request fails.
        if (!TextUtils.isEmpty(s)) {
            ToastUtils.showToast(this, s);
        }
        finish();
    }

    private void startSendVoice() {
        // The city code is read from the fragment's static field at this moment, not when the
        // activity was created.
        cityCode = HeartFeelAndLimiteSpecialFragment.cityCode;
        commitHandler.sendEmptyMessageDelayed(1, 2000);

    }

    /**
     * External trigger that restarts polling, delivered on the main thread.
     */
    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onStartMatcherEvent(StartMatcherUserBean startMatcherUserBean) {
        getMatchUser();
    }

    /**
     * Every poll goes through here. A poll skipped while isSelectSex is set is not queued;
     * sexHandler issues a fresh one after the choice.
     */
    private void getMatchUser() {
        /**
         * 此时有一个人正在选择性别
         */
        if (!isSelectSex) {
            getPresenter().getmatchUser(DemoCache.getDataBean().getId(), sex, campaignId, Preferences.getUserToken(), cityCode, mdf);
        }
    }

    private void commitVoice() {
        // An address without the fixed media host prefix is treated as a local file, uploaded
        // through OSSUtils and sent with the returned URL. Otherwise it is sent as is.
        if (!tmpVoiceUrl.contains("http://media.example/")) {
            OSSUtils.uploadV(getApplicationContext(), tmpVoiceUrl);
            OSSUtils.setmUploadVFinish(new OSSUtils.UploadVFinish() {
                @Override
                public void onUploadVFinish(String url) {
                    // A user who has already quit sends no signal.
                    if (isFinishing()) {
                        return;
                    }
                    send(url);
                    tmpVoiceUrl = url;

                }

                @Override
                public void onUploadVError(String error) {
                    if (!TextUtils.isEmpty(error)) {
                        ToastUtils.showToast(RecievingSignalActivity.this, error);
                    }
                }
            });
        } else {
            send(tmpVoiceUrl);
        }

    }

    private void send(String url) {
        // voiceTrans is replaced by SearchPersonFragment's static value, overriding the
        // "voiceTrans" intent extra read in initData.
        voiceTrans = SearchPersonFragment.voiceTrans;
        getPresenter().sendSignal(DemoCache.getDataBean().getId(), tag, url, voiceTrans, sex, campaignId, Preferences.getUserToken(), cityCode);
    }

    /**
     * 匹配动画
     */
    protected void revealActivity(int x, int y) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The radius is 1.1 times the larger side. For a 1080×1920 root this is 1920 × 1.1 =
            // 2112, enough to cover the corners from any centre inside the view.
            float finalRadius = (float) (Math.max(rootLayout.getWidth(), rootLayout.getHeight()) * 1.1);

            // create the animator for this view (the start radius is zero)
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(
                    rootLayout, x, y, 0, finalRadius);
            circularReveal.setDuration(1000);
            circularReveal.setInterpolator(new AccelerateInterpolator());

            // make the view visible and start the animation
            rootLayout.setVisibility(View.VISIBLE);
            circularReveal.start();

            circularReveal.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                }

            });
        }
    else

    {
        // On versions below Lollipop the activity finishes instead of animating.
        finish();
    }

}

    @Override
    public void finish() {
        // Stops the Lottie loop before every finish path, including exit, quit callbacks and
        // directJumpBlackHouse.
        mUIAnimLoading.cancelAnimation();
        mUIAnimLoading.setVisibility(View.GONE);
        super.finish();
    }

    /**
     * Set once a match screen has been started and cleared in onResume; onMatchUser checks it
     * before navigating.
     */
    private boolean hasmatchEd = false;

    public void presentActivity(View view, MatchUser.DataBean dataBean) {
        Log.e("testtoger", "presentActivity");
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, "transition");
        // The next screen's reveal centre is the bottom middle of the view. For a 1080×1920 root
        // this is (540, 1920), passed under the same extra names that onCreate reads.
        int revealX = (int) (view.getWidth() / 2);
        int revealY = (int) (view.getHeight());

        Intent intent = new Intent(this, MatchPersonActivity.class);
        intent.putExtra("EXTRA_CIRCULAR_REVEAL_X", revealX);
        intent.putExtra("EXTRA_CIRCULAR_REVEAL_Y", revealY);
        // The match data goes in the "matchUser" extra, and "transition" is the shared-element
        // name for the scene animation.
        intent.putExtra("matchUser", dataBean);
        ActivityCompat.startActivity(this, intent, options.toBundle());
    }

    private void heartScaleAnimation() {
        // Each call builds a new set. The heart scales from 1 to 35 on both axes over 500 ms, then
        // fades out over 300 ms after the Y scale ends, for about 800 ms in total, and is hidden
        // at the end.
        animSet = new AnimatorSet();
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(heartView, "scaleY", 1f, 35f);
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(heartView, "scaleX", 1f, 35f);
        objectAnimatorY.setDuration(500);
        objectAnimatorX.setDuration(500);
        ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(heartView, "alpha", 1f, 0f);
        objectAnimatorAlpha.setDuration(300);
        animSet.play(objectAnimatorX).with(objectAnimatorY);
        animSet.play(objectAnimatorAlpha).after(objectAnimatorY);
        animSet.start();
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                heartView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onMatchPersonSuccessEvent(MatchPersonTogetherBean mMatchPersonTogetherBean) {
        // directJumpBlackHouse also posts this event. Only a bean with success true shows the
        // heart and animates it.
        if (mMatchPersonTogetherBean.getSuccess()) {
            heartView.setVisibility(View.VISIBLE);
            heartScaleAnimation();
        }
    }
}
