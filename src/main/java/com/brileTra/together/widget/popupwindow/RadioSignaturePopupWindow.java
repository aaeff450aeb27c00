/*
 * A non-focusable popup in which the user holds a button to record an AAC clip, then plays it
 * back, deletes it or confirms it. Pressing handlePlayImg starts the recorder and a chain of
 * ripple animations. Releasing it completes the recording, and the recorder's success callback
 * stores the file as a RadioSignatureBean, enables the confirm button and arms the play control.
 * Confirm dismisses the popup and posts that bean on the default EventBus. The recoderDone flag is
 * shared by the touch handler, a background volume thread and the ripple animators, and dismissal
 * restores the window alpha, releases playback and cancels any recording.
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

import com.netease.nim.uikit.session.bean.RadioSignatureBean;
import com.netease.nim.uikit.session.constant.UserCache;
import com.netease.nim.uikit.utils.MediaPlayerUtil;
import com.netease.nim.uikit.utils.RxPermissionsUtils;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.brileTra.together.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**录音按钮
 */
public class RadioSignaturePopupWindow extends PopupWindow implements View.OnClickListener,View.OnTouchListener,IAudioRecordCallback

{
    private Activity mContext;
    private View mView;

    private Button btnOk;
    private ImageView btnCancel, deletedImg, handlePlayImg;

    private OnItemClickListener mOnItemClickListener;

    protected AudioRecorder audioMessageHelper;


    /**
     * Volatile because a background thread polls it in a loop; true stops that thread and makes
     * every ripple update listener skip applying sizes.
     */
    private volatile boolean recoderDone;
    private boolean mAnimFinished = false;


    /**
     * Idle back-and-forth animation between intervalStart and intervalEnd, started after each
     * ripple reset; ended on touch release and cancelled on dismiss.
     */
    private ValueAnimator mIntervalAnim;

    /**
     * Volume scale: mVolume / MAX_VOL_R is the fraction of the radius range added to
     * mRippleMinRadius in startRippleAnimation.
     */
    private int MAX_VOL_R = 50;

    private int maxVolume = 0;

    /**
     * Written by the volume thread and the touch handler, read each time a ripple step computes
     * its target size.
     */
    private int mVolume = 0;

    private int mLastVolume;
    private static final long DURATION = 50;

    /**
     * intervalStart and intervalEnd bound the idle animation: from the minimum radius to one
     * seventh of the radius range above it.
     */
    private int intervalStart;

    private int intervalEnd;

    private int mRippleMinRadius;

    private int mRippleMaxRadius;

    private View rippleView;

    /**
     * Ripple view params captured at construction; stopAnimation reapplies this object to the
     * ripple view.
     */
    ViewGroup.LayoutParams layoutParams;


    /**
     * Playback states for ivPlay: NORMAL until a recording succeeds, then TOPLAY, PLAYING and
     * PAUSE cycle through clicks.
     */
    private static final int ACTION_NORMAL = 0;
    private static final int ACTION_RECORDING = 1;
    private static final int ACTION_TOPLAY = 2;
    private static final int ACTION_PLAYING = 3;
    private static final int ACTION_PAUSE = 4;
    RadioSignatureBean bean;
    private ImageView ivPlay;
    private String voiceUrl;
    /**
     * In ACTION_NORMAL, clicks on ivPlay fall through every branch and do nothing until
     * onRecordSuccess sets ACTION_TOPLAY.
     */
    private int mCurrentActionState = ACTION_NORMAL;


    /**
     * Set true below API 23 or when the permission listener reports a grant; it gates both
     * starting and ending a recording in onTouch.
     */
    private boolean hasPermission = false;


    public RadioSignaturePopupWindow(Activity context) {
        super(context);

        mContext = context;


        mView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.radio_signature_popwindow, null);

        btnCancel = (ImageView) mView.findViewById(R.id.close_pop);
        handlePlayImg = mView.findViewById(R.id.recoder_home_img);
        deletedImg = mView.findViewById(R.id.iv_delete);
        btnOk = mView.findViewById(R.id.btn_confirm);
        rippleView = mView.findViewById(R.id.iv_ripple);
        ivPlay = mView.findViewById(R.id.iv_play);

        btnCancel.setOnClickListener(this);

        btnOk.setOnClickListener(this);
        // Confirm stays disabled until onRecordSuccess has produced a bean to post.
        btnOk.setEnabled(false);

        deletedImg.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        handlePlayImg.setOnTouchListener(this);

        mRippleMinRadius = mContext.getResources().getDimensionPixelSize(R.dimen.min_voice_ripple_radius);
        mRippleMaxRadius = mContext.getResources().getDimensionPixelSize(R.dimen.max_voice_ripple_radius);
        intervalStart = mRippleMinRadius;
        // Integer division; for example a 100 px minimum and 240 px maximum give intervalEnd = 100
        // + 140 / 7 = 120.
        intervalEnd = intervalStart + (mRippleMaxRadius - mRippleMinRadius) / 7;

        layoutParams = rippleView.getLayoutParams();


