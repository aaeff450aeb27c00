/*
 * Shows a feed of task records as RecyclerView rows, with each row's layout chosen from its
 * eventType. Types above 5 are hidden. Types 2 and 4 get a mutual-like cell with two avatars and
 * two voice buttons, and every other type gets a task cell whose content is text, a picture or a
 * voice clip. Menu taps post DeletOptionTaskMatch events on the EventBus for the screen to act on.
 * Voice buttons reset the play state stored in every DataBean, then drive one shared
 * MulitInstanceMediaPlayerUtil through handlePlay or handleLovePlay. The recorded row is redrawn
 * through notifyItemChanged(needRefreshPos), and each play posts StopHomePageMainPlay.
 */
package com.brileTra.together.adapter;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.netease.nim.uikit.session.constant.UserCache;
import com.netease.nim.uikit.utils.MulitInstanceMediaPlayerUtil;
import com.brileTra.together.R;
import com.brileTra.together.adapter.viewholder.MyPageViewHolder;
import com.brileTra.together.bean.DeletOptionTaskMatch;
import com.brileTra.together.bean.SetPrivacyBean;
import com.brileTra.together.bean.StopHomePageMainPlay;
import com.brileTra.together.bean.TaskListBean;
import com.brileTra.together.bean.TaskListBean.DataBean;
import com.brileTra.together.chat.DemoCache;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.mvp.activity.heartfeel.TaskPictureActivity;
import com.brileTra.together.mvp.activity.heartfeel.TaskSoundActivity;
import com.brileTra.together.mvp.activity.heartfeel.TaskTextActivity;
import com.brileTra.together.mvp.activity.heartfeel.VoiceSignatureActivity;
import com.brileTra.together.mvp.presenter.MyPagePresenter;
import com.brileTra.together.utils.AcacheUtil;
import com.brileTra.together.utils.CommonUtils;
import com.brileTra.together.utils.KeyUtil;
import com.brileTra.together.utils.LogUtilTH;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifDrawable;

public class MyPageAdapter extends RecyclerView.Adapter<MyPageViewHolder> {
    /**
     * Backing list, read at bind time and mutated in place: play-state resets write into its beans
     * and deleteDataByObj removes from it.
     */
    private List<TaskListBean.DataBean> taskList;
    private Activity mContext;
    /**
     * Pattern passed to CommonUtils.stampToDate for the row timestamps, so only month and day are
     * shown.
     */
    private String dateFormat = "MM-dd";
    /**
     * Play states stored per DataBean and in the adapter: NORMAL goes to PLAYING when a clip
     * starts, PLAYING goes to PAUSE, PAUSE goes back to PLAYING, and clip completion returns to
     * NORMAL.
     */
    private final static int ACTION_NORMAL = 0;
    private final static int ACTION_PLAYING = 1;
    private final static int ACTION_PAUSE = 2;
    /**
     * Event types as the bind branches use them: 2 and 4 are mutual-like cells, 3 is a voice
     * status, 5 shows a show-off option, and anything above 5 is hidden.
     */
    public final static int EVENTTYPE_FOUR = 4;
    public final static int EVENTTYPE_FIVE = 5;
    private final static int EVENTTYPE_THREE = 3;
    private final static int EVENTTYPE_TWO = 2;
    private final static int EVENTTYPE_ONE = 1;
    /**
     * Task-cell play state computed by handlePlay and rewritten by its completion callback.
     */
    private int mCurrentActionState = ACTION_NORMAL;
    private int mUserCurrentActionState = ACTION_NORMAL;
    private int mmeetUserCurrentActionState = ACTION_NORMAL;
    /**
     * One player serves every row, so pause and resume act on whichever clip it last started.
     */
    private MulitInstanceMediaPlayerUtil mMediaPlayerUtil;
    private MyPagePresenter mMyPagePresenter;
    /**
     * Sentinel meaning "no row recorded"; needRefreshPos and privacyRefreshPos start at this value
     * and are compared against it before refreshing.
     */
    private int originPos = -100;
    /**
     * Row redrawn by notifyItemUI and by clip completion. A play button stores its own position
     * here just before starting playback.
     */
    private int needRefreshPos = originPos;
    /**
     * Position of the row whose content was last tapped, so setPrivacy can update that row when
     * the opened screen reports a visibility change.
     */
    private int privacyRefreshPos = originPos;
    /**
     * Codes passed to setOtherAllTaskPauseStatus to say which of a bean's three play states to
     * restore after the global reset.
     */
    private int fromVoiceTask = 1;
    private int fromLoveSelf = 2;
    private int fromLoveFriend = 3;
    DataBean mDataBean;
    DataBean mMeetBean;
    private int privateClickPosition;
    /**
     * Adapter-wide, not per row: 1 after the own-avatar button, 2 after the friend-avatar button.
     * It decides which side's state a mutual-like cell renders on every rebind.
     */
    int isMyPlay = 0;
    /**
     * Mutual-like play state computed by handleLovePlay; -1 until the first love-button press.
     */
    int loveCurrentActionState = -1;
    MyPageViewHolder mMyPageViewHolder;
    MyPageViewHolder mMeetViewHolder;

