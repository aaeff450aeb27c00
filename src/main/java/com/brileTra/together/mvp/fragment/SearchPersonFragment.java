/*
 * Runs the home voice-matching screen. The user holds a record button while the iFlytek recognizer
 * captures a clip. The clip is then checked for length and loudness, and the user can play it
 * back, delete it, or send it with its recognized text to RecievingSignalActivity.
 * SendSignalPresenter answers through the ISendSignalView callbacks: initData requests the match
 * data, the update check and the rotating tips, and onResume asks about an unfinished match, which
 * swaps the search layout for a matched-partner panel. Playback follows a three-state machine that
 * lifecycle callbacks pause whenever the screen leaves view.
 */
package com.brileTra.together.mvp.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.collection.GrowingIO;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.log.LogUtilNim;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.permission.MPermission;
import com.netease.nim.uikit.utils.MulitInstanceMediaPlayerUtil;
import com.netease.nim.uikit.utils.RxPermissionsUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.brileTra.together.R;
import com.brileTra.together.bean.CheckPathBean;
import com.brileTra.together.bean.EgBean;
import com.brileTra.together.bean.HasNotEndMatchBean;
import com.brileTra.together.bean.LastMatchVoiceBean;
import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.bean.MatchInitDataBean;
import com.brileTra.together.bean.SearchPersonTextTipBean;
import com.brileTra.together.bean.StartSearchLottieBean;
import com.brileTra.together.bean.StopBean;
import com.brileTra.together.bean.TextTipBean;
import com.brileTra.together.bean.UpdateBean;
import com.brileTra.together.bean.VerificationCodeBean;
import com.brileTra.together.chat.DemoCache;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.images.DefaultP2PSessionCustomization;
import com.brileTra.together.mvp.activity.MainActivity;
import com.brileTra.together.mvp.activity.blackhouse.BlackHouseActivity;
import com.brileTra.together.mvp.activity.heartfeel.RecievingSignalActivity;
import com.brileTra.together.mvp.base.BaseFragment;
import com.brileTra.together.mvp.presenter.SendSignalPresenter;
import com.brileTra.together.mvp.view.ISendSignalView;
import com.brileTra.together.utils.ACache;
import com.brileTra.together.utils.AcacheUtil;
import com.brileTra.together.utils.AppUtils;
import com.brileTra.together.utils.Constants;
import com.brileTra.together.utils.JsonParserUtils;
import com.brileTra.together.utils.KeyUtil;
import com.brileTra.together.utils.LogUtilTH;
import com.brileTra.together.utils.SpeechrecognizerImp;
import com.brileTra.together.utils.ToastUtils;
import com.brileTra.together.widget.popupwindow.EgPopupWindow;
import com.brileTra.together.widget.popupwindow.UpdateOnePopupWindow;
import com.brileTra.together.widget.popupwindow.UpdateTwoPopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the view for SendSignalPresenter and as the click listener for enterChatTv,
 * handlePlayImg, deleteImg, togetherTv and ivExample; onClick tells these apart by comparing view
 * identity.
 */
public class SearchPersonFragment extends BaseFragment<ISendSignalView, SendSignalPresenter> implements ISendSignalView, View.OnClickListener {

    private static final int RECORD_PERMISSION_REQUEST_CODE = 20112;
    /**
     * Set only by the permission request callback and never cleared in this class, so once it is
     * granted every later press records straight away.
     */
    private boolean hasPermission;
    private ImageView rippleView, heart_lable_img;
    private RoundedImageView adBgImg;
    private ImageView recoderImg;
    /**
     * Ripple sizes in pixels, read from dimension resources in initUI; the ripple view is sized
     * between them according to the recorded volume.
     */
    private int mRippleMaxRadius, mRippleMinRadius;
    /**
     * Infinite breathing animation built by intervalAnimation; it is kept in a field so its end
     * listener can reach it to swap the interpolator.
     */
    private ValueAnimator mIntervalAnim;
    /**
     * Clip to play and to send: the recognizer's output path when recording starts, the server's
     * last voice in onGetMatchInitData, or the cached URL from initVoice.
     */
    private String voiceUrl;
    /** Set once a recording made here passed the checks; the cached server voice must not replace it. */
    private boolean hasNewVoice;
    private TextView matchedNickname;
    private HeadImageView matchedHearder;
    private int sex;
    private int campaignId;
    private TextView enterChatTv;
    private LottieAnimationView lottieView, lavRecent;
    ProgressBar bar = null;
    private RelativeLayout rlPress;
    private LinearLayout llSchedule;
    private LinearLayout blackHouseLayout;
    private RelativeLayout showSearchPersonLayout;
    HasNotEndMatchBean matchBean;
    private RelativeLayout handlePlayLayout;
    private ImageView handlePlayImg;
    /**
     * Playback states for handlePlayImg: a tap moves TOPLAY to PLAYING, PLAYING to PAUSE, and
     * PAUSE back to PLAYING; finishing the clip returns to TOPLAY.
     */
    private static final int ACTION_TOPLAY = 2;
    private static final int ACTION_PLAYING = 3;
    private static final int ACTION_PAUSE = 4;
    private int mCurrentActionState = ACTION_TOPLAY;
    private TextView togetherTv;
    private ImageView deleteImg;
    private TextView runTextTv;
    /**
     * Tips rotated by loopText; static and public, so every instance shares the same list, and
     * each successful fetch replaces it.
     */
    public static List<SearchPersonTextTipBean.DataBean> currentRunTextList;
    private ImageView ivExample;
    private EgPopupWindow mEgPopupWindow;

    // 受邀房间Ui
    private String matchAccId;

    MatchInitDataBean mMatchInitDataBean;
    private UpdateOnePopupWindow mUpdateOnePopupWindow;
    private UpdateTwoPopupWindow mUpdateTwoPopupWindow;

    /**
     * Enforces the 8-second recording limit; handleRecorderDone cancels it when the recognizer
     * finishes early.
     */
    private CountDownTimer progressTimer;
    /**
     * Progress bar value, advanced once per timer tick and reset to 0 whenever recording stops or
     * is judged.
     */
    private int mProgressStatus = 0;
    float recorderDownY = 0, recorderDownX = 0;
    /**
     * Time the record button was pressed; handleRecorderDone subtracts it from the completion time
     * to enforce the 5-second minimum.
     */
    private Long lastDownTimer;
    private Long thisDownTimer;
    /**
     * Position in currentRunTextList of the tip on screen; it wraps to 0 after the last entry.
     */
    private int currentRunTextIndex = 0;
    private String tag;


