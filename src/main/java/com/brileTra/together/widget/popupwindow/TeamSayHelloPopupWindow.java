/*
 * A popup window for making a voice greeting, either by recording one or by choosing a stored
 * voice URL, and handing it to the rest of the app through EventBus. Holding the record image
 * starts an AAC AudioRecorder and a chain of ripple animations. Releasing it completes the
 * recording, and the recorder callback stores the file and switches the view to play, pause and
 * delete controls. On confirm, an http URL is downloaded on a worker thread and the main-thread
 * Handler posts the file. Otherwise the recorded bean is posted directly. The volatile recoderDone
 * flag is shared by the touch handler, a volume thread and the animators, and dismissing the
 * window tears all of this down.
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
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.session.bean.SayHelloSendVoiceBean;
import com.netease.nim.uikit.session.constant.UserCache;
import com.netease.nim.uikit.utils.MediaPlayerUtil;
import com.netease.nim.uikit.utils.RxPermissionsUtils;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.brileTra.together.R;
import com.brileTra.together.chat.DemoCache;
import com.brileTra.together.mvp.presenter.AvailableVoicePresenter;
import com.brileTra.together.mvp.view.AvailableVoiceView;
import com.brileTra.together.utils.Constants;
import com.brileTra.together.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * The window is its own click and touch listener, the recorder's callback target and the
 * presenter's view, so every event funnels into the methods below.
 */
public class TeamSayHelloPopupWindow extends PopupWindow implements View.OnClickListener, View.OnTouchListener, IAudioRecordCallback, AvailableVoiceView {

    /**
     * Message codes that the download thread sends to mHandler. Only DOWN_OVER, DOWN_NOSDCARD and
     * DOWN_FAIL have a case in handleMessage.
     */
    private static final int DOWN_NOSDCARD = 0;
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int DOWN_FAIL = 3;

    private static final int DIALOG_TYPE_LATEST = 0;
    private static final int DIALOG_TYPE_FAIL = 1;
    protected AudioRecorder audioMessageHelper;
    /**
     * States of the play button, advanced by taps on iv_play. Only ACTION_TOPLAY, ACTION_PLAYING
     * and ACTION_PAUSE are ever assigned.
     */
    private static final int ACTION_NORMAL = 0;
    private static final int ACTION_RECORDING = 1;
    private static final int ACTION_TOPLAY = 2;
    private static final int ACTION_PLAYING = 3;
    private static final int ACTION_PAUSE = 4;
    SayHelloSendVoiceBean bean;
    /**
     * Written on the UI thread and polled by the volume thread and every animator callback, hence
     * volatile. True means no recording is in progress.
     */
    private volatile boolean recoderDone;
    private Button btnOk;
    private ImageView handlePlayImg;
    private View rippleView;
    /**
     * Length in ms of each step of the recording ripple. Steps chain until recording stops.
     */
    private static final long DURATION = 50;
    private int mLastVolume;

    private int mRippleMinRadius;
    private int mRippleMaxRadius;

    private int intervalStart, intervalEnd;
    private ImageView ivPlay, tvUseSignal;

