/*
 * Shows a swipeable stack of voice cards, plays the top card's audio and reports each left or
 * right swipe to the presenter as a dislike or a like. A server list is fetched with filters read
 * from the cache (age range, distance, sex, location) and kept in mVoiceList. Cards are built from
 * it in pages on a worker HandlerThread and appended to mAdapter on the main thread. mStartIndex
 * tracks the next list position to build, and adapter index 0 is always the visible card that
 * play, pause and dismiss act on. Liking without a recorded voice of one's own opens a record
 * dialog instead. A finished recording is uploaded and published, and the pending like is then
 * replayed. initData reads mCardsView, so initUI must have run before it.
 */
package com.brileTra.together.mvp.fragment.stackcards;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.percent.PercentRelativeLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.beyondsw.lib.widget.StackCardsView;
import com.bumptech.glide.Glide;
import com.netease.nim.uikit.common.util.log.LogUtilNim;
import com.netease.nim.uikit.session.bean.SendSoundRadioVoiceBean;
import com.netease.nim.uikit.utils.MulitInstanceMediaPlayerUtil;
import com.umeng.socialize.UMShareAPI;
import com.brileTra.together.R;
import com.brileTra.together.bean.ChangeSettingBean;
import com.brileTra.together.bean.EnterBlackHouseStopPlayBean;
import com.brileTra.together.bean.LikeEachotherBean;
import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.bean.ShowRadiaoBean;
import com.brileTra.together.bean.SoundFMListBean;
import com.brileTra.together.bean.StopBean;
import com.brileTra.together.bean.VerificationCodeBean;
import com.brileTra.together.chat.DemoCache;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.mvp.activity.heartfeel.LoveEachOtherOnRadioActivity;
import com.brileTra.together.mvp.base.BaseFragment;
import com.brileTra.together.mvp.presenter.SoundRadioStackCardsPresenter;
import com.brileTra.together.mvp.view.StackCardsSoundRadioView;
import com.brileTra.together.tinker.util.SampleApplicationContext;
import com.brileTra.together.utils.AcacheUtil;
import com.brileTra.together.utils.CommonUtils;
import com.brileTra.together.utils.KeyUtil;
import com.brileTra.together.utils.OSSUtils;
import com.brileTra.together.utils.SpUtils;
import com.brileTra.together.utils.ToastUtils;
import com.brileTra.together.widget.dialog.RecordBaseDialogV3;
import com.brileTra.together.widget.imageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is its own Handler.Callback for both the main and the worker handler, so
 * handleMessage runs on whichever thread the message was posted to.
 */
