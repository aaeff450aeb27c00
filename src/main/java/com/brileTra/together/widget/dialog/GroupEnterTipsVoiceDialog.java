/*
 * Bottom-anchored dialog where the user holds a button to record a short voice clip, then plays,
 * pauses, deletes or confirms it. Pressing the record image asks for audio and storage permission
 * and, once granted, starts a speech recognizer and takes its recording path. Releasing the image
 * stops listening and switches the dialog to playback controls. mCurrentActionState is set by
 * onTouch, the play button and the delete button, and it decides what a tap on play does.
 * Confirming hands the recording to commitVoice, which uploads a local file if needed and posts
 * the result on EventBus.
 */
package com.brileTra.together.widget.dialog;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.iflytek.cloud.SpeechRecognizer;
import com.netease.nim.uikit.session.constant.UserCache;
import com.netease.nim.uikit.utils.MediaPlayerUtil;
import com.netease.nim.uikit.utils.RxPermissionsUtils;
import com.brileTra.together.R;
import com.brileTra.together.bean.GroupEnterVoiceEmptyBean;
import com.brileTra.together.utils.OSSUtils;
import com.brileTra.together.utils.ToastUtils;
import com.brileTra.together.utils.VoiceUtils;
import com.brileTra.together.widget.popupwindow.GroupEnterTipsVoicePopupWindow;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class GroupEnterTipsVoiceDialog extends Dialog implements View.OnClickListener, View.OnTouchListener {

    private Activity mContext;
    private boolean mAnimFinished = false;
    private GroupEnterTipsVoicePopupWindow.OnItemClickListener mOnItemClickListener;
    private View mView;
    private ImageView btnCancel;
    private ImageView handlePlayImg;
    private ImageView deletedImg;
    private Button btnOk;
    private View rippleView;
    private int mRippleMaxRadius;
    private int mRippleMinRadius;
    private ValueAnimator mIntervalAnim;
    private int intervalStart;
    private int intervalEnd;
    private static final long DURATION = 50;
    private int MAX_VOL_R = 50;
    private int mVolume = 0;
    private SpeechRecognizer mSpeechRecognizer;
    ViewGroup.LayoutParams layoutParams;
    private String voiceUrl;
    private String voiceTrans;
    /**
     * Written on the UI thread and polled by the loop that startRecord runs on another thread;
     * volatile so that loop sees the change and exits once a press ends or the dialog closes.
     */
    private volatile boolean recoderDone;
    private int mLastVolume;
    private ImageView ivPlay;

    private static final int ACTION_NORMAL = 0;//正常状态，得做好初始化工作操作
    private static final int ACTION_RECORDING = 1;//录音中
    private static final int ACTION_TOPLAY = 2;//准备播放
    private static final int ACTION_PLAYING = 3;//播放中
    private static final int ACTION_PAUSE = 4;//播放暂停中

    /**
     * Holds one of the ACTION_ constants. Touch release sets ACTION_TOPLAY, play taps move between
     * ACTION_PLAYING and ACTION_PAUSE, the end of playback returns to ACTION_TOPLAY, and delete
     * returns to ACTION_NORMAL, where a play tap does nothing.
     */
    private int mCurrentActionState = ACTION_NORMAL;
    private int maxVolume = 0;
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    /**
     * Set true on pre-M devices or when the permission callback reports a grant, and never set
     * back to false, so once true every later press records.
     */
    private boolean hasPermission = false;

    public GroupEnterTipsVoiceDialog(Activity context) {
        super(context);
        mContext = context;
    }

    public GroupEnterTipsVoiceDialog(Activity context, int themeResId, String tips) {
        super(context, themeResId);
        mContext = context;
    }

    public GroupEnterTipsVoiceDialog(Activity context, int themeResId, String tips, OnCloseListener listener) {
        super(context, R.style.alpahdialog);
        mContext = context;
    }

    public GroupEnterTipsVoiceDialog(Activity context, String tips) {
        super(context, R.style.alpahdialog);
        mContext = context;
    }

    protected GroupEnterTipsVoiceDialog(Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setLocation and initView, because both work on this window
        // and initView looks up views in its decor view.
        setContentView(R.layout.enter_group_recoder_voice);
        //设置对话框位置
        setLocation();
        //对话框是否可以被外部点击取消
        this.setCanceledOnTouchOutside(false);
        initView();
    }

    /**
     * 设置对话框位置
     */
    private void setLocation() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;// 屏幕宽度
        int height = outMetrics.heightPixels;// 屏幕高度
        //设置从底部显示
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
    }

    private void initView() {
        mView = getWindow().getDecorView();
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
        // The ripple interval covers one seventh of the span between the two radius dimensions;
        // for example a 40px minimum and a 110px maximum give intervalStart 40 and intervalEnd 50.
        intervalEnd = intervalStart + (mRippleMaxRadius - mRippleMinRadius) / 7;
        layoutParams = rippleView.getLayoutParams();

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("userId", UserCache.getUserId());
        parameters.put("feedBackStatus", 2);
        parameters.put("token", UserCache.getToken());

        Map<String, Object> param = new HashMap<>();
        param.put("userId", UserCache.getUserId());
        param.put("feedBackStatus", 3);
        param.put("token", UserCache.getToken());
        if (v.getId() == R.id.close_pop){
            // recoderDone is set first so the volume loop stops; the recognizer is stopped only if
            // a press ever started it, and the player is released before the dialog goes.
            recoderDone = true;
            if (mSpeechRecognizer != null) {
                mSpeechRecognizer.stopListening();
            }
            MediaPlayerUtil.realese();
            dismiss();
        }else if (v.getId() == R.id.btn_confirm){
            // voiceUrl is set by startRecord and cleared by delete, so confirming needs a kept
            // recording.
            if (TextUtils.isEmpty(voiceUrl)){
                ToastUtils.showToast(mContext,"请先录音");
            }else {
                // The dialog is dismissed before commitVoice, so the upload result and any failure
                // toast come after it is gone.
                dismiss();
                commitVoice();
            }
        }else if (v.getId() == R.id.iv_delete){
            // Delete restores the recording state: record image back, play button hidden, confirm
            // back to its gray background, playback released and voiceUrl cleared, so confirm
            // shows the prompt again.
            deletedImg.setVisibility(View.GONE);
            handlePlayImg.setImageResource(R.mipmap.btn_record_blue);
            handlePlayImg.setClickable(false);
            btnOk.setBackgroundResource(R.drawable.gray_btn_bg_selector);
            handlePlayImg.setVisibility(View.VISIBLE);
            ivPlay.setVisibility(View.GONE);
            MediaPlayerUtil.realese();
            voiceUrl = null;
            mCurrentActionState = ACTION_NORMAL;
        }else if (v.getId() == R.id.iv_play){
            // Play taps cycle from TOPLAY to PLAYING, then between PAUSE and PLAYING; in
            // ACTION_NORMAL or ACTION_RECORDING a tap is ignored.
            if (mCurrentActionState == ACTION_TOPLAY) {
                ivPlay.setImageResource(R.drawable.say_hello_pause);
                mCurrentActionState = ACTION_PLAYING;
                MediaPlayerUtil.playSound(voiceUrl, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // When playback ends the state returns to ACTION_TOPLAY, so the next tap
                        // calls playSound again.
                        mCurrentActionState = ACTION_TOPLAY;
                        ivPlay.setImageResource(R.drawable.say_hello_play);
                    }
                });
            }else if (mCurrentActionState == ACTION_PLAYING){
                MediaPlayerUtil.pause();
                ivPlay.setImageResource(R.drawable.say_hello_play);
                mCurrentActionState = ACTION_PAUSE;
            }else if (mCurrentActionState == ACTION_PAUSE){
                MediaPlayerUtil.resume();
                mCurrentActionState = ACTION_PLAYING;
                ivPlay.setImageResource(R.drawable.say_hello_pause);
            }
        }
    }

    private void commitVoice() {
        // A path outside the voice host is local and is uploaded first, and the key returned by
        // the upload is what gets sent. An already hosted URL is sent as it is. On upload error
        // nothing is posted and the user is told.
        if (!voiceUrl.contains("http://image.voicehost.example/")){
            OSSUtils.uploadV(mContext,voiceUrl);
            OSSUtils.setmUploadVFinish(new OSSUtils.UploadVFinish() {
                @Override
                public void onUploadVFinish(String uploadVFileKey) {
                    send(uploadVFileKey);
                }

                @Override
                public void onUploadVError(String error) {
                    ToastUtils.showToast(mContext, "声音上传失败，请重试");
                }
            });
        }else {
           send(voiceUrl);
        }

    }

    private void send(String uploadFileKey) {
        // Packs the voice key or URL together with voiceTrans into a GroupEnterVoiceEmptyBean and
        // posts it on the default EventBus, where subscribers to that type receive the recording.
        GroupEnterVoiceEmptyBean bean = new GroupEnterVoiceEmptyBean();
        bean.setVoice(uploadFileKey);
        bean.setVoiceTrans(voiceTrans);
        EventBus.getDefault().post(bean);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every event, which keeps the ACTION_MOVE, ACTION_UP and
        // ACTION_CANCEL of the same press coming to this listener.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.e("searchtag", "ACTION_DOWN");
                // Runtime permissions start at Android M, so below it the flag is set directly.
                // From M on, the request runs on every press and the flag is read as soon as the
                // request call returns.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    hasPermission = true;
                } else {
                    requesPermission();
                }
                if (hasPermission){
                    // recoderDone is cleared before startRecord so its volume loop keeps running
                    // until release.
                    recoderDone = false;
                    startRecord();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mVolume = 0;
                Log.e("searchtag", "ACTION_MOVE");
                break;
            case MotionEvent.ACTION_UP:
            // Cancel is handled like release, so a press the system interrupts still stops
            // listening and shows the playback controls.
            case MotionEvent.ACTION_CANCEL:
                Log.e("searchtag", "ACTION_UP");
                // Without permission nothing was started on the press, so release leaves the
                // dialog as it was.
                if (hasPermission){
                    handlePlayImg.setVisibility(View.GONE);
                    ivPlay.setVisibility(View.VISIBLE);
                    mVolume = 0;
                    recoderDone = true;
                    mSpeechRecognizer.stopListening();
                    handleVoiceComplete();
                    if (mIntervalAnim != null) {
                        mIntervalAnim.end();
                    }
                }
                break;
        }
        return true;
    }

    private void handleVoiceComplete() {
        // ACTION_TOPLAY makes the first play tap start playback. The delete icon is shown, the
        // record image is swapped for the play button, and confirm gets the yellow background that
        // marks a ready recording.
        mCurrentActionState = ACTION_TOPLAY;
        deletedImg.setVisibility(View.VISIBLE);
        handlePlayImg.setVisibility(View.GONE);
        ivPlay.setVisibility(View.VISIBLE);
        btnOk.setBackgroundResource(R.drawable.yellow_normal_r25_shape);
    }

    private void startRecord() {
        mSpeechRecognizer = VoiceUtils.getmAsr(mContext,1);
        // voiceUrl is copied from the static VoiceUtils.path right after the recognizer is
        // obtained, and playback, confirm and commitVoice all use this path.
        voiceUrl = VoiceUtils.path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Loops on its own thread until recoderDone turns true, setting mVolume on each
                // pass from nextInt(3)*5+1, which gives 1, 6 or 11.
                while (recoderDone == false){
                    mVolume = new Random().nextInt(3)*5 +1;
                    if (mVolume>50){
                        mVolume = 0;
                    }
                }
            }
        }).start();
    }
    /**
     * 请求权限
     */
    private void requesPermission() {
        // Requests record-audio and both storage permissions. A grant sets hasPermission; a denial
        // calls RxPermissionsUtils.openSetting for RECORD_AUDIO.
        RxPermissionsUtils.requesPermissions(new RxPermissionsUtils.RequestResultListener() {
            @Override
            public void onResult(boolean allowed) {
                if (allowed) {
                    hasPermission = allowed;
                } else {
                    RxPermissionsUtils.openSetting(mContext, RxPermissionsUtils.RECORD_AUDIO);
                }
            }
        }, mContext, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public interface OnCloseListener {
        public void onClick(Dialog dialog, boolean confirm);
    }
}