    private boolean mAnimFinished = false;
    private ValueAnimator mIntervalAnim;
    /**
     * Volume value that maps to the full ripple radius in startRippleAnimation.
     */
    private int MAX_VOL_R = 50;
    private View mView;
    private Activity mContext;
    private String voiceUrl;
    private TextView tv_text;
    private ImageView btnCancel;
    private ImageView deletedImg;
    private int maxVolume = 0;
    private int mVolume = 0;
    /**
     * Holds one of the ACTION_* values and starts at ACTION_NORMAL, in which a tap on iv_play does
     * nothing.
     */
    private int mCurrentActionState = 0;
    AvailableVoicePresenter mAvailableVoicePresenter;
    // 语音下载
    private String toDownUrl = "";
    private String fileFinalPath = "";
    /**
     * Created without a Looper argument, so messages run on the thread that builds the window.
     * This lets the download thread touch the UI and dismiss the window safely.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DOWN_OVER:
                    // Only reached after the temp file was renamed, so fileFinalPath names a
                    // complete download.
                    SayHelloSendVoiceBean bean = new SayHelloSendVoiceBean(new File(fileFinalPath), 5);
                    // 发送搭话语音的消息
                    EventBus.getDefault().post(bean);
                    dismiss();
                    break;
                case DOWN_NOSDCARD:
                case DOWN_FAIL:
                    ToastUtils.showToast(mContext, "声音处理错误");
                    break;
            }
        }
    };
    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                String voiceFileName = "ResourceData.wav";
                String voiceFileTmp = "ResourceData.tmp";
                String voiceFilePath = "";
                String voiceFileTmpPath = "";
                String storageState = Environment.getExternalStorageState();
                // Paths are set only when external storage is mounted. Otherwise voiceFilePath
                // stays empty and the next check reports DOWN_NOSDCARD.
                if (storageState.equals(Environment.MEDIA_MOUNTED)) {
                    //存在sd卡
                    String savePath = Constants.PATH_SDCARD + File.separator;//定义文件下载的地址
                    voiceFilePath = savePath + voiceFileName;

                    fileFinalPath = savePath + voiceFileName;
                    voiceFileTmpPath = savePath + voiceFileTmp;
                    //保存目录
                    File file = new File(savePath);
                    // An existing folder still gets the chosen voice downloaded into it.
                    if (!file.exists()) {
                        file.mkdirs();//创建保存目录
                    }
                }
                if (voiceFilePath == null || voiceFilePath == "") {
                    //没有存储空间
                    mHandler.sendEmptyMessage(DOWN_NOSDCARD);
                    return;
                }

                File ApkFile = new File(voiceFilePath);//定义文件

                // An old .wav is deleted first so the later renameTo onto the same name can
                // succeed. DOWN_OVER is sent only if that rename returns true.
                if (ApkFile.exists()) {
                    //文件存在删除文件
                    ApkFile.delete();
                }

                File tmpFile = new File(voiceFileTmpPath);
                FileOutputStream fos = new FileOutputStream(tmpFile);//下载流

                URL url = new URL(toDownUrl);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                conn.connect();
                int length = conn.getContentLength();//获取下载内容的长度
                InputStream is = conn.getInputStream();//获取连接流

                DecimalFormat df = new DecimalFormat("0.00");

                int count = 0;//下载文件长度总数
                byte[] buf = new byte[1024];
                int numread;
                // read returns -1 at end of stream, so a read of zero or less ends the loop. A
                // DOWN_UPDATE message is sent for every chunk, including the final one.
                do {
                    numread = is.read(buf);
                    count += numread;

                    mHandler.sendEmptyMessage(DOWN_UPDATE);// 更新信息
                    if (numread <= 0) {
                        // 下载完成
                        break;
                    }
                    fos.write(buf, 0, numread);
                } while (true);

                //下载完成
                if (tmpFile.renameTo(ApkFile)) {
                    //修改文件成功
                    mHandler.sendEmptyMessage(DOWN_OVER);
                }
                fos.close();//关闭流
                is.close();
            } catch (MalformedURLException e) {
                // A bad URL or any I/O error shows the error toast through mHandler and leaves the
                // window open.
                mHandler.sendEmptyMessage(DOWN_FAIL);
                e.printStackTrace();
            } catch (IOException e) {
                mHandler.sendEmptyMessage(DOWN_FAIL);
                e.printStackTrace();
            }
        }
    };
    private boolean hasPermission = false;
    private OnItemClickListener mOnItemClickListener;
    ViewGroup.LayoutParams layoutParams;

    /**
     * Builds the view and wires every control to this object. The window is not focusable and
     * ignores outside touches, so only the close button or a successful send dismisses it.
     */
    public TeamSayHelloPopupWindow(final Activity context, String nickName) {
        super(context);
        mContext = context;
        mAvailableVoicePresenter = new AvailableVoicePresenter();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.team_sayhello_popwindow, null);
        btnCancel = (ImageView) mView.findViewById(R.id.close_pop);
        handlePlayImg = (ImageView) mView.findViewById(R.id.recoder_home_img);
        deletedImg = (ImageView) mView.findViewById(R.id.iv_delete);
        btnOk = (Button) mView.findViewById(R.id.btn_confirm);
        tv_text = (TextView) mView.findViewById(R.id.tv_text);
        rippleView = mView.findViewById(R.id.iv_ripple);
        ivPlay = (ImageView) mView.findViewById(R.id.iv_play);
        tvUseSignal = (ImageView) mView.findViewById(R.id.tv_use_signal);

        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        // Confirm stays unclickable until a recording finishes or a stored voice is chosen.
        btnOk.setClickable(false);
        deletedImg.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        tvUseSignal.setOnClickListener(this);
        handlePlayImg.setOnTouchListener(this);
        mRippleMinRadius = mContext.getResources().getDimensionPixelSize(R.dimen.min_voice_ripple_radius);
        mRippleMaxRadius = mContext.getResources().getDimensionPixelSize(R.dimen.max_voice_ripple_radius);

