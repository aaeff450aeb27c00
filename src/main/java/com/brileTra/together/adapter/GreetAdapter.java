/*
 * Lists received greetings. Tapping a row plays that greeting's voice clip through one player,
 * created on the first tap, and opens a panel with delete and enter-chat actions. Play state is
 * kept in two places that handlePlay keeps in step: each row's bean, with its action state and
 * clicked flag, and adapter fields for the last tapped row, its holder and its state. The full
 * bind draws a row from its bean, while a payload bind only forces the idle look. The host can
 * pause or release playback from outside through mediaUtilPause and mediaUtilRelease.
 */
package com.brileTra.together.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.netease.nim.uikit.common.util.log.LogUtilNim;
import com.netease.nim.uikit.utils.MulitInstanceMediaPlayerUtil;
import com.brileTra.together.R;
import com.brileTra.together.adapter.viewholder.GreetViewHolder;
import com.brileTra.together.bean.GreetBean;
import com.brileTra.together.chat.DemoCache;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.mvp.presenter.GreetPresenter;
import com.brileTra.together.utils.CommonUtils;
import com.brileTra.together.utils.LogUtilTH;

import java.util.List;

public class GreetAdapter extends RecyclerView.Adapter<GreetViewHolder> {
    private Context mContext;
    private GreetPresenter mPresenter;
    /**
     * Row states stored both in mCurrentActionState and in each bean. Repeated taps on one row
     * move it from NORMAL to PLAYING, then PAUSE, then PLAYING again.
     */
    private static final int ACTION_NORMAL = 0;
    private static final int ACTION_PLAYING = 1;
    private static final int ACTION_PAUSE = 2;
    private List<GreetBean.DataBean> mList;
    private MulitInstanceMediaPlayerUtil mMediaPlayerUtil;//设置音频播放
    /**
     * -1 means no row has been tapped yet. handlePlay compares this with the tapped position to
     * tell a repeat tap from a switch to another row.
     */
    private int prePosition = -1;//设置一个上个的位置
    /**
     * State of the last tapped row as handlePlay left it. mediaUtilPause acts only while it is
     * PLAYING, and the enter-chat tap sets it to PAUSE.
     */
    private int mCurrentActionState = ACTION_NORMAL;//开始状态是正常的。
    private String currentPlayPath = "";
    /**
     * Pattern passed to stampToDate for the row time, so only month and day are shown.
     */
    private String dateFormat = "MM-dd";
    /**
     * Together with mGreetViewHolder and mDataBean, this records the last tapped row so that
     * mediaUtilPause can replay that tap.
     */
    int mCurrentPos = -1;


    public GreetAdapter(Context context, GreetPresenter presenter,  List<GreetBean.DataBean> list) {
        mContext = context;
        this.mPresenter = presenter;
        this.mList = list;

    }

    /**
     * The player is created on first use, so the null checks in the delete and enter-chat handlers
     * cover taps made before anything has played.
     */
    private void initMediaUtil() {
        if (mMediaPlayerUtil == null) {
            mMediaPlayerUtil = new MulitInstanceMediaPlayerUtil(mContext);
        }
    }


    /**
     * Returns the bind-time position of the row whose delete button was tapped last.
     */
    public int getDeletePosition() {
        return deletePosition;
    }

    private int deletePosition;

