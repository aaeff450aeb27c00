/*
 * Runs a voice radio screen that steps through a server-supplied list of user voice clips, playing
 * each one in turn while a spinning disc and a swinging arm animate the avatar. initData requests
 * the list and soundRadioList shows its first entry, then touches on the avatar frame drive the
 * play/pause state machine in playOrPause, and the previous and next buttons move mCurrentPosition
 * and restart playback through loopPlay. Liking a voice first requires the user to have a voice
 * signature: without one, a recording popup opens, and the recorded file comes back as an EventBus
 * event, is uploaded and saved to the profile, and the like is then sent. Visibility changes,
 * pause and stop events all funnel into stopPlay, and onDestroy releases the player and undoes the
 * EventBus and message-observer registrations made in initData.
 */
package com.brileTra.together.mvp.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.recent.RecentContactsCallback;
import com.netease.nim.uikit.session.bean.RadioSignatureBean;
import com.netease.nim.uikit.session.constant.UserCache;
import com.netease.nim.uikit.utils.MulitInstanceMediaPlayerUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.umeng.socialize.UMShareAPI;
import com.brileTra.together.R;
import com.brileTra.together.bean.EnterBlackHouseStopPlayBean;
import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.bean.SoundRadioListBean;
import com.brileTra.together.bean.StopBean;
import com.brileTra.together.bean.VerificationCodeBean;
import com.brileTra.together.chat.DemoCache;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.mvp.base.BaseFragment;
import com.brileTra.together.mvp.presenter.SoundRadioPresenter;
import com.brileTra.together.mvp.view.ISoundRadioView;
import com.brileTra.together.utils.OSSUtils;
import com.brileTra.together.utils.HttpExceptionUtils;
import com.brileTra.together.utils.ToastUtils;
import com.brileTra.together.widget.imageview.CircleImageView;
import com.brileTra.together.widget.popupwindow.RadioLikePopupWindow;
import com.brileTra.together.widget.popupwindow.RadioSignaturePopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 电台
 */
public class SoundRadioFragmentV210 extends BaseFragment<ISoundRadioView, SoundRadioPresenter> implements ISoundRadioView, View.OnClickListener, View.OnTouchListener {

    /**
     * Playback states held in mCurrentActionState. NORMAL means the current entry must be started
     * from the beginning, PLAYING means audio is running, and PAUSE means it can be resumed or, if
     * currentDuration is 0, replayed.
     */
    private static final int ACTION_NORMAL = 0;
    private static final int ACTION_PLAYING = 1;
    private static final int ACTION_PAUSE = 2;

    private CircleImageView riv;
    private ProgressBar pb;//圆环进度
    private LottieAnimationView lottie;
    private TextView personName, regionTv, ageTv;
    private ImageButton ibPre, ibAgain;
    private ImageView ivLike, shakeImg;
    private ImageView radioPlayImg;
    private ImageView radioHearderBgImg;
    private FrameLayout fl;
    private MsgServiceObserve service;

    private MulitInstanceMediaPlayerUtil mMediaPlayerUtil;
    private int mCurrentActionState = ACTION_NORMAL;
    /**
     * Index into mVoiceList of the entry currently shown and played; pre, next, completion and the
     * empty-URL skip in loopPlay are the only places that move it.
     */
    private int mCurrentPosition = 0;
    /**
     * Playback position captured when pausing. A value of 0 makes the PAUSE branch of playOrPause
     * replay from the start instead of calling resume, which is how a clip that has finished gets
     * played again.
     */
    private int currentDuration = 0;
    private CountDownTimer timer;
    /**
     * 标识是否是第一次点赞
     */
    private boolean isFirstLike;

    //头像点赞动画框
    private ObjectAnimator discAnimation;
    private ObjectAnimator rightAnimation;
    private ObjectAnimator leftAnimation;

    /**
     * LEFTSTATUS means the arm is swung out to 25 degrees, so its next move is leftAni;
     * RIGHTSTATUS means it rests at 0 and its next move is rightAni. switchAni reads this value to
     * choose a swing.
     */
    private int LEFTSTATUS = 1;
    private int RIGHTSTATUS = 2;
    private int shakeAniState = RIGHTSTATUS;

    private RecentContactsCallback callback;

    private LoginBeanV20.DataBean mLoginBean;
    private String voiceSignature;
    /**
     * Set from the player right after playSound is called in loopPlay.
     */
    private int duration;
    private SoundRadioListBean.DataBean mDataBean;


