/*
 * Records a press-and-hold voice greeting, runs speech dictation on it, and lets the user play it
 * back, delete it or confirm it; confirming posts the audio address and transcript as an event.
 * Touch-down starts the recognizer, a thread that simulates volume, and a ripple animation that
 * restarts itself; release stops listening and switches the view to playback. mCurrentActionState
 * drives the play button through to-play, playing and paused. The volatile recoderDone flag is
 * shared by the touch handler, the thread, the animators and the dismiss listener, and it stops
 * all of them. Dismissing restores window alpha, stops any unfinished listening and releases the
 * player.
 */
package com.brileTra.together.widget.popupwindow;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.PopupWindow;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.netease.nim.uikit.session.constant.UserCache;
import com.netease.nim.uikit.utils.MediaPlayerUtil;
import com.netease.nim.uikit.utils.RxPermissionsUtils;
import com.brileTra.together.R;
import com.brileTra.together.bean.GroupEnterVoiceEmptyBean;
import com.brileTra.together.utils.JsonParserUtils;
import com.brileTra.together.utils.OSSUtils;
import com.brileTra.together.utils.ToastUtils;
import com.brileTra.together.utils.VoiceUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupEnterTipsVoicePopupWindow extends PopupWindow implements View.OnClickListener, View.OnTouchListener {

    /**
     * Each ripple step animation lasts 50 ms, so while recording startRippleAnimation re-targets
     * the ripple about 20 times a second.
     */
    private static final long DURATION = 50;
    private boolean mAnimFinished = false;
    /**
     * Volume that maps to the full ripple radius: the ripple grows by mVolume/50 of the radius
     * span, so simulated volumes 1, 6 and 11 give fractions 0.02, 0.12 and 0.22.
     */
    private int MAX_VOL_R = 50;
    private ImageView deletedImg, btnCancel;
    private Button btnOk;
    private Activity mContext;
    private View mView;
    private ImageView handlePlayImg;
    ViewGroup.LayoutParams layoutParams;
    private int mVolume = 0;
    private View rippleView;
    /**
     * intervalStart and intervalEnd bound the idle pulse to the first seventh of the span between
     * the minimum and maximum ripple radius.
     */
    private int mRippleMinRadius, mRippleMaxRadius, intervalStart, intervalEnd;
    private ValueAnimator mIntervalAnim;
    int mLastVolume;
    ImageView ivPlay;
    /**
     * Play-button state machine: onClick moves it TOPLAY to PLAYING to PAUSE and back,
     * handleVoiceComplete enters TOPLAY, and delete or a recognizer error returns it to NORMAL.
     */
    private int mCurrentActionState = ACTION_NORMAL;
    private static final int ACTION_NORMAL = 0;//普通状态
    private static final int ACTION_RECORDING = 1;//正在录制
    private static final int ACTION_TOPLAY = 2;//待播放
    private static final int ACTION_PLAYING = 3;//播放中
    private static final int ACTION_PAUSE = 4;//播放暂停
    private OnItemClickListener mOnItemClickListener;
    private int maxVolume = 0;//麦克风获取的最大音量值
    /**
     * Partial dictation results are keyed by their sn field; the linked map keeps insertion order,
     * so concatenating its values yields the transcript in the order received.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<>();
    private boolean hasPermission = false;
    /**
     * Volatile because the volume-simulating thread reads it in its loop while the UI thread sets
     * it.
     */
    private volatile boolean recoderDone;
    /**
     * voiceUrl holds the recorder's audio path from the start of a take and becomes null after
     * delete or error; voiceTrans holds the last final transcript.
     */
    private String voiceUrl, voiceTrans;

    public GroupEnterTipsVoicePopupWindow(final Activity context) {
        super(context);

        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.enter_group_recoder_voice, null);

        btnCancel = (ImageView) mView.findViewById(R.id.close_pop);
        handlePlayImg = (ImageView) mView.findViewById(R.id.recoder_home_img);
        deletedImg = (ImageView) mView.findViewById(R.id.iv_delete);
        btnOk = (Button) mView.findViewById(R.id.btn_confirm);
        rippleView = mView.findViewById(R.id.iv_ripple);
        ivPlay = (ImageView) mView.findViewById(R.id.iv_play);

        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        deletedImg.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        handlePlayImg.setOnTouchListener(this);
        mRippleMinRadius = mContext.getResources().getDimensionPixelSize(R.dimen.min_voice_ripple_radius);
        mRippleMaxRadius = mContext.getResources().getDimensionPixelSize(R.dimen.max_voice_ripple_radius);
        intervalStart = mRippleMinRadius;
        // With a minimum of 40 px and a maximum of 110 px, for example, intervalEnd = 40 + 70 / 7
        // = 50.
        intervalEnd = intervalStart + (mRippleMaxRadius - mRippleMinRadius) / 7;
        // Keeps the ripple view's layout params object so stopAnimation can apply it again to the
        // view.
        layoutParams = rippleView.getLayoutParams();

        // 设置弹出窗体的View
        this.setContentView(mView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The window neither takes focus nor closes on an outside touch, so the close or confirm
        // buttons, or an outside dismiss() call, must close it.
        this.setFocusable(false);
        this.setOutsideTouchable(false);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // The activity window is dimmed as soon as the popup is built, before it is shown; the
        // dismiss listener sets it back to 1.
        backgroundAlpha(mContext, 0.3f);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(mContext, 1f);
                // Listening is stopped only if a take is still running, because the release path
                // has already stopped it.
                if (!recoderDone && mSpeechRecognizer != null) {
                    mSpeechRecognizer.stopListening();
                }
                // Setting the flag ends the simulator thread's loop and stops the ripple animators
                // from resizing the view.
                recoderDone = true;
                MediaPlayerUtil.realese();
                if (mIntervalAnim != null) {
                    mIntervalAnim.cancel();
                }
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {

        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Changes the alpha of the host activity's whole window, not of the popup.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);

        Map<String, Object> map3 = new HashMap<>();
        map3.put("userId", UserCache.getUserId());
        map3.put("feedBackStatus", 2);
        map3.put("token", UserCache.getToken());

        Map<String, Object> map4 = new HashMap<>();
        map4.put("userId", UserCache.getUserId());
        map4.put("feedBackStatus", 3);
        map4.put("token", UserCache.getToken());


        if (view.getId() == R.id.close_pop) {
            dismiss();
        } else if (view.getId() == R.id.btn_confirm) {
            // voiceUrl is empty until a take has started, and again after delete or a recognizer
            // error.
            if (TextUtils.isEmpty(voiceUrl)) {
                ToastUtils.showToast(mContext, "请先录音");
            } else {
                // The window is dismissed before the upload, so upload callbacks arrive after it
                // has gone.
                dismiss();
                commitVoice();
            }

        } else if (view.getId() == R.id.iv_delete) {//删除
            // Delete returns the view to record mode: the record image comes back, the play button
            // hides, playback stops and the confirm button goes grey.
            deletedImg.setVisibility(View.GONE);
            handlePlayImg.setImageResource(R.mipmap.btn_record_blue);
            handlePlayImg.setClickable(false);

            btnOk.setBackgroundResource(R.drawable.gray_btn_bg_selector);
            handlePlayImg.setVisibility(View.VISIBLE);
            ivPlay.setVisibility(View.GONE);
            //语音播放停止
            MediaPlayerUtil.realese();
            voiceUrl = null;
            mCurrentActionState = ACTION_NORMAL;

        } else if (view.getId() == R.id.iv_play) {
            // Taps in NORMAL or RECORDING state fall through every branch and do nothing.
            if (mCurrentActionState == ACTION_TOPLAY) {
                ivPlay.setImageResource(R.drawable.say_hello_pause);
                mCurrentActionState = ACTION_PLAYING;
                // When playback finishes the state goes back to TOPLAY, so the next tap plays the
                // take again from the beginning.
                MediaPlayerUtil.playSound(voiceUrl, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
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
     * A path that already contains the remote media prefix is sent as it is; any other path is
     * uploaded first, and the address returned in the listener set on OSSUtils is sent.
     */
    private void commitVoice() {

        if (!voiceUrl.contains("http://media.example/")) {
            OSSUtils.uploadV(mContext, voiceUrl);
            OSSUtils.setmUploadVFinish(new OSSUtils.UploadVFinish() {


                @Override
                public void onUploadVFinish(String voice) {
                    send(voice);
                }

                // On upload failure no event is posted; the window is already dismissed, so the
                // user is told here.
                @Override
                public void onUploadVError(String error) {
                    ToastUtils.showToast(mContext, "声音上传失败，请重试");
                }
            });
        } else {
            send(voiceUrl);
        }
    }

    /**
     * Wraps the audio address and the current transcript in a bean and posts it on the default
     * EventBus.
     */
    private void send(String voice) {
        GroupEnterVoiceEmptyBean b = new GroupEnterVoiceEmptyBean();
        b.setVoice(voice);
        b.setVoiceTrans(voiceTrans);
        EventBus.getDefault().post(b);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returns true for every event so this view receives the whole gesture, including the up
        // or cancel event.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //开始录制
                Log.e("searchtag", "ACTION_DOWN");
                // Below API 23 permissions are granted at install. On newer versions, the request
                // callback sets hasPermission to true once the user grants it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    hasPermission = true;
                } else {
                    requesPermission();
                }
                if (hasPermission) {
                    // The flag must be cleared before startRecord, because the simulator thread
                    // loops only while it is false and the ripple steps chain only while it is
                    // false.
                    recoderDone = false;
                    startRecord();
                    startRippleAnimation();

                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A move resets the volume, and the simulator thread overwrites it on its next
                // pass.
                mVolume = 0;
                Log.e("searchtag", "ACTION_MOVE");

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Log.e("searchtag", "ACTION_UP");
                //松开录音
                if (hasPermission) {
                    // Release swaps the record image for the play button, stops the recognizer,
                    // and sets recoderDone so the running ripple step cancels into
                    // resetRippleAnimation.
                    handlePlayImg.setVisibility(View.GONE);
                    ivPlay.setVisibility(View.VISIBLE);
                    mVolume = 0;
                    recoderDone = true;
                    mSpeechRecognizer.stopListening();
                    handleVoiceComplete();
                    stopAnimation();
                    if (mIntervalAnim != null) {
                        mIntervalAnim.end();
                    }
                }
                break;
        }
        return true;
    }

    private void handleVoiceComplete() {

        // Entering TOPLAY enables the play button; the delete icon appears and the confirm button
        // turns yellow to show a take exists.
        mCurrentActionState = ACTION_TOPLAY;
        deletedImg.setVisibility(View.VISIBLE);
        handlePlayImg.setVisibility(View.GONE);
        ivPlay.setVisibility(View.VISIBLE);
        btnOk.setBackgroundResource(R.drawable.yellow_normal_r25_shape);
    }

    private SpeechRecognizer mSpeechRecognizer;

    //开始录制
    private void startRecord() {
        // voiceUrl takes the shared audio path from VoiceUtils, which is the local file this take
        // is recorded to.
        mSpeechRecognizer = VoiceUtils.getmAsr(mContext, 1);
        voiceUrl = VoiceUtils.path;
        // Old partial results are cleared so the transcript comes only from this take.
        mIatResults.clear();
        mSpeechRecognizer.startListening(mRecognizerListener);
        new Thread(new Runnable() {
            @Override
            public void run() {//这个线程模拟振幅
                while (!recoderDone) {


                    // nextInt(3) yields 0 to 2, so the simulated volume is always 1, 6 or 11.
                    mVolume = (new Random().nextInt(3)*5 + 1);
                    if (mVolume > 50) {
                        mVolume = 0;
                    }

                }
            }
        }).start();
    }

    /**
     * Asks for record-audio and storage permissions; if they are refused, it opens the app's
     * permission settings instead.
     */
    private void requesPermission() {
        RxPermissionsUtils.requesPermissions(new RxPermissionsUtils.RequestResultListener() {
            @Override
            public void onResult(boolean isSuccess) {
                if (isSuccess) {
                    hasPermission = isSuccess;
                } else {
                    RxPermissionsUtils.openSetting(mContext, RxPermissionsUtils.RECORD_AUDIO);
                }
            }
        }, mContext, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 听写监听器。
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onError(SpeechError error) {
            // A recognizer error puts the record button back and greys out confirm. The failed
            // take is dropped, so confirm asks for a new recording.
            voiceUrl = null;
            mCurrentActionState = ACTION_NORMAL;
            handlePlayImg.setVisibility(View.VISIBLE);
            ivPlay.setVisibility(View.GONE);
            deletedImg.setVisibility(View.GONE);
            btnOk.setBackgroundResource(R.drawable.gray_btn_bg_selector);
            Toast toast = Toast.makeText(mContext, R.string.recording_error, Toast.LENGTH_SHORT);
            VdsAgent.showToast(toast);
        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {

            printResult(results, isLast);
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            if (volume > maxVolume) {
                maxVolume = volume;
            }


        }


        @Override
        public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
        }
    };

    /**
     * Parses the text of one dictation chunk and stores it under the chunk's sn. A repeated sn
     * replaces the earlier text but keeps its position. For example, sn 1 "hello" and sn 2 "
     * world" join to "hello world".
     */
    private void printResult(RecognizerResult results, boolean isLast) {
        String text = JsonParserUtils.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // If the JSON fails to parse, sn stays null, and the text is stored under the null
            // key, which the linked map allows.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        // Only the final chunk fixes voiceTrans, so the transcript sent on confirm is the full
        // joined text.
        if (isLast) {
            System.out.println(resultBuffer.toString());
            voiceTrans = resultBuffer.toString();
        }

    }


    public interface OnItemClickListener {
        void setOnItemClick(View itemView);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Idle pulse: the ripple size swings between intervalStart and intervalEnd over 3 s, reversing
     * forever. Any previous pulse is cancelled first, so only one runs at a time.
     */
    private void intervalAnimation() {
        Interpolator[] ins = {new BounceInterpolator(), new AnticipateInterpolator(), new CycleInterpolator(3),
                new AccelerateDecelerateInterpolator(), new AnticipateOvershootInterpolator()};

        if (mIntervalAnim != null) {
            mIntervalAnim.cancel();
        }
        mIntervalAnim = ValueAnimator.ofInt(intervalStart, intervalEnd);
        mIntervalAnim.setInterpolator(new AnticipateInterpolator());
        mIntervalAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (int) valueAnimator.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = rippleView.getLayoutParams();
                layoutParams.height = val;
                layoutParams.width = val;
                if (!recoderDone) {
                    rippleView.setLayoutParams(layoutParams);
                }
            }
        });

        mIntervalAnim.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {


            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The remainder is taken before abs, so the index is always 0 to 4. This picks one
                // of the five interpolators for the animator's next run.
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
     * Applies the stored layout params to the ripple view again.
     */
    private void stopAnimation() {
        if (layoutParams != null) {
            rippleView.setLayoutParams(layoutParams);
        }


    }

    private void startRippleAnimation() {
        // For example, with min 40 and max 110, a volume of 11 gives 40 + 0.22 × 70 = 55.4, which
        // truncates to 55; a volume of 0 gives 40.
        int updateRadius = (int) (mRippleMinRadius + (mVolume * 1.0 / MAX_VOL_R) * (mRippleMaxRadius - mRippleMinRadius));

        // Animates from the ripple's current measured height to the target size, never below the
        // minimum radius.
        ValueAnimator anim = ValueAnimator.ofInt(rippleView.getMeasuredHeight(), updateRadius > mRippleMinRadius ? updateRadius : mRippleMinRadius);
        anim.setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (int) valueAnimator.getAnimatedValue();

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

        anim.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {


            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Each 50 ms step starts the next one at its end, forming a loop that follows the
                // volume until recoderDone is set; then it shrinks back instead.
                if (recoderDone) {
                    mVolume = 0;
                    resetRippleAnimation();
                } else {
                    startRippleAnimation();
                }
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

        mLastVolume = mVolume;

    }

    /**
     * Shrinks the ripple from its current height to the minimum radius in 50 ms, then starts the
     * idle pulse when that finishes.
     */
    private void resetRippleAnimation() {
        mVolume = 0;
        mLastVolume = 0;
        ValueAnimator anim = ValueAnimator.ofInt(rippleView.getMeasuredHeight(), mRippleMinRadius);
        anim.setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (int) valueAnimator.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = rippleView.getLayoutParams();
                layoutParams.height = val;
                layoutParams.width = val;
                if (!recoderDone) {
                    rippleView.setLayoutParams(layoutParams);
                }
            }
        });

        anim.addListener(new ValueAnimator.AnimatorListener() {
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

}
