/*
 * Bottom-sheet dialog where the user holds a button to record a voice clip, watches a ripple view
 * animate while recording, and then plays, pauses, deletes or confirms the clip. A touch-down
 * starts the speech recognizer, the ripple loop and a 60-second countdown. Touch-up, a long enough
 * drag or the countdown's end all lead to handleRecorderDone, which stops listening, resets the
 * ripple and switches the controls into playback mode. Recognition results pass through the
 * listener to printResult, which joins them into the static voiceTrans. Confirm posts a
 * PrivilegeVoiceBean on the EventBus for a new recording, and mCurrentActionState drives the play
 * button.
 */
package com.brileTra.together.widget.chat;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.netease.nim.uikit.common.util.log.LogUtilNim;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.session.bean.PrivilegeVoiceBean;
import com.netease.nim.uikit.session.constant.UserCache;
import com.netease.nim.uikit.utils.MediaPlayerUtil;
import com.netease.nim.uikit.utils.RxPermissionsUtils;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.brileTra.together.R;
import com.brileTra.together.bean.SearchPersonTextTipBean;
import com.brileTra.together.utils.Constants;
import com.brileTra.together.utils.JsonParserUtils;
import com.brileTra.together.utils.VoiceUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * 语音动画及完成录制状态界面处理dialog
 */
