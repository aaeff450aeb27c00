/*
 * Shows a bottom-anchored dialog where the user holds a button to record a voice clip. While the
 * clip records, a speech recognizer transcribes it and its volume drives a ripple animation;
 * afterwards the user can play, delete or confirm the clip. A press on the record image asks for
 * the audio permission and, if it was already granted, starts recognition and the ripple loop.
 * Releasing or dragging far stops recognition, and the recognizer's last result or error reaches
 * handleRecorderDone, which checks duration and peak volume before showing the playback controls.
 * The touch handler, recognizer callbacks and animator listeners share mCurrentActionState,
 * recoderDone, mVolume and maxVolume. While the dialog is resumed, a tip TextView cycles through
 * the non-empty tip texts with a fade-in, hold and fade-out.
 */
package com.brileTra.together.widget.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.netease.nim.uikit.common.util.log.LogUtilNim;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.session.bean.RadioSignatureBean;
import com.netease.nim.uikit.session.bean.SendSoundRadioVoiceBean;
import com.netease.nim.uikit.session.constant.UserCache;
import com.netease.nim.uikit.utils.MediaPlayerUtil;
import com.netease.nim.uikit.utils.RxPermissionsUtils;
import com.brileTra.together.R;
import com.brileTra.together.bean.SearchPersonTextTipBean;
import com.brileTra.together.mvp.fragment.SearchPersonFragment;
import com.brileTra.together.utils.AcacheUtil;
import com.brileTra.together.utils.JsonParserUtils;
import com.brileTra.together.utils.SpeechrecognizerImp;
import com.brileTra.together.utils.ToastUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the close, confirm, delete and play views and touches for the hold-to-record
 * image. initViews reads resources through mContext, so the two-argument constructor is the one
 * that gives the view code its context.
 */
@SuppressLint("ValidFragment")
/**
 * 录音弹层fragment
 */
public class RecordBaseDialogV3 extends DialogFragment implements View.OnClickListener, View.OnTouchListener {

    private static String TAG = "recoder_v3";
    /**
     * Playback states stored in mCurrentActionState. The play icon cycles TOPLAY to PLAYING to
     * PAUSE and back to PLAYING, and playback completion or onPause returns it to TOPLAY.
     */
    private static final int ACTION_NORMAL = 0x00;
    private static final int ACTION_RECORDING = 0x01;
    private static final int ACTION_TOPLAY = 0x02;
    private static final int ACTION_PLAYING = 0x03;
    private static final int ACTION_PAUSE = 0x04;

    private Activity mContext;
    private ImageView btnCancel;
    private Button btnOk;
    private ImageView handlePlayImg;
    private TextView titleTipsTv;
    private View focusebg;
    private ImageView ivPlay;
    private ImageView deletedImg;
    ViewGroup.LayoutParams layoutParams;
    private View rippleView;
    private ValueAnimator mIntervalAnim;
    private int intervalStart;
    private int intervalEnd;
    private boolean mAnimFinished = false;
    private CountDownTimer progressTimer;
    /**
     * Volume treated as full scale when startRippleAnimation maps recognizer volume to ripple
     * size; a volume of 25 covers half the gap between the minimum and maximum radius.
     */
    private int MAX_VOL_R = 50;
    private int mLastVolume;
    /**
     * Highest volume seen in the current recording. handleRecorderDone rejects a recording whose
     * peak is below maxVolumeEdge, which is 4.
     */
    private int maxVolume = 0;
    private int maxVolumeEdge = 4;
    private int mVolume = 0;
    /**
     * Length in milliseconds of each ripple step. startRippleAnimation chains these 50 ms
     * animations, so the ripple follows the volume about twenty times a second.
     */
    private static final long DURATION = 50;
    private String userLastFmVoice;
    private String voiceUrl; //录音成功返回的录音路径
    private SpeechRecognizer mSpeechRecognizer;
    /**
     * Recognizer result parts keyed by their sn field. Insertion order is kept, so joining the
     * values rebuilds the transcript in arrival order, and a repeated sn replaces its earlier
     * text.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<>();
    private int mRippleMaxRadius;
    private int mRippleMinRadius;
    /**
     * Transcript of the last completed recognition, sent with the clip on confirm; stays empty if
     * no last result has arrived.
     */
    public String voiceTrans = "";
    private int mCurrentActionState = ACTION_NORMAL;
    SpeechrecognizerImp speechrecognizerImp;
    /**
     * lastDownTimer is set on the press and thisDownTimer in handleRecorderDone; their difference
     * enforces the 3-second minimum.
     */
    private Long lastDownTimer, thisDownTimer;
    //录音监听器
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        // Stores the latest volume for the next ripple step and raises the running peak that
        // handleRecorderDone compares with maxVolumeEdge.
        @Override
        public void onVolumeChanged(int volume, byte[] bytes) {
            LogUtilNim.e(TAG, "onVolumeChanged= " + volume);
            mVolume = volume;
            LogUtilNim.d("maxVolume", maxVolume + "");
            if (volume > maxVolume) {
                maxVolume = volume;
                LogUtilNim.e("maxVolume", maxVolume + "");
            }
        }