    private RadioSignaturePopupWindow mRadioSignaturePopupWindow;//声音信息界面
    private RadioLikePopupWindow mRadioLikePopupWindow;//喜欢界面

    /**
     * Registered in initData and unregistered in onDestroy with the same instance; the observer
     * itself takes no action when messages arrive.
     */
    private Observer<List<IMMessage>> messageReceiverObserver = new Observer<List<IMMessage>>() {

        /**
         * 当收到消息时此方法会被调用
         * @param imMessages 收到的消息
         */
        @Override
        public void onEvent(List<IMMessage> imMessages) {

        }
    };


    @Override
    public int initLayout() {
        return R.layout.fragment_sound_radio_v210;
    }

    /**
     * Creates the player lazily, and only once, so every playback path shares a single player
     * instance that onDestroy can release.
     */
    private void initMediaUtil() {
        if (mMediaPlayerUtil == null)
            mMediaPlayerUtil = new MulitInstanceMediaPlayerUtil(mCurrentActivity);
    }

    @Override
    public void initUI() {
        fl = (FrameLayout) getRootView().findViewById(R.id.fl);
        riv = (CircleImageView) getRootView().findViewById(R.id.riv);
        pb = (ProgressBar) getRootView().findViewById(R.id.pb);
        lottie = (LottieAnimationView) getRootView().findViewById(R.id.lottie);
        personName = (TextView) getRootView().findViewById(R.id.personName);
        regionTv = (TextView) getRootView().findViewById(R.id.regionTv);
        ageTv = (TextView) getRootView().findViewById(R.id.ageTv);
        ibPre = (ImageButton) getRootView().findViewById(R.id.preImgBtn);
        ibAgain = (ImageButton) getRootView().findViewById(R.id.nextImgBtn);
        ivLike = (ImageView) getRootView().findViewById(R.id.likeImgBtn);
        radioPlayImg = (ImageView) getRootView().findViewById(R.id.radioPlayImg);
        radioHearderBgImg = (ImageView) getRootView().findViewById(R.id.radioHearderBgImg);
        shakeImg = (ImageView) getRootView().findViewById(R.id.shakeImg);
        // Starts with an empty list so that the size checks in onClick, onTouch and loopPlay treat
        // the screen as having no data until soundRadioList replaces it.
        mVoiceList = new ArrayList<>();
        setAnimations();
    }

    @Override
    public void initData() {
        // Asks the presenter for the radio list for the logged-in user; the result arrives in
        // soundRadioList.
        getPresenter().getSoundRadioList(DemoCache.getDataBean().getId(), Preferences.getUserToken());

        service = NIMClient.getService(MsgServiceObserve.class);
        // Passing true subscribes the observer; onDestroy passes false with the same instance to
        // remove it.
        service.observeReceiveMessage(messageReceiverObserver, true);


        //注册eventbus
        if (!EventBus.getDefault().isRegistered(this)) {
            // The check stops a second register call on the same subscriber, which EventBus would
            // reject by throwing.
            EventBus.getDefault().register(this);
        }

        mLoginBean = (LoginBeanV20.DataBean) Preferences.getObjectFromShare(mCurrentActivity);
        // An empty voice signature is what makes clickLike open the recording popup instead of
        // sending a like.
        voiceSignature = mLoginBean.getAvailableVoice();
    }

    private void initLike() {
        // Only switches the icon to the selected state when the current entry has been liked (myId
        // greater than 0); it never clears the icon.
        if (mVoiceList != null && mVoiceList.size() > 0) {
            if (mVoiceList.get(mCurrentPosition).getMyId() > 0) {
                ivLike.setImageResource(R.drawable.radio_like_selected);
            }
        }
    }

    @Override
    public void initListener() {
        ibPre.setOnClickListener(this);
        ibAgain.setOnClickListener(this);
        ivLike.setOnClickListener(this);
        fl.setOnTouchListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("onResume---", "onResume");
        if (NIMClient.getService(MsgService.class).getTotalUnreadCount() > 0) {
        }

        initCallback();
    }

