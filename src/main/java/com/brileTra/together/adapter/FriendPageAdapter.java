/*
 * Renders a timeline of task items as text, picture or voice entries, and drives one lazily
 * created MulitInstanceMediaPlayerUtil for all voice rows. Play state lives in two places:
 * mCurrentActionState for the adapter, and a per-item state on each DataBean. handlePlay moves an
 * item from normal to playing, playing to paused, and paused back to playing. It then clears every
 * bean to normal and writes the new state back to the tapped one. mMyPageViewHolder and mDataBean
 * remember the last tapped row, so stopOtherVoiceTask and mediaUtilPause can reach it later.
 * mediaUtilPause and mediaUtilRelease let the owner pause or free the player from outside.
 */
package com.brileTra.together.adapter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.utils.MulitInstanceMediaPlayerUtil;
import com.brileTra.together.R;
import com.brileTra.together.adapter.viewholder.FriendPageViewHolder;
import com.brileTra.together.bean.StopHomePageMainPlay;
import com.brileTra.together.bean.TaskListBean;
import com.brileTra.together.utils.CommonUtils;
import com.brileTra.together.utils.LogUtilTH;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifDrawable;

public class FriendPageAdapter extends RecyclerView.Adapter<FriendPageViewHolder> {
    private static final int ACTION_NORMAL = 0; // 默认状态
    private static final int ACTION_PLAYING = 1; // 播放状态
    private static final int ACTION_PAUSE = 2; // 暂停状态

    private Activity mContext;
    /**
     * Stays null when built with the constructors that take no list, until setTaskList supplies
     * one. getItemCount returns 0 in the meantime.
     */
    private List<TaskListBean.DataBean> taskList;

    private MulitInstanceMediaPlayerUtil mMediaPlayerUtil;
    /**
     * Mirrors the state of the item last handled by handlePlay, or of the item reset by a playback
     * completion.
     */
    private int mCurrentActionState = ACTION_NORMAL;
    FriendPageViewHolder mMyPageViewHolder;
    private boolean isMale = true;
    TaskListBean.DataBean mDataBean;
    /**
     * Pattern passed to CommonUtils.stampToDate for every row's time label.
     */
    private String dateFormat = "MM-dd";
    private static final int EVENTTYPE_FIVE = 5;
    private static final int EVENTTYPE_THREE = 3;//声音上传栏目

    public FriendPageAdapter(Activity context, List<TaskListBean.DataBean> dataBean) {
        mContext = context;
        taskList = dataBean;
    }

    public FriendPageAdapter(Activity context, List<TaskListBean.DataBean> dataBean, boolean isMale) {
        mContext = context;
        taskList = dataBean;
        this.isMale = isMale;
    }

    public FriendPageAdapter(Activity context, boolean isMale) {
        mContext = context;
        this.isMale = isMale;
    }

    public FriendPageAdapter(Activity context) {

        mContext = context;
    }

    /**
     * Built on the first handlePlay call, so a list that is never played never creates a player,
     * and mediaUtilRelease does nothing until then.
     */
    private void initMediaUtil() {
        if (mMediaPlayerUtil == null) {
            mMediaPlayerUtil = new MulitInstanceMediaPlayerUtil(mContext);
        }
    }

    public boolean isMale() {
        return isMale;
    }

    public void setMale(boolean male) {
        isMale = male;
    }

    public List<TaskListBean.DataBean> getTaskList() {
        return taskList;
    }

    /**
     * Only swaps the reference. handlePlay loops over whatever list is current here, and the
     * caller must notify the adapter to redraw.
     */
    public void setTaskList(List<TaskListBean.DataBean> taskList) {
        this.taskList = taskList;
    }