        @Override
        public void onBeginOfSpeech() {
            LogUtilNim.e(TAG, "onBeginOfSpeech= ");

        }

        @Override
        public void onEndOfSpeech() {
            LogUtilNim.e(TAG, "onEndOfSpeech= ");
        }

        // Every result, partial or last, goes to printResult, which finishes the recording only
        // when isLast is true.
        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            LogUtilNim.e(TAG, "onResult");
            printResult(recognizerResult, isLast);
        }

        @Override
        public void onError(SpeechError speechError) {
            LogUtilNim.e(TAG, "onError= " + speechError.getErrorCode());
            // Error code 20001 is handled as a failure with the retry toast. Any other error code
            // takes the success path, so the duration and volume checks still decide whether the
            // clip is kept.
            if (20001 == speechError.getErrorCode()) {
                handleRecorderDone(false);
            } else {
                handleRecorderDone(true);
            }
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {
            LogUtilNim.e(TAG, "onEvent——i=" + i + " i1= " + i1 + " i2= " + i2);
        }
    };
    /**
     * Becomes true once the permission callback reports a grant and is never set back to false
     * here; onTouch records only while it is true.
     */
    private boolean hasPermission = false;
    float recorderDownY = 0f;
    float recorderDownX = 0f;
    OnItemViewClickListener onItemViewClickListener;
    AnimatorSet animSet;
    ObjectAnimator objectAlpha1, objectAlpha2, objectAlpha3;
    /**
     * Taken from SearchPersonFragment on each resume; its entries supply the rotating tip text.
     */
    public List<SearchPersonTextTipBean.DataBean> currentRunTextList;
    private int currentRunTextIndex = 0;
    RadioSignatureBean radioSignatureBean;
    /**
     * Cleared in onPause so the fade-out's end listener stops scheduling the next tip; onResume
     * sets it again.
     */
    private boolean startAnim = true;

    public RecordBaseDialogV3() {
    }

    /**
     * userLastFmVoice from this argument is later replaced in initViews by the value cached in
     * AcacheUtil.
     */
    public RecordBaseDialogV3(Activity mContext, String userLastFmVoice) {
        this.mContext = mContext;
        this.userLastFmVoice = userLastFmVoice;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The dialog cannot be cancelled by back or by an outside touch; it closes only through
        // dismiss() in onClick.
        setCancelable(false);
        View view = inflater.inflate(R.layout.record_radio_popwindow, container);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // Re-applies the current cancelable flag, which is still false from onCreateView.
        setCancelable(isCancelable());
        getDialog().getWindow().setWindowAnimations(R.style.publish_raido_voice_popwindow_anim_style);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // A transparent background lets the layout's own shape show. The window wraps its
            // content, sits at the bottom and dims what is behind it to 60%.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.dimAmount = 0.6f;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    /**
     * Current ripple step animator; startRippleAnimation replaces it on every step, and
     * handleRecorderDone cancels it.
     */
    ValueAnimator anim;

    @Override
    public void onResume() {
        super.onResume();
        startAnim = true;

        currentRunTextList = SearchPersonFragment.currentRunTextList;
        if (currentRunTextList != null && currentRunTextList.size() > 0) {

            // The tip loop starts only if at least one entry has non-empty content. loopText skips
            // empty entries by calling itself, so on a list of only empty entries it would never
            // stop.
            boolean loopAble = false;
            for (int i = 0; i < currentRunTextList.size(); i++) {
                if (currentRunTextList.get(i) != null &&
                        !TextUtils.isEmpty(currentRunTextList.get(i).getContent())) {
                    loopAble = true;
                    break;
                }
            }
            if (loopAble) {
                loopText();
            }
        }
    }

    /**
     * Shows the entry at currentRunTextIndex and starts its fade, or advances the index with
     * wrap-around and tries again. For example, with three entries where index 2 is empty, it
     * moves on to index 0.
     */
    private void loopText() {

        if (currentRunTextList.get(currentRunTextIndex) != null &&
                !TextUtils.isEmpty(currentRunTextList.get(currentRunTextIndex).getContent())) {
            titleTipsTv.setText(currentRunTextList.get(currentRunTextIndex).getContent());
            anim();
        } else {
            if (currentRunTextIndex >= currentRunTextList.size() - 1) {
                currentRunTextIndex = 0;
                loopText();
            } else {
                currentRunTextIndex++;
                loopText();
            }
        }
    }

    /**
     * Fades the tip in over 1 s, holds it at full opacity for 3 s and fades it out over 1 s, so
     * each tip is visible for 5 s. A previous set is ended and cancelled before the new one is
     * built, and only the fade-out's end moves on to the next tip.
     */
    private void anim() {

        objectAlpha1 = ObjectAnimator.ofFloat(titleTipsTv, "alpha", 0f, 1.0f);
        objectAlpha2 = ObjectAnimator.ofFloat(titleTipsTv, "alpha", 1.0f, 1.0f);
        objectAlpha3 = ObjectAnimator.ofFloat(titleTipsTv, "alpha", 1.0f, 0f);

        objectAlpha1.setDuration(1000);
        objectAlpha2.setDuration(3000);
        objectAlpha3.setDuration(1000);

        if (animSet != null) {
            animSet.end();
            animSet.cancel();
            animSet = null;
        }
        animSet = new AnimatorSet();
        // before and after chain the three animators in sequence: fade in, then hold, then fade
        // out.
        animSet.play(objectAlpha1).before(objectAlpha2);
        animSet.play(objectAlpha3).after(objectAlpha2);
        animSet.start();
        objectAlpha3.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                LogUtilNim.e("objectAlpha", "onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                LogUtilNim.e("objectAlpha", "onAnimationEnd");
                // Once onPause has cleared startAnim, an end event stops here instead of showing
                // the next tip.
                if (!startAnim) {
                    return;
                }
                // Wraps to the first entry after the last one; with 4 entries, index 3 goes back
                // to 0.
                if (currentRunTextIndex >= currentRunTextList.size() - 1) {
                    currentRunTextIndex = 0;
                    loopText();
                } else {
                    currentRunTextIndex++;
                    loopText();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                LogUtilNim.e("objectAlpha", "onAnimationCancel");

            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                LogUtilNim.e("objectAlpha", "onAnimationRepeat");

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        startAnim = false;
        if (mCurrentActionState == ACTION_PLAYING) {
            MediaPlayerUtil.stop();
            ivPlay.setImageResource(R.drawable.say_hello_play);
            mCurrentActionState = ACTION_TOPLAY;
        }
        stopAlphaAnim();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The repeating interval animation is ended once the dialog is gone.
        recoderDone = true;
        // Because recoderDone was set before this cancel, any update listener that still runs
        // skips setLayoutParams.
        if (mIntervalAnim != null) {
            mIntervalAnim.cancel();
        }
    }

    /**
     * Cancels the tip fade sequence; because startAnim is already false in onPause, no next tip is
     * scheduled.
     */
    private void stopAlphaAnim() {
        if (animSet != null) {
            animSet.cancel();
        }
    }


    /**
     * Binds the views, wires the listeners and computes the ripple bounds. When a previous voice
     * is cached, the dialog opens straight in the playback state with delete and confirm enabled.
     */
    protected void initViews(View view) {

        btnCancel = view.findViewById(R.id.close_pop);
        handlePlayImg = (ImageView) view.findViewById(R.id.recoder_home_img);
        deletedImg = (ImageView) view.findViewById(R.id.iv_delete);
        btnOk = (Button) view.findViewById(R.id.btn_confirm);
        titleTipsTv = view.findViewById(R.id.titleTipsTv);
        focusebg = view.findViewById(R.id.focusebg);
        // The listener only forwards to the analytics agent; setting any click listener also makes
        // the view clickable, so it takes clicks.
        focusebg.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });
        rippleView = (View) view.findViewById(R.id.iv_ripple);
        ivPlay = (ImageView) view.findViewById(R.id.iv_play);

        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        // Confirm stays disabled until a recording is accepted or a cached voice is loaded.
        btnOk.setEnabled(false);
        deletedImg.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        handlePlayImg.setOnTouchListener(this);
        mRippleMinRadius = mContext.getResources().getDimensionPixelSize(R.dimen.min_voice_ripple_radius);
        mRippleMaxRadius = mContext.getResources().getDimensionPixelSize(R.dimen.max_voice_ripple_radius);
        intervalStart = mRippleMinRadius;
        // The interval pulse grows by one seventh of the radius range; with a minimum of 60 px and
        // a maximum of 130 px it runs from 60 to 70 px.
        intervalEnd = intervalStart + (mRippleMaxRadius - mRippleMinRadius) / 7;// 涟漪间隔动画的最大半径

        // Kept for stopAnimation, which sets it back on the ripple view when a recording finishes.
        layoutParams = rippleView.getLayoutParams();//动画前的
        // The cached voice replaces whatever the constructor passed in.
        userLastFmVoice = AcacheUtil.getInstance().getUserLastFmVoice(mContext);
        if (!TextUtils.isEmpty(userLastFmVoice)) {
            voiceUrl = userLastFmVoice;
            mCurrentActionState = ACTION_TOPLAY;
            deletedImg.setVisibility(View.VISIBLE);
            handlePlayImg.setVisibility(View.GONE);
            ivPlay.setVisibility(View.VISIBLE);
            btnOk.setBackgroundResource(R.drawable.yellow_normal_r25_shape);
            btnOk.setEnabled(true);
        }
    }

    /**
     * 开始录音
     */
    private void onStartAudioRecord() {
        // Each recording builds a new recognizer helper. voiceUrl takes the helper's output path
        // before listening starts, and clearing mIatResults drops the previous transcript parts.
        speechrecognizerImp = new SpeechrecognizerImp();
        mSpeechRecognizer = speechrecognizerImp.getmAsr(mContext, SpeechrecognizerImp.SOUNDRADIO_TYPE);
        voiceUrl = speechrecognizerImp.getPath();
        mIatResults.clear();
        mSpeechRecognizer.startListening(mRecognizerListener);
        mAnimFinished = false;
    }

    /**
     * Parses the text of one result, stores it under its sn and rebuilds the transcript from all
     * stored parts; only the last result saves it to voiceTrans and finishes the recording. For
     * example, sn 1 "hello" and sn 2 " world" give "hello world".
     */
    private void printResult(RecognizerResult results, boolean isLast) {
        String text = JsonParserUtils.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // If the JSON cannot be parsed, sn stays null and the text is stored under the null
            // key, which LinkedHashMap accepts.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        if (isLast) {
            System.out.println(resultBuffer.toString());
            voiceTrans = resultBuffer.toString();
            handleRecorderDone(true);
        }
    }

    /**
     * 手势松开，录音结束
     */
    private void stopRecorder() {
        // 停止录音
        if (mSpeechRecognizer != null) {
            // Stopping only while listening lets both ACTION_UP and a cancelling ACTION_MOVE call
            // this without a second stop; the result then arrives through the listener.
            if (mSpeechRecognizer.isListening()) {
                mSpeechRecognizer.stopListening();
            }
        }
    }


    /**
     * False only between a permitted press and the end of that recording. The ripple listeners
     * check it on every update to decide whether to keep resizing and whether to chain another
     * step.
     */
    private boolean recoderDone;

    /**
     * 处理录音完成或者失败情况下的UI
     *
     * @param recoderResult
     */
    private void handleRecorderDone(boolean recoderResult) {
        mVolume = 0;
        recoderDone = true;
        if (anim != null) {
            anim.cancel();
        }

        if (progressTimer != null) {
            progressTimer.cancel();
        }

        recoderDone = true;
        // 停止动画
        stopAnimation();
        // 结束间隔动画
        if (mIntervalAnim != null) {
            mIntervalAnim.end();
        }
        if (!recoderResult) {
            ToastUtils.showToast(getActivity(), "网路好像出错了，请再录一次");
            return;
        } else {
            // Measured from lastDownTimer, which was set by the press that started this recording.
            thisDownTimer = System.currentTimeMillis();
            if (thisDownTimer - lastDownTimer < 3 * 1000) {
                ToastUtils.showToast(getActivity(), "至少录够3秒哦~");
            } else if (maxVolume < maxVolumeEdge) {
                ToastUtils.showToast(getActivity(), "音量太小或太短了，再试试");
                return;
            } else {
                // maxVolume is reset only when a recording is accepted; after a rejection the next
                // recording's peak is compared together with the earlier value.
                maxVolume = 0;
                mCurrentActionState = ACTION_TOPLAY;

                deletedImg.setVisibility(View.VISIBLE);
                handlePlayImg.setVisibility(View.GONE);
                ivPlay.setImageResource(R.drawable.say_hello_play);
                ivPlay.setVisibility(View.VISIBLE);
                btnOk.setBackgroundResource(R.drawable.yellow_normal_r25_shape);
                btnOk.setEnabled(true);
            }

        }

    }

    /**
     * Asks for RECORD_AUDIO. A grant sets hasPermission, and a refusal opens the settings page for
     * that permission. The answer arrives through the callback, while onTouch checks hasPermission
     * right after calling this.
     */
    private void requesPermission() {
        RxPermissionsUtils.requesPermissions(new RxPermissionsUtils.RequestResultListener() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    hasPermission = result;
                } else {
                    RxPermissionsUtils.openSetting(mContext, RxPermissionsUtils.RECORD_AUDIO);
                }
            }
        }, mContext, "android.permission.RECORD_AUDIO");
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        Map<String, Object> eventMapAgree = new HashMap<>();
        eventMapAgree.put("userId", UserCache.getUserId());
        eventMapAgree.put("feedBackStatus", 2);
        eventMapAgree.put("token", UserCache.getToken());

        Map<String, Object> eventMapDisagree = new HashMap<>();
        eventMapDisagree.put("userId", UserCache.getUserId());
        eventMapDisagree.put("feedBackStatus", 3);
        eventMapDisagree.put("token", UserCache.getToken());

        // Notifies the optional listener before dismissing.
        if (v.getId() == R.id.close_pop) {
            if (onItemViewClickListener != null) {
                onItemViewClickListener.onItemViewClick(v);
            }
            dismiss();
        } else if (v.getId() == R.id.btn_confirm) {
            // Dismisses first, then posts a clip only when voiceUrl differs, ignoring case, from
            // the cached last voice, so confirming the unchanged cached clip sends nothing.
            dismiss();
            if (!TextUtils.isEmpty(voiceUrl)) {
                if (!voiceUrl.equalsIgnoreCase(userLastFmVoice)) {
                    MediaPlayerUtil.stop();
                    SendSoundRadioVoiceBean sendSoundRadioVoiceBean = new SendSoundRadioVoiceBean();
                    sendSoundRadioVoiceBean.setVoiceUrl(voiceUrl);
                    sendSoundRadioVoiceBean.setVoiceTrans(voiceTrans);
                    EventBus.getDefault().post(sendSoundRadioVoiceBean);
                }
            }
        } else if (v.getId() == R.id.iv_delete) {

            // Returns to the record state: the record button shows again, confirm is disabled and
            // the shared player is released.
            deletedImg.setVisibility(View.GONE);
            handlePlayImg.setImageResource(R.mipmap.btn_record_blue);
            handlePlayImg.setClickable(false);
            btnOk.setBackgroundResource(R.drawable.gray_btn_bg_selector);
            btnOk.setEnabled(false);
            handlePlayImg.setVisibility(View.VISIBLE);
            ivPlay.setVisibility(View.GONE);
            MediaPlayerUtil.realese();
        } else if (v.getId() == R.id.iv_play) {
            // Play starts the clip through the shared player, whose completion listener resets the
            // icon and the state; pause and resume act on that same player.
            if (mCurrentActionState == ACTION_TOPLAY) {
                ivPlay.setImageResource(R.drawable.say_hello_pause);
                mCurrentActionState = ACTION_PLAYING;
                MediaPlayerUtil.playSound(voiceUrl, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mCurrentActionState = ACTION_TOPLAY;
                        ivPlay.setImageResource(R.drawable.say_hello_play);
                    }
                });
            } else if (mCurrentActionState == ACTION_PLAYING) {
                MediaPlayerUtil.pause();
                ivPlay.setImageResource(R.drawable.say_hello_play);
                mCurrentActionState = ACTION_PAUSE;
            } else if (mCurrentActionState == ACTION_PAUSE) {
                MediaPlayerUtil.resume();
                mCurrentActionState = ACTION_PLAYING;
                ivPlay.setImageResource(R.drawable.say_hello_pause);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true for every event so the image keeps receiving the whole gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Permission is requested on every press; recording starts only if hasPermission
                // is already true.
                requesPermission();
                if (hasPermission) {
                    recorderDownY = event.getY();
                    recorderDownX = event.getX();
                    recoderDone = false;
                    lastDownTimer = System.currentTimeMillis();
                    onStartAudioRecord();
                    startRippleAnimation();

                }
                Log.e("searchtag", "ACTION_DOWN");
                break;
            case MotionEvent.ACTION_UP:
                Log.e("searchtag", "ACTION_UP");
                if (hasPermission) {
                    stopRecorder();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move clears the current volume, so the next ripple step shrinks toward the
                // minimum until the recognizer reports a new volume.
                mVolume = 0;
                Log.e("searchtag", "ACTION_MOVE");
                if (hasPermission) {
                    float tmpDiffy = event.getY() - recorderDownY;
                    float tmpDiffx = event.getX() - recorderDownX;
                    // Dragging more than 80 dp sideways or 40 dp vertically from the press point
                    // stops recognition, which then finishes like a release.
                    if (Math.abs(tmpDiffx) > ScreenUtil.dip2px(80) || Math.abs(tmpDiffy) > ScreenUtil.dip2px(40)) { //取消录音
                        stopRecorder();
                    }
                }
                break;

        }
        return true;
    }

    /**
     * Starts an endless pulse of the ripple between intervalStart and intervalEnd, 3 s each way
     * and reversing on every repeat. It runs after resetRippleAnimation, and its update listener
     * resizes only while recoderDone is false.
     */
    private void intervalAnimation() {
        final Interpolator[] ins = new Interpolator[]{
                new BounceInterpolator(),//bounce动画
                new AnticipateInterpolator(),//2，Anticipate（回抽）
                new CycleInterpolator(3),//3，Cycle（正弦曲线）
                new AccelerateDecelerateInterpolator(),//4，AccelerateDecelerate（先加速后减速）
                new AnticipateOvershootInterpolator()//5，AnticipateOvershoot（回抽后超出再回弹）
        };
        // 波纹间隔动画，当用户没有说话或说完话并且动画结束了就进入这里
        if (mIntervalAnim != null) {
            mIntervalAnim.cancel();
        }
        mIntervalAnim = ValueAnimator.ofInt(intervalStart, intervalEnd);// 数值逐渐变大
        mIntervalAnim.setInterpolator(new AnticipateInterpolator());
        mIntervalAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams rippleLayoutParams = rippleView.getLayoutParams();
                rippleLayoutParams.height = val;
                rippleLayoutParams.width = val;
                // 再判断一次是否还在监听录音
                if (!recoderDone) {
                    rippleView.setLayoutParams(rippleLayoutParams);
                }
            }
        });

        mIntervalAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Picks one of the five interpolators with a time-seeded Random, and Math.abs
                // keeps the index in 0 to 4. For example, nextInt -7 gives -7 % 5 = -2, then 2.
                mIntervalAnim.setInterpolator(ins[Math.abs(new Random(System.currentTimeMillis()).nextInt() % ins.length)]);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

        });
        mIntervalAnim.setDuration(3000);
        mIntervalAnim.setRepeatMode(ValueAnimator.REVERSE);
        mIntervalAnim.setRepeatCount(ValueAnimator.INFINITE);
        mIntervalAnim.start();
    }

    /**
     * 结束动画
     */
    private void stopAnimation() {
        // Puts the saved layout params back so the ripple returns to its starting size.
        if (layoutParams != null) {
            rippleView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Animates the ripple from its measured height to a size set by the latest volume in 50 ms.
     * While recording, each end starts the next step, so the ripple tracks the volume. Once
     * recoderDone is true, resetRippleAnimation shrinks it and then starts the interval pulse.
     */
    private void startRippleAnimation() {

        // Maps volume linearly: size = min + volume / 50 × (max − min). With min 60, max 130 and
        // volume 25 this gives 60 + 0.5 × 70 = 95; volume 0 gives 60.
        int tmpwidth = (int) (mRippleMinRadius + mVolume * 1.0 / MAX_VOL_R * (mRippleMaxRadius - mRippleMinRadius));
        // Any computed size at or below the minimum is replaced by mRippleMinRadius.
        anim = ValueAnimator.ofInt(rippleView.getMeasuredHeight(), tmpwidth <= mRippleMinRadius ? mRippleMinRadius : tmpwidth);
        anim.setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams rippleLayoutParams = rippleView.getLayoutParams();

                rippleLayoutParams.height = val;

                rippleLayoutParams.width = val;
                // 再判断一次是否还在监听录音
                if (!recoderDone) {
                    rippleView.setLayoutParams(rippleLayoutParams);
                } else { // 结束动画停留在初始位置
                    mVolume = 0;
                }
            }
        });

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cancelling a running ValueAnimator also delivers onAnimationEnd, so the cancel
                // in handleRecorderDone brings the chain here and into the reset.
                if (recoderDone) {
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

        // Records the volume this step was sized from.
        mLastVolume = mVolume;
    }

    /**
     * 重置涟漪值
     */
    private void resetRippleAnimation() {
        mVolume = 0;
        mLastVolume = 0;
        int tmpwidth = mRippleMinRadius;
        ValueAnimator anim = ValueAnimator.ofInt(rippleView.getMeasuredHeight(), tmpwidth);
        anim.setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams rippleLayoutParams = rippleView.getLayoutParams();

                rippleLayoutParams.height = val;

                rippleLayoutParams.width = val;
                // 再判断一次是否还在监听录音
                if (!recoderDone) {
                    rippleView.setLayoutParams(rippleLayoutParams);
                }
            }
        });

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The interval pulse begins only after this shrink has ended.
                intervalAnimation();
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

    public OnItemViewClickListener getOnItemViewClickListener() {
        return onItemViewClickListener;
    }

    /**
     * The listener is optional; onClick checks it for null before calling it.
     */
    public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener) {
        this.onItemViewClickListener = onItemViewClickListener;
    }

    /**
     * Callback for the close view, called with the clicked view just before the dialog dismisses.
     */
    public interface OnItemViewClickListener {
        void onItemViewClick(View view);
    }

}
