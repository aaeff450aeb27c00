/*
 * Runs the voice-recording screen that lists nearby groups, plays their members' voice clips and
 * turns a held-down recording into a match request. A touch listener on the record button starts
 * the speech recognizer, a fake eight-second progress bar and a background counting thread.
 * Whichever path ends the recording first (release, upward drag, the counter or a scroll) resets
 * the press UI. A valid result opens the match-loading screen. Event-bus events drive clip
 * playback and group joining, which chains team-service calls from lookup through capacity check
 * to join. The presenter delivers group lists, match texts and profile updates back through the
 * view callbacks.
 */
package com.brileTra.together.mvp.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.collection.GrowingIO;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.session.constant.UserCache;
import com.netease.nim.uikit.utils.MediaPlayerUtil;
import com.netease.nim.uikit.utils.RxPermissionsUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.brileTra.together.R;
import com.brileTra.together.adapter.SearchGroupAdapter;
import com.brileTra.together.bean.AllCityBean;
import com.brileTra.together.bean.GroupEnterBean;
import com.brileTra.together.bean.GroupEnterVoiceEmptyBean;
import com.brileTra.together.bean.GroupItemPlayerBean;
import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.bean.MatchInitDataBean;
import com.brileTra.together.bean.NearGroupBean;
import com.brileTra.together.chat.DemoCache;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.mvp.activity.group.MatchLoadingActivity;
import com.brileTra.together.mvp.base.BaseFragment;
import com.brileTra.together.mvp.presenter.SendGroupPresenter;
import com.brileTra.together.mvp.view.SearchGroupView;
import com.brileTra.together.utils.JsonParserUtils;
import com.brileTra.together.utils.MessageJumpUtils;
import com.brileTra.together.utils.SoundPlayUtils;
import com.brileTra.together.utils.ToastUtils;
import com.brileTra.together.utils.VoiceUtils;
import com.brileTra.together.widget.popupwindow.GroupEnterTipsVoicePopupWindow;
import com.brileTra.together.widget.popupwindow.GroupMemberBoundaryWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the MVP view for SendGroupPresenter and the Runnable body of the counting thread,
 * so run() at the bottom shares every recording field with the touch handler and the UI thread.
 */
public class SearchGroupFragment extends BaseFragment<SearchGroupView, SendGroupPresenter> implements SearchGroupView, Runnable {
    private RelativeLayout rlPress;
    private RecyclerView searchGroupRv;
    private SearchGroupAdapter searchGroupAdapter;
    /**
     * The same list instance is handed to the adapter in initUI, so its contents must be changed
     * in place (clear/addAll) and followed by notifyDataSetChanged rather than replaced.
     */
    private ArrayList<NearGroupBean.NearGroupItem> mNearGroupBeenDatas;
    public static String TAG = "playtest";
    private LinearLayout llSchedule;
    private LottieAnimationView lottieView;
    NestedScrollView mNestedScrollView;
    private ImageView recoderImg;
    private TextView tip_lable_tv;
    private ImageView heart_lable_img;
    private boolean mAnimFinished = false;  // 是否动画完成
    private View rippleView;
    private ValueAnimator mIntervalAnim;  // 间隔动画
    private ViewGroup voice_recording;
    /**
     * Ripple sizes in pixels read from dimension resources; the ripple view is resized between
     * these two values as recording volume changes.
     */
    private int mRippleMinRadius;
    private int mRippleMaxRadius;
    /**
     * Bounds for intervalAnimation, spanning the bottom seventh of the ripple range.
     */
    private int intervalStart;
    private int intervalEnd;

    @Override
    public int initLayout() {
        return R.layout.fragment_search_group;
    }