    @Override
    public FriendPageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FriendPageViewHolder holder = new FriendPageViewHolder(LayoutInflater.from(mContext).inflate(R.layout.recycler_view_item_task_friend, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final FriendPageViewHolder holder, int position) {
        final TaskListBean.DataBean dataBean = taskList.get(position);

        // The first row shows head and hides next, and the last row shows bottomLine. A one-item
        // list shows both head and bottomLine.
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
        // eventType above 5 hides all content. Time and description are still bound to this item.
        if (dataBean.getEventType() > EVENTTYPE_FIVE) {
            holder.tvTime.setText(CommonUtils.stampToDate(dataBean.getCreateTime(), dateFormat));
            holder.tvTaskDesc.setText(String.format("#%s#", dataBean.getTaskTitle()));
            holder.rlText.setVisibility(View.GONE);
            holder.rlPicture.setVisibility(View.GONE);
            holder.rlSound.setVisibility(View.GONE);
        } else {
            // eventType 3 always shows the fixed voice-status text. Other types wrap the title, so
            // a title of "Run" shows "#Run#".
            String taskDesc = null;
            if (EVENTTYPE_THREE == dataBean.getEventType()) {//声音上传栏目eventType就是3
                taskDesc = "发布了新的声音状态...";
            } else {
                taskDesc = String.format("#%s#", dataBean.getTaskTitle());
            }
            holder.tvTime.setText(CommonUtils.stampToDate(dataBean.getCreateTime(), dateFormat));
            holder.tvTaskDesc.setText(taskDesc);
            // answerType must match the uppercase string exactly. For any other value, with
            // eventType not 3, the three panels keep whatever visibility the recycled row had.
            if ("WORD".equals(dataBean.getAnswerType())) {
                holder.rlText.setVisibility(View.VISIBLE);
                holder.rlPicture.setVisibility(View.GONE);
                holder.rlSound.setVisibility(View.GONE);
                holder.tvText.setText(dataBean.getTaskContent());
            } else if ("PICTURE".equals(dataBean.getAnswerType())) {
                holder.rlText.setVisibility(View.GONE);
                holder.rlPicture.setVisibility(View.VISIBLE);
                holder.rlSound.setVisibility(View.GONE);
                Glide.with(mContext).load(dataBean.getTaskContent()).into(holder.ivPicture);
            } else if ("VOICE".equals(dataBean.getAnswerType()) || EVENTTYPE_THREE == dataBean.getEventType()) {
                holder.rlText.setVisibility(View.GONE);
                holder.rlPicture.setVisibility(View.GONE);
                holder.rlSound.setVisibility(View.VISIBLE);
                // If GifDrawable construction throws, gifDrawable stays null and ivGif keeps its
                // earlier image. On the female branch, that image is the GIF Glide just started
                // loading.
                GifDrawable gifDrawable = null;
                if (isMale) {
                    holder.ivSoundBg.setBackgroundResource(R.drawable.waveform_man);
                    holder.ibPlayPause.setBackgroundResource(R.mipmap.task_play_status_man);
                    try {
                        gifDrawable = new GifDrawable(mContext.getResources(), R.drawable.gif_voice_man_match);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    holder.ivSoundBg.setBackgroundResource(R.drawable.waveform_woman);
                    holder.ibPlayPause.setBackgroundResource(R.mipmap.task_play_status_woman);
                    Glide.with(mContext).load(R.drawable.gif_voice_women_match).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.ivGif);
                    try {
                        gifDrawable = new GifDrawable(mContext.getResources(), R.drawable.gif_voice_women_match);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (gifDrawable != null) {
                    holder.ivGif.setImageDrawable(gifDrawable);
                }

                // Order matters. stopOtherVoiceTask must read the previous holder before
                // mMyPageViewHolder is overwritten, and the StopHomePageMainPlay event is posted
                // afterwards for other EventBus subscribers.
                holder.ibPlayPause.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        stopOtherVoiceTask();
                        handlePlay(holder, dataBean);
                        mMyPageViewHolder = holder;
                        mDataBean = dataBean;
                        StopHomePageMainPlay stopBean = new StopHomePageMainPlay();
                        EventBus.getDefault().post(stopBean);
                    }
                });
            }
        }

    }

    @Override
    public int getItemCount() {
        return taskList == null ? 0 : taskList.size();
    }