    @Override
    public GreetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GreetViewHolder(LayoutInflater.from(mContext).inflate(R.layout.recycler_view_item_greet, parent, false));
    }

    GreetViewHolder mGreetViewHolder;
    GreetBean.DataBean mDataBean;

    @Override
    public void onBindViewHolder(GreetViewHolder holder, int position) {
        final int pos = position;
        GreetBean.DataBean dataBean = mList.get(position);
        Glide.with(mContext).load(dataBean.getHeadPic()).into(holder.riv);
        holder.tvName.setText(dataBean.getNickname());
//        dataBean.getCreateTime()  要格式化
        holder.tvTime.setText( CommonUtils.stampToDate(dataBean.getCreateTime() + "", dateFormat));
        Glide.with(mContext).load(R.drawable.greet_sound).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.ivGif);

        int itmeActionState = dataBean.getCurrentActionState();

        // A row that is not the last tapped one only shows whether it is playing. Any other state,
        // paused included, gets the idle icon with the panel closed.
        if (!dataBean.isClicked()) {//自己长度一个item点击，以前在安住状态的是不改变状态
            if (itmeActionState == ACTION_PLAYING) {
                holder.ivBg.setVisibility(View.GONE);
                holder.ivGif.setVisibility(View.VISIBLE);
                holder.rl.setVisibility(View.VISIBLE);
            } else {
                holder.ivGif.setVisibility(View.GONE);
                holder.ivBg.setVisibility(View.VISIBLE);
                holder.rl.setVisibility(View.GONE);
            }
        } else {
            // The tapped row bound again, as after scrolling back into a holder that showed
            // another row: its state gives the look (the panel stays open unless paused), and
            // this holder is the one that pausing from outside uses now.
            holder.ivGif.setVisibility(itmeActionState == ACTION_PLAYING ? View.VISIBLE : View.GONE);
            holder.ivBg.setVisibility(itmeActionState == ACTION_PLAYING ? View.GONE : View.VISIBLE);
            holder.rl.setVisibility(itmeActionState == ACTION_PAUSE ? View.GONE : View.VISIBLE);
            mGreetViewHolder = holder;
        }//上面这段代码完全是对 onBindViewHolder(GreetViewHolder holder, int position, List<Object> payloads)的补充
        // 这是因为当点击一个以前已经点击过的item，页面因为他的状态是动画播放中，所以走onBindViewHolder(GreetViewHolder holder, int position, List<Object> payloads) 而我在方法中没有用到状态只是刷新了item，那么动画一直在播放
        //所以此处代码是自己正常点击播放 才会走此方法。

        holder.llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remember this row so that mediaUtilPause can later run the same tap again.
                mGreetViewHolder = holder;
                mDataBean = dataBean;
                mCurrentPos = pos;
                handlePlay(holder, dataBean, pos);
            }
        });
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pos was captured at bind time. The range refresh in removeItem rebinds the rows
                // that shift, so their captured positions match again.
                deletePosition = pos;
                if (mMediaPlayerUtil != null) {
                    // Stops whatever clip is loaded, even one from another row, before the delete
                    // request goes out.
                    mMediaPlayerUtil.stop(); //一定要停止
                }
                holder.ivGif.setVisibility(View.GONE);
                holder.ivBg.setVisibility(View.VISIBLE);
                mPresenter.deleteGreet(dataBean.getId() + "", Preferences.getUserToken());
            }
        });
        holder.tvEnterChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMediaPlayerUtil != null) {
                    mMediaPlayerUtil.pause(); //一定要停止
                }
                // Only the adapter state becomes PAUSE. The bean keeps its state, so the next bind
                // of this row still draws from the bean.
                mCurrentActionState = ACTION_PAUSE;
                holder.ivGif.setVisibility(View.GONE);
                holder.ivBg.setVisibility(View.VISIBLE);
                // Arguments are the current user's id from DemoCache, the sender's user id, the
                // greeting id and the session token.
                mPresenter.agreeGreet(DemoCache.getDataBean().getId(), dataBean.getUserId(), dataBean.getId(), Preferences.getUserToken());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Positions past the end are ignored. Example: with 5 rows, removing 2 leaves 4, so rows 2 and
     * 3 are rebound; removing row 4 leaves 4, and the range refresh is skipped.
     */
    public void removeItem(int position) {
        if (position <= mList.size() - 1) {

            mList.remove(position);//移除数据源
            notifyItemRemoved(position);//刷新被删除的地方
            if (position != mList.size()) { // 如果移除的是最后一个，忽略
                notifyItemRangeChanged(position, mList.size() - position); //局部刷新
            }
        }
    }

    /**
     * payloads 负载
     *
     * @param holder
     * @param position
     * @param payloads
     */
    @Override
    public void onBindViewHolder(GreetViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // handlePlay sends a payload only to reset the row tapped before. That path draws the idle
        // look without reading the bean, and any non-empty payload list triggers it.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.rl.setVisibility(View.GONE);
            holder.ivGif.setVisibility(View.GONE);
            holder.ivBg.setVisibility(View.VISIBLE);
        }
    }

    public void mediaUtilPause() {

        // Replays the last tap. With that row's bean still PLAYING and its panel open, handlePlay
        // takes the branch that pauses and closes the panel.
        if (mCurrentActionState == ACTION_PLAYING) {
            LogUtilTH.e("media_p", "mediaUtilPause");
            handlePlay(mGreetViewHolder, mDataBean, mCurrentPos);
        }
    }

    public void mediaUtilRelease() {

        if (mMediaPlayerUtil != null) {
            mMediaPlayerUtil.realese();
        }
    }

    /**
     * Trace: the first tap on row 3 (prePosition -1, bean NORMAL) plays it. A second tap pauses
     * it, and a third resumes it. A tap on row 5 while row 3 plays resets row 3 through a payload,
     * pauses the player and then starts row 5 from NORMAL.
     */
    private void handlePlay(GreetViewHolder holder, GreetBean.DataBean dataBean, int pos){
        /**
         * 点击播放规则：
         * 1.第一次进入时，未点击，prePosition == -1  ;
         * 2.点击item时，如果点击的item是上一个且为播放中，则暂停   ;
         * 3.点击item，如果点击的item是上一个且为暂停，则继续播放   ;
         * 4.点击上一个item时，如果播放的不是上一个，则显示播放   ;
         *
         */

        initMediaUtil();
        // Holds the adapter state from before this tap. It is needed below to decide whether the
        // old row's clip must be paused on a row switch.
        int preActionState = mCurrentActionState;
        //-------------接收状态
        mCurrentActionState = dataBean.getCurrentActionState();


        //--如果点击的item  是上一个且为播放中，来判断 播放中 的page是否展开着
        //这个是用来暂停 播放状态的。

        if (mCurrentActionState == ACTION_PLAYING) {
            LogUtilNim.e("greetadapter_", "mCurrentActionState == ACTION_PLAYING");
            // Repeat tap on the playing row with its panel open: pause and close. The early return
            // skips the reset loop, so this bean stays the clicked one.
            if (prePosition == pos && holder.rl.getVisibility() == View.VISIBLE) {
                holder.rl.setVisibility(View.GONE);
                holder.ivGif.setVisibility(View.GONE);
                holder.ivBg.setVisibility(View.VISIBLE);
                if (mMediaPlayerUtil != null) {
                    mMediaPlayerUtil.pause();
                }
                mCurrentActionState = ACTION_PAUSE;
                dataBean.setCurrentActionState(mCurrentActionState);
                return;

            } else if (prePosition == pos && holder.rl.getVisibility() == View.GONE) {
                // Closed panel on the playing row: only reopen it, and the clip keeps playing.
                holder.rl.setVisibility(View.VISIBLE);
                dataBean.setCurrentActionState(mCurrentActionState);

                return;
            }

        }
        //-----


        if (prePosition != -1 && prePosition != pos) {
            notifyItemChanged(prePosition, "jlkfsjdf");
            //上面是切换另已播放item。
            //用来改变上一个 播放的item的状态
            if (preActionState == ACTION_PLAYING) {
                if (mMediaPlayerUtil != null) {
                    mMediaPlayerUtil.pause();
                }
                mCurrentActionState = ACTION_NORMAL;
            }
        }

        prePosition = pos;
        if (mCurrentActionState == ACTION_NORMAL) {
            mCurrentActionState = ACTION_PLAYING;
            //show sound layout
            holder.ivBg.setVisibility(View.GONE);
            holder.ivGif.setVisibility(View.VISIBLE);
            holder.rl.setVisibility(View.VISIBLE);
            if (mMediaPlayerUtil != null) {
                // The completion callback runs later and writes this row's bean and the shared
                // state, whichever row is tapped by then.
                mMediaPlayerUtil.playSound(dataBean.getNewVoiceUrl(), new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mCurrentActionState = ACTION_NORMAL;

                        if (mMediaPlayerUtil != null) {
                            mMediaPlayerUtil.stop();
                        }
                        dataBean.setCurrentActionState(mCurrentActionState);
                        //reset sound layout: the row is bound again from its state, in whichever
                        // holder shows it now
                        notifyItemChanged(pos);
                    }
                });
            }

        } else if (mCurrentActionState == ACTION_PLAYING) {
            // Reached when the bean is PLAYING but none of the early-return cases matched. It
            // pauses and shows the idle look.
            if (mMediaPlayerUtil != null) {
                mMediaPlayerUtil.pause();
            }
            mCurrentActionState = ACTION_PAUSE;
            holder.ivGif.setVisibility(View.GONE);
            holder.ivBg.setVisibility(View.VISIBLE);
            holder.rl.setVisibility(View.GONE);

        } else if (mCurrentActionState == ACTION_PAUSE) {
            if (mMediaPlayerUtil != null) {
                // Continues the paused clip instead of starting it again.
                mMediaPlayerUtil.resume();
            }
            mCurrentActionState = ACTION_PLAYING;
            //show sound layout
            holder.rl.setVisibility(View.VISIBLE);
            holder.ivGif.setVisibility(View.VISIBLE);
            holder.ivBg.setVisibility(View.GONE);

        }

        //整体 整理里面的item数据 给其他的item恢复默认状态，至于上一个item会跟着标签走的。 初始化 正常
        for (GreetBean.DataBean normalDataBean : mList) {
            normalDataBean.setCurrentActionState(ACTION_NORMAL);
            normalDataBean.setClicked(false);//点击标签 颜色选否改变 flase
        }
        dataBean.setCurrentActionState(mCurrentActionState);
        dataBean.setClicked(true);


    }
}