        // 设置PopupWindow的View
        this.setContentView(mView);
        // 设置PopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 弹出窗体不获取焦点，外部不可点击
        this.setFocusable(false);
        this.setOutsideTouchable(false);

        // 以下代码控制背景

        ColorDrawable dw = new ColorDrawable(0x00);
        // 设置PopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // The host activity is dimmed as soon as the popup is constructed, not when it is shown;
        // onDismiss sets alpha back to 1.
        backgroundAlpha(mContext, (float) 0.3); //背景变暗

        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(mContext, 1f); //背景不透明
                // Setting the flag first stops the volume thread and makes the ripple chain reset
                // instead of scheduling another step.
                recoderDone = true;
                MediaPlayerUtil.realese();
                if (mIntervalAnim != null) {
                    mIntervalAnim.cancel();
                }
                if (audioMessageHelper != null) {
                    // completeRecord(true) abandons the recording; clearing the field makes
                    // initAudioRecord build a fresh recorder next time.
                    audioMessageHelper.completeRecord(true);
                    audioMessageHelper = null;
                }

            }
        });
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        //设置PopupWindow显示的位置
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // The alpha applies to the whole activity window behind the popup.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        context.getWindow().setAttributes(lp);
    }

    private void initAudioRecord() {
        if (audioMessageHelper == null) {
            // Created only once and reused across presses until onDismiss clears it; this popup
            // receives all of its record callbacks.
            audioMessageHelper = new AudioRecorder(mContext, RecordType.AAC, 120, this);
        }
    }

    private void onStartAudioRecord() {
        audioMessageHelper.startRecord();

        // 录音期间持续生成随机音量，用于波纹动画
        new Thread(new Runnable() {
            @Override
            public void run() {

                while (!recoderDone) {
                    // nextInt(3) yields 0, 1 or 2, so mVolume becomes 1, 6 or 11; for example 2
                    // gives 2 * 5 + 1 = 11. The loop keeps writing until recoderDone turns true.
                    mVolume = new Random().nextInt(3) * 5 + 1;
                    if (mVolume > 50) {
                        mVolume = 0;
                    }

                }
            }
        }).start();
    }

    private void onEndAudioRecord(boolean cancel) {
        // With cancel false, the result arrives later through onRecordSuccess or onRecordFail.
        audioMessageHelper.completeRecord(cancel);

    }

    private void requesPermission() {
        // Only a granted result sets hasPermission; a denial opens the app's settings for the
        // audio permission instead.
        RxPermissionsUtils.requesPermissions(new RxPermissionsUtils.RequestResultListener() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    hasPermission=result;
                }else{
                    RxPermissionsUtils.openSetting(mContext,RxPermissionsUtils.RECORD_AUDIO);
                }
            }
        }, mContext, Manifest.permission.RECORD_AUDIO);
    }


    @Override
    public void onClick(View view) {


        Map<String, Object> agree = new HashMap<>();
        agree.put("userId", UserCache.getUserId());
        agree.put("feedBackStatus", 2);
        agree.put("token", UserCache.getToken());

        Map<String, Object> disagree = new HashMap<String, Object>();
        disagree.put("userId", UserCache.getUserId());
        disagree.put("feedBackStatus", 3);
        disagree.put("token", UserCache.getToken());


        //获取点击的id
        int id = view.getId();


        // Closing dismisses without posting anything; onDismiss handles recorder and playback
        // cleanup.
        if (id == R.id.close_pop) {

            dismiss();
        } else if (id == R.id.btn_confirm) {

            // dismiss does not clear bean, so the posted bean is the one from the latest
            // successful recording.
            dismiss();
         if (bean!=null){
             EventBus.getDefault().post(bean);

         }

        } else if (id == R.id.iv_delete) {
            // Delete returns the view to the record layout and disables confirm; bean and
            // mCurrentActionState are left as they were.
            deletedImg.setVisibility(View.GONE);
            handlePlayImg.setImageResource(R.mipmap.btn_record_blue);
            handlePlayImg.setClickable(false);
            btnOk.setBackgroundResource(R.drawable.gray_btn_bg_selector);
            btnOk.setEnabled(false);
            handlePlayImg.setVisibility(View.VISIBLE);
            ivPlay.setVisibility(View.GONE);
            MediaPlayerUtil.realese();


        } else if (id == R.id.iv_play) {
            // Each click on ivPlay advances the playback state: TOPLAY starts playing, PLAYING
            // pauses, PAUSE resumes.
            if (mCurrentActionState == ACTION_TOPLAY) {

                ivPlay.setImageResource(R.drawable.say_hello_pause);
                mCurrentActionState = ACTION_PLAYING;

                // When playback completes, the state returns to TOPLAY so the next click replays
                // the file from voiceUrl.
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
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Below Android M the permission is granted at install time, so no runtime request
                // is made.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    hasPermission = true;
                } else{

                   requesPermission();
                }
                // Recording starts only if hasPermission is already true when this line runs.
                if (hasPermission) {
                    // Reset before the thread starts, otherwise its loop would exit at once and
                    // the ripple chain would reset immediately.
                    recoderDone = false;
                    initAudioRecord();
                    onStartAudioRecord();
                    startRippleAnimation();


                }

                Log.e("searchtag", "ACTION_DOWN");

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Log.e("searchtag", "ACTION_UP");
                if (hasPermission) {
                    // Setting the flag before completing the recording stops the volume thread and
                    // tells pending ripple steps to reset.
                    recoderDone = true;
                    handlePlayImg.setVisibility(View.GONE);
                    ivPlay.setVisibility(View.VISIBLE);

                    mVolume = 0;
                    onEndAudioRecord(false);
                    stopAnimation();


                    if (mIntervalAnim != null) {
                        // The idle animator repeats forever, so end() is what triggers its
                        // onAnimationEnd listener.
                        mIntervalAnim.end();

                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                mVolume = 0;
                Log.e("searchtag", "ACTION_MOVE");
                break;
            default:
                break;
        }
        // Consuming every event keeps MOVE, UP and CANCEL coming to this listener after DOWN.
        return true;
    }

    @Override
    public void onRecordReady() {

    }

    @Override
    public void onRecordStart(File audioFile, RecordType recordType) {

    }

    @Override
    public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
        // Arms playback, stores the file for posting on confirm, and swaps the record button for
        // the play control.
        mCurrentActionState = ACTION_TOPLAY;
        bean = new RadioSignatureBean(audioFile, audioLength);
        voiceUrl = audioFile.getAbsolutePath();

        deletedImg.setVisibility(View.VISIBLE);
        handlePlayImg.setVisibility(View.GONE);
        ivPlay.setVisibility(View.VISIBLE);
        btnOk.setBackgroundResource(R.drawable.yellow_normal_r25_shape);
        btnOk.setEnabled(true);

    }

    @Override
    public void onRecordFail() {
        // On failure the record button comes back and the play control is hidden so the user can
        // try again.
        handlePlayImg.setVisibility(View.VISIBLE);
        ivPlay.setVisibility(View.GONE);

        Toast.makeText(mContext, R.string.recording_error, Toast.LENGTH_SHORT).show();


    }

    @Override
    public void onRecordCancel() {

    }

    @Override
    public void onRecordReachedMaxTime(int i) {

    }


    /**
     * Runs from intervalStart to intervalEnd and back, 3000 ms per pass, repeating without end.
     */
    private void intervalAnimation() {

        final Interpolator[] ins = {new BounceInterpolator(), new AnticipateInterpolator(), new CycleInterpolator(3),
                new AccelerateDecelerateInterpolator(), new AnticipateOvershootInterpolator()};


        mIntervalAnim = ValueAnimator.ofInt(intervalStart, intervalEnd);
        mIntervalAnim.setInterpolator(new AnticipateInterpolator());
        mIntervalAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = rippleView.getLayoutParams();
                layoutParams.height = val;
                layoutParams.width = val;
                // Sizes are computed but no longer applied once recording is done.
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
                // Math.abs of the remainder is always 0 to 4, so one of the five interpolators is
                // picked for this animator.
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
     * Reapplies the params captured in the constructor to the ripple view.
     */
    private void stopAnimation() {

        if (layoutParams != null) {
            rippleView.setLayoutParams(layoutParams);
        }
    }


    /**
     * Each step animates the ripple for DURATION ms toward a size set by the current mVolume, then
     * starts the next step while recording continues. Example: mVolume 11, minimum 100 px, maximum
     * 240 px gives 100 + 0.22 * 140 = 130.8, truncated to 130.
     */
    private void startRippleAnimation() {
        int updateRadius = (int) (mRippleMinRadius + (mVolume * 1.0 / MAX_VOL_R) * (mRippleMaxRadius - mRippleMinRadius));

        // Starts from the view's current measured height and never targets below the minimum
        // radius.
        ValueAnimator anim = ValueAnimator.ofInt(rippleView.getMeasuredHeight(), updateRadius <= mRippleMinRadius ? mRippleMinRadius : updateRadius);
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
                    // removeAllListeners comes before cancel because cancel also fires
                    // onAnimationEnd, which would otherwise call resetRippleAnimation a second
                    // time.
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
                // The chain ends here: after recording stops it resets instead of rescheduling
                // itself.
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

    private void resetRippleAnimation() {
        // Shrinks the ripple back to the minimum over DURATION ms, then starts the idle interval
        // animation.
        mLastVolume = mVolume = 0;

        ValueAnimator anim = ValueAnimator.ofInt(rippleView.getMeasuredHeight(), mRippleMinRadius);
        anim.setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = rippleView.getLayoutParams();
                layoutParams.height = val;
                layoutParams.width = val;
                // Sizes are applied only while recording is still in progress.
                if (!recoderDone) {
                    rippleView.setLayoutParams(layoutParams);
                }
            }
        });

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

                // Each reset replaces mIntervalAnim with a new idle animator.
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

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void setOnItemClick(View view);
    }
}