public class SoundRadioStackCardsFragment extends BaseFragment<StackCardsSoundRadioView, SoundRadioStackCardsPresenter>
        implements StackCardsSoundRadioView,
        Handler.Callback, StackCardsView.OnCardSwipedListener,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        ImageCardItem.OnDismissLisenter, StackCardsView.OnCardViewOnlayoutDoneListener {


    private static final String TAG = "StackCardsView-DEMO";
    /**
     * Largest number of cards loadData builds in one call; a list of 12 voices is built as 0-4,
     * 5-9 and 10-11.
     */
    private static final int PAGE_COUNT = 5;
    /**
     * After a dismiss, once the count is above zero but below this value (exactly one card left),
     * the next page is requested so the stack refills before it runs out.
     */
    private static final int PRE_LOAD_INDEX = 2;

    /**
     * MSG_START_LOAD_DATA is only sent through mWorkHandler and runs on the worker thread; the
     * other three go through mMainHandler and run on the main thread. onCardDismiss checks for
     * message 3 by its literal value, which equals MSG_LOAD_DATA_FROME_SERVER.
     */
    private static final int MSG_START_LOAD_DATA = 1;
    private static final int MSG_DATA_LOAD_DONE = 2;
    private static final int MSG_LOAD_DATA_FROME_SERVER = 3;
    private static final int MSG_LOAD_DATA_PLAY = 4;

    private StackCardsView mCardsView;
    private CheckBox mCb;
    private View mLeftBtn;
    private View mRightBtn;
    private View mUpBtn;
    private View mDownBtn;
    private Callback mCallback;

    private TextView controlTv;
    private CardAdapter mAdapter;
    /**
     * Index in mVoiceList of the next voice to turn into a card; it is written on the main thread
     * and read on the worker thread, hence volatile. It is set back to 0 by getSoundFMData, the
     * server reload message and onDestroyView.
     */
    private volatile int mStartIndex;
    private volatile int loadOffsetIndex = 0;

    /**
     * Replaced as a whole by each non-empty server response; loadData reads it on the worker
     * thread.
     */
    private List<SoundFMListBean.DataBean.VoiceListBean> mVoiceList;
    private MulitInstanceMediaPlayerUtil mMediaPlayerUtil;
    private PercentRelativeLayout loadingRl;
    private LottieAnimationView loadinLottie;
    private LottieAnimationView rightLikeLav;
    private LottieAnimationView leftPassLav;
    private CircleImageView headerImg;
    private RelativeLayout likeSelectedRl;
    private Animation scaleAnimation;

    /**
     * Loaded from preferences in initData; its last voice value decides whether a like needs a
     * recording first and is updated after a successful publish.
     */
    private LoginBeanV20.DataBean mLoginBean;
    private String userLastFmVoice;
    /**
     * Set when a like was held back for lack of the user's own voice; publishVoiceSucc clicks like
     * on the top card and clears the flag.
     */
    private boolean likeCurrentVoice = false;

    /**
     * Background thread on which MSG_START_LOAD_DATA builds card items; it is quit in
     * onDestroyView.
     */
    private HandlerThread mWorkThread;
    private Handler mWorkHandler;
    private Handler mMainHandler;
    private TextView loadingTipTv;
    private TextView showRecodPopTv;

    boolean isDismissClicked = false;
    /**
     * Updated only at the end of setUserVisibleHint; it gates autoplay after a load or layout, and
     * the empty-result toasts in configReload.
     */
    private boolean isVisibleToUser;
    boolean isLoadFalseOrEmpty = false;

    // what: 1 = swiping right (like), 2 = swiping left (pass), 3 = reset both animations
    private Handler lottieHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The unboxing cast needs a Float in every message; onCardScrolled puts the swipe
            // progress in obj for all three codes, including the reset.
            float progress = (float) msg.obj;
            Log.e("lottiHandler", "msg.what= " + msg.what);
            switch (msg.what) {
                case 1:
                    if (View.GONE == rightLikeLav.getVisibility()) {
                        rightLikeLav.setVisibility(View.VISIBLE);
                    }
                    if (View.GONE != leftPassLav.getVisibility()) {
                        leftPassLav.setVisibility(View.GONE);
                    }
                    // Alpha follows swipe progress, so at 0.5 the like overlay is half opaque; the
                    // opposite overlay was hidden just above so only one shows.
                    rightLikeLav.setAlpha(progress);
                    if (rightLikeLav.isAnimating()) {
                        Log.e("lottiHandler", "msg.isAnimating rightLikeLav.setProgress= " + progress);
                        rightLikeLav.setProgress(progress);
                    } else {
                        rightLikeLav.setProgress(progress);
                        Log.e("lottiHandler", " rightLikeLav.setProgress= " + progress);

                    }
                    break;
                case 2:
                    if (View.GONE == leftPassLav.getVisibility()) {
                        leftPassLav.setVisibility(View.VISIBLE);
                    }
                    if (View.GONE != rightLikeLav.getVisibility()) {
                        rightLikeLav.setVisibility(View.GONE);
                    }
                    // Same as the like branch but for the pass overlay shown on a left swipe.
                    leftPassLav.setAlpha(progress);
                    if (leftPassLav.isAnimating()) {
                        Log.e("lottiHandler", "msg.isAnimating leftpassLav.setProgress= " + progress);

                        leftPassLav.setProgress(progress);
                    } else {
                        leftPassLav.setProgress(progress);
                        Log.e("lottiHandler", " leftPassLav.setProgress= " + progress);

                    }
                    break;
                case 3:
                    // Clears both overlays when the card is dragged back under the threshold.
                    stopLottie(rightLikeLav);
                    stopLottie(leftPassLav);

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * One player instance is created per fragment and handed to every card built by loadData.
     */
    private void initMediaUtil() {
        if (mMediaPlayerUtil == null) {
            mMediaPlayerUtil = new MulitInstanceMediaPlayerUtil(mCurrentActivity);
        }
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
     * Runs after a recording finishes: the local voice is uploaded, and on success the returned
     * URL is published with its transcript through the presenter. An upload error is shown as a
     * toast and nothing is published.
     */
    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onRecordSoundDoneEvent(SendSoundRadioVoiceBean bean) {
        if (bean == null) return;
        if (TextUtils.isEmpty(bean.getVoiceUrl())) return;
        OSSUtils.uploadV(mCurrentActivity, bean.getVoiceUrl());

        OSSUtils.setmUploadVFinish(new OSSUtils.UploadVFinish() {
            @Override
            public void onUploadVFinish(String voiceUrl) {
                // Kept here because publishVoiceSucc stores this URL as the user's last voice once
                // the server confirms.
                tmpFmVoice = voiceUrl;
                getPresenter().publishVoice(Preferences.getUserToken(), voiceUrl, bean.getVoiceTrans());
            }

            @Override
            public void onUploadVError(String error) {
                ToastUtils.showToast(mCurrentActivity, error);
            }
        });

    }



    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onChangeSettingEvent(ChangeSettingBean bean) {
        // Any settings change discards the current stack and fetches a fresh list using the new
        // filters.
        getSoundFMData();
    }

    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onStopEvent(StopBean stopRadioBean) {
        LogUtilNim.e("play_f", " onStopEvent stopPlay" +
                " isVisibleToUser = " + isVisibleToUser);
        stopPlay();
    }

    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onShowRadiaoEvent(ShowRadiaoBean showRadiaoBean) {
        LogUtilNim.e("play_f", " onShowRadiaoEvent " +
                " isVisibleToUser = " + isVisibleToUser);

    }

    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onMatchPersonStopSoundRadio(EnterBlackHouseStopPlayBean enterBlackHouseStopPlayBean) {
        LogUtilNim.e("play_f", " onMatchPersonStopSoundRadio stopPlay");
        stopPlay();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtilNim.e("play_f", " onPause stopPlay");
        // Leaving the screen pauses the top card's audio.
        stopPlay();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        System.out.println(hidden + "......");
        if (hidden) {
            LogUtilNim.e("play_f", " onHiddenChanged stopPlay");
            stopPlay();
        } else {
            LogUtilNim.e("play_f", " show to user onHiddenChanged stopPlay");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            LogUtilNim.e("play_f", "unvisiable setUserVisibleHint stopPlay");
            stopPlay();
        } else {
            LogUtilNim.e("play_f", "show to user setUserVisibleHint startPlay");
            startPlay();
        }

        this.isVisibleToUser = isVisibleToUser;
    }

    /**
     * Only the top card can be playing. handlePlayPause toggles, so it is called only in state 1
     * to pause it; calling it otherwise would start playback.
     */
    private void stopPlay() {
        LogUtilNim.e("play_f", "stopPlay");
        ImageCardItem visiableImte = null;
        if (mAdapter != null) {
            if (mAdapter.getCount() > 0 && mAdapter.getItem(0) instanceof ImageCardItem) {
                visiableImte = (ImageCardItem) mAdapter.getItem(0);
            }
            // state 1: currently playing
            if (visiableImte != null && visiableImte.mCurrentActionState == 1) {
                visiableImte.handlePlayPause();
            }
        }
    }

    /**
     * Does nothing while the stored "first_tip" flag is true; a failed read leaves the flag false
     * and play goes ahead. The top card is toggled only when not already playing, so a second call
     * does not pause it.
     */
    private void startPlay() {
        boolean isFirstTip = false;
        try {
            isFirstTip = (boolean) SpUtils.get(SampleApplicationContext.context,
                    "first_tip", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isFirstTip) {
            return;
        }
        LogUtilNim.e("play_f", "startPlay");
        ImageCardItem visiableImte = null;
        if (mAdapter != null) {
            if (mAdapter.getCount() > 0 && mAdapter.getItem(0) instanceof ImageCardItem) {
                visiableImte = (ImageCardItem) mAdapter.getItem(0);
            }
            if (visiableImte == null) {
                LogUtilNim.e("play_f", "visiableImte == null");
                return;
            }
            if (visiableImte.mCurrentActionState != 1) {
                LogUtilNim.e("play_f", "visiableImte.mCurrentActionState != visiableImte.ACTION_PLAYING");
                visiableImte.handlePlayPause();
                visiableImte.playIconVisiable();
            }
            visiableImte.playIconVisiable();
        } else {
            LogUtilNim.e("play_f", "startPlay mAdapter==null ");
        }
    }

    @Override
    public void soundRadioList(SoundFMListBean soundRadioListBean) {
        List<SoundFMListBean.DataBean.VoiceListBean> dataBean = soundRadioListBean.getData();
        LogUtilNim.e("sound_rest_", "result= done");
        if (dataBean == null || dataBean.size() <= 0) {
            ToastUtils.showToast(mCurrentActivity, soundRadioListBean.getErrorInfo());
            configReload(false);
            return;
        } else {
            if (mVoiceList != null) {
                mVoiceList.clear();
            }
            // Pauses the old top card before its item leaves the adapter.
            stopPlay();
            // Removes from the front one by one until the adapter is empty.
            while (mAdapter.getCount() > 0) {
                mAdapter.remove(0);
            }
            loadingRl.setVisibility(View.GONE);
            mCardsView.setVisibility(View.VISIBLE);
            scaleAnimation = AnimationUtils.loadAnimation(mCurrentActivity, R.anim.fm_scale);
            scaleAnimation.setFillAfter(false);
            scaleAnimation.setRepeatCount(0);
            mCardsView.startAnimation(scaleAnimation);
            loadinLottie.pauseAnimation();
            // Assigned before posting the load message, because loadData on the worker thread
            // reads this list starting at mStartIndex, which getSoundFMData set to 0.
            mVoiceList = dataBean;
            mWorkHandler.obtainMessage(MSG_START_LOAD_DATA).sendToTarget();
            if (isVisibleToUser) {
                LogUtilNim.e("play_f", "soundRadioList soundRadioList");
                // The delay gives the first page time to be appended; onCardViewOnlayoutDone can
                // also start play once layout ends.
                mMainHandler.sendEmptyMessageDelayed(MSG_LOAD_DATA_PLAY, 500);
            }

        }
    }

    @Override
    public void soundRadioListFail(String error) {
        configReload(true);
        ToastUtils.showToast(mCurrentActivity, error);
    }

    private String tmpFmVoice;

    @Override
    public void publishVoiceSucc(VerificationCodeBean dataBean) {
        if (dataBean != null) {
            if (dataBean.isSuccess()) {
                ToastUtils.showToast(mCurrentActivity, "声音发布成功");
                AcacheUtil.getInstance().setUserLastFmVoice(mCurrentActivity, tmpFmVoice);
                mLoginBean.setUserLastFmVoice(tmpFmVoice);
                Preferences.setObjectToShare(mCurrentActivity, mLoginBean);
                DemoCache.setDataBean(mLoginBean);
                // Matches initData's rule: the view is voice-empty only while the user has no
                // stored voice.
                mCardsView.setVoiceEmpty(false);
                ImageCardItem visiableImte = null;
                if (mAdapter != null && mAdapter.getCount() > 0 && mAdapter.getItem(0) instanceof ImageCardItem) {
                    visiableImte = (ImageCardItem) mAdapter.getItem(0);
                }
                // Replays the like that was held back when the record dialog was opened.
                if (visiableImte != null && likeCurrentVoice) {
                    likeCurrentVoice = false;
                    visiableImte.peformClickLikeImg();
                }
            } else {
                ToastUtils.showToast(mCurrentActivity, dataBean.getErrorInfo());
            }
        } else {
            ToastUtils.showToast(mCurrentActivity, "声音发布失败");
        }
    }

    @Override
    public void publishVoiceFail(String error) {
        ToastUtils.showToast(mCurrentActivity, error);
    }

    @Override
    public void dislikeFMVoiceSuc(VerificationCodeBean dataBean) {

    }

    @Override
    public void dislikeFMVoiceFail(String error) {

    }

    @Override
    public void likeFMVoiceSuc(LikeEachotherBean dataBean) {
        if (dataBean == null) return;
        if (dataBean.isSuccess()) {
            if (dataBean.getData() != null && 1 == dataBean.getData().getStatus()) {
                boolean jumpPage = true;
                try {
                    String topActName = CommonUtils.getTopActivityName(mCurrentActivity);
                    if ("com.brileTra.together.mvp.activity.heartfeel.LoveEachOtherOnRadioActivity".equals(topActName)) {
                        jumpPage = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jumpPage) {
                    String fmmAccid = dataBean.getData().getFmmAccid();
                    String fmmAvatar = dataBean.getData().getFmmAvatar();
                    Bundle bundle = new Bundle();
                    bundle.putString("fmmAccid", fmmAccid);
                    bundle.putString("fmmAvatar", fmmAvatar);
                    Intent loveIntent = new Intent(mCurrentActivity, LoveEachOtherOnRadioActivity.class);
                    loveIntent.putExtras(bundle);
                    mCurrentActivity.startActivity(loveIntent);
                }
            }
        }
    }

    @Override
    public void likeFMVoiceFail(String error) {

    }

    @Override
    public void onCardViewOnlayoutDone() {
        if (isVisibleToUser) {
            LogUtilNim.e("play_f", "onCardViewOnlayoutDone == ");
            startPlay();
        }
    }

    @Override
    public int initLayout() {
        return R.layout.soundradio_cardsfragment_layout;
    }

    @Override
    public void initUI() {
        // Reports a checked state of true to a callback set before the views exist.
        if (mCallback != null) {
            mCallback.onViewPagerCbChanged(true);
        }
        loadingRl = (PercentRelativeLayout) getRootView().findViewById(R.id.loadingRl);
        loadinLottie = (LottieAnimationView) getRootView().findViewById(R.id.loadinLottie);
        rightLikeLav = (LottieAnimationView) getRootView().findViewById(R.id.rightLikeLav);
        leftPassLav = (LottieAnimationView) getRootView().findViewById(R.id.leftPassLav);
        mCardsView = (StackCardsView) getRootView().findViewById(R.id.soundRadioStackCards);
        headerImg = (CircleImageView) getRootView().findViewById(R.id.headerImg);
        likeSelectedRl = (RelativeLayout) getRootView().findViewById(R.id.likeSelectedRl);
        loadingTipTv = (TextView) getRootView().findViewById(R.id.loadingTipTv);
        controlTv = (TextView) getRootView().findViewById(R.id.controlTv);
        showRecodPopTv = (TextView) getRootView().findViewById(R.id.showRecodPopTv);


        mCardsView.addOnCardSwipedListener(this);
        mCardsView.addOnCardViewOnlayoutDoneListener(this);
        mAdapter = new CardAdapter();
        mCardsView.setAdapter(mAdapter);
        // Fires from the cards view while it is marked voice-empty. If the user still has no voice
        // and no dialog is open, the top card is paused, a like is marked pending and the record
        // dialog is shown. The open flag is cleared only when the dialog's close view is clicked,
        // which blocks duplicate dialogs.
        mCardsView.setOnVoiceEmptyListener(new StackCardsView.OnVoiceEmptyListener() {
            @Override
            public void onVoiceEmpty() {
                userLastFmVoice = mLoginBean.getUserLastFmVoice();
                if (TextUtils.isEmpty(userLastFmVoice) && !isRecordDialogShow) {
                    ImageCardItem visiableImte = null;
                    if (mAdapter.getCount() > 0 && mAdapter.getItem(0) instanceof ImageCardItem) {
                        visiableImte = (ImageCardItem) mAdapter.getItem(0);
                    }
                    if (visiableImte != null && visiableImte.mCurrentActionState == 1) {
                        visiableImte.handlePlayPause();
                    }
                    likeCurrentVoice = true;
                    isRecordDialogShow = true;
                    recordBaseDialogV3 = new RecordBaseDialogV3(mCurrentActivity, userLastFmVoice);
                    recordBaseDialogV3.setOnItemViewClickListener(new RecordBaseDialogV3.OnItemViewClickListener() {
                        @Override
                        public void onItemViewClick(View view) {
                            if (view.getId() == R.id.close_pop) {
                                isRecordDialogShow = false;
                            }

                        }
                    });
                    recordBaseDialogV3.show(mCurrentActivity.getFragmentManager(), "recordBaseDialogV4");
                }
            }
        });
    }

    /**
     * Dialog opened by the voice-empty listener; onDestroy drops the reference.
     */
    RecordBaseDialogV3 recordBaseDialogV3;
    boolean isRecordDialogShow = false;

    @Override
    public void onResume() {
        super.onResume();
        LogUtilNim.e("play_f", "onResume");
        String headPic = DemoCache.getDataBean().getHeadPic();
        Glide.with(this).load(headPic)
                .into(headerImg);
        String tmpDisPriority = AcacheUtil.getInstance().getDisPriority(mCurrentActivity, KeyUtil.getInstance().getDisPriorityKey());
        if (!TextUtils.isEmpty(tmpDisPriority)) {
            if ("1".equalsIgnoreCase(tmpDisPriority)) {
                controlTv.setText("刷新");
            } else {
                controlTv.setText("扩大范围");
            }
        }
    }


    @Override
    public void initData() {
        // The check keeps a repeated initData from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initMediaUtil();
        LogUtilNim.e("sound_rest_", "start");
        mLoginBean = (LoginBeanV20.DataBean) Preferences.getObjectFromShare(mCurrentActivity);
        // The last voice comes from the login bean, then the cache. A found value is written back
        // to the cache so both sources agree.
        userLastFmVoice = mLoginBean.getUserLastFmVoice();
        if (TextUtils.isEmpty(userLastFmVoice)) {
            userLastFmVoice = AcacheUtil.getInstance().getUserLastFmVoice(mCurrentActivity);
        }
        if (!TextUtils.isEmpty(userLastFmVoice)) {
            AcacheUtil.getInstance().setUserLastFmVoice(mCurrentActivity, userLastFmVoice);
        }
        if (TextUtils.isEmpty(userLastFmVoice)) {
            mCardsView.setVoiceEmpty(true);
        } else {
            mCardsView.setVoiceEmpty(false);
        }


        getSoundFMData();
        // Both handlers share this fragment's handleMessage. The main one is bound to the calling
        // thread and the worker one to the data_loader thread.
        mMainHandler = new Handler(this);
        mWorkThread = new HandlerThread("data_loader");
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper(), this);
    }

    @Override
    public void initListener() {



    }

    @Override
    public SoundRadioStackCardsPresenter createPresenter() {
        return new SoundRadioStackCardsPresenter();
    }


    /**
     * Hands the current checkbox state to a newly set callback when the checkbox exists.
     */
    public void setCallback(Callback callback) {
        mCallback = callback;
        if (mCb != null) {
            mCallback.onViewPagerCbChanged(mCb.isChecked());
        }
    }

    @Override
    public void onDestroyView() {
        // Quits the worker and drops queued load and reload messages, so no card is built or
        // appended for a destroyed view. mStartIndex is reset for the next view.
        super.onDestroyView();
        mCardsView.removeOnCardSwipedListener(this);
        mWorkThread.quit();
        mWorkHandler.removeMessages(MSG_START_LOAD_DATA);
        mMainHandler.removeMessages(MSG_DATA_LOAD_DONE);
        mMainHandler.removeMessages(MSG_LOAD_DATA_FROME_SERVER);
        mStartIndex = 0;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mCallback != null) {
            mCallback.onViewPagerCbChanged(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mLeftBtn) {
            mCardsView.removeCover(StackCardsView.SWIPE_LEFT);
        } else if (v == mRightBtn) {
            mCardsView.removeCover(StackCardsView.SWIPE_RIGHT);
        } else if (v == mUpBtn) {
            mCardsView.removeCover(StackCardsView.SWIPE_UP);
        } else if (v == mDownBtn) {
            mCardsView.removeCover(StackCardsView.SWIPE_DOWN);
        }
    }

    @Override
    public void onDismissClicked(int id, SoundFMListBean.DataBean.VoiceListBean voiceListBean) {
        userLastFmVoice = mLoginBean.getUserLastFmVoice();
        if (R.id.likeImg == id && TextUtils.isEmpty(userLastFmVoice)) {
            likeCurrentVoice = true;
            RecordBaseDialogV3 recordBaseDialogV3 = new RecordBaseDialogV3(mCurrentActivity, userLastFmVoice);
            recordBaseDialogV3.show(mCurrentActivity.getFragmentManager(), "recordBaseDialogV4");
            return;
        }
        isDismissClicked = true;
        if (R.id.disLikeImg == id) {
            mCardsView.removeCover(StackCardsView.SWIPE_LEFT);
        } else if (R.id.likeImg == id) {
            mCardsView.removeCover(StackCardsView.SWIPE_RIGHT);
        }
    }


    SoundFMListBean.DataBean.VoiceListBean mVoiceListBean;

    @Override
    public void onCardDismiss(int direction) {
        stopLottie(rightLikeLav);
        stopLottie(leftPassLav);
        LogUtilNim.e("lottiHandler", "onCardDismiss");

        stopPlay();
        if (mAdapter == null) return;
        ImageCardItem visiableImte = null;
        if (mAdapter.getCount() > 0 && mAdapter.getItem(0) instanceof ImageCardItem) {
            visiableImte = (ImageCardItem) mAdapter.getItem(0);
        }
        LogUtilNim.e("likeflag", "visiableImte");
        LogUtilNim.e("likeflag", "direction= " + direction);
        LogUtilNim.e("likeflag", " SWIPE_UP direction= " + StackCardsView.SWIPE_UP);
        LogUtilNim.e("likeflag", "SWIPE_DOWN direction= " + StackCardsView.SWIPE_DOWN);
        LogUtilNim.e("likeflag", "SWIPE_LEFT direction= " + StackCardsView.SWIPE_LEFT);
        LogUtilNim.e("likeflag", "SWIPE_RIGHT direction= " + StackCardsView.SWIPE_RIGHT);
        if (visiableImte != null) {
            LogUtilNim.e("likeflag", "visiableImte!= null");
            mVoiceListBean = visiableImte.getmVoiceListBean();
            if (mVoiceListBean != null) {
                LogUtilNim.e("likeflag", "mVoiceListBean != null");

                if (direction == StackCardsView.SWIPE_UP) {
                    LogUtilNim.e("likeflag", "SWIPE_UP");
                }
                if (direction == StackCardsView.SWIPE_DOWN) {
                    LogUtilNim.e("likeflag", "SWIPE_DOWN");
                }
                if (direction == StackCardsView.SWIPE_LEFT) {
                    LogUtilNim.e("likeflag", "dislikeFMVoice");
                    getPresenter().dislikeFMVoice(Preferences.getUserToken(), mVoiceListBean.getVoiceUrl(),
                            "" + mVoiceListBean.getUserId());
                } else if (direction == StackCardsView.SWIPE_RIGHT) {
                    LogUtilNim.e("likeflag", "likeFMVoice");
                    getPresenter().likeFMVoice(Preferences.getUserToken(), mVoiceListBean.getVoiceUrl(),
                            "" + mVoiceListBean.getUserId());
                }
            }
        }

        // Removed only after its bean was read, so the like or dislike names the dismissed card.
        mAdapter.remove(0);
        LogUtilNim.e("lottiHandler", "count= " + mAdapter.getCount());

        // With PRE_LOAD_INDEX 2 this fires when one card is left; for a list of 12 and mStartIndex
        // 5, the worker builds cards 5-9. A queued load is not sent twice.
        if (mAdapter.getCount() > 0 && mAdapter.getCount() < PRE_LOAD_INDEX) {
            if (!mWorkHandler.hasMessages(MSG_START_LOAD_DATA)) {
                LogUtilNim.e("lottiHandler", "not hasMessages");
                mWorkHandler.obtainMessage(MSG_START_LOAD_DATA).sendToTarget();
            } else {
                LogUtilNim.e("lottiHandler", "hasMessages");
            }
        } else if (mAdapter.getCount() < 1) {
            if (!mMainHandler.hasMessages(3)) {
                LogUtilNim.e("lottiHandler", "count==0 sendmsg");
                showLoading();
                mMainHandler.sendEmptyMessageDelayed(MSG_LOAD_DATA_FROME_SERVER, 10);
            } else {
                LogUtilNim.e("lottiHandler", "has ==========Messages");
            }
        }

        LogUtilNim.e("play_f", "onCardDismiss");
        // The new top card starts playing only if one remains.
        if (mAdapter.getCount() > 0) {
            startPlay();
        }


    }

    /**
     * Progress is reset and the animation cancelled only while it runs; the view is hidden either
     * way.
     */
    private void stopLottie(LottieAnimationView lottieAnimationView) {
        LogUtilNim.e("lottiHandler", "stopLottie");
        if (lottieAnimationView != null) {
            if (lottieAnimationView.isAnimating()) {
                lottieAnimationView.setProgress(0);
                lottieAnimationView.cancelAnimation();
                LogUtilNim.e("lottiHandler", "cancelAnimation");
            }
            if (View.GONE != lottieAnimationView.getVisibility()) {
                lottieAnimationView.setVisibility(View.GONE);
                LogUtilNim.e("lottiHandler", "GONE");

            }
        }
    }

    @Override
    public void onCardScrolled(View view, float progress, int direction) {
        Object tag = view.getTag();
        ImageCardItem.ViewHolder holder = (ImageCardItem.ViewHolder) tag;
        LogUtilNim.e("StackCardsView-touch", "回调,direction=" + direction);
        if (progress > 0.2) {
            if (1.0f != progress) {
                switch (direction) {
                    case StackCardsView.SWIPE_LEFT:
                        Log.e("lottiHandler", "SWIPE_LEFT " + progress);
                        Message leftMsg = Message.obtain();
                        leftMsg.what = 2;
                        leftMsg.obj = progress;
                        lottieHandler.sendMessage(leftMsg);
                        break;
                    case StackCardsView.SWIPE_RIGHT:
                        Log.e("lottiHandler", "SWIPE_RIGHT " + progress);
                        Message rightMsg = Message.obtain();
                        rightMsg.what = 1;
                        rightMsg.obj = progress;
                        lottieHandler.sendMessage(rightMsg);
                        break;
                    default:
                        break;
                }
            }




        } else {
            Message rightMsg = Message.obtain();
            rightMsg.what = 3;
            rightMsg.obj = progress;
            lottieHandler.sendMessage(rightMsg);
        }

    }


    @Override
    public boolean handleMessage(Message msg) {
        List<BaseCardItem> data;
        switch (msg.what) {
            case MSG_START_LOAD_DATA:

        // Once mStartIndex has reached PAGE_COUNT it is stepped back by loadOffsetIndex before
        // loading. With the values here, the step is 0, so the page starts right after the last
        // card already built.
        if (mStartIndex >= PAGE_COUNT) {
            mStartIndex -= loadOffsetIndex;
        }
        // Returns null once mStartIndex reaches the list size; for 12 voices the call at index 12
        // yields nothing.
        data = loadData(mStartIndex);
        LogUtilNim.e("adjustChildren", "MSG_START_LOAD_DATA");
        // Passes the built items to the main thread to be appended.
        mMainHandler.obtainMessage(MSG_DATA_LOAD_DONE, data).sendToTarget();
                break;
            case MSG_DATA_LOAD_DONE:
                data = (List<BaseCardItem>) msg.obj;
                // A null or empty page appends nothing and leaves mStartIndex as it is.
                if (data != null) {
                    if (data == null || data.size() <= 0) {
                        LogUtilNim.e("sound_rest_", "handlemessage= showLoading MSG_DATA_LOAD_DONE");
                        break;
                    }
                    mAdapter.appendItems(data);
                    LogUtilNim.e("adjustChildren", "从本地list中取出的数据数量load_appendItems= " + data.size());

                    LogUtilNim.e("names", "load_appendItems= " + data.size());
                    // Only ImageCardItems count; loadData builds only these, so this equals the
                    // page size, and 5 appended from index 5 gives 10.
                    mStartIndex += sizeOfImage(data);
                    LogUtilNim.e("names", "相加完从本地取出的数据后mStartIndex+= " + mStartIndex);
                    if (isVisibleToUser) {
                    }
                }
                break;
            case MSG_LOAD_DATA_FROME_SERVER:
                // Starts the new list from its first entry.
                mStartIndex = 0;
                LogUtilNim.e("sound_rest_", "handlemessage= getSoundFMData MSG_LOAD_DATA_FROME_SERVER");
                getSoundFMData();

                break;
            case MSG_LOAD_DATA_PLAY:
                startPlay();
                break;
        }
        return true;
    }

    /**
     * Switches to the loading state: panel and tip shown, reload controls and cards hidden,
     * loading animation started if idle.
     */
    private void showLoading() {
        if (View.VISIBLE != loadingRl.getVisibility()) {
            loadingRl.setVisibility(View.VISIBLE);
        }
        if (View.VISIBLE != loadingTipTv.getVisibility()) {
            loadingTipTv.setVisibility(View.VISIBLE);
        }
        if (View.GONE != controlTv.getVisibility()) {
            controlTv.setVisibility(View.GONE);
        }
        if (View.GONE != showRecodPopTv.getVisibility()) {
            showRecodPopTv.setVisibility(View.GONE);
        }
        if (View.GONE != mCardsView.getVisibility()) {
            mCardsView.setVisibility(View.GONE);
        }
        if (!loadinLottie.isAnimating()) {
            loadinLottie.playAnimation();
        }
    }


    /**
     * Resets the stack position, shows loading and asks the presenter for a new list. Defaults are
     * age 18 to 50 and range 5; a stored value that fails to parse keeps its default.
     */
    private void getSoundFMData() {
        mStartIndex = 0;
        showLoading();
        String tmpMinAge = AcacheUtil.getInstance().getRadioAge(mCurrentActivity, KeyUtil.getInstance().getMinRadioAgeKey());
        int minRadioAge = 18;
        if (!TextUtils.isEmpty(tmpMinAge)) {
            try {
                minRadioAge = Integer.parseInt(tmpMinAge);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String tmpMaxAge = AcacheUtil.getInstance().getRadioAge(mCurrentActivity, KeyUtil.getInstance().getMaxRadioAgeKey());
        int maxRadioAge = 50;
        if (!TextUtils.isEmpty(tmpMaxAge)) {
            try {
                maxRadioAge = Integer.parseInt(tmpMaxAge);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String tmpAccurateRangeValue = AcacheUtil.getInstance().getAccurateRange(mCurrentActivity, KeyUtil.getInstance().getAccurateRangeKey());
        int accurateRangeValue = 5;
        if (!TextUtils.isEmpty(tmpAccurateRangeValue)) {
            try {
                accurateRangeValue = Integer.parseInt(tmpAccurateRangeValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String disPriorityFlag = "1";
        String tmpDisPriority = AcacheUtil.getInstance().getDisPriority(mCurrentActivity, KeyUtil.getInstance().getDisPriorityKey());
        if (!TextUtils.isEmpty(tmpDisPriority)) {
            if ("1".equalsIgnoreCase(tmpDisPriority)) {
                disPriorityFlag = "1";
            } else {
                disPriorityFlag = "0";
            }
        }
        // Distance priority "1", which is also the value when nothing is stored, sends a range of
        // 0. Range 10 is sent only when the stored priority is something else.
        if ("1".equalsIgnoreCase(disPriorityFlag)) {
            accurateRangeValue = 0;
        }

        int selectedSex = 1;
        LoginBeanV20.DataBean dataBean = DemoCache.getDataBean();
        // Any failure to read or parse the stored choice, including a missing value, falls to the
        // catch. There sex 1 becomes 2 and 2 becomes 1, other values are sent unchanged, and a
        // null bean keeps 1.
        try {
            selectedSex = Integer.parseInt(AcacheUtil.getInstance().getMatcherSelectedSex(mCurrentActivity,
                    KeyUtil.getInstance().getSelectMatchSexKey()));
        } catch (Exception e) {
            // no stored preference: match the opposite of the user's own sex
            if (dataBean != null) {
                selectedSex = dataBean.getSex();
                if (selectedSex == 1) {
                    selectedSex = 2;
                } else if (selectedSex == 2) {
                    selectedSex = 1;
                }
            }
            e.printStackTrace();
        }

        // Location is sent as the string "0" for any coordinate missing from the cache.
        String lat = "0";
        String lon = "0";
        if (!TextUtils.isEmpty(AcacheUtil.getInstance().getLatitude(mCurrentActivity))) {
            lat = AcacheUtil.getInstance().getLatitude(mCurrentActivity);
        }
        if (!TextUtils.isEmpty(AcacheUtil.getInstance().getLongitude(mCurrentActivity))) {
            lon = AcacheUtil.getInstance().getLongitude(mCurrentActivity);
        }
        getPresenter().getSoundRadioList(Preferences.getUserToken(), lat, lon, minRadioAge, maxRadioAge, accurateRangeValue, selectedSex);
    }

    /**
     * Counts only ImageCardItems; a null list counts 0.
     */
    private int sizeOfImage(List<BaseCardItem> items) {
        if (items == null) return 0;
        int size = 0;
        for (BaseCardItem item : items) {
            if (item instanceof ImageCardItem) {
                size++;
            }
        }
        return size;
    }

    /**
     * Builds at most PAGE_COUNT cards from start, stopping at the list's end; for start 10 of 12
     * it builds 2. Returns null when start is at or past the end. Each card gets the shared player
     * and the user's current voice, and can only be dismissed horizontally.
     */
    private List<BaseCardItem> loadData(int start) {

        List<BaseCardItem> items = null;
        LogUtilNim.e("names", "开始loaddata startIndex = " + start);
        if (start < mVoiceList.size()) {
            userLastFmVoice = mLoginBean.getUserLastFmVoice();

            int end = Math.min(start + PAGE_COUNT, mVoiceList.size());

            items = new ArrayList<>();
            for (int i = start; i < end; i++) {
                ImageCardItem item = new ImageCardItem(mCurrentActivity, mVoiceList.get(i), this, mMediaPlayerUtil, userLastFmVoice);
                item.dismissDir = StackCardsView.SWIPE_HORIZONTAL;
                item.fastDismissAllowed = true;
                items.add(item);
            }
        }
        return items;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the reload panel with the cards hidden. true means the request failed: a refresh
     * button refetches as is. false means an empty result: the label and toast depend on distance
     * priority, and the button stores priority "1" before refetching. Both variants offer the
     * record dialog.
     */
    private void configReload(boolean isLoadFalseOrEmpty) {
        this.isLoadFalseOrEmpty = isLoadFalseOrEmpty;
        loadingTipTv.setVisibility(View.GONE);
        controlTv.setVisibility(View.VISIBLE);
        showRecodPopTv.setVisibility(View.VISIBLE);
        loadingRl.setVisibility(View.VISIBLE);
        mCardsView.setVisibility(View.GONE);
        if (isLoadFalseOrEmpty) {

            ToastUtils.showToast(mCurrentActivity, "请求出错,请重试！");
            controlTv.setText("刷新");
            controlTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    mMainHandler.obtainMessage(MSG_LOAD_DATA_FROME_SERVER).sendToTarget();

                }
            });
            showRecodPopTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userLastFmVoice = mLoginBean.getUserLastFmVoice();
                    RecordBaseDialogV3 recordBaseDialogV3 = new RecordBaseDialogV3(mCurrentActivity, userLastFmVoice);
                    recordBaseDialogV3.show(mCurrentActivity.getFragmentManager(), "recordBaseDialogV3");
                }
            });
        } else {
            boolean showReloadFlag = true;
            String disPriorityFlag = "1";
            String tmpDisPriority = AcacheUtil.getInstance().getDisPriority(mCurrentActivity, KeyUtil.getInstance().getDisPriorityKey());
            if (!TextUtils.isEmpty(tmpDisPriority)) {
                if ("1".equalsIgnoreCase(tmpDisPriority)) {
                    disPriorityFlag = "1";
                } else {
                    disPriorityFlag = "0";
                }
            }
            if ("1".equalsIgnoreCase(disPriorityFlag)) {
                showReloadFlag = true;
            } else {
                showReloadFlag = false;
            }
            String tipText;
            if (showReloadFlag) {
                tipText = "刷新";
                if (isVisibleToUser) {
                    ToastUtils.showToast(mCurrentActivity, "当前没有新声音了");

                }
            } else {
                tipText = "扩大范围";
                if (isVisibleToUser) {
                    ToastUtils.showToast(mCurrentActivity, "当前范围没有新声音了，打开开关试试？");
                }
            }
            controlTv.setText(tipText);
            controlTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With priority "1" the next getSoundFMData sends range 0, and onResume shows
                    // the first label.
                    AcacheUtil.getInstance().setDisPriority(mCurrentActivity,
                            KeyUtil.getInstance().getDisPriorityKey(), "1");
                    mMainHandler.obtainMessage(MSG_LOAD_DATA_FROME_SERVER).sendToTarget();
                }
            });
            showRecodPopTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userLastFmVoice = mLoginBean.getUserLastFmVoice();
                    RecordBaseDialogV3 recordBaseDialogV3 = new RecordBaseDialogV3(mCurrentActivity, userLastFmVoice);
                    recordBaseDialogV3.show(mCurrentActivity.getFragmentManager(), "recordBaseDialogV3");

                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Releases the share library for this activity and drops the dialog reference.
        super.onDestroy();
        UMShareAPI.get(getActivity()).release();
        recordBaseDialogV3 = null;
    }

    /**
     * Receives the checked state from initUI, setCallback and onCheckedChanged.
     */
    public interface Callback {
        void onViewPagerCbChanged(boolean isChecked);
    }
}