    @Override
    public int initLayout() {
        return R.layout.fragment_search_person;
    }

    Handler mHandler = new Handler();

    private Observer<List<IMMessage>> messageReceiverObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {

        }
    };
    private MsgServiceObserve service;
    /**
     * Handles recent-contact changes from NetEase IM: if any changed contact is the matched
     * partner, the new-message animation starts. While matchAccId is empty, before hasNotEndMatch
     * finds a match, nothing is shown.
     */
    Observer<List<RecentContact>> messageObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> messages) {
            if (messages != null && messages.size() > 0) {
                for (RecentContact contact : messages) {
                    if (!TextUtils.isEmpty(matchAccId) && matchAccId.equals(contact.getContactId())) {
                        showLavRecent();
                        break;
                    }
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        LogUtilTH.e("getdata_onResume", "getdata_onResume");
        // 检查是否有受邀记录
        ckeckHasNotEndMatch();
        // onResume runs many times and EventBus throws when one subscriber registers twice, so
        // registration is guarded.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * One-time catch-up after a match is shown: scans the recent contacts for accId and starts the
     * indicator only if that conversation has unread messages. Later changes arrive through
     * messageObserver. Failures leave the indicator unchanged.
     */
    private void getUnreadMessage(final String accId) {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallback<List<RecentContact>>() {
            @Override
            public void onSuccess(List<RecentContact> recentContacts) {
                if (recentContacts != null && recentContacts.size() > 0) {
                    for (RecentContact contact : recentContacts) {
                        if (accId.equals(contact.getContactId())) {
                            if (contact.getUnreadCount() > 0) {
                                showLavRecent();
                            }
                            break;
                        }
                    }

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

    private MulitInstanceMediaPlayerUtil mMediaPlayerUtil;

    /**
     * Called with true from initUI and with false from onDestroyView; the same observer instances
     * go to both calls, so removal matches registration.
     */
    private void registerObservers(boolean register) {
        service = NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(messageReceiverObserver, register);
        service.observeRecentContact(messageObserver, register);
    }

    /**
     * Creates the player lazily on the first playback; release calls elsewhere guard against it
     * still being null.
     */
    private void initMediaUtil() {
        if (mMediaPlayerUtil == null) {
            mMediaPlayerUtil = new MulitInstanceMediaPlayerUtil(mCurrentActivity);
        }
    }


    @Override
    public void initUI() {
        // mContext must be set here, because startRecoderVoice passes it to the recognizer
        // factory.
        mContext = (MainActivity) getActivity();
        matchedNickname = getRootView().findViewById(R.id.matchedNickname);
        enterChatTv = getRootView().findViewById(R.id.enterChatTv);
        enterChatTv.setOnClickListener(this);
        matchedHearder = getRootView().findViewById(R.id.matchedHearder);
        ivExample = getRootView().findViewById(R.id.iv_example);
        adBgImg = getRootView().findViewById(R.id.adBgImg);
        recoderImg = getRootView().findViewById(R.id.recoder_home_img);
        rippleView = getRootView().findViewById(R.id.iv_ripple);
        heart_lable_img = getRootView().findViewById(R.id.heart_lable_img);
        lottieView = getRootView().findViewById(R.id.lav_searching);
        lavRecent = getRootView().findViewById(R.id.lav_recent);
        rlPress = getRootView().findViewById(R.id.rl_press);
        llSchedule = getRootView().findViewById(R.id.ll_schedule);
        blackHouseLayout = getRootView().findViewById(R.id.blackHouseLayout);
        showSearchPersonLayout = getRootView().findViewById(R.id.showSearchPersonLayout);
        bar = (ProgressBar) getRootView().findViewById(R.id.progressbar);
        rlPress.setVisibility(View.VISIBLE);
        llSchedule.setVisibility(View.INVISIBLE);


        handlePlayLayout = getRootView().findViewById(R.id.handlePlayLayout);
        handlePlayImg = getRootView().findViewById(R.id.handlePlayImg);
        deleteImg = getRootView().findViewById(R.id.deleteImg);
        togetherTv = getRootView().findViewById(R.id.togetherTv);
        runTextTv = getRootView().findViewById(R.id.runTextTv);
        handlePlayImg.setOnClickListener(this);
        deleteImg.setOnClickListener(this);
        togetherTv.setOnClickListener(this);

        mRippleMinRadius = getResources().getDimensionPixelSize(R.dimen.min_voice_ripple_radius);
        mRippleMaxRadius = getResources().getDimensionPixelSize(R.dimen.max_voice_ripple_radius);
        intervalStart = mRippleMinRadius;
        // Breathing range is the first seventh of the ripple span: with a 100 px minimum and a 240
        // px maximum, intervalEnd = 100 + 140 / 7 = 120.
        intervalEnd = intervalStart + (mRippleMaxRadius - mRippleMinRadius) / 7;
        registerObservers(true);
        // 初始化频谱呼吸圈
        rippleView.post(new Runnable() {
            @Override
            public void run() {

                resetRippleAnimation();
                lottieView.playAnimation();
            }
        });

        // Returning true claims the whole gesture, so MOVE, UP and CANCEL events reach this
        // listener after DOWN.
        recoderImg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Record and storage permissions are requested on every press; recording
                        // starts in this same event only if an earlier grant already set
                        // hasPermission.
                        requestBasicPermission();

                        if (hasPermission) {
                            recorderDownY = event.getY();
                            recorderDownX = event.getX();
                            GrowingIO.getInstance().track("coincidence_recording", null);
                            startRecoderVoice();
                            lastDownTimer = System.currentTimeMillis();
                            rlPress.setVisibility(View.INVISIBLE);
                            llSchedule.setVisibility(View.VISIBLE);
                            time = 0;
                            mIsRecorder = true;
                            recoderImg.setImageResource(R.mipmap.search_person_cancel);
                            // 8000 ms with an 80 ms tick gives about 100 ticks, so mProgressStatus
                            // climbs from 0 to roughly 99; onFinish then sets the bar to 100 and
                            // stops, capping a recording at 8 seconds.
                            progressTimer = new CountDownTimer(8 * 1000, 80) {

                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // 在这里改变进度条的进度
                                    bar.setProgress(mProgressStatus);
                                    mProgressStatus++;

                                }

                                @Override
                                public void onFinish() {


                                    bar.setProgress(100);
                                    stopRecorder();

                                }

                            };
                            progressTimer.start();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (hasPermission) {
                            float tmpDiffy = event.getY() - recorderDownY;
                            float tmpDiffx = event.getX() - recorderDownX;
                            // Moving the finger more than 80 dp sideways or 40 dp vertically from
                            // the press point ends the recording as if released; the clip still
                            // goes through the usual checks.
                            if (Math.abs(tmpDiffx) > ScreenUtil.dip2px(80) || Math.abs(tmpDiffy) > ScreenUtil.dip2px(40)) {
                                stopRecorder();
                            }

                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (hasPermission) {
                            stopRecorder();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if (hasPermission) {
                            stopRecorder();
                        }
                        break;
                }
                return true;
            }
        });
        initVoice();
    }

    /**
     * Resets only the progress UI and asks the recognizer to stop. The clip is judged later, when
     * the recognizer delivers its last result or an error and handleRecorderDone runs. Because of
     * the isListening guard, repeated calls such as a move followed by release stop it once.
     */
    private void stopRecorder() {
        rlPress.setVisibility(View.VISIBLE);
        llSchedule.setVisibility(View.INVISIBLE);
        bar.setProgress(0);
        mProgressStatus = 0;
        if (mSpeechRecognizer != null && mSpeechRecognizer.isListening()) {
            mSpeechRecognizer.stopListening();
        }
    }


    /**
     * Path for a normal final result from printResult.
     */
    private void handleRecorderDone() {
        handleRecorderDone(true);
    }

    /**
     * Restores the idle record UI, then accepts the clip only if the recognizer did not fail, the
     * recording lasted at least 5 seconds, and the peak volume reached maxVolumeEdge. Acceptance
     * sets hasNewVoice and switches to the playback controls through checkVoice.
     */
    private void handleRecorderDone(boolean recoderResult) {
        mVolume = 0;
        time = 0;
        mIsRecorder = false;
        lottieView.setVisibility(View.VISIBLE);
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        rlPress.setVisibility(View.VISIBLE);
        llSchedule.setVisibility(View.INVISIBLE);
        recoderImg.setImageResource(R.mipmap.search_person_record);
        bar.setProgress(0);
        mProgressStatus = 0;
        if (!recoderResult) {
            ToastUtils.showToast(getActivity(), "网路好像出错了，请再录一次");
        } else {
            thisDownTimer = System.currentTimeMillis();
            // Duration is measured from the press to the recognizer's completion, not to the
            // release: a press at t and a final result at t + 4200 ms gives 4200 < 5000, so the
            // too-short toast appears.
            if (thisDownTimer - lastDownTimer < 5000) {
                ToastUtils.showToast(getActivity(), "至少录够5秒哦~");
            } else {
                // maxVolume is the loudest level reported during this recording, because
                // startRecoderVoice resets it; a peak of 3 is below the edge of 4 and is rejected.
                if (maxVolume < maxVolumeEdge) {
                    ToastUtils.showToast(getActivity(), "音量太小或太短了，再试试");
                } else {
                    hasNewVoice = true;
                    checkVoice();
                }

            }
        }

    }


    /**
     * Builds a fresh recognizer for each recording and takes its output file as the new voiceUrl.
     * It clears the peak volume and the partial texts so nothing carries over. The ripple loop
     * starts after startListening because it checks isListening to decide whether to continue.
     */
    private void startRecoderVoice() {
        speechrecognizerImp = new SpeechrecognizerImp();
        mSpeechRecognizer = speechrecognizerImp.getmAsr(mContext, SpeechrecognizerImp.SENDSIGNAL_TYPE);
        voiceUrl = speechrecognizerImp.getPath();
        maxVolume = 0;
        mIatResults.clear();
        mSpeechRecognizer.startListening(mRecognizerListener);
        startRippleAnimation();
        //开始后不展示默认动画
        lottieView.setVisibility(View.INVISIBLE);
        mAnimFinished = false;


    }

    private boolean mAnimFinished = false;
    private SpeechRecognizer mSpeechRecognizer;
    private int mLastVolume;
    /**
     * True from the press until handleRecorderDone judges the recording.
     */
    private volatile boolean mIsRecorder;
    private SpeechrecognizerImp speechrecognizerImp;
    private int mVolume;

    /**
     * Connects recognizer callbacks to the screen: volume updates feed the ripple and the loudness
     * check, results are collected by printResult, and errors end the recording.
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // mVolume is the live level that startRippleAnimation reads on each 50 ms step;
            // maxVolume keeps the peak for handleRecorderDone.
            mVolume = volume;
            LogUtilNim.d("maxVolume", "" + maxVolume);
            if (volume > maxVolume) {
                maxVolume = volume;
                LogUtilNim.e("maxVolume", "" + maxVolume);
            }
        }

        @Override
        public void onBeginOfSpeech() {
            // 这里代表开始录制了
        }

        @Override
        public void onEndOfSpeech() {
            // 录制结束 这里代表录制结束
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean b) {
            printResult(recognizerResult, b);
        }

        @Override
        public void onError(SpeechError speechError) {
            // Error code 20001 ends the recording as failed, with the retry toast. Any other error
            // ends it as a normal finish, so the clip is still judged by length and volume.
            if (20001 == speechError.getErrorCode()) {
                handleRecorderDone(false);
                return;
            }

            handleRecorderDone(true);


        }


        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };
    /**
     * Peak volume of the current recording, and the lowest peak a clip may have and still be
     * accepted.
     */
    private int maxVolume = 0;
    private int maxVolumeEdge = 4;


    private int intervalStart;
    private int intervalEnd;
    /**
     * Length in milliseconds of each ripple step; the breathing animation uses 60 of them, which
     * is 3 seconds per sweep.
     */
    private static final long DURATION = 50;

    /**
     * Volume that maps to mRippleMaxRadius when startRippleAnimation scales the ripple.
     */
    private int MAX_VOL_R = 50;
    private volatile int time;

    /**
     * Partial recognition texts keyed by result sequence number; LinkedHashMap keeps arrival
     * order, so joining the values gives the sentence in order.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

    /**
     * Message codes posted by mdownApkRunnable to downPathHandler; the handler acts only on
     * DOWN_OVER.
     */
    private static final int DOWN_NOSDCARD = 0;
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int DOWN_FAIL = 3;

    /**
     * Source URL and destination path used by mdownApkRunnable.
     */
    private String toDownUrl = "";
    private String fileFinalPath = "";

    // 补丁下载完成后交给 Tinker 加载
    private Handler downPathHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The handler uses the looper of the thread that constructs the fragment, so codes
            // posted from the download thread are handled there; completion hands the patch file
            // on external storage to Tinker.
            switch (msg.what) {
                case DOWN_OVER:
                    TinkerInstaller.onReceiveUpgradePatch(mCurrentActivity, Environment.getExternalStorageDirectory().getAbsolutePath() + "/patch_signed_7zip.apk");
                    break;
                default:
                    break;
            }
        }
    };

    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                String voiceFileName = "path.apk";
                String voiceFileTmp = "ResourceData.tmp";
                String voiceFilePath = "";
                String voiceFileTmpPath = "";
                String storageState = Environment.getExternalStorageState();
                // If external storage is not mounted, voiceFilePath stays empty, the download is
                // skipped and DOWN_NOSDCARD is posted.
                if (storageState.equals(Environment.MEDIA_MOUNTED)) {
                    String savePath = Constants.PATH_SDCARD + File.separator;
                    voiceFilePath = savePath + voiceFileName;
                    fileFinalPath = savePath + voiceFileName;
                    voiceFileTmpPath = savePath + voiceFileTmp;
                    File file = new File(savePath);
                    if (!file.exists()) {
                        file.mkdirs();
                    } else {
                        // 清理上次残留的补丁和临时文件
                        File[] files = file.listFiles();
                        for (File child : files) {
                            if (child.getName().equals(voiceFileName) || child.getName().equals(voiceFileTmp)) {
                                child.delete();
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(voiceFilePath)) {
                    File apkFile = new File(voiceFilePath);
                    if (apkFile.exists()) {
                        apkFile.delete();
                    }
                    File tmpFile = new File(voiceFileTmpPath);
                    FileOutputStream fos = new FileOutputStream(tmpFile);
                    URL url = new URL(toDownUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    int length = conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    DecimalFormat df = new DecimalFormat("0.00");
                    int count = 0;
                    byte[] buf = new byte[1024];
                    // read returns -1 at end of stream, which ends the loop; DOWN_OVER is posted
                    // only if the rename succeeds, otherwise the streams close without any
                    // completion message.
                    while (true) {
                        int numread = is.read(buf);
                        count += numread;
                        downPathHandler.sendEmptyMessage(DOWN_UPDATE);
                        if (numread <= 0) {
                            // 下载完成，临时文件改名为正式文件
                            if (tmpFile.renameTo(apkFile)) {
                                downPathHandler.sendEmptyMessage(DOWN_OVER);
                            }
                            fos.close();
                            is.close();
                            return;
                        }
                        fos.write(buf, 0, numread);
                    }
                }
                downPathHandler.sendEmptyMessage(DOWN_NOSDCARD);
            } catch (MalformedURLException e) {
                downPathHandler.sendEmptyMessage(DOWN_FAIL);
                e.printStackTrace();
            } catch (IOException e) {
                downPathHandler.sendEmptyMessage(DOWN_FAIL);
                e.printStackTrace();
            }
        }
    };

    /**
     * Each recognizer result carries a sequence number in "sn"; storing by that number makes a
     * repeated sn replace its earlier text instead of duplicating it. A result whose JSON fails to
     * parse is stored under a null key, which LinkedHashMap permits. Only the last result
     * publishes the joined text as voiceTrans and finalizes the recording.
     */
    private void printResult(RecognizerResult results, boolean isLast) {
        String text = JsonParserUtils.parseIatResult(results.getResultString());
        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        mIatResults.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        if (isLast) {
            System.out.println(resultBuffer.toString());
            voiceTrans = resultBuffer.toString();
            handleRecorderDone();
        }
        LogUtilNim.e("voiceTrans", "voiceTrans= " + voiceTrans);


    }

    /**
     * Static, so the recognized text outlives this instance; presentActivity sends it along with
     * voiceUrl.
     */
    public static String voiceTrans = "";

    /**
     * Sends three presenter requests whose answers arrive through onGetMatchInitData, onUpdateApp
     * and getSearchPersonRunTextSucc. sex is taken from the stored login so presentActivity can
     * pass it on, and it stays 0 when no login is stored.
     */
    @Override
    public void initData() {
        LogUtilTH.e("loaddata_initdata", "initData");
        refreshAssistantData();
        bar.setProgress(0);

        LoginBeanV20.DataBean dataBean = (LoginBeanV20.DataBean) Preferences.getObjectFromShare(mCurrentActivity);
        if (dataBean != null) {
            sex = dataBean.getSex();
        }
        // 初始化数据
        getPresenter().getMatchInitData(Preferences.getUserToken());
        getPresenter().onUpdateApp(AppUtils.getVersionName(mCurrentActivity), "android");
        getPresenter().getSearchPersonRunText(-1, Preferences.getUserToken());

    }

    @Override
    public void initListener() {
        ivExample.setOnClickListener(this);
    }

    /**
     * A grant sets hasPermission for later presses. A denial sends the user to system settings for
     * the record permission and leaves hasPermission as it was.
     */
    private void requestBasicPermission() {
        RxPermissionsUtils.requesPermissions(new RxPermissionsUtils.RequestResultListener() {
            @Override
            public void onResult(boolean tag) {
                if (tag) {
                    hasPermission = tag;
                } else {
                    //拒绝权限后 打开System Settings
                    RxPermissionsUtils.openSetting(mCurrentActivity, RxPermissionsUtils.RECORD_AUDIO);
                }
            }
        }, mCurrentActivity, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Delegates permission results to MPermission, which routes them to any annotated handlers
        // on this fragment.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public SendSignalPresenter createPresenter() {
        return new SendSignalPresenter();
    }

    @Override
    public void onGetLastMatchVoice(LastMatchVoiceBean lastMatchVoiceBean) {

    }

    @Override
    public void onGetVoiceText(List<TextTipBean.DataBean> textTipBean) {

    }

    public void showLavRecent() {
        lavRecent.setVisibility(View.VISIBLE);
        lavRecent.playAnimation();
    }

    public void hideLavRecent() {
        lavRecent.setVisibility(View.GONE);
        lavRecent.pauseAnimation();
    }

    /**
     * Sending succeeded or failed; either way the record button becomes usable again.
     */
    @Override
    public void onSendSignal(VerificationCodeBean verificationCodeBean) {
        recoderImg.setEnabled(true);
    }

    @Override
    public void onSendSignalFailed(String msg) {
        ToastUtils.showToast(getActivity(), msg);
        recoderImg.setEnabled(true);
    }

    /**
     * Stores the share link and description only when they are non-empty, so blank server values
     * do not overwrite cached ones, and loads the header and background images. A server-side last
     * voice is cached and shown as ready to play; without one the recorder is reset. A response
     * with no data changes nothing.
     */
    @Override
    public void onGetMatchInitData(MatchInitDataBean bean) {
        mMatchInitDataBean = bean;
        MatchInitDataBean.MatchInfo info = bean.getData();
        if (info != null) {
            if (!TextUtils.isEmpty(info.getWomanPrivilegeShareLink())) {
                AcacheUtil.getInstance().setWomanPrivilegeShareLink(mCurrentActivity, KeyUtil.getInstance().getWomanPrivilegeKey(), info.getWomanPrivilegeShareLink());
            }
            if (!TextUtils.isEmpty(info.getWomanPrivilegeShareDesc())) {
                AcacheUtil.getInstance().setWomanPrivilegeShareDes(mCurrentActivity, KeyUtil.getInstance().getWomanPrivilegeShareDesKey(), info.getWomanPrivilegeShareDesc());
            }
            Glide.with(this).load(info.getEncounterImage()).dontAnimate().into(heart_lable_img);
            Glide.with(this).load(info.getEncounterBackground()).dontAnimate().into(adBgImg);
            if (!TextUtils.isEmpty(info.getLastVoiceUrl())) {
                // The key joins the user id with "last_voice", so different accounts on the device
                // keep separate clips; initVoice reads the same key.
                ACache.get(mCurrentActivity).put(Preferences.getUserId() + "last_voice", info.getLastVoiceUrl());
                voiceUrl = info.getLastVoiceUrl();
                initVoice();
            } else {
                againRecoder();
            }

        }


    }


    /**
     * Shows an update prompt unless the request failed or the version number is "-1". Each window
     * is built once, with the first response's description, and reused; the click listener is
     * replaced on every call, so it always sees the newest updateBean.
     */
    @Override
    public void onUpdateApp(final UpdateBean updateBean) {
        if (updateBean != null) {
            if (updateBean.isSuccess() && !updateBean.getData().getNumber().equals("-1")) {
                if (mCurrentActivity != null && !mCurrentActivity.isFinishing()) {
                    // isForceUpdate 0 uses the two-button window, which closes after any button;
                    // other values use the one-button window, which stays open after a click.
                    // updateType 0 opens the store page, and any other value opens getUpdateUrl in
                    // a browser.
                    if (updateBean.getData().getIsForceUpdate() == 0) {
                        if (mUpdateTwoPopupWindow == null)
                            mUpdateTwoPopupWindow = new UpdateTwoPopupWindow(mCurrentActivity, updateBean.getData().getDescribe());
                        if (!mUpdateTwoPopupWindow.isShowing() && mCurrentActivity != null && !mCurrentActivity.isFinishing())
                            mUpdateTwoPopupWindow.showAtLocation(mCurrentActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        mUpdateTwoPopupWindow.setOnItemClickListener(new UpdateTwoPopupWindow.OnItemClickListener() {
                            @Override
                            public void setOnItemClick(View v) {
                                switch (v.getId()) {
                                    case R.id.btn_update:
                                        if (updateBean.getData().getUpdateType() == 0) {
                                            launchAppDetail("com.brileTra.together", "");
                                        } else {
                                            browser(updateBean);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                mUpdateTwoPopupWindow.dismiss();
                            }
                        });
                    } else {
                        if (mUpdateOnePopupWindow == null)
                            mUpdateOnePopupWindow = new UpdateOnePopupWindow(mCurrentActivity, updateBean.getData().getDescribe());
                        if (!mUpdateOnePopupWindow.isShowing() && mCurrentActivity != null && !mCurrentActivity.isFinishing())
                            mUpdateOnePopupWindow.showAtLocation(mCurrentActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        mUpdateOnePopupWindow.setOnItemClickListener(new UpdateOnePopupWindow.OnItemClickListener() {
                            @Override
                            public void setOnItemClick(View v) {
                                if (updateBean.getData().getUpdateType() == 0) {
                                    launchAppDetail("com.brileTra.together", "");
                                } else {
                                    browser(updateBean);
                                }
                            }
                        });
                    }
                }
            }
        }
    }


    /**
     * A non-empty partner account switches to the matched panel; a successful empty answer and a
     * failed answer both fall back to the search layout. Each switch happens only while the target
     * layout is hidden, so repeated checks do not reload the avatar or query unread counts again.
     */
    @Override
    public void hasNotEndMatch(HasNotEndMatchBean hasNotEndMatchBean) {
        if (hasNotEndMatchBean == null) return;
        // 如果存在未结束的受邀，展示匹配信息
        matchBean = hasNotEndMatchBean;
        // The indicator is cleared first and lit again only by getUnreadMessage or
        // messageObserver.
        hideLavRecent();
        if (hasNotEndMatchBean.getData() != null && !TextUtils.isEmpty(hasNotEndMatchBean.getData().getMatchUserAccid())) {
            if (blackHouseLayout.getVisibility() == View.GONE) {
                blackHouseLayout.setVisibility(View.VISIBLE);
                matchedHearder.loadBuddyAvatar(hasNotEndMatchBean.getData().getMatchUserAccid());
                matchAccId = hasNotEndMatchBean.getData().getMatchUserAccid();
                matchedNickname.setText("你已经匹配到了" + hasNotEndMatchBean.getData().getMatchNickname());
                showSearchPersonLayout.setVisibility(View.GONE);
                getUnreadMessage(hasNotEndMatchBean.getData().getMatchUserAccid());
            }
        } else if (hasNotEndMatchBean != null && hasNotEndMatchBean.isSuccess()) {
            if (showSearchPersonLayout.getVisibility() == View.GONE) {
                showSearchPersonLayout.setVisibility(View.VISIBLE);
                blackHouseLayout.setVisibility(View.GONE);
            }
        } else {
            if (showSearchPersonLayout.getVisibility() == View.GONE) {
                showSearchPersonLayout.setVisibility(View.VISIBLE);
                blackHouseLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Starts the rotation only if at least one tip has text: loopText skips empty entries by
     * recursing, so with none it would never stop.
     */
    @Override
    public void getSearchPersonRunTextSucc(SearchPersonTextTipBean tipBean) {
        if (tipBean != null) {
            currentRunTextList = tipBean.getData();
            if (currentRunTextList != null && currentRunTextList.size() >= 1) {
                boolean loopAble = false;
                for (int i = 0; i < currentRunTextList.size(); i++) {
                    if (currentRunTextList.get(i) != null && !TextUtils.isEmpty(currentRunTextList.get(i).getContent())) {
                        loopAble = true;
                        break;
                    }
                }
                if (loopAble) {
                    loopText();
                }
            }
        }

    }


    @Override
    public void getSearchPersonRunTextFail(String msg) {

    }

    @Override
    public void checkPathSucc(CheckPathBean checkPathBean) {
        // When the server returns a patch URL, storage permissions are requested; the outcome of
        // that request is not acted on here.
        if (checkPathBean != null && checkPathBean.getData() != null && !TextUtils.isEmpty(checkPathBean.getData().getPathUrl())) {
            RxPermissionsUtils.requesPermissions(new RxPermissionsUtils.RequestResultListener() {
                                                     @Override
                                                     public void onResult(boolean tag) {

                                                     }
                                                 }, mCurrentActivity, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

        }


    }

    @Override
    public void checkPathFail(String msg) {

    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void showProgress() {

    }


    /**
     * Shows the tip at currentRunTextIndex and starts its fade cycle. A null or empty entry is
     * skipped by moving the index forward, wrapping from the last entry to 0: with 3 tips and an
     * empty entry at index 2, the index becomes 0 and the first tip is tried.
     */
    private void loopText() {
        if (currentRunTextList.get(currentRunTextIndex) != null && !TextUtils.isEmpty(currentRunTextList.get(currentRunTextIndex).getContent())) {
            runTextTv.setText(currentRunTextList.get(currentRunTextIndex).getContent());
            anim();
        } else {
            if (currentRunTextIndex >= currentRunTextList.size() - 1) {
                currentRunTextIndex = 0;
                loopText();
            } else {
                currentRunTextIndex = currentRunTextIndex + 1;
                loopText();
            }
        }

    }

    //各个对象动画
    private void anim() {
        // One tip cycle lasts 5 seconds: fade in for 1 s, hold at full alpha for 3 s, fade out for
        // 1 s. Each stage starts the next from its end listener, and the last one moves the index
        // forward and calls loopText, so the rotation keeps going.
        ObjectAnimator objectAlpha1 = ObjectAnimator.ofFloat(runTextTv, "alpha", 0.0f, 1.0f);
        final ObjectAnimator objectAlpha2 = ObjectAnimator.ofFloat(runTextTv, "alpha", 1.0f, 1.0f);
        final ObjectAnimator objectAlpha3 = ObjectAnimator.ofFloat(runTextTv, "alpha", 1.0f, 0.0f);

        objectAlpha1.setDuration(1000);
        objectAlpha2.setDuration(3000);
        objectAlpha3.setDuration(1000);

        // Adding the listener after start still works, because the end callback fires a second
        // later on a following animation frame.
        objectAlpha1.start();

        //给它添加监听器
        objectAlpha1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // 动画完成
            @Override
            public void onAnimationEnd(Animator animation) {
                //然后开始第二部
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
                //再开始第三部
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
                //再开始循环
                if (currentRunTextIndex >= currentRunTextList.size() - 1) {
                    currentRunTextIndex = 0;
                    loopText();
                } else {
                    currentRunTextIndex = currentRunTextIndex + 1;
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


    /**
     * 跳转到应用详情页面
     */
    public void launchAppDetail(String appPkg, String marketPkg) {
        // Any failure, such as no installed app handling market links, is caught and only logged,
        // so the prompt click then does nothing visible.
        try {
            if (TextUtils.isEmpty(appPkg)) return;

            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // An empty marketPkg lets the system choose among the installed stores; both callers
            // in this class pass an empty one.
            if (!TextUtils.isEmpty(marketPkg)) intent.setPackage(marketPkg);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the server's update URL through a generic VIEW intent.
     */
    private void browser(UpdateBean updateBean) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(updateBean.getData().getUpdateUrl());
        intent.setData(content_url);
        startActivity(intent);
    }


    /**
     * Grows or shrinks the ripple over 50 ms to a size set by mVolume, then repeats from the end
     * listener while the recognizer is listening. Sizes below the minimum are raised to it. With a
     * 100 px minimum, a 240 px maximum and volume 25: 100 + 25 / 50 × 140 = 170 px.
     */
    private void startRippleAnimation() {
        int updateRadius = (int) (mRippleMinRadius + mVolume * 1.0 / MAX_VOL_R * (mRippleMaxRadius - mRippleMinRadius));

        ValueAnimator anim = ValueAnimator.ofInt(rippleView.getMeasuredHeight(), updateRadius <= mRippleMinRadius ? mRippleMinRadius : updateRadius);
        anim.setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = rippleView.getLayoutParams();
                layoutParams.height = val;
                layoutParams.width = val;
                rippleView.setLayoutParams(layoutParams);
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 录音结束后收回呼吸圈，否则继续跟随音量
                if (!mSpeechRecognizer.isListening()) {
                    mVolume = 0;
                    resetRippleAnimation();
                } else {
                    startRippleAnimation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.setDuration(DURATION);
        anim.start();
        mLastVolume = mVolume;
    }

    /**
     * Shrinks the ripple from its measured size to the minimum over 50 ms and clears both volume
     * fields; used at startup and after each recording.
     */
    private void resetRippleAnimation() {
        mVolume = 0;
        mLastVolume = 0;
        ValueAnimator anim = ValueAnimator.ofInt(rippleView.getMeasuredHeight(), mRippleMinRadius);
        anim.setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = rippleView.getLayoutParams();
                layoutParams.height = val;
                layoutParams.width = val;
                rippleView.setLayoutParams(layoutParams);
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.setDuration(DURATION);
        anim.start();
    }

    /**
     * 刷新小助手用户资料
     */
    private void refreshAssistantData() {
        // Asks the NetEase user service to fetch the profiles of the assistant and greeting
        // session accounts; the callback looks only at the first profile returned.
        List<String> accounts = new ArrayList<String>();
        accounts.add(Constants.ASSISTANT_SESSIONID);
        accounts.add(Constants.GREET_SESSIONID);
        LogUtilNim.e("littleas", "首页开始刷新小助手数据!");
        NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> param) {
                if (param != null && param.size() > 0) {
                    final NimUserInfo info = param.get(0);
                    if (info != null) {
                    }
                }
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }


    /**
     * Breathing ripple between intervalStart and intervalEnd, 3 seconds per sweep, reversing
     * without end. The end listener swaps in one of five interpolators at random;
     * Math.abs(nextInt() % 5) always lies between 0 and 4.
     */
    private void intervalAnimation() {
        final Interpolator[] ins = new Interpolator[]{new BounceInterpolator(), new AnticipateInterpolator(), new CycleInterpolator(3), new AccelerateDecelerateInterpolator(), new AnticipateOvershootInterpolator()};
        mIntervalAnim = ValueAnimator.ofInt(intervalStart, intervalEnd);
        mIntervalAnim.setInterpolator(new AnticipateInterpolator());
        mIntervalAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = rippleView.getLayoutParams();
                layoutParams.height = val;
                layoutParams.width = val;
                rippleView.setLayoutParams(layoutParams);
            }
        });
        mIntervalAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIntervalAnim.setInterpolator(ins[Math.abs(new Random(System.currentTimeMillis()).nextInt() % ins.length)]);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mIntervalAnim.setDuration(DURATION * 60);
        mIntervalAnim.setRepeatMode(ValueAnimator.REVERSE);
        mIntervalAnim.setRepeatCount(ValueAnimator.INFINITE);
        mIntervalAnim.start();
    }

    /**
     * Opens RecievingSignalActivity with a reveal transition starting from the given view.
     *
     * @param view the shared transition view
     */
    public void presentActivity(View view) {
        // Playback stops first, so the clip does not keep playing behind the next screen.
        if (mMediaPlayerUtil != null) {
            mMediaPlayerUtil.stop();
        }
        ActivityOptionsCompat options = ActivityOptionsCompat.
                makeSceneTransitionAnimation(getActivity(), view, "transition");
        // The reveal centre lies inside the view: x + width / 1.6 and y + height / 1.4. For
        // example, a 160 px wide view at x 40 gives 40 + 100 = 140.
        int revealX = (int) (view.getX() + view.getWidth() / 1.6);
        int revealY = (int) (view.getY() + view.getHeight() / 1.4);

        Intent intent = new Intent(mCurrentActivity, RecievingSignalActivity.class);
        intent.putExtra("EXTRA_CIRCULAR_REVEAL_X", revealX);
        intent.putExtra("EXTRA_CIRCULAR_REVEAL_Y", revealY);
        intent.putExtra("sex", sex);
        intent.putExtra("campaignId", campaignId);
        // Sends whatever voiceUrl and voiceTrans were last set by a recording, the server response
        // or the cache.
        intent.putExtra("voiceUrl", voiceUrl);
        intent.putExtra("voiceTrans", voiceTrans);
        ActivityCompat.startActivity(mCurrentActivity, intent, options.toBundle());
    }


    /**
     * Switches from recording mode to review mode: the play and delete controls appear, the record
     * button hides, and sending is enabled. The null checks let it run from initVoice before the
     * views are bound.
     */
    private void checkVoice() {
        if (handlePlayLayout != null) {
            handlePlayLayout.setVisibility(View.VISIBLE);
        }
        if (recoderImg != null) {
            recoderImg.setVisibility(View.INVISIBLE);
        }

        if (togetherTv != null) {
            togetherTv.setEnabled(true);
            togetherTv.setBackgroundResource(R.drawable.yellow_btn_bg_selector);
        }

    }

    /**
     * Undoes checkVoice; used by the delete button and when the server has no last voice. It
     * releases the player, returns playback to TOPLAY and disables sending. Clearing hasNewVoice
     * means the next initVoice call with a cached URL brings that clip back into review mode.
     */
    private void againRecoder() {
        maxVolume = 0;
        hasNewVoice = false;
        if (mMediaPlayerUtil != null) {
            mMediaPlayerUtil.realese();
        }
        recoderImg.setVisibility(View.VISIBLE);
        handlePlayLayout.setVisibility(View.GONE);
        handlePlayImg.setImageResource(R.drawable.search_person_player);
        mCurrentActionState = ACTION_TOPLAY;
        togetherTv.setEnabled(false);
        togetherTv.setBackgroundResource(R.drawable.gray_btn_bg_selector);
    }

    /**
     * Restores review mode when a last-voice URL is cached for this user. An accepted new
     * recording keeps its own voiceUrl, but the review controls are still shown. With no cache
     * entry, nothing changes.
     */
    private void initVoice() {
        if (mCurrentActivity != null) {
            String tmpVoice = (String) ACache.get(mCurrentActivity).getAsString(Preferences.getUserId() + "last_voice");
            if (!TextUtils.isEmpty(tmpVoice)) {
                if (!hasNewVoice) {
                    voiceUrl = tmpVoice;
                }
                checkVoice();
            }
        }
    }


    @Override
    public void onClick(View view) {
        if (view == enterChatTv) {
            // Opens the matched chat, titled with both nicknames, and clears the new-message
            // indicator; this needs an earlier hasNotEndMatch response.
            if (matchBean != null && matchBean.getData().getMatchUserAccid() != null) {
                BlackHouseActivity.starts(getActivity(), matchBean.getData().getMatchUserAccid(), matchBean.getData().getMatchNickname() + " x " + matchBean.getData().getNickname(), new DefaultP2PSessionCustomization(), null);
                hideLavRecent();
            }
        } else if (view == handlePlayImg) {
            playRecoderVoice();

        } else if (view == deleteImg) {
            againRecoder();
        } else if (view == togetherTv) {
            // Resets the peak volume and hands the clip to RecievingSignalActivity; the icon is
            // reset here because presentActivity stopped playback.
            maxVolume = 0;

            presentActivity(rippleView);
            mCurrentActionState = ACTION_TOPLAY;
            handlePlayImg.setImageResource(R.drawable.search_person_player);
            if (lottieView != null) {
                lottieView.pauseAnimation();
            }
        } else if (view == ivExample) {
            // Avoids a second request while the example popup is still open; onGetEg builds a new
            // popup for each answer.
            if (mEgPopupWindow == null || !mEgPopupWindow.isShowing()) {
                getPresenter().getEg("voice_example", 1);
            }
        }
    }

    private String egVoiceUrl;

    @Override
    public void onGetEg(EgBean egBean) {
        // Uses only the first entry as the example voice URL; a failed answer shows the server's
        // error text if there is any.
        if (egBean.isSuccess() && egBean.getData() != null && egBean.getData().size() > 0) {
            egVoiceUrl = (String) egBean.getData().get(0);
            mEgPopupWindow = new EgPopupWindow(getActivity(), egVoiceUrl);
            mEgPopupWindow.showAtLocation(mCurrentActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        } else {
            if (egBean != null && !TextUtils.isEmpty(egBean.getErrorInfo())) {
                ToastUtils.showToast(mCurrentActivity, egBean.getErrorInfo());
            }

        }
    }

    @Override
    public void onGetEgError(String msg) {
        ToastUtils.showToast(mCurrentActivity, msg);
    }

    /**
     * Moves the playback state machine one step per call; handleMediaPlay also calls it in order
     * to pause. The completion listener fires only after the whole clip plays, and it returns the
     * icon and state to TOPLAY so the next tap starts from the beginning.
     */
    private void playRecoderVoice() {
        initMediaUtil();
        if (mCurrentActionState == ACTION_TOPLAY) {
            // 去播放
            handlePlayImg.setImageResource(R.drawable.search_person_pause);
            mCurrentActionState = ACTION_PLAYING;
            if (mMediaPlayerUtil != null) {
                // 播放
                mMediaPlayerUtil.playSound(voiceUrl, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mCurrentActionState = ACTION_TOPLAY;
                        handlePlayImg.setImageResource(R.drawable.search_person_player);
                    }
                });
            }
        } else if (mCurrentActionState == ACTION_PLAYING) {
            // 暂停
            if (mMediaPlayerUtil != null) {
                mMediaPlayerUtil.pause();
            }
            handlePlayImg.setImageResource(R.drawable.search_person_player);
            mCurrentActionState = ACTION_PAUSE;
        } else if (mCurrentActionState == ACTION_PAUSE) {
            // 恢复
            if (mMediaPlayerUtil != null) {
                mMediaPlayerUtil.resume();
            }
            mCurrentActionState = ACTION_PLAYING;
            handlePlayImg.setImageResource(R.drawable.search_person_pause);
        }

    }

    @Override
    public void onDestroyView() {
        // Undoes the registrations made in initUI and onResume, so observers and events stop
        // reaching views that are being destroyed.
        super.onDestroyView();
        if (mMediaPlayerUtil != null) {
            mMediaPlayerUtil.realese();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // 取消网易监听
        registerObservers(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player again; both this path and onDestroyView check only that the player
        // is not null.
        if (mMediaPlayerUtil != null) {
            mMediaPlayerUtil.realese();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding through show and hide pauses playback; showing again does not resume it.
        if (hidden) {
            handleMediaPlay();
        }
        LogUtilTH.e("visiable_tag", "onHiddenChanged");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Used when the fragment is paged: leaving it pauses playback and the searching animation,
        // and returning restarts the animation and reloads the cached voice. The null checks cover
        // calls made before initUI.
        if (!isVisibleToUser) {
            handleMediaPlay();
            if (lottieView != null) {
                lottieView.pauseAnimation();
            }
        } else {
            if (lottieView != null) {
                lottieView.playAnimation();
            }
            initVoice();
        }
        LogUtilTH.e("visiable_tag", "setUserVisibleHint");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses an active playback whenever the host pauses.
        handleMediaPlay();
    }

    /**
     * Acts only while PLAYING, where playRecoderVoice moves to PAUSE. In TOPLAY or PAUSE the same
     * call would start or resume playback, which is why those states are excluded.
     */
    private void handleMediaPlay() {
        if (mMediaPlayerUtil != null && mCurrentActionState != ACTION_TOPLAY && mCurrentActionState != ACTION_PAUSE) {
            playRecoderVoice();
        }

    }


    private MainActivity mContext;

    /**
     * Runs on the main thread: pauses the animation and playback, reloads the cached voice and
     * checks the match again. Priority 10 lets it run before lower-priority subscribers to the
     * same event.
     */
    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onStopEvent(StopBean event) {
        if (lottieView != null) {
            lottieView.pauseAnimation();
        }
        handleMediaPlay();
        initVoice();
        ckeckHasNotEndMatch();
        LogUtilTH.e("visiable_tag", "onStopEvent");
    }

    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onStartSearchLottieEvent(StartSearchLottieBean event) {
        LogUtilNim.e("visiable_tag", "onStartSearchLottieEvent");
        // Restarts the searching animation that onStopEvent and setUserVisibleHint pause.
        if (lottieView != null) {
            lottieView.playAnimation();
        }
    }


    private void ckeckHasNotEndMatch() {
        // Skips the request when no login data is cached, because the user id comes from that
        // data.
        if (DemoCache.getDataBean() != null)
            getPresenter().hasNotEndMatch(DemoCache.getDataBean().getId(), Preferences.getUserToken());
    }

}
