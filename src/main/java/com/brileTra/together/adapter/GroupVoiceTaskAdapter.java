/*
 * Adapter for a group-task list of voice answers, with a title row and voice rows where the user
 * records, plays back, deletes and submits a spoken answer. Holding the record button starts the
 * speech recognizer, a 15-second countdown and a ripple whose size follows the input volume;
 * lifting the finger or the timer running out stores the recording path as the row's answer and
 * shows the finished layout. Recognizer results are gathered into the static voiceTrans text.
 * Submitting uploads the recording when its path is not already a media URL, then posts a
 * SendCompleteTaskBean on EventBus. Playback state and recording state are single fields shared by
 * every row.
 */
package com.brileTra.together.adapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.netease.nim.uikit.utils.MediaPlayerUtil;
import com.netease.nim.uikit.utils.RxPermissionsUtils;
import com.brileTra.together.R;
import com.brileTra.together.bean.GroupItemTaskDetailBean;
import com.brileTra.together.bean.SendCompleteTaskBean;
import com.brileTra.together.bean.SendGroupTaskTipsBean;
import com.brileTra.together.mvp.activity.myfriend.FriendPageActivity;
import com.brileTra.together.utils.Constants;
import com.brileTra.together.utils.JsonParserUtils;
import com.brileTra.together.utils.OSSUtils;
import com.brileTra.together.utils.VoiceUtils;
import com.brileTra.together.widget.imageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that every row's commit button routes through one onClick
 * here.
 */
