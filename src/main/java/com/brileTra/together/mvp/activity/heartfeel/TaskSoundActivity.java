/*
 * Shows one voice task between the user and a friend. It loads the task detail through the
 * presenter, plays the friend's and the user's answers, records a new answer while a button is
 * held, and submits it. Three state fields drive three players that share one
 * MulitInstanceMediaPlayerUtil, so starting one player first stops or resets the others. During
 * recording the speech recognizer runs while a background thread counts seconds; a release, or a
 * 20-second timeout posted through recorderHandler, ends it, and the recognizer's results are
 * joined into voiceTrans. Submitting uploads the file at VoiceUtils.path, then sends the returned
 * URL and voiceTrans to completeTasks, and a successful reply reloads the detail.
 */
package com.brileTra.together.mvp.activity.heartfeel;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.netease.nim.uikit.utils.MulitInstanceMediaPlayerUtil;
import com.netease.nim.uikit.utils.RxPermissionsUtils;
import com.brileTra.together.R;
import com.brileTra.together.bean.SetPrivacyBean;
import com.brileTra.together.bean.TaskDetailBean;
import com.brileTra.together.bean.VerificationCodeBean;
import com.brileTra.together.chat.DemoCache;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.mvp.activity.myfriend.FriendPageActivity;
import com.brileTra.together.mvp.base.BaseActivity;
import com.brileTra.together.mvp.presenter.TaskCommonPresenter;
import com.brileTra.together.mvp.view.ITaskCommonView;
import com.brileTra.together.utils.Constants;
import com.brileTra.together.utils.JsonParserUtils;
import com.brileTra.together.utils.OSSUtils;
import com.brileTra.together.utils.ToastUtils;
import com.brileTra.together.utils.VoiceUtils;
import com.brileTra.together.widget.imageview.CircleImageView;
import com.brileTra.together.widget.popupwindow.GroupTaskTipPopWindow;
import com.brileTra.together.widget.popupwindow.RecordBgPopupWindow;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务(语音)详情页
 */