@SuppressLint("ValidFragment")
public class PrivilegeCompletedDialog extends DialogFragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * States held in mCurrentActionState. The play button cycles TOPLAY, PLAYING, PAUSE, PLAYING,
     * and PLAYING falls back to TOPLAY when playback completes or the fragment pauses.
     */
    private static final int ACTION_NORMAL = 0;
    private static final int ACTION_RECORDING = 1;
    private static final int ACTION_TOPLAY = 2;
    private static final int ACTION_PLAYING = 3;
    private static final int ACTION_PAUSE = 4;
    /**
     * Length in ms of each ripple step in startRippleAnimation and resetRippleAnimation. At 50 ms
     * a step, the ripple re-reads mVolume about 20 times a second.
     */
    private static final long DURATION = 50;
    /**
     * Maximum recording length of 60,000 ms. When progressTimer runs out, it calls
     * handleRecorderDone.
     */
    private static final long RECORD_DURATION = 1000 * 60;
    /**
     * Chat message whose JSON content supplies the quote shown in contentTv and sourceTv, and
     * which is attached to the posted PrivilegeVoiceBean. It is null when the dialog is built with
     * the voice-URL constructor.
     */
    IMMessage message;
    private Activity mContext;
    private ImageView btnCancel;
    private Button btnOk;
    private ImageView handlePlayImg;
    private ImageView deletedImg;
    private ImageView ivPlay;
    private TextView titleTipsTv;
    private TextView contentTv;
    private TextView sourceTv;
    private View rippleView;
    private View focusebg;


    private ValueAnimator mIntervalAnim;
    /**
     * Ripple side bounds in px, recomputed from minSize and maxSize dips in initViews and on
     * delete.
     */
    private int mRippleMinRadius;
    private int mRippleMaxRadius;
    /**
     * Range the idle breathing animation swings through, copied from the ripple bounds in
     * initViews.
     */
    private int intervalStart;
    private int intervalEnd;
    ValueAnimator anim;
    /**
     * True once a recording has ended. Every ripple update listener checks it and stops applying
     * sizes, so the view no longer follows animators after release.
     */
    private boolean recoderDone;
    /**
     * Latest input level reported by the recognizer. startRippleAnimation maps it to a size, and
     * ACTION_MOVE zeroes it.
     */
    private int mVolume;
    private int mLastVolume;
    private CountDownTimer progressTimer;

    /**
     * Highest level seen during the current recording; handleRecorderDone resets it to zero.
     */
    private int maxVolume = 0;
    private int maxVolumeEdge = 0;
    /**
     * Volume that maps to the full ripple size. The computed size has no upper clamp.
     */
    private int MAX_VOL_R = 50;
    /**
     * Sizes in dp, converted with ScreenUtil.dip2px; originSize is the resting ripple size.
     */
    private int minSize = 100;
    private int maxSize = 200;
    private int originSize = 110;
    /**
     * Previously saved clip passed to the second constructor. When it is present, the dialog opens
     * in playback mode, and confirm skips posting while voiceUrl still equals it.
     */
    private String userLastFmVoice;

    private int mCurrentActionState = ACTION_NORMAL;

    /**
     * Clip to play and to send. It is set from userLastFmVoice in initViews or from
     * VoiceUtils.path when a recording starts.
     */
    private String voiceUrl;
    public List<SearchPersonTextTipBean.DataBean> currentRunTextList;

    Thread mVolumeThread = null;
    ViewGroup.LayoutParams layoutParams;
    private SpeechRecognizer mSpeechRecognizer;

    /**
     * Only onVolumeChanged and onResult do work. The first feeds mVolume for the ripple and tracks
     * the peak; the second hands each partial result to printResult.
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {


        @Override
        public void onVolumeChanged(int i, byte[] bytes) {
            mVolume = i;
            LogUtilNim.d("maxVolume", maxVolume + "");
            if (i > maxVolume) {
                maxVolume = i;
                LogUtilNim.e("maxVolume", maxVolume + "");
            }
        }

        @Override
        public void onBeginOfSpeech() {

        }

        @Override
        public void onEndOfSpeech() {

        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean b) {
            printResult(recognizerResult, b);
        }

        @Override
        public void onError(SpeechError speechError) {

        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };
    /**
     * Created only by handleRecorderDone. Confirm posts nothing while it is null.
     */
    PrivilegeVoiceBean privilegeVoiceBean;
    private boolean mAnimFinished = false;

    /**
     * Recording mode for a chat message. With no prior clip, initViews keeps the record button and
     * leaves confirm disabled.
     */
    public PrivilegeCompletedDialog(Activity context, IMMessage message) {
        this.mContext = context;
        this.message = message;

    }

    /**
     * Opens with an existing clip, so initViews shows the play and delete controls with confirm
     * enabled.
     */
    public PrivilegeCompletedDialog(Activity context, String voiceUrl) {
        this.mContext = context;
        this.userLastFmVoice = voiceUrl;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Back presses cannot dismiss the dialog; it closes only through the close or confirm
        // buttons.
        setCancelable(false);
        View view = inflater.inflate(R.layout.privilege_completed_layout, container);
        initViews(view);
        return view;


    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(isCancelable());
        // Show and hide animation style for the dialog window.
        getDialog().getWindow().setWindowAnimations(R.style.publish_raido_voice_popwindow_anim_style);
    }

    @Override
    public void onStart() {
        super.onStart();
        final Window window = getDialog().getWindow();
        if (window != null) {
            // Transparent background, 60% dim, full width and bottom gravity make the layout show
            // as a bottom sheet.
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.dimAmount = 0.6F;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onPause() {
        super.onPause();

        // Leaving the screen stops playback and resets the icon, so the next tap restarts from the
        // beginning. A paused clip keeps ACTION_PAUSE.
        if (mCurrentActionState == ACTION_PLAYING) {
            MediaPlayerUtil.stop();
            ivPlay.setImageResource(R.drawable.say_hello_play);
            mCurrentActionState = ACTION_TOPLAY;
        }
    }

    protected void initViews(View view) {

        btnCancel = (ImageView) view.findViewById(R.id.close_pop);
        handlePlayImg = (ImageView) view.findViewById(R.id.recoder_home_img);
        deletedImg = (ImageView) view.findViewById(R.id.iv_delete);
        btnOk = (Button) view.findViewById(R.id.btn_confirm);
        titleTipsTv = (TextView) view.findViewById(R.id.titleTipsTv);
        contentTv = (TextView) view.findViewById(R.id.contentTv);
        sourceTv = (TextView) view.findViewById(R.id.sourceTv);
        rippleView = view.findViewById(R.id.iv_ripple);
        ivPlay = (ImageView) view.findViewById(R.id.iv_play);
        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        btnOk.setEnabled(false);
        deletedImg.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        handlePlayImg.setOnTouchListener(this);
        mRippleMaxRadius = mContext.getResources().getDimensionPixelSize(R.dimen.max_voice_ripple_radius);
        // Ripple range of 100 to 200 dp in px. The idle animation reuses the same range.
        mRippleMinRadius = ScreenUtil.dip2px(minSize);
        mRippleMaxRadius = ScreenUtil.dip2px(maxSize);
        intervalStart = mRippleMinRadius;
        intervalEnd = mRippleMaxRadius;
        // Cached params of the ripple view, reused by handleRecorderDone and stopAnimation to snap
        // it back to originSize.
        layoutParams = rippleView.getLayoutParams();
        // A prior clip switches straight to playback mode: delete and play are visible, the record
        // button is hidden and confirm is enabled.
        if (!TextUtils.isEmpty(userLastFmVoice)) {
            voiceUrl = userLastFmVoice;
            mCurrentActionState = ACTION_TOPLAY;
            deletedImg.setVisibility(View.VISIBLE);
            handlePlayImg.setVisibility(View.GONE);
            ivPlay.setVisibility(View.VISIBLE);
            btnOk.setBackgroundResource(R.drawable.yellow_normal_r25_shape);
            btnOk.setEnabled(true);
        }

        if (message != null) {
            if (!TextUtils.isEmpty(message.getContent())) {
                // The content is read after dropping its first six characters and parsed as a JSON
                // object whose WORD_KEY field holds the quote. An empty quote or empty content
                // returns early and leaves the text views as laid out.
                String content = message.getContent().substring(6);
                JSONObject jsonObject = JSON.parseObject(content);
                String voiceContent = jsonObject.getString(Constants.WORD_KEY);
                if (TextUtils.isEmpty(voiceContent)) {
                    return;
                } else {
                    // "a||b" shows "a" as content and "b" as source. Without a separator, the
                    // source is empty.
                    String[] voiceArr = voiceContent.split("\\|\\|");
                    contentTv.setText("" + voiceArr[0]);
                    sourceTv.setText(voiceArr.length > 1 ? "" + voiceArr[1] : "");

                }
            } else {
                return;
            }

        }


    }


    /**
     * Gets a recognizer configured by VoiceUtils for this dialog type and clears earlier partial
     * results so printResult starts fresh. VoiceUtils.path becomes the clip to play and send.
     */
    private void onStartAudioRecord() {
        mSpeechRecognizer = VoiceUtils.getmAsr(mContext,VoiceUtils.PRIVILEGE_TYPE);
        mIatResults.clear();
        voiceUrl = VoiceUtils.path;
        mSpeechRecognizer.startListening(mRecognizerListener);
        mAnimFinished = false;

    }

    /**
     * Shared end of a recording, reached from ACTION_UP, a large drag or the 60 s timer. It
     * cancels the timer and ripple, snaps the ripple to originSize, moves to ACTION_TOPLAY,
     * creates the bean confirm needs, and swaps the record button for delete and play. It can run
     * more than once per recording, such as after a drag and then on touch-up.
     */
    private void handleRecorderDone() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (anim != null) {
            anim.cancel();
        }
        if (layoutParams != null) {
            layoutParams.height = ScreenUtil.dip2px(originSize);
            layoutParams.width = ScreenUtil.dip2px(originSize);
            rippleView.setLayoutParams(layoutParams);
        }

        mCurrentActionState = ACTION_TOPLAY;

        privilegeVoiceBean = new PrivilegeVoiceBean();


        deletedImg.setVisibility(View.VISIBLE);
        handlePlayImg.setVisibility(View.GONE);
        ivPlay.setImageResource(R.drawable.say_hello_play);
        ivPlay.setVisibility(View.VISIBLE);

        btnOk.setBackgroundResource(R.drawable.yellow_normal_r25_shape);
        btnOk.setEnabled(true);

        // Set before the animations are stopped, so late animator updates leave the view alone.
        recoderDone = true;
        mVolume = 0;
        maxVolume = 0;
        // Only an active session is stopped, so a repeated call does not stop the recognizer
        // twice.
        if (mSpeechRecognizer != null && mSpeechRecognizer.isListening()) {
            mSpeechRecognizer.stopListening();
        }
        stopAnimation();
        // Stops the idle breathing animation, if one was started.
        if (mIntervalAnim != null) {
            mIntervalAnim.end();
        }
    }

    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<>();

    /**
     * 设置识别的语音提示
     */
    public static String voiceTrans;

    /**
     * Turns one recognizer result into text with JsonParserUtils and rebuilds the whole transcript
     * from all pieces so far. For example, sn 1 "hello" then sn 2 "world" gives "helloworld". Only
     * the last piece publishes the transcript to the static voiceTrans.
     */
    private void printResult(RecognizerResult results, boolean isLast) {
        String text = JsonParserUtils.parseIatResult(results.getResultString());
        String sn = null;
        try {
            org.json.JSONObject resultJson = new org.json.JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Partial results are keyed by their "sn" field in arrival order. A repeated sn replaces
        // its earlier text in place, and a parse failure files the text under a null key. The map
        // is cleared when each recording starts.
        mIatResults.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        if (isLast) {
            System.out.println(resultBuffer.toString());
            voiceTrans = resultBuffer.toString();
        }
    }

    /**
     * Set only by the permission callback. While it is false, touches start and finish no
     * recording.
     */
    private boolean hasPermission = false;

    /**
     * Asks for RECORD_AUDIO on every touch-down. A grant sets hasPermission, and a refusal opens
     * the settings page. onTouch reads hasPermission right after this call, so it sees whatever
     * value the callback has set by then.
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
        }, mContext, Manifest.permission.RECORD_AUDIO);

    }

    @Instrumented
    @Override
    public void onClick(View view) {
        // Analytics hook for the click.
        VdsAgent.onClick(this, view);
        Map<String, Object> agreeMap = new HashMap<>();


        agreeMap.put("userId", UserCache.getUserId());
        agreeMap.put("feedBackStatus", 2);
        agreeMap.put("token", UserCache.getToken());

        Map<String, Object> disagreeMap = new HashMap<>();

        disagreeMap.put("userId", UserCache.getUserId());
        disagreeMap.put("feedBackStatus", 3);
        disagreeMap.put("token", UserCache.getToken());

        // The listener is told before dismiss, so the host sees the close while the dialog still
        // exists.
        if (view.getId() == R.id.close_pop) {
            if (onItemViewClickListener != null) {
                onItemViewClickListener.onItemViewClick(view);
            }

            dismiss();
        } else if (view.getId() == R.id.btn_confirm) {
            // Posts only for a new recording. If the URL matches the clip the dialog opened with
            // (ignoring case), or handleRecorderDone never created a bean, confirm just dismisses.
            // Playback is stopped before the bean is handed off.
            if (!TextUtils.isEmpty(voiceUrl)) {
                if (!voiceUrl.equalsIgnoreCase(userLastFmVoice) && privilegeVoiceBean != null) {
                    MediaPlayerUtil.stop();
                    privilegeVoiceBean.setMessage(message);
                    privilegeVoiceBean.setVoiceUrl(voiceUrl);
                    EventBus.getDefault().post(privilegeVoiceBean);
                }
            }

            dismiss();
        } else if (view.getId() == R.id.iv_delete) {
            // Returns to recording mode: the record button is back, confirm is grey and disabled,
            // and the player is released. voiceUrl is not cleared here; the next touch-down
            // replaces it.
            recoderDone = false;
            mRippleMinRadius = ScreenUtil.dip2px(minSize);
            mRippleMaxRadius = ScreenUtil.dip2px(maxSize);
            deletedImg.setVisibility(View.GONE);
            handlePlayImg.setImageResource(R.mipmap.btn_record_blue);
            handlePlayImg.setClickable(false);
            btnOk.setBackgroundResource(R.drawable.gray_btn_bg_selector);
            btnOk.setEnabled(false);
            handlePlayImg.setVisibility(View.VISIBLE);
            ivPlay.setVisibility(View.GONE);
            MediaPlayerUtil.realese();


        }  else if (view.getId() == R.id.iv_play) {
            // Play button state machine. TOPLAY starts playback from the beginning, PLAYING pauses
            // and PAUSE resumes. The completion callback returns to TOPLAY, so the next tap
            // replays the clip.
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

    /**
     * Touch-down point, used by ACTION_MOVE to measure how far the finger has drifted.
     */
    float recorderDownY = 0;
    float recorderDownX = 0;

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //开始录音
                requesPermission();
                // A recording starts the recognizer, the ripple loop and a countdown. The
                // countdown ticks every 100 ms but acts only when it finishes, ending the
                // recording after 60 s.
                if (hasPermission) {
                    recorderDownY = event.getY();
                    recorderDownX = event.getX();
                    recoderDone = false;
                    onStartAudioRecord();
                    startRippleAnimation();
                    progressTimer = new CountDownTimer(RECORD_DURATION, 100) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            handleRecorderDone();
                        }
                    }.start();
                }
                Log.e("searchtag", "ACTION_DOWN");
                break;
            case MotionEvent.ACTION_UP:
                //录音完毕
                Log.e("searchtag", "ACTION_UP");
                // Without permission no recording was started, so there is nothing to finish.
                if (hasPermission)
                    handleRecorderDone();

                break;
            case MotionEvent.ACTION_MOVE:
                //判断横向移动是否大于80dp或纵向移动是否大于40dp
                mVolume = 0;
                Log.e("searchtag", "ACTION_MOVE");
                // A drag of more than 80 dp sideways or 40 dp vertically from the down point ends
                // the recording early; a 50 dp upward drag, for example, finishes it. Each move
                // also zeroes mVolume, so the next ripple step targets the minimum size.
                if (hasPermission) {
                    float tmpDiffy = event.getY() - recorderDownY;
                    float tmpDiffx = event.getX() - recorderDownX;
                    if (Math.abs(tmpDiffx) > ScreenUtil.dip2px(80) || Math.abs(tmpDiffy) > ScreenUtil.dip2px(40)) {
                        //完成录制
                        handleRecorderDone();
                    }
                }
                break;
        }


        // Returning true keeps MOVE and UP events coming to this view after DOWN.
        return true;
    }

    /**
     * Idle breathing animation started when resetRippleAnimation ends. The ripple swings between
     * intervalStart and intervalEnd over 3 s, reversing without end until it is cancelled or
     * ended.
     */
    private void intervalAnimation() {
        Interpolator[] ins = {
                new BounceInterpolator(),
                new AnticipateInterpolator(),
                new CycleInterpolator(3),
                new AccelerateDecelerateInterpolator(),
                new AnticipateOvershootInterpolator(),
        };
        // A previous run is cancelled so two animators never resize the same view.
        if (mIntervalAnim != null) {
            mIntervalAnim.cancel();
        }
        mIntervalAnim = ValueAnimator.ofInt(intervalStart, intervalEnd);
        mIntervalAnim.setInterpolator(new AnticipateInterpolator());
        mIntervalAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = rippleView.getLayoutParams();
                layoutParams.height = val;
                layoutParams.width = val;
                if (!recoderDone) {
                    rippleView.setLayoutParams(layoutParams);
                }
            }
        });
        mIntervalAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Math.abs of nextInt() % 5 yields an index from 0 to 4, which picks the
                // interpolator for any later run.
                mIntervalAnim.setInterpolator(ins[Math.abs(new Random(System.currentTimeMillis()).nextInt() % ins.length)]);
            }


            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        mIntervalAnim.setDuration(3000);
        mIntervalAnim.setRepeatMode(ValueAnimator.REVERSE);
        mIntervalAnim.setRepeatCount(ValueAnimator.INFINITE);
        mIntervalAnim.start();
    }

    /**
     * Cancels the volume ripple and snaps the view back to originSize, 110 dp.
     */
    private void stopAnimation() {
        if (anim != null) {
            anim.cancel();
        }
        if (layoutParams != null) {
            layoutParams.height = ScreenUtil.dip2px(originSize);
            layoutParams.width = ScreenUtil.dip2px(originSize);
            rippleView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Volume-driven loop in which each 50 ms step animates from the measured height to a size
     * scaled by mVolume, and each step's end starts the next while recording continues. With a 100
     * to 200 dp range, volume 25 of MAX_VOL_R 50 targets halfway, 150 dp in px. Volume 0 stays at
     * the minimum.
     */
    private void startRippleAnimation() {
        int updateRadius = (int) (mRippleMinRadius + mVolume * 1.0 / MAX_VOL_R * (mRippleMaxRadius - mRippleMinRadius));
        anim = ValueAnimator.ofInt(rippleView.getMeasuredHeight(), updateRadius <= mRippleMinRadius ? mRippleMinRadius : updateRadius);
        anim.setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = rippleView.getLayoutParams();
                layoutParams.height = val;
                layoutParams.width = val;
                if (!recoderDone) {
                    rippleView.setLayoutParams(layoutParams);
                } else {
                    mVolume = 0;
                    resetRippleAnimation();
                    valueAnimator.removeAllListeners();
                    valueAnimator.cancel();
                }
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!recoderDone)
                    startRippleAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        anim.setDuration(DURATION);
        anim.start();
        // Remembers the volume this step was based on.
        mLastVolume = mVolume;

    }

    /**
     * Shrinks the ripple back to the minimum in one 50 ms step, then hands over to
     * intervalAnimation.
     */
    private void resetRippleAnimation() {
        mVolume = mLastVolume = 0;
        // A local animator, so cancelling the anim field in handleRecorderDone does not stop this
        // one.
        ValueAnimator anim = ValueAnimator.ofInt(rippleView.getMeasuredHeight(), mRippleMinRadius);
        anim.setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = rippleView.getLayoutParams();
                layoutParams.height = val;
                layoutParams.width = val;
                if (!recoderDone)
                    rippleView.setLayoutParams(layoutParams);
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                intervalAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        anim.setDuration(DURATION);
        anim.start();

    }

    /**
     * Callback for the close button, invoked before the dialog dismisses.
     */
    public interface OnItemViewClickListener {
        void onItemViewClick(View view);
    }

    OnItemViewClickListener onItemViewClickListener;

    public OnItemViewClickListener getOnItemViewClickListener() {
        return onItemViewClickListener;
    }

    public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener) {
        this.onItemViewClickListener = onItemViewClickListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the countdown keeps its onFinish from running handleRecorderDone after the
        // fragment is destroyed.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        mVolumeThread = null;
    }
}