    /**
     * Acts only when the last handled item is playing. It restores that row's play icon and
     * waveform and hides its GIF, but does not touch the player. If the same row is tapped while
     * playing, this reset runs and then handlePlay sees the bean's playing state and pauses it.
     */
    private void stopOtherVoiceTask() {
        if (mMyPageViewHolder != null && ACTION_PLAYING == mCurrentActionState) {
            // The icon follows isMale, as in handlePlay.
            if (isMale) {
                if (mMyPageViewHolder.ibPlayPause != null) {
                    mMyPageViewHolder.ibPlayPause.setBackgroundResource(R.mipmap.task_play_status_man);
                }
            } else {
                if (mMyPageViewHolder.ibPlayPause != null) {
                    mMyPageViewHolder.ibPlayPause.setBackgroundResource(R.mipmap.task_play_status_woman);
                }
            }
            if (mMyPageViewHolder.ivGif != null) {
                mMyPageViewHolder.ivGif.setVisibility(View.GONE);
            }
            if (mMyPageViewHolder.ivSoundBg != null) {
                mMyPageViewHolder.ivSoundBg.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Reruns handlePlay on the remembered row. Since state is playing, that call takes the pause
     * branch. It does nothing when no item is playing.
     */
    public void mediaUtilPause() {
        if (ACTION_PLAYING == mCurrentActionState) {
            LogUtilTH.e("media_p", "mediaUtilPause");
            handlePlay(mMyPageViewHolder, mDataBean);
        }
    }

    public void mediaUtilRelease() {
        if (mMediaPlayerUtil != null) {
            mMediaPlayerUtil.realese();
        }
    }

    /**
     * Each call advances the tapped item one step: normal starts playback, playing pauses, and
     * paused resumes. The row's icon and GIF or waveform visibility are updated to match.
     */
    private void handlePlay(final FriendPageViewHolder holder, final TaskListBean.DataBean dataBean) {
        initMediaUtil();
        // State comes from the bean, not the adapter field. The final loop leaves every bean
        // except the last tapped one at normal, so tapping a different row always starts from
        // normal.
        mCurrentActionState = dataBean.getCurrentActionState();

        if (mCurrentActionState == ACTION_NORMAL) { // 点击事件为　默认
            mCurrentActionState = ACTION_PLAYING; // 设置音乐为正在播放状态
            if (isMale) {
                holder.ibPlayPause.setBackgroundResource(R.mipmap.task_pause_status_man);
            } else {
                holder.ibPlayPause.setBackgroundResource(R.mipmap.task_pause_status_woman);
            }
            holder.ivSoundBg.setVisibility(View.GONE);
            holder.ivGif.setVisibility(View.VISIBLE);
            String voiceUrl = null;
            // Voice-status items, eventType 3, play userVoice; every other item plays taskContent.
            if(EVENTTYPE_THREE==dataBean.getEventType()){
                voiceUrl = dataBean.getUserVoice();
            }else {
                voiceUrl = dataBean.getTaskContent();
            }
            // The UI has already switched to the playing look, but playback is requested only when
            // the URL is non-empty.
            if (dataBean != null && !TextUtils.isEmpty(voiceUrl)) {
                if (mMediaPlayerUtil != null) {
                    mMediaPlayerUtil.playSound(voiceUrl, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // On completion, both the adapter state and this bean go back to
                            // normal, and the holder captured for this call gets its play icon and
                            // waveform back.
                            mCurrentActionState = ACTION_NORMAL;
                            dataBean.setCurrentActionState(ACTION_NORMAL);
                            if (isMale) {
                                holder.ibPlayPause.setBackgroundResource(R.mipmap.task_play_status_man);
                            } else {
                                holder.ibPlayPause.setBackgroundResource(R.mipmap.task_play_status_woman);
                            }
                            holder.ivSoundBg.setVisibility(View.VISIBLE);
                            holder.ivGif.setVisibility(View.GONE);
                        }
                    });
                }
            }
        } else if (mCurrentActionState == ACTION_PLAYING) { // 点击事件为　正在播放
            if (mMediaPlayerUtil != null) {
                mMediaPlayerUtil.pause();
            }
            mCurrentActionState = ACTION_PAUSE; // 设置音乐为暂停状态
            if (isMale) {
                holder.ibPlayPause.setBackgroundResource(R.mipmap.task_play_status_man);
            } else {
                holder.ibPlayPause.setBackgroundResource(R.mipmap.task_play_status_woman);
            }
            holder.ivSoundBg.setVisibility(View.VISIBLE);
            holder.ivGif.setVisibility(View.GONE);
        } else if (mCurrentActionState == ACTION_PAUSE) { // 点击事件为　已暂停
            if (mMediaPlayerUtil != null) {
                mMediaPlayerUtil.resume();
            }
            mCurrentActionState = ACTION_PLAYING; // 设置为播放中状态
            if (isMale) {
                holder.ibPlayPause.setBackgroundResource(R.mipmap.task_pause_status_man);
            } else {
                holder.ibPlayPause.setBackgroundResource(R.mipmap.task_pause_status_woman);
            }
            holder.ivSoundBg.setVisibility(View.GONE);
            holder.ivGif.setVisibility(View.VISIBLE);
        }

        // 每次点击后重置其它item的为Normal
        for (TaskListBean.DataBean normalDataBean : taskList) {
            normalDataBean.setCurrentActionState(ACTION_NORMAL);
        }
        dataBean.setCurrentActionState(mCurrentActionState);
    }

}