    public List<TaskListBean.DataBean> getTaskList() {
        return taskList;
    }

    /**
     * Pass a different list object from the current one, because the old list is cleared in place
     * before the field is replaced; passing the same list would empty it. This method does not
     * notify the RecyclerView.
     */
    public void setTaskList(List<TaskListBean.DataBean> taskList) {
        if (this.taskList != null) {
            this.taskList.clear();
            this.taskList = null;
        }
        this.taskList = taskList;
    }

    public int getPrivateClickPosition() {
        return privateClickPosition;
    }


    /**
     * Creates the player eagerly; the presenter constructor below skips this, and handlePlay and
     * handleLovePlay then create it on first use.
     */
    public MyPageAdapter(Activity context, List<TaskListBean.DataBean> dataBean) {
        this.mContext = context;
        this.taskList = dataBean;
        initMediaUtil();
    }

    public MyPageAdapter(Activity context, MyPagePresenter myPageActivity, List<TaskListBean.DataBean> dataBean) {
        this.mContext = context;
        this.mMyPagePresenter = myPageActivity;
        this.taskList = dataBean;
    }
    private void initMediaUtil(){
        if (mMediaPlayerUtil == null) {
            mMediaPlayerUtil = new MulitInstanceMediaPlayerUtil(mContext);
        }
    }

    public MyPageAdapter(Activity context) {
        this.mContext = context;
        initMediaUtil();
    }