    private void initCallback() {
        // onResume calls this each time, but the callback object is built only on the first call.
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
                public String getDigestOfAttachment(RecentContact recentContact, MsgAttachment attachment) {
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
    public SoundRadioPresenter createPresenter() {
        return new SoundRadioPresenter();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // Only a failed profile update (updateUserInfos) reports here.
        ToastUtils.showToast(getActivity(), HttpExceptionUtils.FilterHttpException(e));
    }

    private List<SoundRadioListBean.DataBean.VoiceListBean> mVoiceList;

    @Override
    public void soundRadioList(SoundRadioListBean soundRadioListBean) {
        SoundRadioListBean.DataBean dataBean = soundRadioListBean.getData();
        // A missing or empty list shows the server error text and returns, leaving any earlier
        // list, index and flags unchanged.
        if (dataBean == null || dataBean.getVoiceList() == null || dataBean.getVoiceList().size() <= 0) {
            ToastUtils.showToast(mCurrentActivity, soundRadioListBean.getErrorInfo());
            return;
        }
        mDataBean = dataBean;
        // The server says whether the user has liked before; clickLike uses this to show the like
        // popup only once.
        isFirstLike = this.mDataBean.isFirstLike();
        mVoiceList = dataBean.getVoiceList();
        // Only fills in the first entry's profile; audio does not start until the avatar frame is
        // touched.
        initPlay();
    }

    @Override
    public void soundLike(VerificationCodeBean bean) {
        if (bean.isSuccess()) {
            ivLike.setImageResource(R.drawable.radio_like_selected);//显示点亮的喜欢图标
            // Marking the entry liked locally means a later click on it shows the already-liked
            // toast, and loopPlay draws the selected icon, without another request.
            mVoiceList.get(mCurrentPosition).setMyId(1);//更新喜欢状态myId=1
            // The avatar frame is hidden while the Lottie animation plays over the same area, and
            // the listener below shows it again.
            fl.setVisibility(View.INVISIBLE);
            lottie.setVisibility(View.VISIBLE);
            lottie.playAnimation();
            //监听动画执行完毕之后隐藏动画控件，显示头像
            lottie.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    lottie.setVisibility(View.GONE);
                    fl.setVisibility(View.VISIBLE);
                    lottie.removeAnimatorListener(this);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            ToastUtils.showToast(mCurrentActivity, bean.getErrorInfo());
        }
    }

    @Override
    public void soundLikeError(String error) {
        ToastUtils.showToast(mCurrentActivity, error);
    }

    private int count = 0;

    @Override
    public void listenOneVoice(VerificationCodeBean bean) {
        if (bean.isSuccess()) {
            // Resets the count of started clips that loopPlay increments.
            count = 0;
        }
    }

    @Override
    public void getUserInfo(LoginBeanV20 loginBean) {

    }

    @Override
    public void updateUserInfo(LoginBeanV20 loginBean) {
        if (loginBean.isSuccess()) {
            // Reached after a newly recorded signature has been uploaded and saved to the profile.
            // It stores the new voice URL so clickLike stops asking for a recording, then sends
            // the like that the user had tried to make.
            voiceSignature = loginBean.getData().getAvailableVoice();//从服务器获取音频url
            mLoginBean = loginBean.getData();//讲服务器返回的个人信息再保存
            // Copies the cached token onto the returned profile before it is saved to preferences
            // and DemoCache, so the stored object still carries it.
            loginBean.getData().setToken(UserCache.getToken());
            Preferences.setObjectToShare(getActivity(), loginBean.getData());
            DemoCache.setDataBean(loginBean.getData());
            ToastUtils.showToast(getActivity(), "声音添加成功");
            getPresenter().likeVoice(DemoCache.getDataBean().getId(), mVoiceList.get(mCurrentPosition).getVoiceUrl(), mVoiceList.get(mCurrentPosition).getUserId(), Preferences.getUserToken());
        } else {
            ToastUtils.showToast(getActivity(), loginBean.getErrorInfo());
        }
    }

    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onRadioSignatureEvent(RadioSignatureBean bean) {
        if (bean != null || bean.getAudioFile().getAbsolutePath() != "") {
            // Uploads the recorded file. When the upload completes, the callback below sends the
            // profile update, which comes back through updateUserInfo or onError.
            OSSUtils.uploadV(getActivity(), bean.getAudioFile().getAbsolutePath());
            OSSUtils.setmUploadVFinish(new OSSUtils.UploadVFinish() {
                @Override
                public void onUploadVFinish(String voice) {
                    // Resends the user's existing profile fields with only the voice replaced by
                    // the uploaded URL, tagged with the "voice" type.
                    getPresenter().updateUserInfos(mLoginBean.getNickName(), mLoginBean.getHeadPic(), mLoginBean.getSex(), mLoginBean.getBirthday(), voice, "voice", Preferences.getUserToken(), mLoginBean.getRegionCode());
                }

                @Override
                public void onUploadVError(String error) {
                    ToastUtils.showToast(getActivity(), error);
                }
            });
        }
    }

    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onStopEvent(StopBean bean) {
        // Any stop event pauses and keeps the position; stopPlay does nothing unless audio is
        // playing.
        stopPlay();
    }

    private void setAnimations() {
        // 头像旋转动画
        discAnimation = ObjectAnimator.ofFloat(radioHearderBgImg, "rotation", 0.0f, 360.0f);
        discAnimation.setDuration(3000);
        discAnimation.setInterpolator(new LinearInterpolator());
        discAnimation.setRepeatCount(ObjectAnimator.INFINITE);
        //点点往右点赞动画
        int xpos = 10;
        int ypos = 15;
        // The arm swings from 0 to 25 degrees in 800 ms around a pivot 10 dp across and 15 dp
        // down, converted to pixels for the screen density.
        rightAnimation = ObjectAnimator.ofFloat(shakeImg, "rotation", 0.0f, 25.0f);
        shakeImg.setPivotX(ScreenUtil.dip2px(xpos));
        shakeImg.setPivotY(ScreenUtil.dip2px(ypos));
        rightAnimation.setDuration(800);
        rightAnimation.setInterpolator(new LinearInterpolator());
        //点点往左点赞动画
        leftAnimation = ObjectAnimator.ofFloat(shakeImg, "rotation", 25.0f, 0.0f);
        shakeImg.setPivotX(ScreenUtil.dip2px(xpos));
        shakeImg.setPivotY(ScreenUtil.dip2px(ypos));
        leftAnimation.setDuration(800);
        leftAnimation.setInterpolator(new LinearInterpolator());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK so its share flows can receive their callbacks.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Reports the click to the analytics agent before handling it.
        VdsAgent.onClick(this, view);
        // Each button acts only once a non-empty list has loaded, so pre, next and clickLike can
        // safely index mVoiceList.
        switch (view.getId()) {
            case R.id.likeImgBtn://喜欢某人
                if (mVoiceList != null && mVoiceList.size() > 0) {
                    clickLike();
                }
                break;
            case R.id.preImgBtn://切换到前一个声音
                if (mVoiceList != null && mVoiceList.size() > 0) {
                    pre();
                }
                break;
            case R.id.nextImgBtn://切换到后面一个声音
                if (mVoiceList != null && mVoiceList.size() > 0) {
                    next();
                }
                break;
        }
    }

    /**
     * @return void
     * @Description 向右旋转动画
     */
    private void rightAni() {
        rightAnimation.start();
    }

    /**
     * @return void
     * @Description 向左旋转动画
     */
    private void leftAni() {
        leftAnimation.start();
    }

    /**
     * @return void
     * @Description 盘间旋转动画
     */
    private void discAni(boolean start) {
        if (start) {
            discAnimation.start();
        } else {
            // end() stops the infinite rotation loop; start() in discAni(true) begins it again
            // from 0 degrees.
            discAnimation.end();
        }
    }

    private void initPlay() {
        // Always shows index 0. mCurrentPosition is also 0 at this point unless an earlier list
        // had already been browsed.
        SoundRadioListBean.DataBean.VoiceListBean voiceListBean = mVoiceList.get(0);
        Glide.with(getActivity()).load(voiceListBean.getHeadPic()).asBitmap().centerCrop().dontAnimate().placeholder(R.drawable.heard_default).into(riv);
        personName.setText(voiceListBean.getNickname());
        ageTv.setText(voiceListBean.getAge() + "");
        ageTv.setVisibility(View.VISIBLE);
        // An empty region name falls back to a fixed placeholder text.
        if (TextUtils.isEmpty(voiceListBean.getBriefRegionName()))
            regionTv.setText("TA可能在火星");
        else
            regionTv.setText(voiceListBean.getBriefRegionName());
        // A sex value of 1 selects the male badge and icon; any other value selects the female
        // ones.
        if (voiceListBean.getSex() == 1) {
            ageTv.setBackgroundResource(R.drawable.sex_man_bg);
            ageTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.sex_man_icon), null, null, null);
        } else {
            ageTv.setBackgroundResource(R.drawable.sex_women_bg);
            ageTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.sex_woman_icon), null, null, null);
        }
        initLike();
    }

    /**
     * @return void
     * @Description 播放、暂停模式
     */
    private void playOrPause() {
        // The player is created here as well, because this can be the first playback call after
        // the list loads.
        initMediaUtil();
        // NORMAL starts the current entry from scratch (loopPlay sets PLAYING and starts the disc)
        // and swings the arm out.
        if (mCurrentActionState == ACTION_NORMAL) {
            radioPlayImg.setVisibility(View.GONE);
            loopPlay(mCurrentPosition);
            rightAni();
        } else if (mCurrentActionState == ACTION_PLAYING) {//暂停
            radioPlayImg.setVisibility(View.VISIBLE);
            if (mMediaPlayerUtil != null)
                mMediaPlayerUtil.pause();
            leftAni();
            discAni(false);
            shakeAniState = RIGHTSTATUS;
            mCurrentActionState = ACTION_PAUSE;
            //获取当前时间
            if (mMediaPlayerUtil != null)
                currentDuration = mMediaPlayerUtil.getCurrentPosition();
        } else if (mCurrentActionState == ACTION_PAUSE) {
            radioPlayImg.setVisibility(View.GONE);
            // currentDuration is 0 after a clip has completed, so here the entry plays again from
            // the start, because resuming would have nothing left to play.
            if (currentDuration == 0) {
                loopPlay(mCurrentPosition);
            } else {
                if (mMediaPlayerUtil != null)
                    mMediaPlayerUtil.resume();
            }
            rightAni();
            discAni(true);
            shakeAniState = LEFTSTATUS;
            mCurrentActionState = ACTION_PLAYING;
        }
    }

    /**
     * @return void
     * @Description 上一个声音
     */
    private void pre() {
        // Pauses the old clip before loopPlay starts another, so the two clips never overlap.
        if (mMediaPlayerUtil != null) mMediaPlayerUtil.pause();
        discAni(false);
        // Swings the arm so that it ends up out at 25 degrees, whatever state it started in.
        switchAni();
        mCurrentActionState = ACTION_NORMAL;
        radioPlayImg.setVisibility(View.GONE);
        // The first entry has no predecessor, so it replays itself; there is no wrap to the last
        // entry.
        if (mCurrentPosition == 0) {
            mCurrentPosition = 0;
            loopPlay(mCurrentPosition);
        } else {
            mCurrentPosition--;
            loopPlay(mCurrentPosition);
        }
    }


    /**
     * From LEFTSTATUS the arm swings back over 800 ms and, after the 900 ms message, swings out
     * again. The delay is longer than the swing, so the return finishes before aniHandler starts
     * the next one. From RIGHTSTATUS it only swings out.
     */
    private void switchAni() {
        if (shakeAniState == LEFTSTATUS) {
            leftAni();
            aniHandler.sendEmptyMessageDelayed(1, 900);
        } else if (shakeAniState == RIGHTSTATUS) {
            rightAni();
            shakeAniState = LEFTSTATUS;
        }
    }

    private void next() {
        if (mMediaPlayerUtil != null) mMediaPlayerUtil.pause();
        discAni(false);
        switchAni();
        radioPlayImg.setVisibility(View.GONE);
        mCurrentActionState = ACTION_NORMAL;
        // Wraps around: with 3 entries, next from index 2 goes to index 0, whereas pre at index 0
        // stays at 0.
        if (mCurrentPosition == mVoiceList.size() - 1) {
            mCurrentPosition = 0;
            loopPlay(mCurrentPosition);
        } else {
            mCurrentPosition++;
            loopPlay(mCurrentPosition);
        }
    }

    private void clickLike() {
        /**
         * 判断voicesignature是否为null，若是弹出声音录制框，否则直接点赞
         */
        if (TextUtils.isEmpty(voiceSignature)) {
            // In the PLAYING state playOrPause pauses the audio and saves the position, so the
            // clip stops while the user records.
            if (mMediaPlayerUtil != null && mMediaPlayerUtil.isPlayIng()) {
                playOrPause();
            }
            mRadioSignaturePopupWindow = new RadioSignaturePopupWindow(mCurrentActivity);
            View decorView = getActivity().getWindow().getDecorView();
            // A popup that is a PopupWindow is shown through the analytics agent so that it is
            // tracked; the other branch shows it directly.
            if (!(mRadioSignaturePopupWindow instanceof PopupWindow)) {
                mRadioSignaturePopupWindow.showAtLocation(decorView, Gravity.BOTTOM, 0, 0);
            } else {
                VdsAgent.showAtLocation((PopupWindow) mRadioSignaturePopupWindow, decorView, Gravity.BOTTOM, 0, 0);
            }
            return;
        } else {
            /**
             * 判断是否是首次点赞
             */
            if (!isFirstLike && mRadioLikePopupWindow == null) {
                mRadioLikePopupWindow = new RadioLikePopupWindow(getActivity());
                View decorView = getActivity().getWindow().getDecorView();
                if (!(mRadioLikePopupWindow instanceof PopupWindow)) {
                    mRadioLikePopupWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
                } else {
                    VdsAgent.showAtLocation((PopupWindow) mRadioLikePopupWindow, decorView, Gravity.CENTER, 0, 0);
                }
                isFirstLike = true;
            }
            if (mVoiceList != null && mVoiceList.size() > 0) {
                //判断mvoicelist某一条声音是否被自己喜欢过,0没喜欢过,其他则被喜欢过
                if (mVoiceList.get(mCurrentPosition).getMyId() > 0) {
                    ToastUtils.showToast(getActivity(), "已喜欢");
                } else {
                    getPresenter().likeVoice(DemoCache.getDataBean().getId(), mVoiceList.get(mCurrentPosition).getVoiceUrl(), mVoiceList.get(mCurrentPosition).getUserId(), Preferences.getUserToken());
                }
            }
        }
    }

    /**
     * handler
     */
    private Handler aniHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is sent with a 900 ms delay only from switchAni; it finishes the
            // back-and-forth swing and records the arm as swung out.
            switch (msg.what) {
                case 1:
                    rightAni();
                    shakeAniState = LEFTSTATUS;
                    break;
            }
        }
    };

    /**
     * @return void
     * @Description 循环播放
     */
    private void loopPlay(final int position) {
        // Also reached directly from pre and next, which can run before any touch has created the
        // player.
        initMediaUtil();
        if (mVoiceList != null && mVoiceList.size() > 0) {
            // The state becomes PLAYING before the URL is checked; the empty-URL path below resets
            // it when it runs off the end of the list.
            mCurrentActionState = ACTION_PLAYING;
            radioPlayImg.setVisibility(View.GONE);
            discAni(true);
            // On the last entry the next button shows the replay icon, because next from there
            // wraps to the start.
            if (mCurrentPosition == mVoiceList.size() - 1) {
                ibAgain.setImageResource(R.mipmap.radio_again_icon);
            } else {
                ibAgain.setImageResource(R.mipmap.radio_icon_right);
            }

            SoundRadioListBean.DataBean.VoiceListBean voiceListBean = mVoiceList.get(position);
            Glide.with(getActivity()).load(voiceListBean.getHeadPic()).asBitmap().centerCrop().dontAnimate().placeholder(R.drawable.heard_default).into(riv);
            personName.setText(voiceListBean.getNickname());
            ageTv.setText(voiceListBean.getAge() + "");
            if (TextUtils.isEmpty(voiceListBean.getBriefRegionName()))
                regionTv.setText("TA可能在火星");
            else regionTv.setText(voiceListBean.getBriefRegionName());
            Log.e("soundRadio", "voiceListBean.getSex() = " + voiceListBean.getSex());
            if (voiceListBean.getSex() == 1) {
                ageTv.setBackgroundResource(R.drawable.sex_man_bg);
                ageTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.sex_man_icon), null, null, null);
            } else {
                ageTv.setBackgroundResource(R.drawable.sex_women_bg);
                ageTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.sex_woman_icon), null, null, null);
            }
            // The user's own voice always shows the selected icon, whether or not it has been
            // liked.
            if (voiceListBean.getUserId() == DemoCache.getDataBean().getId()) {
                ivLike.setImageResource(R.drawable.radio_like_selected);
            } else {
                if (voiceListBean.getMyId() > 0) {
                    ivLike.setImageResource(R.drawable.radio_like_selected);
                } else {
                    ivLike.setImageResource(R.drawable.radio_like);
                }
            }
            if (voiceListBean.getVoiceUrl() != null && voiceListBean.getVoiceUrl().length() > 0) {
                count++;
                // When the clip finishes, the listener advances to the next entry by calling
                // loopPlay again, which is how the list plays through on its own.
                if (mMediaPlayerUtil != null)
                    mMediaPlayerUtil.playSound(voiceListBean.getVoiceUrl(), new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // currentDuration is cleared so that a later resume from PAUSE replays
                            // from the start instead of resuming a finished clip.
                            mCurrentActionState = ACTION_NORMAL;
                            currentDuration = 0;
                            // The list plays once through without wrapping: after the last clip it
                            // stops in PAUSE with the play icon shown, and a touch then replays
                            // the last entry because currentDuration is 0.
                            if (mCurrentPosition < mVoiceList.size() - 1) {
                                mCurrentPosition++;
                                loopPlay(mCurrentPosition);
                            } else {
                                radioPlayImg.setVisibility(View.VISIBLE);
                                discAni(false);
                                mCurrentActionState = ACTION_PAUSE;
                                leftAni();
                                shakeAniState = RIGHTSTATUS;
                            }
                        }
                    });
                // The duration is read straight after playSound returns and is stored for this
                // entry.
                if (mMediaPlayerUtil != null)
                    duration = mMediaPlayerUtil.getDuration();
            } else {
                ToastUtils.showToast(getActivity(), "此用户声音数据不存在哦~");
                // 跳过没有声音的条目，到末尾则停止
                int index = position + 1;
                // Example with 3 entries: if entry 1 has no URL, playback moves on to entry 2. If
                // entry 2 also has none, it stops in NORMAL with the play icon showing, and each
                // of the skipped entries has shown a toast.
                if (index < mVoiceList.size()) {
                    mCurrentPosition = index;
                    loopPlay(index);
                } else {
                    radioPlayImg.setVisibility(View.VISIBLE);
                    discAni(false);
                    mCurrentActionState = ACTION_NORMAL;
                }
            }
        } else {
            // Reached when a method calls loopPlay before any voices have loaded.
            ToastUtils.showToast(getActivity(), "还没有声音数据哦~");
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        Log.d("onPause---", "onPause");
        if (count != 0) {

        }
        // playOrPause pauses and saves the position through its PLAYING branch, so leaving the
        // screen keeps the current spot for a later resume.
        if (mCurrentActionState == ACTION_PLAYING) {
            playOrPause();
            if (mMediaPlayerUtil != null)
                mMediaPlayerUtil.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared player, so no audio continues after the fragment is gone.
        if (mMediaPlayerUtil != null)
            mMediaPlayerUtil.realese();
        UMShareAPI.get(getActivity()).release();
        if (timer != null) timer.cancel();
        // Undoes the EventBus and message-observer registrations that initData made, so neither
        // calls into this destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (service != null)
            service.observeReceiveMessage(messageReceiverObserver, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        System.out.println(hidden + "......");
        // Pauses through stopPlay, so the icon, animations and currentDuration change together.
        if (hidden) {
            stopPlay();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming invisible, for example when it is swiped away in a pager, pauses the same way
        // that hiding does.
        if (!isVisibleToUser) {
            stopPlay();
        }
    }

    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onMatchPersonStopSoundRadio(EnterBlackHouseStopPlayBean bean) {
        // Stops playback when this stop event arrives, through the same stopPlay path as the other
        // stop events.
        stopPlay();
    }

    private void stopPlay() {
        // Matches the PLAYING branch of playOrPause without creating a player; any other state is
        // left as it is, so calling it repeatedly is harmless.
        if (mCurrentActionState == ACTION_PLAYING) {
            radioPlayImg.setVisibility(View.VISIBLE);
            if (mMediaPlayerUtil != null) {
                //获取当前时间
                currentDuration = mMediaPlayerUtil.getCurrentPosition();
                // The position is read before pausing, so the PAUSE branch of playOrPause can
                // resume from exactly that point.
                mMediaPlayerUtil.pause();
            }
            leftAni();
            discAni(false);
            shakeAniState = RIGHTSTATUS;
            mCurrentActionState = ACTION_PAUSE;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // A touch on the avatar frame is reported to analytics and toggles playback, but only once
        // a non-empty list has loaded.
        if (view == fl) {
            if (mVoiceList != null && mVoiceList.size() > 0) {
                GrowingIO.getInstance().track("radiostation_play", null);
                playOrPause();
            }
        }
        // Returning false leaves the event unconsumed, so the touch is still passed on to the
        // view's other handling.
        return false;
    }
}