        intervalStart = mRippleMinRadius;
        // The idle breathing range covers a seventh of the ripple span. For example, with min 40
        // px and max 110 px it runs from 40 to 40 + 70/7 = 50 px.
        intervalEnd = intervalStart + (mRippleMaxRadius - mRippleMinRadius) / 7;

        layoutParams = rippleView.getLayoutParams();
        // The stored-voice button is shown only when the cached user data has a non-empty voice
        // URL.
        if (!TextUtils.isEmpty(DemoCache.getDataBean().getAvailableVoice())){
            tvUseSignal.setVisibility(View.VISIBLE);
        }else {
            tvUseSignal.setVisibility(View.GONE);
        }

        this.setContentView(mView);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A fully transparent ColorDrawable is set as the popup background.
        this.setFocusable(false);
        this.setOutsideTouchable(false);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);

        backgroundAlpha(mContext, 0.3f);  //透明度
        // Undoes everything showing and recording set up. It restores the window alpha and sets
        // recoderDone so the volume thread and ripple chain stop. It also stops playback, cancels
        // the idle loop, and completes any live recording as cancelled. Nulling the recorder makes
        // initAudioRecord build a new one next time.
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(mContext, 1f);
                recoderDone = true;
                MediaPlayerUtil.realese();
                if (mIntervalAnim != null) {
                    mIntervalAnim.cancel();
                }
                if (audioMessageHelper != null) {
                    audioMessageHelper.completeRecord(true);
                    audioMessageHelper = null;
                }
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }


    /**
     * Dims or restores the host activity's whole window. It is 0.3 while the popup shows and 1 on
     * dismiss.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().setAttributes(lp);
    }


    /**
     * The recorder is created once and reused for later presses. It is capped at 120 seconds,
     * after which onRecordReachedMaxTime is called.
     */
    private void initAudioRecord() {
        if (audioMessageHelper == null) {
            int maxDuation = 120; //120 秒
            audioMessageHelper = new AudioRecorder(mContext, RecordType.AAC, maxDuation, this);
        }
    }

    /**
     * initAudioRecord must run first, or audioMessageHelper is null here.
     */
    private void onStartAudioRecord() {
        audioMessageHelper.startRecord();
        // Picks a pseudo-volume for the ripple on a background thread until recoderDone turns
        // true. nextInt(3) gives 0, 1 or 2, so mVolume is 1, 6 or 11.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!recoderDone) {
                    Random r = new Random();
                    mVolume = 1 + r.nextInt(3) * 5;
                    if (mVolume > 50) {
                        mVolume = 0;
                    }
                }

            }
        }).start();

    }

    /**
     * Passing false keeps the recording, which leads to onRecordSuccess. Passing true discards it.
     */
    private void onEndAudioRecord(boolean cancel) {
        audioMessageHelper.completeRecord(cancel);
    }

    /**
     * Dispatches on the tapped view's id. close_pop, btn_confirm, iv_delete, iv_play and
     * tv_use_signal each have a branch.
     */
    @Override
    public void onClick(View view) {
        Map<String, Object> paramBody = new HashMap<String, Object>();
        paramBody.put("userId", UserCache.getUserId());
        paramBody.put("feedBackStatus", 2);
        paramBody.put("token", UserCache.getToken());
        Map<String, Object> paramBody1 = new HashMap<String, Object>();
        paramBody1.put("userId", UserCache.getUserId());
        paramBody1.put("feedBackStatus", 3);
        paramBody1.put("token", UserCache.getToken());
        if (view.getId() == R.id.close_pop) {
            this.dismiss();
        } else if (view.getId() == R.id.btn_confirm) {
            // A remote voice must be saved locally before it can be posted. The download thread
            // and mHandler then post it and dismiss.
            if (voiceUrl != null && voiceUrl.contains("http")) {
                toDownUrl = voiceUrl;
                startDown();
            } else {
                // A non-http voiceUrl comes from a finished recording. That recording's bean is
                // posted after dismissing, and the window closes even when bean is null.
                if (voiceUrl != null) {
                    this.dismiss();
                    if (bean != null) {
                        EventBus.getDefault().post(bean);
                    }
                } else {
                    ToastUtils.showToast(mContext, "请先录音");
                }
            }
        } else if (view.getId() == R.id.iv_delete) {
            // Returns the controls to the record layout and disables confirm. It also stops any
            // playback so the deleted voice cannot keep sounding.
            deletedImg.setVisibility(View.GONE);
            handlePlayImg.setImageResource(R.mipmap.btn_record_blue);
            handlePlayImg.setClickable(false);
            btnOk.setBackgroundResource(R.drawable.gray_btn_bg_selector);
            btnOk.setClickable(false);
            handlePlayImg.setVisibility(View.VISIBLE);
            ivPlay.setVisibility(View.GONE);
            ivPlay.setImageResource(R.drawable.say_hello_play);
            //停止播放
            MediaPlayerUtil.realese();
        } else if (view.getId() == R.id.iv_play) {
            // Play button cycle: TOPLAY goes to PLAYING and playback starts, PLAYING goes to
            // PAUSE, and PAUSE goes back to PLAYING.
            if (mCurrentActionState == ACTION_TOPLAY) {
                //开始播放
                ivPlay.setImageResource(R.drawable.say_hello_pause);
                mCurrentActionState = ACTION_PLAYING;
                // When playback reaches its end, the completion callback returns the button to
                // ACTION_TOPLAY, so the next tap starts again from the beginning.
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
        } else if (view.getId() == R.id.tv_use_signal) {
            // hasPermission is read right after the request. It only reflects a grant the listener
            // has already stored by then.
            requesPermission();
            if (hasPermission)
                checkAvailableVoice();
        }
    }

    private void startDown() {
        new Thread(mdownApkRunnable).start();
    }


    /**
     * Choosing the stored voice puts its URL in voiceUrl. That leads confirm into the download
     * branch and lets iv_play stream it.
     */
    private void checkAvailableVoice() {
        if (TextUtils.isEmpty(DemoCache.getDataBean().getAvailableVoice())) {
            ToastUtils.showToast(mContext,"你还没有声音信号");
        } else {
            voiceUrl = DemoCache.getDataBean().getAvailableVoice();
            handlePlayImg.setVisibility(View.GONE);
            ivPlay.setVisibility(View.VISIBLE);
            deletedImg.setVisibility(View.VISIBLE);
            ivPlay.setImageResource(R.drawable.say_hello_play);
            btnOk.setBackgroundResource(R.drawable.yellow_normal_r25_shape);
            btnOk.setClickable(true);
            mCurrentActionState = ACTION_TOPLAY;
        }


    }


    /**
     * Requests audio recording and storage access. A denial opens the app's settings instead of
     * granting, so hasPermission never turns false here.
     */
    private void requesPermission() {
        // Below API 23, permissions are granted at install time, so no runtime request is needed.
        if (Build.VERSION.SDK_INT < 23) {
            hasPermission = true;
        } else {
            RxPermissionsUtils.requesPermissions(new RxPermissionsUtils.RequestResultListener() {
                @Override
                public void onResult(boolean result) {
                    if (result) {
                        // 已授权
                        hasPermission = result;
                    } else {
                        // 拒绝授权
                        RxPermissionsUtils.openSetting(mContext, RxPermissionsUtils.RECORD_AUDIO);
                    }
                }
            }, mContext, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Always returns true so the view keeps receiving the MOVE, UP and CANCEL events of the
        // same gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (Build.VERSION.SDK_INT < 23) {
                    hasPermission = true;
                } else {
                    requesPermission();
                }
                // recoderDone is cleared before the volume thread and the ripple loop start. Both
                // stop as soon as it is true.
                if (hasPermission) {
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
                    // Setting recoderDone ends the volume thread, and the running ripple step then
                    // switches to its reset path.
                    recoderDone = true;
                    btnOk.setClickable(true);
                    handlePlayImg.setVisibility(View.GONE);
                    ivPlay.setVisibility(View.VISIBLE);
                    mVolume = 0;
                    // Completes the recording and keeps the file. The confirm layout is shown
                    // here, before onRecordSuccess fills in bean and voiceUrl.
                    onEndAudioRecord(false);
                    stopAnimation();
                    if (mIntervalAnim != null)
                        mIntervalAnim.end();
                }
                break;
            // Dragging forces the pseudo-volume to zero, so the next ripple step aims at the
            // minimum radius.
            case MotionEvent.ACTION_MOVE:
                if (hasPermission) {
                    mVolume = 0;
                }
                Log.e("searchtag", "ACTION_MOVE");
                break;
        }
        return true;
    }

    @Override
    public void onRecordReady() {

    }

    @Override
    public void onRecordStart(File file, RecordType recordType) {

    }

    /**
     * Stores the recorded file and length in bean for the confirm tap. It also points voiceUrl at
     * the local path so iv_play can play it.
     */
    @Override
    public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
        //播放状态
        mCurrentActionState = ACTION_TOPLAY;
        bean = new SayHelloSendVoiceBean(audioFile, audioLength);
        voiceUrl = audioFile.getAbsolutePath();
        deletedImg.setVisibility(View.VISIBLE);
        handlePlayImg.setVisibility(View.GONE);
        ivPlay.setVisibility(View.VISIBLE);
        btnOk.setBackgroundResource(R.drawable.yellow_normal_r25_shape);
    }

    /**
     * Returns to the record button so the user can hold it again. bean and voiceUrl are left
     * unchanged.
     */
    @Override
    public void onRecordFail() {
        handlePlayImg.setVisibility(View.VISIBLE);
        ivPlay.setVisibility(View.GONE);
        Toast.makeText(mContext, R.string.recording_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRecordCancel() {

    }

    @Override
    public void onRecordReachedMaxTime(int maxTime) {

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

    @Override
    public void getAvailableVoice(String url, boolean result) {

    }


    /**
     * 自定义监听器
     */
    public interface OnItemClickListener {
        void setOnItemClick(View view);
    }

    /**
     * 开放出去的公开方法
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {

        mOnItemClickListener = onItemClickListener;

    }

    /**
     * ---------------------------------------------------------------------------------
     * <p>
     * |动画|
     * <p>
     * ---------------------------------------------------------------------------------
     */
    private void intervalAnimation() {
        // Five candidate interpolators for the idle loop. onAnimationEnd draws one of them for the
        // next run.
        final Interpolator[] ins = {new BounceInterpolator(),
                new AnticipateInterpolator(),
                new CycleInterpolator(3),
                new AccelerateDecelerateInterpolator(),
                new AnticipateOvershootInterpolator()};

        if (mIntervalAnim != null) {
            mIntervalAnim.cancel();
        }
        // Any earlier loop is cancelled first so only one loop drives rippleView.
        mIntervalAnim = ValueAnimator.ofInt(intervalStart, intervalEnd);
        mIntervalAnim.setInterpolator(new AnticipateInterpolator());
        mIntervalAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = rippleView.getLayoutParams();
                layoutParams.height = val;
                layoutParams.width = val;
                // Sizes are applied only while recoderDone is false. Otherwise the computed params
                // object is left unused.
                if (!recoderDone)
                    rippleView.setLayoutParams(layoutParams);
            }
        });
        mIntervalAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            // With infinite repeats, this runs only when the loop is stopped, as by end() on touch
            // up. Math.abs turns nextInt() % 5, which lies between -4 and 4, into an index from 0
            // to 4.
            @Override
            public void onAnimationEnd(Animator animator) {
                // 插值器随机化
                mIntervalAnim.setInterpolator(ins[Math.abs(new Random(System.currentTimeMillis()).nextInt() % ins.length)]);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // Each pass takes 3 s and REVERSE plays it back, so the ripple grows and shrinks in turn
        // until cancelled or ended.
        mIntervalAnim.setDuration(3000);
        mIntervalAnim.setRepeatMode(ValueAnimator.REVERSE);
        mIntervalAnim.setRepeatCount(ValueAnimator.INFINITE);
        mIntervalAnim.start();
    }

    /**
     * Sets rippleView's params to the object captured in the constructor.
     */
    private void stopAnimation() {
        if (layoutParams != null) {
            rippleView.setLayoutParams(layoutParams);
        }
    }

    private void startRippleAnimation() {
        // Linear map from pseudo-volume to radius. For example, with min 40 px and max 110 px, a
        // volume of 11 gives 40 + 11/50 × 70 = 55 px (the int cast truncates), and a volume of 1
        // gives 41 px.
        int updateRadius = (int) (mRippleMinRadius + mVolume * 1.0 / MAX_VOL_R * (mRippleMaxRadius - mRippleMinRadius));
        // Each step animates from the current measured size, and the target is never below the
        // minimum radius.
        final ValueAnimator anim = ValueAnimator.ofInt(rippleView.getMeasuredHeight(), updateRadius <= mRippleMinRadius ? mRippleMinRadius : updateRadius);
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
                else {
                    // When recording has stopped, the ripple shrinks back. Listeners are removed
                    // before cancel because cancel also fires onAnimationEnd, which would
                    // otherwise start a second reset.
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

            // Chains the next 50 ms step while recording continues, so the ripple follows each new
            // mVolume. When recording has stopped, it shrinks to the minimum instead.
            @Override
            public void onAnimationEnd(Animator animator) {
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
     * Zeros both volume fields and then animates back to the minimum radius over 50 ms.
     */
    private void resetRippleAnimation() {
        mVolume = 0;
        mLastVolume = 0;
        // Starts from the current measured height so the shrink does not jump.
        final ValueAnimator anim = ValueAnimator.ofInt(rippleView.getMeasuredHeight(), mRippleMinRadius);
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

            // When the shrink ends, the idle breathing loop takes over.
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
        anim.setDuration(50);
        anim.start();
    }

}