public class TaskSoundActivity extends BaseActivity<ITaskCommonView, TaskCommonPresenter>
        implements ITaskCommonView, View.OnClickListener, View.OnTouchListener, Runnable {
    /**
     * 对应的是任务状态图
     * 常态  -->  录音时  -->  录音完毕  ->  音频播放  -> 音频暂停
     * 以440和640为例
     * 1.常态顺序播放   -> (440) -> (640)
     * 2.常态录音时     -> (640  波动) -> (640 暂停)
     * 3.录音完毕       -> (640)
     * 4.音频播放       -> (播放)
     * 5.音频播放暂停   -> (暂停)
     */
    private static final int SOUND_ACTION_NORMAL = 0; // 顺序播放/常态                    -> 440 -> 640
    /**
     * Values of friendActionState and selfActionState. From NORMAL the next press starts playback
     * from the beginning through playSound; from PAUSE it resumes instead.
     */
    private static final int SOUND_ACTION_PLAYING = 1; // 音频播放播放                   -> 播放
    private static final int SOUND_ACTION_PAUSE = 2; // 音频播放暂停                     -> 暂停
    /**
     * 最上面的布局图
     * 1.常态  -> 录音中 -> 录音结束 ->  录音播放中 -> 录音暂停中
     */
    private static final int ACTION_NORMAL = 0; // 常态(按住说话)
    /**
     * Values of mCurrentActionState for ibSoundState. A press moves NORMAL to RECORDING; a release
     * or the timeout moves RECORDING to COMPLETE; later presses cycle COMPLETE to PLAYING, PLAYING
     * to PAUSE and PAUSE back to PLAYING. A delete or a recording that is too quiet returns the
     * state to NORMAL.
     */
    private static final int ACTION_RECORDING = 1; // 录音中(波动)
    private static final int ACTION_COMMPLETE = 2; // 录音结束(可听,可删除,可上传)
    private static final int ACTION_PLAYING = 3; // 录音播放中
    private static final int ACTION_PAUSE = 4; // 录音暂停中

    private static final int RECORD_PERMISSION_REQUEST_CODE = 112;
    private ImageButton ibPlayPauseFriend; // 朋友播放/暂停
    private ImageButton ibPlayPauseMy; // 我的播放/暂停
    private ImageButton ibSoundState; // (音频)状态
    private LinearLayout llMyInfo; // 我的信息
    private ImageView ivGifFriend; // 朋友音频gif
    private ImageView ivDelete; // 删除
    private ImageView ivBgFriend; // 朋友的波动
    private ImageView ivBgMy; // 我的波动
    private ImageView ivGifMy;// 我的音频gif
    private FrameLayout flMyBg; // 我的背景
    private CircleImageView rivHeaderFriend;
    private CircleImageView rivHeaderMy;
    private ImageView ivBack; //左上角返回

    private TextView tvFriendName;
    private TextView tvMyName;
    private TextView tvTitle; //标题
    private TextView tvPrivate; //公开和私密
    private TextView tvPressRecord; //按住录音
    private TextView tvTaskDesc; //任务描述
    private LinearLayout recoderLL;
    private RelativeLayout rlSoundFriend; //朋友的波动布局
    private LinearLayout llFinish; //提交任务布局
    private RelativeLayout rlSoundMy; //我的波动布局
    private Button btnCommit; //提交按钮
    /**
     * Set by every taskDetail call, and set to null when the reply is missing, unsuccessful or has
     * no data; personHomePage, playPauseFriend and the privacy click check it for null before use.
     */
    private TaskDetailBean.DataBean mDataBean;
    /**
     * The five fields below come from the intent extras read in initData, each defaulting to 0 or
     * null when absent.
     */
    private int mUserId;
    private String mToken;
    private int mMatchId;
    private int mTaskId;
    /**
     * A value of 0 hides the public/private toggle; any other value shows it.
     */
    private int mType;
    /**
     * True only while a recording runs. It is volatile because the counting thread reads it while
     * the UI thread clears it on release, on timeout or in onDestroy.
     */
    private volatile boolean mIsRecorder;
    /**
     * The counting thread of the current recording. run keeps looping only while it is itself the
     * thread stored here, so a thread left over from an earlier press exits once a newer one
     * replaces it.
     */
    private volatile Thread mCountTimeThread;
    private RecordBgPopupWindow mRecordBgPopupWindow;
    private SpeechRecognizer mSpeechRecognizer;
    /**
     * Set to true only by a granted result in checkPermission and never set back to false. The
     * touch handler starts recording only when the flag is already true at the moment it checks.
     */
    private boolean hasPermission;

    /**
     * Holds ACTION_* values even though it starts from SOUND_ACTION_NORMAL; both constants are 0,
     * so it starts in ACTION_NORMAL.
     */
    private int mCurrentActionState = SOUND_ACTION_NORMAL;
    /**
     * SOUND_ACTION_* state of each answer player. Starting the other answer forces it back to 0,
     * so a paused answer restarts from the beginning on its next press.
     */
    private int friendActionState = 0;
    private int selfActionState = 0;

    /**
     * Seconds counted by run for the current recording, reset to 0 at each start. Reaching 20 ends
     * the recording through recorderHandler.
     */
    private volatile int time = 0;
    /**
     * One player instance for the friend's answer, the user's answer and the fresh recording, so
     * only one of them can sound at a time.
     */
    private MulitInstanceMediaPlayerUtil mMediaPlayerUtil;
    /**
     * Highest volume the recognizer reported during the current recording, reset at each start. A
     * peak below 5 on release discards the attempt.
     */
    private int maxVolume = 0;
    /**
     * Only volume reports and results are used; the other callbacks do nothing.
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int i, byte[] bytes) {
            // Keeps the running peak. For example, reports of 2, 7 and 4 leave maxVolume at 7.
            if (i > maxVolume) {
                maxVolume = i;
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
            // Each partial result is merged in printResult; b marks the final one of the
            // utterance.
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
     * 打开语音任务详情页
     *
     * @param context
     */
    public static void startTaskSoundActivity(Context context, int userId, String token,
                                              int matchId, int taskId, int type) {
        // The extra keys must match those read in initData.
        Intent intent = new Intent(context, TaskSoundActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("token", token);
        intent.putExtra("matchId", matchId);
        intent.putExtra("taskId", taskId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_task_sound;
    }

    @Override
    protected void initView() {
        // Creates the shared player up front; the play handlers call initMediaUtil again, and that
        // call reuses this instance.
        initMediaUtil();
        ivBack = (ImageView) getDelegate().findViewById(R.id.iv_back);
        tvTitle = (TextView) getDelegate().findViewById(R.id.tv_title);
        tvPrivate = (TextView) getDelegate().findViewById(R.id.tv_private);
        llFinish = (LinearLayout) getDelegate().findViewById(R.id.ll_finish);
        rlSoundFriend = (RelativeLayout) getDelegate().findViewById(R.id.rl_sound_friend);
        ivGifFriend = (ImageView) getDelegate().findViewById(R.id.iv_gif_friend);
        ibPlayPauseFriend = (ImageButton) getDelegate().findViewById(R.id.ib_play_pause_friend);
        rivHeaderFriend = (CircleImageView) getDelegate().findViewById(R.id.riv_header_friend);
        tvFriendName = (TextView) getDelegate().findViewById(R.id.tv_friend_name);
        tvTaskDesc = (TextView) getDelegate().findViewById(R.id.tv_task_desc);
        flMyBg = (FrameLayout) getDelegate().findViewById(R.id.fl_my_bg);
        llMyInfo = (LinearLayout) getDelegate().findViewById(R.id.ll_my_info);
        tvMyName = (TextView) getDelegate().findViewById(R.id.tv_my_name);
        rivHeaderMy = (CircleImageView) getDelegate().findViewById(R.id.riv_header_my);
        rlSoundMy = (RelativeLayout) getDelegate().findViewById(R.id.rl_sound_my);
        ivGifMy = (ImageView) getDelegate().findViewById(R.id.iv_gif_my);
        ibPlayPauseMy = (ImageButton) getDelegate().findViewById(R.id.ib_play_pause_my);
        ivDelete = (ImageView) getDelegate().findViewById(R.id.iv_delete);
        ibSoundState = (ImageButton) getDelegate().findViewById(R.id.ib_sound_state);
        tvPressRecord = (TextView) getDelegate().findViewById(R.id.tv_press_record);
        btnCommit = (Button) getDelegate().findViewById(R.id.btn_commit);
        ivBgFriend = (ImageView) getDelegate().findViewById(R.id.iv_bg_friend);
        ivBgMy = (ImageView) getDelegate().findViewById(R.id.iv_bg_my);
        recoderLL = (LinearLayout) getDelegate().findViewById(R.id.recoderLL);
        // The privacy label is shown here, and initData hides it again when the type extra is 0.
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvPrivate.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        tvTitle.setText("任务详情");
        Intent intent = getIntent();
        mUserId = intent.getIntExtra("userId", 0);
        mToken = intent.getStringExtra("token");
        mMatchId = intent.getIntExtra("matchId", 0);
        mTaskId = intent.getIntExtra("taskId", 0);
        mType = intent.getIntExtra("type", 0);
        // Type 0 hides the privacy toggle.
        if (mType == 0) {
            tvPrivate.setVisibility(View.GONE);
        } else {
            tvPrivate.setVisibility(View.VISIBLE);
        }
        // A task id of 0 is treated as bad input: a toast is shown and no detail request is sent,
        // so the views keep their layout defaults.
        if (mTaskId == 0) {
            ToastUtils.showToast(this, "数据异常，请稍后再试!");
        } else {
            // 获取数据
            getPresenter().getTaskDetail(mUserId, mToken, mTaskId);
        }
    }

    /**
     * Asks for the recording and storage permissions. A granted result sets hasPermission; a
     * denied one opens the system settings for the audio permission.
     */
    private void checkPermission() {
        RxPermissionsUtils.requesPermissions(new RxPermissionsUtils.RequestResultListener() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    hasPermission = result;
                    return;
                }
                RxPermissionsUtils.openSetting(TaskSoundActivity.this, RxPermissionsUtils.RECORD_AUDIO);
            }
        }, this, "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
    }

    /**
     * Creates the player only when none exists, so repeated calls keep one shared instance.
     */
    private void initMediaUtil() {
        if (mMediaPlayerUtil == null) {
            mMediaPlayerUtil = new MulitInstanceMediaPlayerUtil(this);
        }
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(this);
        tvPrivate.setOnClickListener(this);
        ibPlayPauseFriend.setOnClickListener(this);
        // The record button uses a touch listener rather than a click listener so the press and
        // the release can be handled as separate events.
        ibSoundState.setOnTouchListener(this);
        ivDelete.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
        ibPlayPauseMy.setOnClickListener(this);
        rivHeaderFriend.setOnClickListener(this);
        rivHeaderMy.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to VdsAgent before handling it.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // The submit flow shows the progress popup and makes the button unclickable, so a
            // second tap cannot start another upload while the first one runs.
            case R.id.btn_commit:
                // 提交答案 -> 先上传录音文件,拿到录音Url后再提交
                showProgressPop();
                btnCommit.setClickable(false);
                // Uploads the recording at VoiceUtils.path, the same file the record button plays
                // back.
                OSSUtils.uploadV(this, VoiceUtils.path);
                // On success the callback receives the uploaded URL vVoice. That URL is sent
                // together with voiceTrans, which holds the transcript of the most recent
                // recording whose recognizer delivered its final result, or null if none has.
                OSSUtils.setmUploadVFinish(new OSSUtils.UploadVFinish() {
                    @Override
                    public void onUploadVFinish(String vVoice) {
                        // Reads the accids and nickname from mDataBean, so a detail with both user
                        // infos must already be loaded.
                        getPresenter().completeTasks(mDataBean.getUserInfo().getNeteaseAccid(),
                                mDataBean.getFriendUserInfo().getNeteaseAccid(),
                                mDataBean.getUserInfo().getNickName(),
                                mTaskId,
                                "VOICE",
                                vVoice,
                                voiceTrans,
                                mToken);
                        btnCommit.setClickable(false);
                    }

                    @Override
                    public void onUploadVError(String message) {
                        // A failed upload closes the progress popup and makes the button clickable
                        // again, so the user can retry.
                        dismissProgressPopEnableBtn();
                    }
                });
                break;
            case R.id.iv_back:
                finish();
                break;
            // Delete stops the recording's playback first, then returns the UI to the
            // hold-to-record look with delete and commit hidden. The next press therefore records
            // anew.
            case R.id.iv_delete:
                // 删除录音文件
                stopRecoderPlay();
                mCurrentActionState = 0;
                ivDelete.setVisibility(View.GONE);
                btnCommit.setVisibility(View.GONE);
                ibSoundState.setBackgroundResource(R.mipmap.task_sound_record);
                tvPressRecord.setVisibility(View.VISIBLE);
                mCurrentActionState = ACTION_NORMAL;
                break;
            case R.id.riv_header_friend: // 朋友的主页
                // false opens the friend's page; true opens the user's own page.
                personHomePage(false);
                break;
            case R.id.riv_header_my: // 我的主页
                personHomePage(true);
                break;
            case R.id.ib_play_pause_friend:
                playPauseFriend();
                break;
            case R.id.ib_play_pause_my:
                playPauseMy();
                break;
            case R.id.tv_private: // 设置任务私密
                // The request sent is the one the label offers; the detail and each successful
                // change keep it set. This needs loaded details with a non-null own answer.
                if (mDataBean == null || mDataBean.getMyAnswer() == null) {
                    break;
                }
                // contentEquals compares the label's CharSequence directly. For example, the label
                // "私密" sends setPrivateTask, and that call's success changes the label to "公开".
                if ("私密".contentEquals(tvPrivate.getText())) {
                    getPresenter().setPrivateTask(Preferences.getUserToken(), mTaskId, mUserId, 0);
                } else {
                    getPresenter().setPublicTask(Preferences.getUserToken(), mTaskId, mUserId, 0);
                }
                break;
        }
    }

    /**
     * 个人主页
     */
    private void personHomePage(boolean isMySelf) {
        // Needs a loaded detail. The friend page receives the accid as an extra and the own page
        // receives none; when the accid is empty, no page is opened.
        if (mDataBean != null) {
            String accid;
            Intent intent;
            if (isMySelf) {
                accid = mDataBean.getUserInfo().getNeteaseAccid();
                intent = new Intent(this, MyMainPageActivity.class);
            } else {
                accid = mDataBean.getFriendUserInfo().getNeteaseAccid();
                intent = new Intent(this, FriendPageActivity.class);
                intent.putExtra("accid", accid);
            }
            if (!TextUtils.isEmpty(accid)) {
                startActivity(intent);
            }
        }
    }

    /**
     * 控制(我的)状态
     */
    private void playPauseMy() {
        // Stops the friend's playback and sets friendActionState to 0, so a paused friend answer
        // does not resume later but starts over.
        initMediaUtil();
        stopFriendPlay();
        friendActionState = 0;
        // 1. 顺序播放
        if (selfActionState == SOUND_ACTION_NORMAL) {
            // 440->640播放gif
            selfActionState = SOUND_ACTION_PLAYING;
            ibPlayPauseMy.setBackgroundResource(R.mipmap.task_pause);
            ivBgMy.setVisibility(View.GONE);
            ivGifMy.setVisibility(View.VISIBLE);
            // 开始播放 -> UI
            String myVoice = mDataBean.getMyAnswer() != null ? mDataBean.getMyAnswer().getTaskContent() : null;
            if (TextUtils.isEmpty(myVoice)) {
                if (!TextUtils.isEmpty(VoiceUtils.path)) {
                    myVoice = VoiceUtils.path;
                } else {
                    myVoice = mDataBean.getUserInfo().getVoice();
                }
            }
            if (mMediaPlayerUtil != null) {
                // On completion the state returns to NORMAL and the player is stopped, so the next
                // press plays from the beginning.
                mMediaPlayerUtil.playSound(myVoice, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        selfActionState = SOUND_ACTION_NORMAL;
                        if (mMediaPlayerUtil != null) mMediaPlayerUtil.stop();
                        ibPlayPauseMy.setBackgroundResource(R.mipmap.task_play);
                        ivBgMy.setVisibility(View.VISIBLE);
                        ivGifMy.setVisibility(View.GONE);
                    }
                });
            }
        } else if (selfActionState == SOUND_ACTION_PLAYING) { // 2. 播放中暂停
            // 640gif ->640暂停
            if (mMediaPlayerUtil != null) mMediaPlayerUtil.pause();
            selfActionState = SOUND_ACTION_PAUSE;
            ibPlayPauseMy.setBackgroundResource(R.mipmap.task_play);
            ivBgMy.setVisibility(View.VISIBLE);
            ivGifMy.setVisibility(View.GONE);
        } else if (selfActionState == SOUND_ACTION_PAUSE) { // 3. 暂停中播放
            // 640暂停 ->640gif
            if (mMediaPlayerUtil != null) mMediaPlayerUtil.resume();
            selfActionState = SOUND_ACTION_PLAYING;
            ibPlayPauseMy.setBackgroundResource(R.mipmap.task_pause);
            ivBgMy.setVisibility(View.GONE);
            ivGifMy.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 朋友的播放/暂停
     */
    private void playPauseFriend() {
        // Stops the user's answer and the user's recording before the friend's answer plays, and
        // resets selfActionState so the user's answer restarts from the beginning later.
        initMediaUtil();
        stopMyPlay();
        stopRecoderPlay();
        selfActionState = 0;
        // Without a detail or a friend answer, only a toast is shown and no state changes.
        if (mDataBean == null || mDataBean.getFriendAnswer() == null) {
            ToastUtils.showToast(this, "数据异常，请重试!");
            return;
        }
        // 1. 顺序播放
        if (friendActionState == SOUND_ACTION_NORMAL) {
            // An empty content URL also ends with a toast, leaving friendActionState at NORMAL.
            String taskContent = mDataBean.getFriendAnswer().getTaskContent();
            if (TextUtils.isEmpty(taskContent)) {
                ToastUtils.showToast(this, "数据异常，请重试!");
                return;
            }
            // 440->640播放gif
            friendActionState = SOUND_ACTION_PLAYING;
            ibPlayPauseFriend.setBackgroundResource(R.mipmap.task_pause);
            ivBgFriend.setVisibility(View.GONE);
            ivGifFriend.setVisibility(View.VISIBLE);
            // 开始播放 -> UI
            if (mMediaPlayerUtil != null) {
                mMediaPlayerUtil.playSound(taskContent, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Completion restores the play icon and the static waveform, and resets
                        // the state so the next press replays from the start.
                        if (mMediaPlayerUtil != null) mMediaPlayerUtil.stop();
                        ibPlayPauseFriend.setBackgroundResource(R.mipmap.task_play);
                        ivBgFriend.setVisibility(View.VISIBLE);
                        ivGifFriend.setVisibility(View.GONE);
                        friendActionState = SOUND_ACTION_NORMAL;
                    }
                });
            }
        } else if (friendActionState == SOUND_ACTION_PLAYING) { // 2. 播放中暂停
            // 640gif ->640暂停
            if (mMediaPlayerUtil != null) mMediaPlayerUtil.pause();
            friendActionState = SOUND_ACTION_PAUSE;
            ibPlayPauseFriend.setBackgroundResource(R.mipmap.task_play);
            ivBgFriend.setVisibility(View.VISIBLE);
            ivGifFriend.setVisibility(View.GONE);
        } else if (friendActionState == SOUND_ACTION_PAUSE) { // 3. 暂停中播放
            // 640暂停 ->640gif
            if (mMediaPlayerUtil != null) mMediaPlayerUtil.resume();
            friendActionState = SOUND_ACTION_PLAYING;
            ibPlayPauseFriend.setBackgroundResource(R.mipmap.task_pause);
            ivBgFriend.setVisibility(View.GONE);
            ivGifFriend.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 停止我的播放
     */
    private void stopMyPlay() {
        // 音频播放到640gif时才能暂停
        if (selfActionState == SOUND_ACTION_PLAYING) {
            // Pauses the player but records NORMAL rather than PAUSE, so the next press on this
            // answer calls playSound again instead of resuming. It acts only while the answer is
            // playing; a paused answer is left as it is.
            if (mMediaPlayerUtil != null) mMediaPlayerUtil.pause();
            selfActionState = SOUND_ACTION_NORMAL;
            ibPlayPauseMy.setBackgroundResource(R.mipmap.task_play);
            ivBgMy.setVisibility(View.VISIBLE);
            ivGifMy.setVisibility(View.GONE);
        }
    }

    /**
     * 停止朋友的播放
     */
    private void stopFriendPlay() {
        // 音频播放到640gif时才能暂停
        if (friendActionState == SOUND_ACTION_PLAYING) {
            // Same rule as stopMyPlay for the friend's answer: it pauses the player but stores
            // NORMAL, and it acts only while playing.
            if (mMediaPlayerUtil != null) mMediaPlayerUtil.pause();
            friendActionState = SOUND_ACTION_NORMAL;
            ibPlayPauseFriend.setBackgroundResource(R.mipmap.task_play);
            ivBgFriend.setVisibility(View.VISIBLE);
            ivGifFriend.setVisibility(View.GONE);
        }
    }

    /**
     * 停止录音(自己)的播放
     */
    private void stopRecoderPlay() {
        // 播放中才需要停止
        if (mCurrentActionState == ACTION_PLAYING) {
            // Moving back to COMPLETE means the next press replays the recording from the
            // beginning rather than resuming.
            mCurrentActionState = ACTION_COMMPLETE;
            ibSoundState.setBackgroundResource(R.mipmap.task_sound_play);
            if (mMediaPlayerUtil != null) mMediaPlayerUtil.pause();
        }
    }

    @NonNull
    @Override
    public TaskCommonPresenter createPresenter() {
        return new TaskCommonPresenter();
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
    public void taskDetail(TaskDetailBean taskDetailBean) {
        // Closes the progress popup and re-enables the commit button. This is where the popup
        // closes after the reload that completeTasks triggers.
        dismissProgressPopEnableBtn();
        TaskDetailBean.DataBean data = null;
        // On failure the server's error text is shown when a reply exists, and mDataBean becomes
        // null, so the method returns before touching any view.
        if (taskDetailBean == null || !taskDetailBean.isSuccess() || taskDetailBean.getData() == null) {
            if (taskDetailBean != null) {
                ToastUtils.showToast(this, taskDetailBean.getErrorInfo());
            }
        } else {
            data = taskDetailBean.getData();
        }
        mDataBean = data;
        if (mDataBean == null) return;

        // With an own answer, the label offers the opposite of the current visibility. For
        // example, an empty taskVisible or one equal to VISIBLE_FLAG shows "私密"; any other value
        // shows "公开".
        if (mDataBean.getMyAnswer() != null) { //改变私密状态
            if (!TextUtils.isEmpty(mDataBean.getMyAnswer().getTaskVisible()) &&
                    !Constants.VISIBLE_FLAG.equals(mDataBean.getMyAnswer().getTaskVisible())) {
                tvPrivate.setText("公开");
            } else {
                tvPrivate.setText("私密");
            }
        }

        // 1.朋友信息
        if (data != null && data.getFriendUserInfo() != null) {
            // 更新头像
            Glide.with(this).load(data.getFriendUserInfo().getHeadPic()).into(rivHeaderFriend);

            // 更新朋友名字
            tvFriendName.setText(data.getFriendUserInfo().getNickName());
        }

        // 2.更新朋友背景和对于声音(朋友是否回答判断任务状态)
        if (data.getFriendAnswer() != null) {
            // When the friend has answered, the waiting layout is hidden and the friend's waveform
            // is shown. Sex 1 picks the male waveform and gif, and every other value picks the
            // female ones.
            llFinish.setVisibility(View.GONE);
            rlSoundFriend.setVisibility(View.VISIBLE);
            if (data.getFriendUserInfo().getSex() == 1) { // 男
                ivBgFriend.setBackgroundResource(R.drawable.waveform_man);
                Glide.with(mContext)
                        .load(R.drawable.gif_voice_man_match)
                        .asGif()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(ivGifFriend);
            } else { // 女
                ivBgFriend.setBackgroundResource(R.drawable.waveform_woman);
                Glide.with(mContext)
                        .load(R.drawable.gif_voice_women_match)
                        .asGif()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(ivGifFriend);
            }
        } else {
            // When the friend has not answered, the waiting layout llFinish is shown in place of
            // the friend's waveform.
            llFinish.setVisibility(View.VISIBLE);
            rlSoundFriend.setVisibility(View.GONE);
        }

        // 3.更新任务描述
        if (data != null && data.getTask() != null) {
            // The task title is wrapped in hash marks; for example, a title Sing becomes "#Sing#".
            tvTaskDesc.setText("#" + data.getTask().getTitle() + "#");
        }

        // 4.是否完成任务
        if (data.getMyAnswer() != null) {
            // 完成任务
            recoderLL.setVisibility(View.GONE);
            ivDelete.setVisibility(View.GONE);
            btnCommit.setVisibility(View.GONE);
            llMyInfo.setVisibility(View.VISIBLE);
            rlSoundMy.setVisibility(View.VISIBLE);
            flMyBg.setBackgroundResource(R.mipmap.task_my_bg);
            // 男
            if (data.getUserInfo().getSex() == 1) {
                // The same sex rule as for the friend selects the waveform and gif for the user's
                // own answer.
                ivBgMy.setImageResource(R.drawable.waveform_man);
                Glide.with(mContext)
                        .load(R.drawable.gif_voice_man_match)
                        .asGif()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(ivGifMy);
            } else { // 女
                ivBgMy.setImageResource(R.drawable.waveform_woman);
                Glide.with(mContext)
                        .load(R.drawable.gif_voice_women_match)
                        .asGif()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(ivGifMy);
            }
        } else {
            // 没有完成
            flMyBg.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            // When the task is not done, the recorder is shown, and delete and commit stay hidden
            // until a recording finishes.
            recoderLL.setVisibility(View.VISIBLE);
            ivDelete.setVisibility(View.GONE);
            btnCommit.setVisibility(View.GONE);
            llMyInfo.setVisibility(View.GONE);
            rlSoundMy.setVisibility(View.GONE);
        }

        // 5.我的信息
        if (data != null && data.getUserInfo() != null) {
            // 更新头像
            Glide.with(this).load(data.getUserInfo().getHeadPic()).into(rivHeaderMy);
            // 更新我的名字
            tvMyName.setText(data.getUserInfo().getNickName());
        }
    }

    @Override
    public void taskDetailError(String message) {
        // Closes the progress popup, re-enables commit, and shows the message only when it is not
        // empty.
        dismissProgressPopEnableBtn();
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showToast(this, message);
        }
    }

    @Override
    public void setPrivateTask(VerificationCodeBean codeBean) {
        // On success the label flips to "公开" so the next tap offers the reverse. A SetPrivacyBean
        // carrying the invisible flag is posted on EventBus for its subscribers. An unsuccessful
        // reply changes nothing.
        if (codeBean.isSuccess()) {
            ToastUtils.showToast(this, "当前任务已设为私密状态");
            tvPrivate.setText("公开");
            // 发送消息
            SetPrivacyBean data = new SetPrivacyBean();
            data.setVisiable(Constants.TASK_INVISIBLE_FLAG);
            EventBus.getDefault().post(data);
        }
    }

    @Override
    public void setPublicTask(VerificationCodeBean codeBean) {
        // Mirrors setPrivateTask: the label becomes "私密" and a SetPrivacyBean carrying the visible
        // flag is posted.
        if (codeBean.isSuccess()) {
            ToastUtils.showToast(this, "当前任务已设为公开状态");
            tvPrivate.setText("私密");
            SetPrivacyBean data = new SetPrivacyBean();
            data.setVisiable(Constants.TASK_VISIBLE_FLAG);
            EventBus.getDefault().post(data);
        }
    }

    @Override
    public void completeTask(VerificationCodeBean codeBean) {
        // On success the user's area switches to the completed look, choosing the green or red
        // waveform from the sex cached in DemoCache rather than from mDataBean. On failure a toast
        // is shown and commit becomes clickable again.
        if (codeBean.isSuccess()) {
            // 完成任务
            ivDelete.setVisibility(View.GONE);
            btnCommit.setVisibility(View.GONE);
            ibSoundState.setVisibility(View.GONE);
            llMyInfo.setVisibility(View.VISIBLE);
            rlSoundMy.setVisibility(View.VISIBLE);
            flMyBg.setBackgroundResource(R.mipmap.task_my_bg);
            ivBgMy.setVisibility(View.VISIBLE);
            if (DemoCache.getDataBean().getSex() == 1) { // 男 -> 绿色波动
                ivBgMy.setImageResource(R.mipmap.sound_green);
                Glide.with(mContext)
                        .load(R.drawable.gif_voice_man_v210)
                        .asGif()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(ivGifMy);
            } else { // 女 -> 红色波动
                ivBgMy.setImageResource(R.mipmap.sound_red);
                Glide.with(mContext)
                        .load(R.drawable.gif_voice_women_v210)
                        .asGif()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(ivGifMy);
            }
        } else {
            ToastUtils.showToast(this, "请重试");
            btnCommit.setClickable(true);
        }
    }

    @Override
    public void completeTasks(VerificationCodeBean codeBean) {
        // A null reply only closes the popup and re-enables commit, with no toast.
        if (codeBean == null) {
            dismissProgressPopEnableBtn();
        } else if (codeBean.isSuccess()) {
            rlSoundMy.setVisibility(View.VISIBLE);
            flMyBg.setBackgroundResource(R.mipmap.task_my_bg);
            // 完成任务
            ibSoundState.setVisibility(View.GONE);
            ivDelete.setVisibility(View.GONE);
            btnCommit.setVisibility(View.GONE);
            // The popup stays open until this reload answers in taskDetail or taskDetailError.
            getPresenter().getTaskDetail(mUserId, mToken, mTaskId); // 刷新数据
        } else {
            dismissProgressPopEnableBtn();
            ToastUtils.showToast(this, "请重试");
            btnCommit.setClickable(true);
        }
    }

    @Override
    public void onCompleteTasksError(String message) {
        // Closes the popup and re-enables commit so the submission can be retried, then shows the
        // message only when it is not empty.
        dismissProgressPopEnableBtn();
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showToast(this, message);
        }
    }

    /**
     * Partial transcripts keyed by their sn field. As a LinkedHashMap it joins them in arrival
     * order, and a repeated sn replaces its text in place. The map is cleared at each recording
     * start.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<>();
    private String voiceTrans;

    private void printResult(RecognizerResult results, boolean isLast) {
        String text = JsonParserUtils.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // optString gives an empty string when sn is absent. If parsing fails, sn stays null,
            // and LinkedHashMap accepts null as a key.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        // The whole transcript is rebuilt on each result. For example, sn 1 with 你好 and sn 2 with
        // 世界 give 你好世界.
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        // Only the final result of an utterance updates voiceTrans; partial results just
        // accumulate in the map.
        if (isLast) {
            System.out.println(resultBuffer.toString());
            voiceTrans = resultBuffer.toString();
        }
    }

    private void showPop() {
        // A new popup is made for each recording. The field keeps the latest one, which a release,
        // the timeout or onDestroy dismisses.
        mRecordBgPopupWindow = new RecordBgPopupWindow(this);
        View decorView = getWindow().getDecorView();
        // When the window is a PopupWindow it is shown through VdsAgent.showAtLocation; otherwise
        // showAtLocation is called on it directly.
        if (!(mRecordBgPopupWindow instanceof PopupWindow)) {
            mRecordBgPopupWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
        } else {
            VdsAgent.showAtLocation((PopupWindow) mRecordBgPopupWindow, decorView, Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Any press on the record button first stops both answer players.
                stopFriendPlay();
                stopMyPlay();
                // 常态自己的录音编辑
                if (mCurrentActionState == ACTION_NORMAL) {
                    // 录音
                    checkPermission();
                    if (hasPermission) {
                        mCurrentActionState = ACTION_RECORDING;
                        // Per-recording values are reset before the recognizer starts, so a peak
                        // or transcript from the previous attempt is not carried over.
                        time = 0;
                        maxVolume = 0;
                        mIatResults.clear();
                        mSpeechRecognizer = VoiceUtils.getmAsr(getApplicationContext(), 2);
                        mSpeechRecognizer.startListening(mRecognizerListener);

                        showPop();
                        mIsRecorder = true;
                        // The thread is stored before start, so run's identity check already
                        // matches on its first pass.
                        mCountTimeThread = new Thread(this);
                        mCountTimeThread.start();
                    }
                } else if (mCurrentActionState == ACTION_COMMPLETE) {
                    // 播放
                    mCurrentActionState = ACTION_PLAYING;
                    ibSoundState.setBackgroundResource(R.mipmap.task_sound_pause);
                    // 开始播放录音
                    if (mMediaPlayerUtil != null) {
                        mMediaPlayerUtil.playSound(VoiceUtils.path, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mCurrentActionState = ACTION_COMMPLETE;
                                ibSoundState.setBackgroundResource(R.mipmap.task_sound_play);
                            }
                        });
                    }
                } else if (mCurrentActionState == ACTION_PLAYING) {
                    // 暂停播放
                    mCurrentActionState = ACTION_PAUSE;
                    ibSoundState.setBackgroundResource(R.mipmap.task_sound_play);
                    if (mMediaPlayerUtil != null) {
                        mMediaPlayerUtil.pause();
                    }
                } else if (mCurrentActionState == ACTION_PAUSE) {
                    // 继续播放
                    mCurrentActionState = ACTION_PLAYING;
                    ibSoundState.setBackgroundResource(R.mipmap.task_sound_pause);
                    if (mMediaPlayerUtil != null) mMediaPlayerUtil.resume();
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release ends the recording only if one is running. After stopListening the
                // recognizer still delivers its final result, which sets voiceTrans.
                if (mCurrentActionState == ACTION_RECORDING && hasPermission) {
                    // 需要识别整段结束之后才会返回结果
                    mSpeechRecognizer.stopListening();
                    // 录制结束
                    mIsRecorder = false;
                    mRecordBgPopupWindow.dismiss();
                    // Quiet or very short attempts are discarded. For example, a peak of 3 shows a
                    // toast, returns to NORMAL and exits early with delete and commit still
                    // hidden; a peak of 5 or more moves to COMPLETE.
                    if (maxVolume < 5) {
                        ToastUtils.showToast(this, "音量太小了或太短了，再试试");
                        mCurrentActionState = ACTION_NORMAL;
                        return false;
                    }
                    mCurrentActionState = ACTION_COMMPLETE;
                    ibSoundState.setBackgroundResource(R.mipmap.task_sound_play);
                    ivDelete.setVisibility(View.VISIBLE);
                    tvPressRecord.setVisibility(View.GONE);
                    btnCommit.setVisibility(View.VISIBLE);
                }
                break;
        }
        // Returns false for every event, leaving the button's own touch handling to run as well.
        return false;
    }

    @Override
    public void run() {
        // Counts the seconds of one recording on the background thread.
        while (mIsRecorder && Thread.currentThread() == mCountTimeThread) {
            // 最长录制20秒
            if (time < 20) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Rechecked after the sleep, so a release or a newer recording during that second
                // ends the loop without counting it.
                if (!mIsRecorder || Thread.currentThread() != mCountTimeThread) {
                    break;
                }
                time++;
                System.out.println(time + "..............");
            } else {
                // Views may only be changed on the main thread, so the timeout is handed to
                // recorderHandler. That handler clears mIsRecorder, which ends this loop.
                recorderHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Created during activity construction on the main thread, so messages are handled there. It
     * finishes a recording like a release does, but without the volume check.
     */
    Handler recorderHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Clearing the flag first lets run exit. When the user releases later, the state is
            // already COMPLETE, so the ACTION_UP branch is skipped.
            mIsRecorder = false;
            mSpeechRecognizer.stopListening();
            mCurrentActionState = ACTION_COMMPLETE;
            mRecordBgPopupWindow.dismiss();
            ibSoundState.setBackgroundResource(R.mipmap.task_sound_play);
            ivDelete.setVisibility(View.VISIBLE);
            tvPressRecord.setVisibility(View.GONE);
            btnCommit.setVisibility(View.VISIBLE);
        }
    };
    /**
     * The progress popup for submitting, created once and reused.
     */
    GroupTaskTipPopWindow popWindow;

    /**
     * Shows the popup only when it is not already visible, so repeated calls do not stack it.
     */
    private void showProgressPop() {
        if (popWindow == null) {
            popWindow = new GroupTaskTipPopWindow(this, "");
        }
        if (popWindow != null && !popWindow.isShowing()) {
            View decorView = getWindow().getDecorView();
            if (!(popWindow instanceof PopupWindow)) {
                popWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
            } else {
                VdsAgent.showAtLocation((PopupWindow) popWindow, decorView, Gravity.CENTER, 0, 0);
            }
        }
    }

    /**
     * Every end of a submission comes through here, making commit clickable again whether or not
     * the popup was showing.
     */
    private void dismissProgressPopEnableBtn() {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }
        btnCommit.setClickable(true);
    }

    @Override
    protected void onPause() {
        // Leaving the screen stops all three players. The recording drops to COMPLETE and the
        // answers to NORMAL, so each one restarts from the beginning afterwards.
        super.onPause();
        // 录音播放暂停
        stopRecoderPlay();
        // 我的播放状态暂停
        stopMyPlay();
        // 朋友播放暂停
        stopFriendPlay();
    }

    // 页面销毁时，释放媒体资源
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMediaPlayerUtil != null) {
            // Releases the shared player when the screen is destroyed.
            mMediaPlayerUtil.realese();
        }
        // The recognizer is shared with other screens, so it is stopped only while this one records.
        if (mIsRecorder && mSpeechRecognizer != null) {
            mSpeechRecognizer.stopListening();
        }
        mIsRecorder = false;
        // Drops a pending timeout message so handleMessage does not run after destruction.
        recorderHandler.removeCallbacksAndMessages(null);
        if (mRecordBgPopupWindow != null) {
            mRecordBgPopupWindow.dismiss();
        }
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }
    }
}