public class GroupVoiceTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Playback states for handlePlayPansue: NORMAL means nothing is loaded, PLAYING means audio is
     * running, PAUSE means it is paused and can be resumed.
     */
    private static final int ACTION_NORMAL = 0;
    private static final int ACTION_PLAYING = 1;
    private static final int ACTION_PAUSE = 2;

    private static String TAG = "itemtest";

    /**
     * One playback state for the whole adapter, not one per row, so pressing play on a second row
     * acts on whatever state the first row left behind.
     */
    private int mCurrentActionState = ACTION_NORMAL;

    private int mLastVolume;
    /**
     * Latest level from the recognizer's onVolumeChanged, which startRippleAnimation reads each
     * time it restarts to size the ripple; reset to 0 when recording stops.
     */
    private int mVolume;

    /**
     * intervalStart and intervalEnd bound the slow idle pulse run by intervalAnimation after a
     * recording finishes.
     */
    private boolean mAnimFinished = false;
    private int intervalStart;
    private int intervalEnd;
    private ValueAnimator mIntervalAnim;
    private static final long DURATION = 50;
    private int mRippleMaxRadius;
    private int mRippleMinRadius;
    /**
     * Volume treated as full scale when mapping mVolume to a ripple radius; a larger level gives a
     * radius beyond mRippleMaxRadius.
     */
    private int MAX_VOL_R = 50;
    /**
     * Set true when recording stops; the ripple animators then stop applying sizes and end their
     * restart loop.
     */
    private boolean recoderDone;
    /**
     * Path of the current recording taken from VoiceUtils when recording starts; copied into the
     * row's answer and used by commitVoice.
     */
    private String voiceUrl;
    private SpeechRecognizer mSpeechRecognizer;
    private boolean hasPermission = false;
    /**
     * Highest volume reported during the adapter's lifetime; it is only ever raised.
     */
    private int maxVolume = 0;
    /**
     * Recognizer text segments keyed by their sn value. The LinkedHashMap keeps arrival order, so
     * joining the values rebuilds the sentence in sequence.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    private CountDownTimer progressTimer;
    /**
     * Copy of the ripple view's size taken on press, which stopAnimation puts back when recording
     * ends.
     */
    private ViewGroup.LayoutParams layoutParams;
    /**
     * Static, so the last recognized text survives across adapter instances and is read by send
     * when building the submission.
     */
    public static String voiceTrans;//语音转文本
    private Activity mContext;
    private ArrayList<GroupItemTaskDetailBean> taskList;
    /**
     * Feeds the recognizer's volume into mVolume for the ripple and hands each partial result to
     * printResult; the other callbacks do nothing.
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int i, byte[] bytes) {
            mVolume = i;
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
            // The boolean is true on the final result of a session, which is when printResult
            // publishes voiceTrans.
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
     * Without a list, getItemCount returns 0 and getItemViewType returns 1.
     */
    public GroupVoiceTaskAdapter(Activity context) {
        mContext = context;
        initParams();
    }

    public GroupVoiceTaskAdapter(Activity context, ArrayList<GroupItemTaskDetailBean> taskList) {
        mContext = context;
        this.taskList = taskList;
        initParams();
    }

    private void testPlay(final String voice) {
        MediaPlayerUtil.playSound(voice, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

            }
        });
    }

    /**
     * Reads the ripple radii from dimension resources and derives the idle pulse range from them.
     */
    private void initParams() {
        mRippleMinRadius = mContext.getResources().getDimensionPixelSize(R.dimen.min_voice_ripple_radius);
        mRippleMaxRadius = mContext.getResources().getDimensionPixelSize(R.dimen.max_voice_ripple_radius_02);

        intervalStart = mRippleMinRadius;
        // The pulse grows by one seventh of the ripple span using integer division; with a min of
        // 40px and a max of 110px, intervalEnd is 40 + 70/7 = 50.
        intervalEnd = intervalStart + (mRippleMaxRadius - mRippleMinRadius) / 7;
    }

    /**
     * Called from outside to release the shared player and reset state so the next play press
     * starts fresh playback.
     */
    public void stop() {
        MediaPlayerUtil.realese();
        mCurrentActionState = ACTION_NORMAL;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the analytics agent before handling it; only the commit button has
        // an action.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.commitTv://提交录音
                commitVoice();
                break;
            default:
                break;
        }
    }

    /**
     * Runs a three-state cycle on the shared state: NORMAL starts the row's answer audio, PLAYING
     * pauses, PAUSE resumes. The play/pause icon and the static-versus-animated sound image are
     * switched to match each state.
     */
    private void handlePlayPansue(final VoiceTaskHolder holder, final int postion) {
        // The completion callback puts the state back to NORMAL and restores the idle icons, so
        // the next press replays from the start.
        if (mCurrentActionState == ACTION_NORMAL) {
            mCurrentActionState = ACTION_PLAYING;
            holder.ib_play_pause.setBackgroundResource(R.mipmap.task_pause);
            holder.iv_sound_bg.setVisibility(View.GONE);
            holder.iv_gif.setVisibility(View.VISIBLE);
            MediaPlayerUtil.playSound(taskList.get(postion).getAnswer(), new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mCurrentActionState = ACTION_NORMAL;
                    holder.ib_play_pause.setBackgroundResource(R.mipmap.task_play);
                    holder.iv_sound_bg.setVisibility(View.VISIBLE);
                    holder.iv_gif.setVisibility(View.GONE);
                }
            });

        } else if (mCurrentActionState == ACTION_PLAYING) {
            // A pause keeps the player loaded, which lets the PAUSE branch resume rather than
            // restart.
            MediaPlayerUtil.pause();
            mCurrentActionState = ACTION_PAUSE;
            holder.ib_play_pause.setBackgroundResource(R.mipmap.task_play);
            holder.iv_sound_bg.setVisibility(View.VISIBLE);
            holder.iv_gif.setVisibility(View.GONE);
        } else if (mCurrentActionState == ACTION_PAUSE) {
            MediaPlayerUtil.resume();
            mCurrentActionState = ACTION_PLAYING;
            holder.ib_play_pause.setBackgroundResource(R.mipmap.task_pause);
            holder.iv_sound_bg.setVisibility(View.GONE);
            holder.iv_gif.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callback interface for item clicks, stored through setOnItemClickLitener.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * View type 0 inflates the title layout; every other type inflates the voice answer layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            holder = new TitleViewHolder(LayoutInflater.from(mContext).inflate(R.layout.group_task_title, parent, false));
        } else {
            VoiceTaskHolder textTaskHolder = new VoiceTaskHolder(LayoutInflater.from(mContext).inflate(R.layout.group_task_video_item, parent, false));
            holder = textTaskHolder;
        }
        return holder;
    }

    /**
     * Dispatches on the same type that getItemViewType returns, so each holder cast matches the
     * holder onCreateViewHolder built.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == 0) {
            initTitleHolder((TitleViewHolder) holder, position);
        } else if (1 == type) {
            initTextTaskHolder((VoiceTaskHolder) holder, position);
        }
    }

    /**
     * Below Android M the permission is granted at install time, so the flag is set at once.
     * Otherwise RxPermissionsUtils asks for RECORD_AUDIO; a grant sets the flag, and a refusal
     * sends the user to the settings screen.
     */
    private void requesPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            hasPermission = true;
        } else {
            RxPermissionsUtils.requesPermissions(new RxPermissionsUtils.RequestResultListener() {
                @Override
                public void onResult(boolean result) {
                    // hasPermission is only ever set to true, never back to false.
                    if (result) {
                        hasPermission = result;
                    } else {
                        RxPermissionsUtils.openSetting(mContext, RxPermissionsUtils.RECORD_AUDIO);
                    }
                }
            }, mContext, "android.permission.RECORD_AUDIO");
        }
    }

    /**
     * Puts the ripple back to the size saved on press. Without a saved size, because no recording
     * has started yet, it does nothing.
     */
    private void stopAnimation(ImageView rippleView) {
        if (layoutParams != null) {
            ViewGroup.LayoutParams current = rippleView.getLayoutParams();
            current.width = layoutParams.width;
            current.height = layoutParams.height;
            rippleView.setLayoutParams(current);
        }
    }

    /**
     * Binds one voice row: user info and the sex-specific badge, sound image and gif, then the
     * listeners for avatar, commit, delete, play/pause and press-to-record. Every listener
     * captures this position.
     */
    private void initTextTaskHolder(final VoiceTaskHolder holder, final int position) {
        Glide.with(mContext).load(taskList.get(position).getHeadPic()).into(holder.header);
        holder.nickName.setText(taskList.get(position).getNickName());
        holder.date.setText(taskList.get(position).getCommitTime());
        if (taskList.get(position).getSex() == 1) {
            holder.age.setBackgroundResource(R.drawable.sex_man_bg);
        } else {
            holder.age.setBackgroundResource(R.drawable.sex_women_bg);
        }
        holder.age.setText(taskList.get(position).getAge() + "");
        // A row whose answer the current user has already done shows only the finished layout,
        // with submit and delete hidden, leaving playback.
        if (taskList.get(position).isMySelfIsDoneTask()) {
            holder.recoderVideoLayout.setVisibility(View.GONE);
            holder.recoderFinishLayout.setVisibility(View.VISIBLE);
            holder.rl_submit.setVisibility(View.GONE);
            holder.deleteTask.setVisibility(View.GONE);
        } else {
            holder.recoderVideoLayout.setVisibility(View.VISIBLE);
            holder.recoderFinishLayout.setVisibility(View.GONE);
        }
        // Sex value 1 picks the green image and the man gif; any other value picks the red image
        // and the women gif.
        if (taskList.get(position).getSex() == 1) {
            holder.iv_sound_bg.setBackgroundResource(R.mipmap.sound_green);
            Glide.with(mContext).load(R.drawable.gif_voice_man_v210).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.iv_gif);
        } else {
            holder.iv_sound_bg.setBackgroundResource(R.mipmap.sound_red);
            Glide.with(mContext).load(R.drawable.gif_voice_women_v210).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.iv_gif);
        }
        // Opens the user's profile page; personHomePage ignores an empty accid.
        holder.header.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                personHomePage(taskList.get(position).getAccid());
            }
        });
        // The commit button uses the adapter's own onClick, which submits through commitVoice.
        holder.commitTv.setOnClickListener(this);
        // Discards the finished recording view: shows the record layout again, hides the timer,
        // releases the shared player and resets the play controls to idle.
        holder.deleteTask.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                holder.recoderVideoLayout.setVisibility(View.VISIBLE);
                holder.recoderFinishLayout.setVisibility(View.GONE);
                holder.tv_time.setVisibility(View.GONE);
                MediaPlayerUtil.realese();
                mCurrentActionState = ACTION_NORMAL;
                holder.ib_play_pause.setBackgroundResource(R.mipmap.task_play);
                holder.iv_sound_bg.setVisibility(View.VISIBLE);
                holder.iv_gif.setVisibility(View.GONE);
            }
        });
        holder.ib_play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                handlePlayPansue(holder, position);
            }
        });
        // Press-and-hold recording. Returning true consumes the whole gesture, so this view
        // receives MOVE and UP after DOWN.
        holder.recoder_Voice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Recording starts only if hasPermission is already true when this check runs
                    // after requesPermission.
                    case MotionEvent.ACTION_DOWN:
                        //每次必须先去检查是否有权限，没权限的话才去申请
                        requesPermission();
                        if (hasPermission) {
                            holder.tv_time.setVisibility(View.VISIBLE);
                            // Saves the ripple's current size before the animation changes it, so
                            // stopAnimation can restore it.
                            layoutParams = new ViewGroup.LayoutParams(holder.iv_ripple.getLayoutParams());
                            // Stops any idle pulse left from an earlier recording so it does not
                            // fight the volume ripple.
                            if (mIntervalAnim != null) {
                                mIntervalAnim.cancel();
                            }
                            recoderDone = false;
                            startRecoderVoice();
                            startRippleAnimation(holder.iv_ripple);
                            // Caps the recording at 15 seconds with one tick per second. onFinish
                            // runs the same stop steps as lifting the finger, but it leaves the
                            // timer text showing.
                            progressTimer = new CountDownTimer(15 * 1000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // Shows elapsed seconds; with 9000 ms remaining, 15 - 9 gives
                                    // "录音中 6s".
                                    holder.tv_time.setText("录音中 " + (15 - millisUntilFinished / 1000) + "s");
                                }

                                @Override
                                public void onFinish() {
                                    holder.tv_time.setText("录音中 15s");
                                    mVolume = 0;
                                    mSpeechRecognizer.stopListening();
                                    // Stores the recording path as this row's answer, which
                                    // handlePlayPansue later plays.
                                    taskList.get(position).setAnswer(voiceUrl);
                                    stopRecoder(holder);
                                    recoderDone = true;
                                    stopAnimation(holder.iv_ripple);
                                }
                            }.start();
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (hasPermission) {

                        }
                        break;

                    // Stops the recognizer, saves the answer, switches to the finished layout and
                    // flags recording done. The ripple's next restart then runs the reset and idle
                    // pulse instead.
                    case MotionEvent.ACTION_UP:
                        if (hasPermission) {
                            mVolume = 0;
                            mSpeechRecognizer.stopListening();
                            taskList.get(position).setAnswer(voiceUrl);
                            stopRecoder(holder);
                            recoderDone = true;
                            stopAnimation(holder.iv_ripple);
                            // Cancelling the countdown keeps its onFinish from repeating these
                            // steps after release.
                            if (progressTimer != null) {
                                progressTimer.cancel();
                            }
                            holder.tv_time.setVisibility(View.GONE);
                        }
                        break;
                }
                // Always true, so the touch is consumed whatever the action.
                return true;
            }
        });
    }

    /**
     * Opens FriendPageActivity with the accid extra, only when the accid is non-empty.
     */
    private void personHomePage(String accid) {
        if (!TextUtils.isEmpty(accid)) {
            Intent intent = new Intent(mContext, FriendPageActivity.class);
            intent.putExtra("accid", accid);
            mContext.startActivity(intent);
        }
    }

    //停止录音 展示录音完成的布局
    private void stopRecoder(VoiceTaskHolder holder) {
        // Shows the finished layout with submit and delete visible, unlike a row already done by
        // the user, where both stay hidden.
        holder.recoderVideoLayout.setVisibility(View.GONE);
        holder.recoderFinishLayout.setVisibility(View.VISIBLE);
        holder.rl_submit.setVisibility(View.VISIBLE);
        holder.deleteTask.setVisibility(View.VISIBLE);

    }

    /**
     * 提交语音答案
     */
    private void commitVoice() {
        // Posts the tips event first so it goes out before any upload starts.
        SendGroupTaskTipsBean bean = new SendGroupTaskTipsBean();
        EventBus.getDefault().post(bean);//弹起tips

        // A path without the media host prefix is treated as a local file and uploaded; on success
        // the returned URL goes to send. A path that already holds the prefix is sent as is.
        if (!voiceUrl.contains("http://media.voiceapp.example/")) {
            OSSUtils.uploadV(mContext, voiceUrl);
            OSSUtils.setmUploadVFinish(new OSSUtils.UploadVFinish() {
                @Override
                public void onUploadVFinish(String voice) {
                    send(voice);
                }

                @Override
                public void onUploadVError(String error) {

                }
            });
        } else {
            send(voiceUrl);
        }
    }

    /**
     * Builds the completion payload from the voice URL and the recognized text and posts it on
     * EventBus for a subscriber to handle.
     */
    private void send(String voice) {
        SendCompleteTaskBean bean = new SendCompleteTaskBean();
        bean.setTaskContent(voice);
        // Nickname and answer type come from the item at index 1, whichever row was submitted.
        bean.setNickname(taskList.get(1).getNickName());
        bean.setTaskType(taskList.get(1).getAnswerType());
        bean.setTaskContentTrans(voiceTrans);
        EventBus.getDefault().post(bean);
    }

    /**
     * Creates the recognizer, records where the audio file will be, and clears old text segments
     * before listening so results from the last session are not joined in.
     */
    private void startRecoderVoice() {
        // The 1 passed to VoiceUtils.getmAsr is used exactly as written.
        mSpeechRecognizer = VoiceUtils.getmAsr(mContext.getApplicationContext(), 1);
        voiceUrl = VoiceUtils.path;
        mIatResults.clear();
        mSpeechRecognizer.startListening(mRecognizerListener);
    }

    //语音转文字 回调
    private void printResult(RecognizerResult results, boolean isLast) {
        // Parses the segment text, then reads its sn from the same JSON so that a repeated sn
        // replaces its earlier segment instead of adding to it.
        String text = JsonParserUtils.parseIatResult(results.getResultString());
        String sn = null;
        // 读取json结果中的sn字段
        try {
            // If the JSON fails to parse, sn stays null and the segment is stored under the null
            // key.
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        // Joins every segment in arrival order; with segments "你好" then "世界" the buffer holds
        // "你好世界".
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        // Only the final result of a session sets voiceTrans, so send picks up the full sentence
        // and never a partial one.
        if (isLast) {
            System.out.println(resultBuffer.toString());
            voiceTrans = resultBuffer.toString();
        }
    }

    /**
     * Wraps the team task title in # marks, e.g. "#title#".
     */
    private void initTitleHolder(TitleViewHolder holder, int position) {
        holder.teamTaskName.setText("#" + taskList.get(position).getTeamTaskTitle() + "#");
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list is null, so onBindViewHolder never runs without data.
        return taskList == null ? 0 : taskList.size();
    }

    /**
     * Only TITLETYPE maps to view type 0; MYSELFETYPE, NORMALTYPE, any other value and an empty
     * list all map to 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (taskList != null && taskList.size() > 0) {
            if (taskList.get(position).getItemType() == Constants.TITLETYPE) {
                return 0;
            } else if (taskList.get(position).getItemType() == Constants.MYSELFETYPE) {
                return 1;
            } else if (taskList.get(position).getItemType() == Constants.NORMALTYPE) {
                return 1;
            } else {
                return 1;
            }
        } else {
            return 1;
        }
    }

    /**
     * Animates the ripple from its current measured height to a radius set by the latest volume
     * over 50 ms, then restarts itself from onAnimationEnd. The ripple therefore tracks the volume
     * about twenty times a second until recoderDone is set.
     */
    private void startRippleAnimation(final ImageView rippleView) {
        // Maps volume linearly onto the radius span; with a min of 40px, a max of 110px and volume
        // 25, the radius is 40 + 70 * 25/50 = 75.
        int updateRadius = (int) (mRippleMinRadius + ((mRippleMaxRadius - mRippleMinRadius)
                * (1.0 * mVolume / MAX_VOL_R)));
        // Radii at or below the minimum are raised to mRippleMinRadius, so the ripple does not
        // shrink below its resting size.
        int[] range = new int[]{rippleView.getMeasuredHeight(), updateRadius <= mRippleMinRadius
                ? mRippleMinRadius : updateRadius};
        // Each restart builds a new animator that is not stored in a field, so the loop ends only
        // through recoderDone.
        final ValueAnimator anim = ValueAnimator.ofInt(range);
        anim.setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = rippleView.getLayoutParams();
                layoutParams.height = val;
                layoutParams.width = val;
                Log.e("layoutParams", "height = " + val);
                // The size is applied only while recording, so a frame that lands after stop does
                // not undo stopAnimation's restore.
                if (!recoderDone) {
                    rippleView.setLayoutParams(layoutParams);
                }
            }
        });
        // When recording is done, it clears the volume and hands off to resetRippleAnimation;
        // otherwise it loops with a fresh sample.
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (recoderDone) {
                    Log.e("layoutParams", "onAnimationEnd = recoderDone" + recoderDone);
                    mVolume = 0;
                    resetRippleAnimation(rippleView);
                } else {
                    startRippleAnimation(rippleView);
                    Log.e("layoutParams", "again");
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
        // Keeps the volume this step used; resetRippleAnimation clears it together with mVolume.
        mLastVolume = mVolume;
    }

    /**
     * Clears both volume fields, then animates the ripple back to the minimum radius over 50 ms
     * and starts the idle pulse when done.
     */
    private void resetRippleAnimation(final ImageView rippleView) {
        mVolume = 0;
        mLastVolume = 0;
        // Starts from the measured height, so the shrink begins wherever the ripple is drawn at
        // that moment.
        int[] range = new int[]{rippleView.getMeasuredHeight(), mRippleMinRadius};
        final ValueAnimator anim = ValueAnimator.ofInt(range);
        anim.setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = rippleView.getLayoutParams();
                layoutParams.height = val;
                layoutParams.width = val;
                // Uses the same recoderDone guard, so these sizes apply only if a new recording
                // has begun.
                if (!recoderDone) {
                    rippleView.setLayoutParams(layoutParams);
                }
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Chains into the idle pulse, which is the end of the stop sequence started in
                // onAnimationEnd.
                intervalAnimation(rippleView);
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
     * Runs an endless pulse between intervalStart and intervalEnd, three seconds each way,
     * reversing at each end. It is kept in mIntervalAnim so that a new press can cancel it.
     */
    private void intervalAnimation(final ImageView rippleView) {
        // Candidate interpolators, one of which is picked at random when the pulse ends.
        final Interpolator[] ins = new Interpolator[]{
                new BounceInterpolator(), new AnticipateInterpolator(), new CycleInterpolator(3f),
                new AccelerateDecelerateInterpolator(), new AnticipateOvershootInterpolator()};
        // Cancels any earlier pulse first, so at most one pulse animator is held at a time.
        if (mIntervalAnim != null) {
            mIntervalAnim.cancel();
        }
        // Uses the range fixed in initParams, e.g. 40px to 50px.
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
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The absolute value of the remainder is always a valid index from 0 to ins.length
                // - 1, whatever the sign of nextInt.
                mIntervalAnim.setInterpolator(ins[Math.abs(new Random(System.currentTimeMillis()).nextInt() % ins.length)]);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // An infinite repeat count means the animator never ends on its own; it stops only through
        // cancel.
        mIntervalAnim.setDuration(3000);
        mIntervalAnim.setRepeatMode(ValueAnimator.REVERSE);
        mIntervalAnim.setRepeatCount(ValueAnimator.INFINITE);
        mIntervalAnim.start();
    }

    //语音答题
    public static class VoiceTaskHolder extends RecyclerView.ViewHolder {

        /**
         * recoderVideoLayout holds the record button, and recoderFinishLayout holds playback,
         * delete and submit; the adapter shows one of the two at a time.
         */
        public View recoderVideoLayout;
        public View recoderFinishLayout;
        public View rl_submit;
        public CircleImageView header;
        public TextView nickName;
        public TextView date;
        public TextView age;

        public ImageView recoder_Voice;
        public ImageView iv_ripple;
        public ImageView iv_gif;
        public ImageView iv_sound_bg;

        public ImageButton ib_play_pause;
        public ImageView deleteTask;
        public TextView commitTv;
        public LottieAnimationView lottie;
        public TextView tv_time;

        /**
         * Looks up each view once when the holder is created, so binding only sets content and
         * listeners.
         */
        public VoiceTaskHolder(View itemView) {
            super(itemView);
            recoderVideoLayout = itemView.findViewById(R.id.ll_video);
            recoderFinishLayout = itemView.findViewById(R.id.rl_finish_video);
            rl_submit = itemView.findViewById(R.id.rl_submit);
            recoder_Voice = (ImageView) itemView.findViewById(R.id.recoder_Voice);
            iv_ripple = (ImageView) itemView.findViewById(R.id.iv_ripple);
            iv_gif = (ImageView) itemView.findViewById(R.id.iv_gif);
            iv_sound_bg = (ImageView) itemView.findViewById(R.id.iv_sound_bg);
            nickName = (TextView) itemView.findViewById(R.id.tv_nickname);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            age = (TextView) itemView.findViewById(R.id.tv_age);
            date = (TextView) itemView.findViewById(R.id.tv_date);
            header = (CircleImageView) itemView.findViewById(R.id.iv_avatar);
            ib_play_pause = (ImageButton) itemView.findViewById(R.id.ib_play_pause);
            deleteTask = (ImageView) itemView.findViewById(R.id.delete_task_img);
            commitTv = (TextView) itemView.findViewById(R.id.commitTv);
            lottie = (LottieAnimationView) itemView.findViewById(R.id.lottie);
        }
    }

    //题目
    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView teamTaskName;

        /**
         * Holds the title text view that initTitleHolder fills with the team task title.
         */
        public TitleViewHolder(View view) {
            super(view);
            teamTaskName = (TextView) view.findViewById(R.id.tv_title);
        }
    }
}