    @Override
    public void initUI() {
        recoderImg = (ImageView) getRootView().findViewById(R.id.recoder_home_img);
        mNestedScrollView = (NestedScrollView) getRootView().findViewById(R.id.nestSv);
        rlPress = (RelativeLayout) getRootView().findViewById(R.id.rl_press);
        voice_recording = (ViewGroup) getRootView().findViewById(R.id.search_top_layout);
        // Must run after voice_recording is looked up, since largeScreen edits that view's layout
        // params.
        largeScreen();
        llSchedule = (LinearLayout) getRootView().findViewById(R.id.ll_schedule);
        bar = (ProgressBar) getRootView().findViewById(R.id.progressbar);
        tip_lable_tv = (TextView) getRootView().findViewById(R.id.tip_lable_tv);
        heart_lable_img = (ImageView) getRootView().findViewById(R.id.heart_lable_img);

        rlPress.setVisibility(View.VISIBLE);
        llSchedule.setVisibility(View.INVISIBLE);

        rippleView = getRootView().findViewById(R.id.iv_ripple);
        lottieView = (LottieAnimationView) getRootView().findViewById(R.id.lav_searching);
        searchGroupRv = (RecyclerView) getRootView().findViewById(R.id.search_group_rv);
        searchGroupRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mNearGroupBeenDatas = new ArrayList<>();
        searchGroupAdapter = new SearchGroupAdapter(getContext(), mNearGroupBeenDatas);
        searchGroupRv.setAdapter(searchGroupAdapter);

        mRippleMinRadius = getResources().getDimensionPixelSize(R.dimen.min_voice_ripple_radius);
        mRippleMaxRadius = getResources().getDimensionPixelSize(R.dimen.max_voice_ripple_radius);

        intervalStart = mRippleMinRadius;
        // Example: with a minimum of 40 px and a maximum of 110 px this gives 40 + 70 / 7 = 50 px.
        intervalEnd = intervalStart + (mRippleMaxRadius - mRippleMinRadius) / 7;

        // Posted so the first reset runs after layout, when getMeasuredHeight returns the ripple's
        // real size as the animation start value.
        rippleView.post(new Runnable() {
            @Override
            public void run() {
                resetRippleAnimation();
                lottieView.playAnimation();
            }
        });

        // Any list scroll aborts the progress display, so a finger drag that turns into a scroll
        // leaves the press UI shown.
        searchGroupRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                stopProgressBar();
                Log.e("barProgress", "searchGroupRv.setOnScrollListener  stopProgressBar");
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                stopProgressBar();
                Log.e("barProgress", "searchGroupRv.onScrolled  stopProgressBar");
            }
        });

        mNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                stopProgressBar();
                Log.e("barProgress", "mNestedScrollView.setOnScrollChangeListener  stopProgressBar");
            }
        });

        // Drives the whole recording gesture: DOWN starts recording, an upward drag of more than
        // 100 px cancels, UP decides between toast and submit, and CANCEL resets like a drag.
        recoderImg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the enclosing scroll views from taking over the gesture, so MOVE, UP and
                // CANCEL keep arriving here while the finger is held.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getY();
                        recoderImg.setImageResource(R.mipmap.group_del_blue);
                        // Recording below only starts when hasPermission is already true at this
                        // moment; the request's result arrives through a callback that sets the
                        // flag.
                        requesPermission();
                        if (hasPermission) {
                            GrowingIO.getInstance().track("groupdating_recording", null);
                            startRecoderVoice();
                            lastDownTimer = System.currentTimeMillis();

                            rlPress.setVisibility(View.INVISIBLE);
                            llSchedule.setVisibility(View.VISIBLE);
                            time = 0;
                            mIsRecorder = true;
                            isSubmit = false;
                            // Each press makes a new thread and stores it in mCountTimeThread; an
                            // older thread sees it is no longer current and exits after its sleep.
                            mCountTimeThread = new Thread(SearchGroupFragment.this);
                            mCountTimeThread.start();
                            // Ticks every 80 ms over 8000 ms, about 100 ticks, so mProgressStatus
                            // climbs to roughly 100 to match a 0 to 100 bar. The bar shows the
                            // value before the increment, and onFinish forces 100.
                            progressTimer = new CountDownTimer(8000, 80) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    bar.setProgress(mProgressStatus);
                                    mProgressStatus++;
                                }

                                @Override
                                public void onFinish() {
                                    bar.setProgress(100);
                                }
                            };
                            progressTimer.start();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:

                        float moveY = event.getY();

                        // downY minus the current y grows as the finger moves up; example: pressed
                        // at 500, now at 380 gives 120, which cancels the recording.
                        if (downY - moveY > 100) {
                            mVolume = 0;
                            time = 0;
                            mIsRecorder = false;
                            isSubmit = false;
                            // Restamping the time here makes the following release fall inside the
                            // 1000 ms window unless the finger stays down longer.
                            lastDownTimer = System.currentTimeMillis();
                            recoderImg.setImageResource(R.mipmap.group_record_blue);
                            if (mSpeechRecognizer != null && mSpeechRecognizer.isListening()) {
                                mSpeechRecognizer.stopListening();
                            }
                            if (progressTimer != null) {
                                progressTimer.cancel();
                            }
                            rlPress.setVisibility(View.VISIBLE);
                            llSchedule.setVisibility(View.INVISIBLE);
                            bar.setProgress(0);
                            mProgressStatus = 0;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Captured before mIsRecorder is cleared below, so the submit decision
                        // knows whether the recording was still live. The counter or a drag may
                        // already have ended it.
                        boolean wasRecording = mIsRecorder;
                        mVolume = 0;
                        time = 0;
                        mIsRecorder = false;
                        lottieView.setVisibility(View.VISIBLE);
                        recoderImg.setImageResource(R.mipmap.group_record_blue);
                        if (mSpeechRecognizer != null && mSpeechRecognizer.isListening()) {
                            mSpeechRecognizer.stopListening();
                        }
                        if (progressTimer != null) {
                            progressTimer.cancel();
                        }
                        rlPress.setVisibility(View.VISIBLE);
                        llSchedule.setVisibility(View.INVISIBLE);
                        bar.setProgress(0);
                        mProgressStatus = 0;
                        thisDownTimer = System.currentTimeMillis();
                        // lastDownTimer is null until a recording or a drag-cancel has stamped it.
                        // A release within 1000 ms of that stamp does nothing. Up to 3000 ms it
                        // shows the too-short toast. Longer releases submit only if the peak
                        // volume reached 5 and the recording was not cancelled or ended before.
                        if (lastDownTimer != null && (thisDownTimer - lastDownTimer) > 1000) {
                            if ((thisDownTimer - lastDownTimer) < 3000) {
                                ToastUtils.showToast(getActivity(), "至少录够5秒哦~");
                            } else {
                                if (maxVolume < 5) {
                                    ToastUtils.showToast(getActivity(), "音量太小或太短了，再试试");
                                } else {
                                    if (wasRecording && !isSubmit) {
                                        presentActivity(recoderImg);
                                        isSubmit = true;
                                    }
                                }
                            }
                        }
                        break;
                    // Same reset as an upward drag but without restamping lastDownTimer, so no
                    // submit can follow.
                    case MotionEvent.ACTION_CANCEL:
                        mVolume = 0;
                        time = 0;
                        mIsRecorder = false;
                        isSubmit = false;
                        lottieView.setVisibility(View.VISIBLE);
                        recoderImg.setImageResource(R.mipmap.group_record_blue);
                        if (mSpeechRecognizer != null && mSpeechRecognizer.isListening()) {
                            mSpeechRecognizer.stopListening();
                        }
                        if (progressTimer != null) {
                            progressTimer.cancel();
                        }
                        rlPress.setVisibility(View.VISIBLE);
                        llSchedule.setVisibility(View.INVISIBLE);
                        bar.setProgress(0);
                        mProgressStatus = 0;
                        break;
                    default:
                        break;
                }
                // Always consumes the event so the button keeps receiving the rest of the gesture.
                return true;
            }
        });
    }

    /**
     * Reloads nearby groups for the city carried by the event, using the stored user token.
     */
    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void OnEventCityChange(AllCityBean.City allCityBean) {
        getPresenter().getNearGroup(Preferences.getUserToken(), allCityBean.getCityCode());
    }

    /**
     * Sets the top recording area's height from the screen height. Example: 2340 px falls in the
     * second branch, 2340 * 0.6 - 25 = 1379 px. Heights of 1700 px or less leave the layout height
     * unchanged.
     */
    private void largeScreen() {
        int screenHeight = ScreenUtil.getDisplayHeight();
        Log.e("screenHeight", "screenHeight= " + screenHeight);
        ViewGroup.LayoutParams params = voice_recording.getLayoutParams();
        if (screenHeight >= 2500) {
            params.height = (int) (screenHeight * 0.57);
        } else if (screenHeight > 2000) {
            params.height = (int) (screenHeight * 0.6) - 25;
        } else if (screenHeight > 1900) {
            params.height = (int) (screenHeight * 0.57);
        } else if (screenHeight > 1700) {
            params.height = (int) (screenHeight * 0.57) - 10;
        }
        voice_recording.setLayoutParams(params);
    }

    @Override
    public void showProgress() {

    }

    /***进度条**/
    ProgressBar bar = null;

    /**
     * bar is assigned in initUI, so this must run after it; the first group load uses the city
     * code held statically by HeartFeelAndLimiteSpecialFragment.
     */
    @Override
    public void initData() {
        bar.setProgress(0);
        getPresenter().getNearGroup(Preferences.getUserToken(), HeartFeelAndLimiteSpecialFragment.cityCode);
        SoundPlayUtils.init(getActivity());
    }

    @Override
    public void initListener() {

    }

    /**
     * Refreshes the match texts on every resume. The isRegistered check keeps repeated resumes
     * from registering twice, and registration lasts until onDestroy.
     */
    @Override
    public void onResume() {
        super.onResume();
        getPresenter().getMatchInitData();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (searchGroupAdapter != null) {
            searchGroupAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Set only by a granted permission result and never cleared afterwards.
     */
    private boolean hasPermission;

    /**
     * On denial it opens the system settings for audio recording instead of changing
     * hasPermission.
     */
    private void requesPermission() {
        RxPermissionsUtils.requesPermissions(new RxPermissionsUtils.RequestResultListener() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    hasPermission = result;
                } else {
                    RxPermissionsUtils.openSetting(getActivity(), RxPermissionsUtils.RECORD_AUDIO);
                }
            }
        }, getActivity(), Manifest.permission.RECORD_AUDIO);
    }

    float downY = 0;

    private String teamId;

    /**
     * Handles only join requests tagged as coming from the home list. The group id is kept in
     * teamId because saveEnterRecord later reads the field rather than a parameter.
     */
    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onEnterEvent(GroupEnterBean bean) {
        if (bean != null && GroupEnterBean.HOME_ITEM.equals(bean.getGroup())) {
            teamId = bean.getGroupId();
            LoginBeanV20.DataBean dataBean = (LoginBeanV20.DataBean) Preferences.getObjectFromShare(getActivity());
            // A user whose stored profile has no usable voice gets the voice-tips popup instead of
            // entering the group.
            if (TextUtils.isEmpty(dataBean.getAvailableVoice())) {
                GroupEnterTipsVoicePopupWindow groupEnterTipsVoicePopupWindow = new GroupEnterTipsVoicePopupWindow(getActivity());
                final View decorView = getActivity().getWindow().getDecorView();
                groupEnterTipsVoicePopupWindow.showAtLocation(decorView, Gravity.BOTTOM, 0, 0);
            } else {
                enterGroup(bean.getGroupId());
            }
        }
    }


    /**
     * Saves a new voice by resending the stored profile fields unchanged, with only the voice and
     * its transcript replaced.
     */
    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onEnterGroupTipEvent(GroupEnterVoiceEmptyBean bean) {
        LoginBeanV20.DataBean dataBean = (LoginBeanV20.DataBean) Preferences.getObjectFromShare(getActivity().getApplicationContext());
        getPresenter().updateUserInfos(dataBean.getNickName(), dataBean.getHeadPic(), dataBean.getSex(), dataBean.getBirthday(), bean.getVoice(), bean.getVoiceTrans(), dataBean.getToken(), dataBean.getRegionCode());
    }

    /**
     * Clears the shown and playing flags on every member of every listed group, then marks the
     * clicked member as shown. A pause tag pauses the shared player; any other tag starts
     * sequential playback.
     */
    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onHandlPlayEvent(GroupItemPlayerBean bean) {
        Log.e(TAG, "onHandlPlayEvent");
        for (NearGroupBean.NearGroupItem item : mNearGroupBeenDatas) {
            for (NearGroupBean.NearGroupItem.NearGroupPerson person : item.getMembers()) {
                person.setVisiable(false);
                person.setPlayIng(false);
            }
        }
        bean.getClickedItem().setVisiable(true);
        if (bean != null) {
            if (GroupItemPlayerBean.PAUSETAG.equals(bean.getTag())) {
                MediaPlayerUtil.pause();
                bean.getClickedItem().setPlayIng(false);
                // Clearing playFlag also stops the completion chain in handlPlay from moving on to
                // the next clip.
                playFlag = false;
                searchGroupAdapter.notifyDataSetChanged();
                Log.e(TAG, "PAUSETAG");
            } else {
                playFlag = true;
                bean.getClickedItem().setPlayIng(true);
                handleVoiceDatas(bean);
                Log.e(TAG, "handleVoiceDatas");
            }
        }
    }


    /**
     * Playback cursor shared by handleVoiceDatas and handlPlay's completion callback: tmpBean
     * holds the clip list and pos the index now playing.
     */
    GroupItemPlayerBean tmpBean;
    int pos = 0;

    /**
     * Starts playback at the index the event carries; pos must be within getPlayDatas or the get
     * throws.
     */
    void handleVoiceDatas(final GroupItemPlayerBean bean) {
        tmpBean = bean;
        pos = bean.getPos();
        handlPlay(bean.getPlayDatas().get(pos).getVoice());
    }

    /**
     * Checked after each clip ends; pause, onPause and hiding the fragment set it false to stop
     * the chain.
     */
    private boolean playFlag = true;

    /**
     * Peak recognizer volume of the current recording, reset in startRecoderVoice; both the
     * release check and the counting thread require it to reach 5.
     */
    private int maxVolume = 0;

    /**
     * Plays one clip, marking only the current entry as shown and playing. Each completion
     * advances pos and recurses until the list ends or playFlag is false.
     */
    public void handlPlay(String voice) {
        for (NearGroupBean.NearGroupItem.NearGroupPerson item : tmpBean.getPlayDatas()) {
            item.setVisiable(false);
        }
        tmpBean.getPlayDatas().get(pos).setVisiable(true);
        tmpBean.getPlayDatas().get(pos).setPlayIng(true);
        searchGroupAdapter.notifyDataSetChanged();
        MediaPlayerUtil.playSound(voice, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                pos++;
                // Example: three clips, starting at pos 1: clips 1 and 2 play, then pos becomes 3,
                // which exceeds index 2, so the else branch marks clip 2 as stopped.
                if (!(pos > tmpBean.getPlayDatas().size() - 1) && playFlag) {
                    handlPlay(tmpBean.getPlayDatas().get(pos).getVoice());
                } else {
                    tmpBean.getPlayDatas().get(pos - 1).setVisiable(true);
                    tmpBean.getPlayDatas().get(pos - 1).setPlayIng(false);
                    searchGroupAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    //进入群聊

    private void enterGroup(final String teamId) {
        // Looks the team up first: a team the user already belongs to opens its chat at once,
        // otherwise the capacity check decides whether to apply.
        NIMClient.getService(TeamService.class).searchTeam(teamId).setCallback(new RequestCallback<Team>() {
            @Override
            public void onSuccess(final Team team) {
                if (!team.isMyTeam()) {
                    getGroupMembersAndMaxMember(teamId);
                } else {
                    MessageJumpUtils.startTeamSession(getActivity(), teamId, null);
                }
            }

            @Override
            public void onFailed(int code) {
                // Only failure code 803 produces feedback, the dissolved-group popup; other
                // failures and exceptions end silently.
                if (803 == code) {
                    //群已解散
                    tipsDismissGroup();
                }
            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    //检查群人数是否已满

    private void getGroupMembersAndMaxMember(final String teamId) {
        // Repeats the team lookup to read the member count and the limit stored in the team's
        // server extension JSON.
        NIMClient.getService(TeamService.class).searchTeam(teamId).setCallback(new RequestCallback<Team>() {
            @Override
            public void onSuccess(Team team) {
                String ext = team.getExtServer();
                // An empty extension, a missing maxUsers key or a non-numeric value leaves
                // maxCount at 0, so the team is treated as full.
                String count = TextUtils.isEmpty(ext) ? null : JSON.parseObject(ext).getString("maxUsers");
                int maxCount = 0;
                try {
                    maxCount = Integer.parseInt(count);
                } catch (Exception e) {
                }
                // Example: maxUsers "50" with 49 members applies to join; with 50 members it shows
                // the full-group popup.
                if ((team.getMemberCount()) < (maxCount)) {
                    handleEnterGroup(team.getId());
                } else {
                    tipsMax();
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

    //进入群

    private void handleEnterGroup(final String teamId) {
        // Applies to join with an empty message. On success it opens the chat, writes the user's
        // voice into their member extension and records the entry through the presenter.
        NIMClient.getService(TeamService.class).applyJoinTeam(teamId, "").setCallback(new RequestCallback<Team>() {
            @Override
            public void onSuccess(Team team) {
                MessageJumpUtils.startTeamSession(getActivity(), team.getId(), null);
                updateMemberInfo(teamId);
                saveEnterRecord();
            }

            @Override
            public void onFailed(int i) {
                // Failure code 809 still opens the team chat; every other failure does nothing.
                if (809 == i) {
                    MessageJumpUtils.startTeamSession(getActivity(), teamId, null);
                }
            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }

    //更新群成员语音信息

    private void updateMemberInfo(String teamId) {
        // Stores the profile voice under the "teamVoice" key of the user's own member extension in
        // that team.
        LoginBeanV20.DataBean dataBean = (LoginBeanV20.DataBean) Preferences.getObjectFromShare(getActivity());
        Map<String, Object> map = new HashMap<>();
        map.put("teamVoice", dataBean.getVoice());
        NIMClient.getService(TeamService.class).updateMyMemberExtension(teamId, map);
    }

    private void saveEnterRecord() {
        LoginBeanV20.DataBean dataBean = (LoginBeanV20.DataBean) Preferences.getObjectFromShare(getActivity());
        // Sends voiceUrl from the most recent recording and the teamId field set by onEnterEvent,
        // not the id passed to handleEnterGroup.
        getPresenter().saveEnterGroupRecord(Preferences.getUserToken(), voiceUrl, dataBean.getNeteaseAccid(), teamId);
    }

    private void tipsMax() {
        GroupMemberBoundaryWindow groupMemberBoundaryWindow = new GroupMemberBoundaryWindow(getActivity(), "该群人数到达上限\n暂不能加入");
        final View decorView = getActivity().getWindow().getDecorView();
        groupMemberBoundaryWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
    }

    private void tipsDismissGroup() {
        GroupMemberBoundaryWindow groupMemberBoundaryWindow = new GroupMemberBoundaryWindow(getActivity(), "该群已解散\n暂不能加入");
        final View decorView = getActivity().getWindow().getDecorView();
        groupMemberBoundaryWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
    }

    @Override
    public SendGroupPresenter createPresenter() {
        return new SendGroupPresenter();
    }

    /**
     * Rebuilds the list from the response. Data is kept only when the first group has members,
     * whose first member starts shown but not playing. An empty response leaves an empty list and
     * still refreshes the adapter.
     */
    @Override
    public void getNearGroupView(NearGroupBean nearGroupBean) {
        mNearGroupBeenDatas.clear();
        if ((nearGroupBean.getData() != null && nearGroupBean.getData().size() > 0) && (nearGroupBean.getData().get(0).getMembers() != null && nearGroupBean.getData().get(0).getMembers().size() > 0)) {
            nearGroupBean.getData().get(0).getMembers().get(0).setVisiable(true);
            nearGroupBean.getData().get(0).getMembers().get(0).setPlayIng(false);
            mNearGroupBeenDatas.addAll(nearGroupBean.getData());
        }
        searchGroupAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    /**
     * On a successful update the returned profile gets the cached token written in before it is
     * saved to preferences and the in-memory cache.
     */
    @Override
    public void onUpdateUserInfos(LoginBeanV20 loginBean) {
        if (loginBean.isSuccess() && loginBean.getData() != null) {
            Log.d("complete--info", loginBean.getData().toString());
            loginBean.getData().setToken(UserCache.getToken());
            Preferences.setObjectToShare(getActivity(), loginBean.getData());
            DemoCache.setDataBean(loginBean.getData());
        }
    }

    /**
     * Fills the header label and image from the match init data; a missing data object leaves them
     * unchanged.
     */
    @Override
    public void onGetMatchInitData(MatchInitDataBean bean) {
        MatchInitDataBean.MatchInfo info = bean.getData();
        if (info != null) {
            tip_lable_tv.setText("" + info.getGroupTitle());
            Glide.with(this).load(info.getGroupImage()).into(heart_lable_img);
        }
    }

    /*==============================基本方法-暂停播放=================================*/
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Hiding the fragment pauses playback and stops the clip chain. Showing it reloads nearby
        // groups for the current city and redraws the list.
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            MediaPlayerUtil.pause();
            playFlag = false;
            if (tmpBean != null) {
                tmpBean.getClickedItem().setPlayIng(false);
            }
        } else {
            getPresenter().getNearGroup(Preferences.getUserToken(), HeartFeelAndLimiteSpecialFragment.cityCode);
            if (searchGroupAdapter != null) {
                searchGroupAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Resets only the progress UI to the press state. It leaves the recognizer, mIsRecorder and
     * the counting thread untouched, which is why the null checks guard calls arriving before
     * initUI.
     */
    private void stopProgressBar() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        mProgressStatus = 0;
        if (rlPress != null) {
            rlPress.setVisibility(View.VISIBLE);
        }
        if (llSchedule != null) {
            llSchedule.setVisibility(View.INVISIBLE);
        }
        if (bar != null) {
            bar.setProgress(0);
        }
    }

    /**
     * Same stop as hiding: pause the shared player, unmark the clicked item and break the
     * completion chain.
     */
    @Override
    public void onPause() {
        super.onPause();
        MediaPlayerUtil.pause();
        if (tmpBean != null) {
            tmpBean.getClickedItem().setPlayIng(false);
        }
        playFlag = false;
    }

    /**
     * Unregisters from the event bus and releases the shared media player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        MediaPlayerUtil.realese();
    }

    /*==============================讯飞语音识别=================================*/
    private SpeechRecognizer mSpeechRecognizer;//语音识别对象

    /**
     * Drives the visual progress only; the counting thread decides when the recording actually
     * ends.
     */
    private CountDownTimer progressTimer; //语音时间

    private int mProgressStatus = 0;

    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<>();

    /**
     * Volatile because the counting thread reads it in its loop condition while the UI thread
     * clears it.
     */
    private volatile boolean mIsRecorder; // 是否正在录音

    /**
     * Latest recognizer volume; startRippleAnimation scales the ripple by it, and every reset path
     * zeroes it.
     */
    private int mVolume; // 音量

    private int mLastVolume; // 上次的音量

    /**
     * Length in milliseconds of each ripple step; startRippleAnimation restarts itself after each
     * step while listening, so the ripple follows volume about 20 times a second.
     */
    private static final long DURATION = 50; // 每次音量动画时长

    //模拟倒计时进度条
    private volatile Thread mCountTimeThread;

    /**
     * Recording path read from VoiceUtils when recording starts; it is sent both to the match
     * screen and to the enter-group record.
     */
    private String voiceUrl;

    /**
     * Whole seconds counted by the background thread; the touch handler and reset paths set it
     * back to 0.
     */
    private volatile int time = 0;

    /**
     * Static, so the last full transcript stays readable by other classes after this fragment is
     * gone.
     */
    public static String voiceTrans; // 语音识别后的文字

    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onError(SpeechError arg0) {
        }

        @Override
        public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            printResult(results, isLast);
        }

        // Tracks both the current level for the ripple and the peak level used to accept or reject
        // the recording.
        @Override
        public void onVolumeChanged(int volume, byte[] bytes) {
            mVolume = volume;
            if (volume > maxVolume) {
                maxVolume = volume;

            }
        }

    };

    /**
     * Collects partial results by their "sn" field in an insertion-ordered map, so the joined text
     * follows arrival order and a repeated sn replaces its earlier text.
     */
    private void printResult(RecognizerResult results, boolean isLast) {
        String text = JsonParserUtils.parseIatResult(results.getResultString());

        // Stays null when the JSON cannot be parsed, and then the text is stored under a null key.
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();

        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        // Only the final callback publishes the joined text to voiceTrans; partial results just
        // accumulate.
        if (isLast) {
            System.out.println(resultBuffer.toString());
            voiceTrans = resultBuffer.toString();
        }
    }

    /**
     * Must run before startRippleAnimation, because the ripple's end listener calls isListening on
     * mSpeechRecognizer.
     */
    private void startRecoderVoice() {
        mSpeechRecognizer = VoiceUtils.getmAsr(getActivity().getApplicationContext(), 1);
        voiceUrl = VoiceUtils.path;
        // Clearing the peak and the previous partial results keeps one recording's volume and text
        // from counting toward the next.
        maxVolume = 0;
        mIatResults.clear();
        mSpeechRecognizer.startListening(mRecognizerListener);
        startRippleAnimation();
        lottieView.setVisibility(View.GONE);
        mAnimFinished = false;
    }


    /*==============================动画=================================*/
    /**
     * 开始水滴波纹动画
     */
    private void startRippleAnimation() {
        // 获取动画大小
        int updateRadius = (int) (mRippleMinRadius + mVolume * 1.0 / MAX_VOL_R * (mRippleMaxRadius - mRippleMinRadius));
        // 创建动画
        ValueAnimator anim = ValueAnimator.ofInt(rippleView.getMeasuredHeight(), updateRadius <= mRippleMinRadius ? mRippleMinRadius : updateRadius);
        // The target size is mRippleMinRadius plus the share of the range given by mVolume /
        // MAX_VOL_R. Example: volume 25 with 40 and 110 px bounds gives 40 + 0.5 * 70 = 75 px.
        // Each step animates from the current measured height.
        anim.setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = rippleView.getLayoutParams();
                layoutParams.height = val;
                layoutParams.width = val;
                rippleView.setLayoutParams(layoutParams);
            }
        });
        // Keeps the ripple loop going: while the recognizer still listens each end starts a new
        // step, otherwise the ripple shrinks back to the minimum.
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!mSpeechRecognizer.isListening()) {   // 如果不在录音阶段，复原为最小值
                    mVolume = 0;
                    resetRippleAnimation();
                } else {
                    // 如果还在录音，循环进行动画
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
     * Volume at which the ripple reaches mRippleMaxRadius.
     */
    private int MAX_VOL_R = 50;

    /**
     * 重设动画起始位置
     */
    private void resetRippleAnimation() {
        // Zeroes both volume fields before shrinking the ripple from its current measured height
        // back to the minimum in one 50 ms step.
        mVolume = 0;
        mLastVolume = 0;
        // 创建动画
        ValueAnimator anim = ValueAnimator.ofInt(rippleView.getMeasuredHeight(), mRippleMinRadius);
        anim.setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = rippleView.getLayoutParams();
                layoutParams.height = val;
                layoutParams.width = val;
                rippleView.setLayoutParams(layoutParams);
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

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
     * 间隔动画
     */
    private void intervalAnimation() {
        // Alternative easing curves; one of them is picked at random after each end of the
        // interval animation.
        final Interpolator[] interpolators = {new BounceInterpolator(),
                new AnticipateInterpolator(),
                new CycleInterpolator(3),
                new AccelerateDecelerateInterpolator(),
                new AnticipateOvershootInterpolator(),};
        // Oscillates the ripple between intervalStart and intervalEnd for 3000 ms per pass,
        // reversing and repeating without end.
        mIntervalAnim = ValueAnimator.ofInt(intervalStart, intervalEnd);
        mIntervalAnim.setInterpolator(new AnticipateInterpolator());
        mIntervalAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = rippleView.getLayoutParams();
                layoutParams.height = val;
                layoutParams.width = val;
                rippleView.setLayoutParams(layoutParams);
            }
        });
        mIntervalAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Taking the absolute value of the remainder keeps the index between 0 and 4 even
                // when nextInt is negative.
                Interpolator interpolator = interpolators[Math.abs(new Random(System.currentTimeMillis()).nextInt() % interpolators.length)];
                mIntervalAnim.setInterpolator(interpolator);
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
     * Plays sound 1, then opens the match-loading screen with a shared-element transition named
     * "transition", passing a reveal point, the recording path and the city code.
     */
    public void presentActivity(View view) {
        //播放提交语音
        SoundPlayUtils.play(1);
        ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.
                makeSceneTransitionAnimation(getActivity(), view, "transition");
        // Reveal point inside the pressed view; example: x 200 with width 160 gives 200 + 160 /
        // 1.6 = 300.
        int revealX = (int) (view.getX() + view.getWidth() / 1.6);
        int revealY = (int) (view.getY() + view.getHeight() / 1.4);

        Intent intent = new Intent(getActivity(), MatchLoadingActivity.class);
        intent.putExtra("EXTRA_CIRCULAR_REVEAL_X", revealX);
        intent.putExtra("EXTRA_CIRCULAR_REVEAL_Y", revealY);
        intent.putExtra("voice", voiceUrl);
        intent.putExtra("city", HeartFeelAndLimiteSpecialFragment.cityCode);
        ActivityCompat.startActivity(getActivity(), intent, transitionActivityOptions.toBundle());
    }


    //模拟录音时间
    @Override
    public void run() {
        // Ticks once a second while recording is active and this thread is still the current one.
        // A newer press or any reset ends the loop.
        while (mIsRecorder && Thread.currentThread() == mCountTimeThread) {
            // Time checks run on the UI thread. After more than 3 seconds a peak volume below 5
            // aborts the recording with a toast, and at 8 seconds the else branch ends it.
            if (time < 8) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Rechecked after the sleep, since a new press during that second has replaced
                // this thread and its counting must not touch the shared fields.
                if (Thread.currentThread() != mCountTimeThread) {
                    return;
                }
                time++;
                System.out.println(time + "..............");
                // A detached fragment has no activity to post to, so the thread stops instead of
                // queueing UI work.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (time > 3) {
                            if (maxVolume < 5) {
                                ToastUtils.showToast(getActivity(), "音量太小了或太短了，再试试");
                                mVolume = 0;
                                time = 0;
                                mIsRecorder = false;
                                isSubmit = false;
                                lottieView.setVisibility(View.VISIBLE);
                                recoderImg.setImageResource(R.mipmap.group_record_blue);
                                if (mSpeechRecognizer != null && mSpeechRecognizer.isListening()) {
                                    mSpeechRecognizer.stopListening();
                                }
                                if (progressTimer != null) {
                                    progressTimer.cancel();
                                }
                                rlPress.setVisibility(View.VISIBLE);
                                llSchedule.setVisibility(View.INVISIBLE);
                                bar.setProgress(0);
                                mProgressStatus = 0;
                            }
                        }
                    }
                });
            } else {
                // At the 8-second limit this thread stops the recognizer itself, then lets the UI
                // thread either reject a quiet recording or submit a loud one.
                mIsRecorder = false;
                bar.setProgress(100);
                mSpeechRecognizer.stopListening();
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (maxVolume < 5) {
                            ToastUtils.showToast(getActivity(), "音量太小了或太短了，再试试");
                            mVolume = 0;
                            time = 0;
                            mIsRecorder = false;
                            isSubmit = false;
                            lottieView.setVisibility(View.VISIBLE);
                            recoderImg.setImageResource(R.mipmap.group_record_blue);
                            if (mSpeechRecognizer != null && mSpeechRecognizer.isListening()) {
                                mSpeechRecognizer.stopListening();
                            }
                            if (progressTimer != null) {
                                progressTimer.cancel();
                            }
                            rlPress.setVisibility(View.VISIBLE);
                            llSchedule.setVisibility(View.INVISIBLE);
                            bar.setProgress(0);
                            mProgressStatus = 0;

                        } else {
                            mVolume = 0;
                            time = 0;
                            mIsRecorder = false;
                            lottieView.setVisibility(View.VISIBLE);
                            if (mSpeechRecognizer != null && mSpeechRecognizer.isListening()) {
                                mSpeechRecognizer.stopListening();
                            }
                            if (progressTimer != null) {
                                progressTimer.cancel();
                            }
                            rlPress.setVisibility(View.VISIBLE);
                            llSchedule.setVisibility(View.INVISIBLE);
                            recoderImg.setImageResource(R.mipmap.group_record_blue);
                            bar.setProgress(0);
                            mProgressStatus = 0;
                            // isSubmit is shared with the touch release so a recording reaching
                            // the limit just as the finger lifts opens the match screen only once.
                            if (!isSubmit) {
                                presentActivity(recoderImg);
                                isSubmit = true;
                            }
                        }

                    }
                });
            }
        }
    }

    /**
     * Set once a recording has been submitted; every new press and every cancel clears it.
     */
    private boolean isSubmit;
    /**
     * Boxed timestamps so null can mean no recording has started yet.
     */
    private Long lastDownTimer;
    private Long thisDownTimer;
}