    @Override
    public MyPageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyPageViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.recycler_view_item_task, parent, false));
    }

    @Override
    public void onBindViewHolder(MyPageViewHolder holder, int position) {
        final int currentPos = position;
        DataBean dataBean = taskList.get(position);
        if (position == 0) {
            holder.head.setVisibility(View.VISIBLE);
            holder.next.setVisibility(View.GONE);
        } else {
            holder.head.setVisibility(View.GONE);
            holder.next.setVisibility(View.VISIBLE);
        }
        if (position == taskList.size() - 1) {
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.GONE);
        }
        // Hides all sections and returns before any listener is wired, so these rows render as
        // empty spacers.
        if (dataBean.getEventType() > EVENTTYPE_FIVE) {
            holder.taskTitleLL.setVisibility(View.GONE);
            holder.taskOptionRL.setVisibility(View.GONE);
            holder.taskContentFL.setVisibility(View.GONE);
            holder.likeEachOtherRL.setVisibility(View.GONE);
            return;
        }
        // Any event type except 2 and 4 takes the task layout, including 1, 3, 5 and values at or
        // below 0.
        if (EVENTTYPE_TWO != dataBean.getEventType() && EVENTTYPE_FOUR != dataBean.getEventType()) {
            holder.taskTitleLL.setVisibility(View.VISIBLE);
            holder.taskContentFL.setVisibility(View.VISIBLE);
            holder.taskOptionRL.setVisibility(View.VISIBLE);
            holder.likeEachOtherRL.setVisibility(View.GONE);
            String avatar = "";
            String nickname = "", taskDesc = "";
            // Type 3 shows the user's own name with a fixed status text. Other types set avatar
            // and "和 %s 的任务" only when taskSource is non-empty. Type 5 then overrides with the
            // meet user's avatar, the friend's nickname and the raw title; remaining types wrap
            // the title, so "Run" becomes "#Run#".
            if (EVENTTYPE_THREE == dataBean.getEventType()) {
                nickname = dataBean.getNickname();
                avatar = dataBean.getHeadPic();
                taskDesc = "发布了新的声音状态...";
            } else {
                if (!TextUtils.isEmpty(dataBean.getTaskSource())) {
                    avatar = dataBean.getHeadPic();
                    nickname = String.format("和 %s 的任务", dataBean.getNickname());
                }
                if (EVENTTYPE_FIVE == dataBean.getEventType()) {
                    avatar = dataBean.getMeetUserHeadPic();
                    taskDesc = dataBean.getTaskTitle();
                    nickname = dataBean.getFriendNickname();
                } else {
                    taskDesc = String.format("#%s#", dataBean.getTaskTitle());
                }
            }
            // 任务是否设置为私密
            holder.ivPrivate.setVisibility("INVISIBLE".equals(dataBean.getTaskVisible()) ? View.VISIBLE : View.INVISIBLE);

            // For type 5 the option is a show-off action that is hidden when no share link is
            // cached. Other types toggle between public and private based on whether taskVisible
            // is "INVISIBLE".
            if (EVENTTYPE_FIVE == dataBean.getEventType()) {
                String link = AcacheUtil.getInstance().getWomanPrivilegeShareLink(mContext, KeyUtil.getInstance().getWomanPrivilegeKey());
                if (TextUtils.isEmpty(link)) {
                    //没有分享链接时隐藏“炫耀一下”
                    holder.taskItemOptionTv.setVisibility(View.GONE);
                    holder.optionDiv.setVisibility(View.GONE);
                } else {
                    holder.taskItemOptionTv.setVisibility(View.VISIBLE);
                    holder.optionDiv.setVisibility(View.VISIBLE);
                }
                holder.taskItemOptionTv.setText("炫耀一下");
                holder.giftImg.setVisibility(View.VISIBLE);
            } else {
                holder.taskItemOptionTv.setVisibility(View.VISIBLE);
                holder.optionDiv.setVisibility(View.VISIBLE);
                holder.taskItemOptionTv.setText("INVISIBLE".equals(dataBean.getTaskVisible()) ? "设为公开" : "设为私密");
                holder.giftImg.setVisibility(View.GONE);
            }
            //点击options
            dataBean.setShowSetOption(false);//设置为隐藏状态
            holder.setDeleteRL.setVisibility(View.GONE);
            //加载缓存头像
            Glide.with(mContext).load(avatar).asBitmap().centerCrop().dontAnimate()
                    .placeholder(R.mipmap.avatar_icon).into(holder.ivAvatar);
            //加载昵称
            holder.tvFriendName.setText(nickname);
            //设置时间
            holder.itemTimeTv.setText(CommonUtils.stampToDate(dataBean.getCreateTime(), dateFormat));
            //设置内容
            holder.tvTaskDesc.setText(taskDesc);
            //展开或收起设置菜单
            holder.optionImgLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dataBean.isShowSetOption()) {
                        holder.setDeleteRL.setVisibility(View.GONE);
                        dataBean.setShowSetOption(false);
                    } else {
                        holder.setDeleteRL.setVisibility(View.VISIBLE);
                        dataBean.setShowSetOption(true);
                    }
                }
            });
            //删除
            holder.taskItemDelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DeletOptionTaskMatch deletTaskMatch = new DeletOptionTaskMatch();
                    deletTaskMatch.setTaskVisible(dataBean.getTaskVisible());
                    if (EVENTTYPE_THREE == dataBean.getEventType()) {
                        deletTaskMatch.setType(30);
                        deletTaskMatch.setUserVoice(dataBean.getUserVoice());
                    } else {
                        if (EVENTTYPE_FIVE == dataBean.getEventType()) {
                            deletTaskMatch.setType(40);
                        } else {
                            deletTaskMatch.setType(10);
                        }
                    }
                    deletTaskMatch.setCurrentPos(currentPos);
                    deletTaskMatch.setFriendUserId(dataBean.getFriendUserId());
                    deletTaskMatch.setPersonalTaskId(dataBean.getPersonalTaskId());
                    deletTaskMatch.setDataBean(dataBean);
                    deletTaskMatch.setCurrentDataSize(taskList.size());
                    deletTaskMatch.setOptionType(100);
                    EventBus.getDefault().post(deletTaskMatch);
                }
            });
            //设置私密或公开
            holder.taskItemOptionTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DeletOptionTaskMatch deletTaskMatch = new DeletOptionTaskMatch();
                    deletTaskMatch.setTaskVisible(dataBean.getTaskVisible());
                    if (EVENTTYPE_THREE == dataBean.getEventType()) {
                        deletTaskMatch.setType(30);
                        deletTaskMatch.setUserVoice(dataBean.getUserVoice());
                    } else {
                        deletTaskMatch.setType(10);
                    }
                    deletTaskMatch.setCurrentPos(currentPos);
                    deletTaskMatch.setFriendUserId(dataBean.getFriendUserId());
                    deletTaskMatch.setPersonalTaskId(dataBean.getPersonalTaskId());
                    deletTaskMatch.setCurrentDataSize(taskList.size());
                    deletTaskMatch.setDataBean(dataBean);
                    if (EVENTTYPE_FIVE == dataBean.getEventType()) {
                        deletTaskMatch.setOptionType(300);
                    } else {
                        deletTaskMatch.setOptionType(200);
                    }
                    EventBus.getDefault().post(deletTaskMatch);
                }
            });
            // Content view is picked from answerType. Voice is used for "VOICE" answers and for
            // every type 3 and type 5 event whatever their answerType.
            if ("WORD".equals(dataBean.getAnswerType())) {
                holder.rlText.setVisibility(View.VISIBLE);
                holder.rlPicture.setVisibility(View.GONE);
                holder.rlSound.setVisibility(View.GONE);
                holder.tvText.setText(dataBean.getTaskContent());
                holder.llRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Detail screens open only when taskSource is non-empty and the friend id
                        // converts to something other than -100.
                        privacyRefreshPos = position;
                        if (!TextUtils.isEmpty(dataBean.getTaskSource()) && -100 != CommonUtils.strConversionInt(dataBean.getFriendUserId())) {
                            TaskTextActivity.startTaskTextActivity(mContext, UserCache.getUserId(),
                                    Preferences.getUserToken(), CommonUtils.strConversionInt(dataBean.getFriendUserId()),
                                    dataBean.getPersonalTaskId(), 1);
                        }
                    }
                });
            } else if ("PICTURE".equals(dataBean.getAnswerType())) {
                holder.rlText.setVisibility(View.GONE);
                holder.rlPicture.setVisibility(View.VISIBLE);
                holder.rlSound.setVisibility(View.GONE);

                // The task content is used directly as the image source for picture answers.
                Glide.with(mContext).load(dataBean.getTaskContent()).into(holder.ivPicture);

                holder.llRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        privacyRefreshPos = position;
                        if (!TextUtils.isEmpty(dataBean.getTaskSource()) && -100 != CommonUtils.strConversionInt(dataBean.getFriendUserId())) {
                            TaskPictureActivity.startTaskPictureActivity(mContext, UserCache.getUserId(),
                                    Preferences.getUserToken(), CommonUtils.strConversionInt(dataBean.getFriendUserId()),
                                    dataBean.getPersonalTaskId(), 1);
                        }
                    }
                });
            } else if ("VOICE".equals(dataBean.getAnswerType()) || EVENTTYPE_THREE == dataBean.getEventType() || EVENTTYPE_FIVE == dataBean.getEventType()) {
                holder.rlText.setVisibility(View.GONE);
                holder.rlPicture.setVisibility(View.GONE);
                holder.rlSound.setVisibility(View.VISIBLE);
                holder.ivGif.setVisibility(View.GONE);
                if (EVENTTYPE_FIVE == dataBean.getEventType()) {
                    holder.privilegeTextRl.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(dataBean.getTaskContent())) {
                        // Content is split on the literal "||" (the regex escapes both bars), so
                        // "abc||def" shows "abc" as content and "def" as source. With fewer than
                        // two parts the two text views keep whatever the recycled holder showed.
                        String[] arr = dataBean.getTaskContent().split("\\|\\|");//中间的转义
                        if (arr.length > 1) {
                            holder.privilegeContent.setText("" + arr[0]);
                            holder.privilegeSource.setText("" + arr[1]);
                        }
                    }
                } else {
                    holder.privilegeTextRl.setVisibility(View.GONE);
                }
                // Animation choice: type 5 always uses the male set, and other types use the male
                // set when the current user's sex is 1 and the female set otherwise.
                GifDrawable gifFromResource = null;
                if (EVENTTYPE_FIVE == dataBean.getEventType()) {
                    holder.ivSoundBg.setBackgroundResource(R.drawable.waveform_man);
                    try {
                        gifFromResource = new GifDrawable(mContext.getResources(), R.drawable.gif_voice_man_match);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (DemoCache.getDataBean().getSex() == 1) {
                        holder.ivSoundBg.setBackgroundResource(R.drawable.waveform_man);
                        Glide.with(mContext).load(R.drawable.gif_voice_man_match)
                                .asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.ivGif);
                        try {
                            gifFromResource = new GifDrawable(mContext.getResources(), R.drawable.gif_voice_man_match);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        holder.ivSoundBg.setBackgroundResource(R.drawable.waveform_woman);
                        try {
                            gifFromResource = new GifDrawable(mContext.getResources(), R.drawable.gif_voice_women_match);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (gifFromResource != null)
                    holder.ivGif.setImageDrawable(gifFromResource);
                // Only a stored PLAYING state shows the pause icon and the animated gif; PAUSE and
                // NORMAL both render as stopped.
                if (ACTION_PLAYING == dataBean.getCurrentActionState()) {
                    //播放中的状态
                    if (EVENTTYPE_FIVE == dataBean.getEventType()) {
                        holder.ibPlayPause.setBackgroundResource(R.mipmap.task_pause_status_man);
                    } else {
                        if (DemoCache.getDataBean().getSex() == 1) {
                            holder.ibPlayPause.setBackgroundResource(R.mipmap.task_pause_status_man);
                        } else {
                            holder.ibPlayPause.setBackgroundResource(R.mipmap.task_pause_status_woman);
                        }
                    }
                    holder.ivSoundBg.setVisibility(View.GONE);
                    holder.ivGif.setVisibility(View.VISIBLE);
                } else {
                    //暂停状态
                    if (EVENTTYPE_FIVE == dataBean.getEventType()) {
                        holder.ibPlayPause.setBackgroundResource(R.mipmap.task_play_status_man);
                    } else {
                        if (DemoCache.getDataBean().getSex() == 1) {
                            holder.ibPlayPause.setBackgroundResource(R.mipmap.task_play_status_man);
                        } else {
                            holder.ibPlayPause.setBackgroundResource(R.mipmap.task_play_status_woman);
                        }
                    }
                    holder.ivSoundBg.setVisibility(View.VISIBLE);
                    holder.ivGif.setVisibility(View.GONE);
                }
                holder.llRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 5 rows only record the position on tap and open nothing.
                        privacyRefreshPos = position;
                        if (EVENTTYPE_FIVE == dataBean.getEventType()) {
                            //礼物
                        } else if (EVENTTYPE_THREE == dataBean.getEventType()) {
                            if (dataBean != null) {
                                Intent voiceSignatureIntent = new Intent(mContext, VoiceSignatureActivity.class);
                                voiceSignatureIntent.putExtra("dataBean", dataBean);
                                mContext.startActivity(voiceSignatureIntent);
                            }
                        } else {
                            if (!TextUtils.isEmpty(dataBean.getTaskSource()) && -100 != CommonUtils.strConversionInt(dataBean.getFriendUserId())) {
                                TaskSoundActivity.startTaskSoundActivity(mContext, UserCache.getUserId(),
                                        Preferences.getUserToken(), CommonUtils.strConversionInt(dataBean.getFriendUserId()),
                                        dataBean.getPersonalTaskId(), 1);
                            }
                        }
                    }
                });
                // Order matters. States are reset with this row's own state restored, so
                // handlePlay still sees it. notifyItemUI then redraws the previously recorded row
                // as stopped before needRefreshPos is moved to this row, and handlePlay toggles
                // playback and redraws this row.
                holder.ibPlayPause.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setOtherAllTaskPauseStatus(dataBean, dataBean.getCurrentActionState(), fromVoiceTask);
                        notifyItemUI();
                        needRefreshPos = position;
                        handlePlay(holder, dataBean);
                        StopHomePageMainPlay stopBean = new StopHomePageMainPlay();
                        EventBus.getDefault().post(stopBean);
                    }
                });
            }
        } else {
            // Mutual-like cell: own head picture on one avatar and the meet user's on the other,
            // each with its own play button.
            holder.taskTitleLL.setVisibility(View.GONE);
            holder.taskOptionRL.setVisibility(View.GONE);
            holder.taskContentFL.setVisibility(View.GONE);
            holder.likeEachOtherRL.setVisibility(View.VISIBLE);
            holder.desLikeEachOtherTv.setText("和 " + dataBean.getFriendNickname() + " 互相喜欢了");
            holder.matchItemTimeTv.setText(CommonUtils.stampToDate(dataBean.getCreateTime(), dateFormat));
            Glide.with(mContext).load(dataBean.getHeadPic()).asBitmap().centerCrop().dontAnimate()
                    .placeholder(R.mipmap.avatar_icon).into(holder.myAvatarImg);
            Glide.with(mContext).load(dataBean.getMeetUserHeadPic()).asBitmap().centerCrop().dontAnimate()
                    .placeholder(R.mipmap.avatar_icon).into(holder.friendAvatarImg);
            // Same collapse-on-bind rule as the task menu, using the match menu views.
            dataBean.setShowSetOption(false);
            holder.matchSetDeleteRL.setVisibility(View.GONE);
            holder.matchOptionImgLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dataBean.isShowSetOption()) {
                        holder.matchSetDeleteRL.setVisibility(View.GONE);
                        dataBean.setShowSetOption(false);
                    } else {
                        holder.matchSetDeleteRL.setVisibility(View.VISIBLE);
                        dataBean.setShowSetOption(true);
                    }
                }
            });
            // Posts a delete request with type 20 and optionType 100, adding the event type so the
            // handler can tell 2 from 4.
            holder.matchItemOptionTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DeletOptionTaskMatch deletTaskMatch = new DeletOptionTaskMatch();
                    deletTaskMatch.setType(20);
                    deletTaskMatch.setCurrentPos(currentPos);
                    deletTaskMatch.setPersonalTaskId(dataBean.getPersonalTaskId());
                    deletTaskMatch.setDataBean(dataBean);
                    deletTaskMatch.setCurrentDataSize(taskList.size());
                    deletTaskMatch.setOptionType(100);
                    deletTaskMatch.setEventType(dataBean.getEventType());
                    EventBus.getDefault().post(deletTaskMatch);
                }
            });
            if (DemoCache.getDataBean().getSex() == 1) {
                holder.bglikeEachOtherTv.setBackgroundResource(R.drawable.waveform_man);
                Glide.with(mContext).load(R.drawable.gif_voice_man_match)
                        .asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.giflikeEachOtherTv);
            } else {
                holder.bglikeEachOtherTv.setBackgroundResource(R.drawable.waveform_woman);
                Glide.with(mContext).load(R.drawable.gif_voice_women_match)
                        .asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.giflikeEachOtherTv);
            }
            //互相喜欢的状态播放逻辑
            //首先根据isMyPlay的值来判断是在互相喜欢这个cell中哪一个被点击了。如果值为1，那么就是我点击的播放。这时更新UI
            // 只需要更新我的头像和好友头像即可，其他的都需要置为播放与未播放的状态
            if (isMyPlay == 1) {
                if (ACTION_PLAYING == dataBean.getUserCurrentActionState()) {
                    holder.bglikeEachOtherTv.setVisibility(View.GONE);
                    holder.giflikeEachOtherTv.setVisibility(View.VISIBLE);
                    holder.friendHandlePlayImg.setImageResource(R.drawable.love_eacher_play);
                    holder.myHandlePlayImg.setImageResource(R.drawable.love_eacher_pause);
                } else {
                    holder.bglikeEachOtherTv.setVisibility(View.VISIBLE);
                    holder.giflikeEachOtherTv.setVisibility(View.GONE);
                    holder.myHandlePlayImg.setImageResource(R.drawable.love_eacher_play);
                    holder.friendHandlePlayImg.setImageResource(R.drawable.love_eacher_play);
                }
            } else {
                //否则按好友音频的播放状态更新UI
                if (ACTION_PLAYING == dataBean.getMmeetUserCurrentActionState()) {
                    holder.bglikeEachOtherTv.setVisibility(View.GONE);
                    holder.giflikeEachOtherTv.setVisibility(View.VISIBLE);
                    holder.myHandlePlayImg.setImageResource(R.drawable.love_eacher_play);
                    holder.friendHandlePlayImg.setImageResource(R.drawable.love_eacher_pause);
                } else {
                    holder.bglikeEachOtherTv.setVisibility(View.VISIBLE);
                    holder.giflikeEachOtherTv.setVisibility(View.GONE);
                    holder.myHandlePlayImg.setImageResource(R.drawable.love_eacher_play);
                    holder.friendHandlePlayImg.setImageResource(R.drawable.love_eacher_play);
                }
            }
            //互相喜欢部分的点击事件
            holder.llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            holder.myHandlePlayImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //如果自己点击了自己头像上的播放按钮
                    setOtherAllTaskPauseStatus(dataBean, dataBean.getUserCurrentActionState(), fromLoveSelf);
                    notifyItemUI();
                    // isMyPlay is set before handleLovePlay redraws the row, so the rebind reads
                    // the own-side state.
                    isMyPlay = 1;
                    needRefreshPos = position;
                    handleLovePlay(holder, dataBean, true);
                    StopHomePageMainPlay stopBean = new StopHomePageMainPlay();
                    EventBus.getDefault().post(stopBean);
                }
            });
            holder.friendHandlePlayImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //如果自己点击了好友头像上的播放按钮
                    setOtherAllTaskPauseStatus(dataBean, dataBean.getMmeetUserCurrentActionState(), fromLoveFriend);
                    notifyItemUI();
                    // Same sequence as the own button, but the rebind reads the meet user's state
                    // because isMyPlay becomes 2.
                    isMyPlay = 2;
                    needRefreshPos = position;
                    handleLovePlay(holder, dataBean, false);
                    StopHomePageMainPlay stopBean = new StopHomePageMainPlay();
                    EventBus.getDefault().post(stopBean);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(MyPageViewHolder holder, int position, List<Object> payloads) {
        LogUtilTH.e("notifyitem","onBindViewHolder");
        if(payloads.isEmpty()){
            LogUtilTH.e("notifyitem","payloads.isEmpty()");
            onBindViewHolder(holder, position);
        }else {
            holder.ivPrivate.setVisibility(View.GONE);
            holder.lottie.setVisibility(View.VISIBLE);
            holder.lottie.playAnimation();
            holder.lottie.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    holder.lottie.setVisibility(View.GONE);
                    // The listener removes itself when the animation ends, so repeated payload
                    // binds do not stack listeners on the same view.
                    holder.lottie.removeAnimatorListener(this);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the no-data constructor can be shown before a list is
        // set.
        return taskList == null ? 0 : taskList.size();
    }

    /**
     * 将所有条目的播放状态置为未播放，再恢复当前条目对应来源的状态
     */
    private void setOtherAllTaskPauseStatus(DataBean currentDataBean, int currentItemStatus, int from) {
        for (DataBean normalDataBean : taskList) {
            normalDataBean.setMmeetUserCurrentActionState(ACTION_NORMAL);
            normalDataBean.setCurrentActionState(ACTION_NORMAL);
            normalDataBean.setUserCurrentActionState(ACTION_NORMAL);
        }
        if (fromVoiceTask == from) {
            currentDataBean.setCurrentActionState(currentItemStatus);
        } else if (fromLoveSelf == from) {
            currentDataBean.setUserCurrentActionState(currentItemStatus);
        } else if (fromLoveFriend == from) {
            currentDataBean.setMmeetUserCurrentActionState(currentItemStatus);
        }
    }

    /**
     * Same reset across all rows with nothing restored.
     */
    private void setOtherAllTaskPauseStatus(DataBean currentDataBean) {
        for (DataBean normalDataBean : taskList) {
            normalDataBean.setMmeetUserCurrentActionState(ACTION_NORMAL);
            normalDataBean.setCurrentActionState(ACTION_NORMAL);
            normalDataBean.setUserCurrentActionState(ACTION_NORMAL);
        }
    }

    /**
     * 将记录的上一条播放中的音频条目还原为未播放的样式
     */
    private void stopOtherVoiceTask() {
        //判断这几个view不为空同且类型为播放类型
        if (null != mMyPageViewHolder && ACTION_PLAYING == mCurrentActionState) {
            // Nothing happens unless mMyPageViewHolder is set and mCurrentActionState is PLAYING;
            // the play icon is then restored by the user's sex, and the wave replaces the gif.
            if (DemoCache.getDataBean().getSex() == 1) {
                if (null != mMyPageViewHolder.ibPlayPause)
                    mMyPageViewHolder.ibPlayPause.setBackgroundResource(R.mipmap.task_play_status_man);
            } else {
                if (null != mMyPageViewHolder.ibPlayPause)
                    mMyPageViewHolder.ibPlayPause.setBackgroundResource(R.mipmap.task_play_status_woman);
            }
            if (null != mMyPageViewHolder.ivGif)
                mMyPageViewHolder.ivGif.setVisibility(View.GONE);

            if (null != mMyPageViewHolder.ivSoundBg)
                mMyPageViewHolder.ivSoundBg.setVisibility(View.VISIBLE);
        }
    }
    private void stopOtherLoveEacherVoice() {
        // isMyPlay 1 (equal in value to ACTION_PLAYING) resets the own-avatar icon and 2 resets
        // the friend's; the wave then replaces the gif.
        if (null != mMeetViewHolder && ACTION_PLAYING == loveCurrentActionState) {
            if(ACTION_PLAYING == isMyPlay){
                if (null != mMeetViewHolder.myHandlePlayImg)
                    mMeetViewHolder.myHandlePlayImg.setImageResource(R.drawable.love_eacher_play);
            }else if(2 == isMyPlay){
                if (null != mMeetViewHolder.friendHandlePlayImg)
                    mMeetViewHolder.friendHandlePlayImg.setImageResource(R.drawable.love_eacher_play);
            }
            if (null != mMeetViewHolder.giflikeEachOtherTv)
                mMeetViewHolder.giflikeEachOtherTv.setVisibility(View.GONE);

            if (null != mMeetViewHolder.bglikeEachOtherTv)
                mMeetViewHolder.bglikeEachOtherTv.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Resets every row, redraws the recorded row and stops rather than pauses the player, so the
     * next press starts from NORMAL. A null list skips the reset but still stops.
     */
    public void mediaUtilPause(){
        if(null !=taskList){
            for (DataBean normalDataBean : taskList) {
                normalDataBean.setMmeetUserCurrentActionState(ACTION_NORMAL);
                normalDataBean.setCurrentActionState(ACTION_NORMAL);
                normalDataBean.setUserCurrentActionState(ACTION_NORMAL);
            }
            notifyItemUI();
        }
        if (null != mMediaPlayerUtil) {
            mMediaPlayerUtil.stop();
        }
    }

    /**
     * Frees the shared player. initMediaUtil recreates it only when the field is null, so the same
     * instance is reused after this call.
     */
    public void mediaUtilRelease(){
        if (null != mMediaPlayerUtil) {
            mMediaPlayerUtil.realese();
        }
    }

    private void handleLovePlay(final MyPageViewHolder holder, final DataBean dataBean, boolean isMy){
        // Creates the player on demand, because the presenter constructor does not.
        initMediaUtil();
        if (isMy){
            loveCurrentActionState = dataBean.getUserCurrentActionState();
        }else {
            loveCurrentActionState = dataBean.getMmeetUserCurrentActionState();
        }
        //未播放的时候要做的处理
        if (loveCurrentActionState == ACTION_NORMAL) {
            loveCurrentActionState = ACTION_PLAYING;
            String voiceUrl = "";
            if(isMy){
                voiceUrl = dataBean.getUserVoice();
            }else {
                voiceUrl = dataBean.getMeetUserVoice();
            }
            if (null != dataBean && !TextUtils.isEmpty(voiceUrl)){
                if (mMediaPlayerUtil != null) {
                    mMediaPlayerUtil.playSound(voiceUrl, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            loveCurrentActionState = ACTION_NORMAL;
                            if(isMy){
                                dataBean.setUserCurrentActionState(loveCurrentActionState);
                            }else {
                                dataBean.setMmeetUserCurrentActionState(loveCurrentActionState);
                            }
                            ////播放完成刷新数据,否则不刷新
                            if (needRefreshPos != originPos) {
                                notifyItemChanged(needRefreshPos);
                                needRefreshPos = originPos;
                            }
                        }
                    });
                }
            }
        } else if (loveCurrentActionState == ACTION_PLAYING) {
            //播放的时候要做的处理
            if (mMediaPlayerUtil != null) {
                mMediaPlayerUtil.pause();
            }
            loveCurrentActionState = ACTION_PAUSE;
        } else if (loveCurrentActionState == ACTION_PAUSE) {
            //暂停之后要做的处理
            if (mMediaPlayerUtil != null) {
                mMediaPlayerUtil.resume();
            }
            loveCurrentActionState = ACTION_PLAYING;
        }
        // Only the pressed side is cleared on all rows before this bean gets the new state. The
        // other side was already cleared by setOtherAllTaskPauseStatus before this call.
        if(isMy){
            for (DataBean normalDataBean : taskList) {
                normalDataBean.setUserCurrentActionState(ACTION_NORMAL);
            }
            dataBean.setUserCurrentActionState(loveCurrentActionState);
        }else {
            for (DataBean normalDataBean : taskList) {
                normalDataBean.setMmeetUserCurrentActionState(ACTION_NORMAL);
            }
            dataBean.setMmeetUserCurrentActionState(loveCurrentActionState);
        }
        notifyItemUI();
    }

    /**
     * Redraws only the recorded row, and does nothing while needRefreshPos holds the sentinel.
     */
    private void notifyItemUI() {
        if (needRefreshPos != originPos) {
            notifyItemChanged(needRefreshPos);
        }
    }

    /**
     * Applies the visibility reported back from a detail screen to the row recorded by the last
     * content tap. The full rebind redraws the lock icon and the option label.
     */
    public void setPrivacy(SetPrivacyBean setPrivacyBean) {
        if (privacyRefreshPos != originPos)
            taskList.get(privacyRefreshPos).setTaskVisible(setPrivacyBean.getVisiable());
        notifyItemChanged(privacyRefreshPos);
    }

    /**
     * The index comes from the event itself and must be inside the list, or get throws
     * IndexOutOfBoundsException.
     */
    public void setPrivacyByBottom(SetPrivacyBean setPrivacyBean) {
        taskList.get(setPrivacyBean.getIndex()).setTaskVisible(setPrivacyBean.getVisiable());
        notifyItemChanged(setPrivacyBean.getIndex());
    }

    /**
     * Removes by equals, then rebinds every row, which also refreshes the bind-time positions
     * captured by the row listeners.
     */
    public void deleteDataByObj(DataBean obj) {
        taskList.remove(obj);
        notifyDataSetChanged();
    }

    /**
     * Audio source depends on the event type: the user's voice for type 3, the meet user's voice
     * for type 5, and otherwise the task content as the voice answer. Example: a stored PAUSE
     * resumes the player, PLAYING is written back, and the rebind shows the gif and pause icon.
     */
    private void handlePlay(final MyPageViewHolder holder, final DataBean dataBean) {
        initMediaUtil();
        mCurrentActionState = dataBean.getCurrentActionState();
        //未播放的时候要做的处理
        if (mCurrentActionState == ACTION_NORMAL) {
            String playVoiceTask = "";
            if (EVENTTYPE_THREE == dataBean.getEventType()) {
                playVoiceTask = dataBean.getUserVoice();
            } else {
                if (EVENTTYPE_FIVE == dataBean.getEventType()) {
                    playVoiceTask = dataBean.getMeetUserVoice();
                } else {
                    playVoiceTask = dataBean.getTaskContent();
                }
            }
            mCurrentActionState = ACTION_PLAYING;
            if (null != dataBean && !TextUtils.isEmpty(playVoiceTask))
                if (mMediaPlayerUtil != null) {
                    mMediaPlayerUtil.playSound(playVoiceTask, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mCurrentActionState = ACTION_NORMAL;
                            dataBean.setCurrentActionState(mCurrentActionState);
                            ////播放完成刷新数据,否则不刷新
                            if (needRefreshPos != originPos) {
                                notifyItemChanged(needRefreshPos);
                                needRefreshPos = originPos;
                            }
                        }
                    });
                }
        } else if (mCurrentActionState == ACTION_PLAYING) {
            //播放的时候要做的处理
            if (mMediaPlayerUtil != null) {
                mMediaPlayerUtil.pause();
            }
            mCurrentActionState = ACTION_PAUSE;
        } else if (mCurrentActionState == ACTION_PAUSE) {
            //暂停之后要做的处理
            if (mMediaPlayerUtil != null) {
                mMediaPlayerUtil.resume();
            }
            mCurrentActionState = ACTION_PLAYING;
        }
        // All three states are cleared on every row before this bean gets its new state, so at
        // most one task cell renders as playing.
        for (DataBean normalDataBean : taskList) {
            normalDataBean.setCurrentActionState(ACTION_NORMAL);
            normalDataBean.setUserCurrentActionState(ACTION_NORMAL);
            normalDataBean.setMmeetUserCurrentActionState(ACTION_NORMAL);
        }
        dataBean.setCurrentActionState(mCurrentActionState);
        notifyItemUI();
    }

    public int getNeedRefreshPos() {
        return needRefreshPos;
    }

    /**
     * Setting the sentinel (-100) stops notifyItemUI and the completion callbacks from redrawing
     * any row.
     */
    public void setNeedRefreshPos(int needRefreshPos) {
        this.needRefreshPos = needRefreshPos;
    }
}
