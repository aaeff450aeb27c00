/*
 * Shows a swipeable set of recommended group cards passed in through the launching intent, paging
 * through them three at a time with a trailing "one more" card, and lets the user join or create a
 * chat team for a tapped card. initView reads the "teamData" list and "voice" string from the
 * extras and fills the info header from the first entry. oneMore and refreshRv then build
 * itemDatas and hand it to the banner through initVp, and each page change calls
 * onActiveCardChange to redraw the header. Card taps inside ViewPagerHolder post
 * EnterGroupByRecommendRoup or GroupCardShareBean events on the default EventBus, which the
 * activity receives while registered between onResume and onStop. Joining uses the NIM
 * TeamService: a known team id is searched, checked for membership and capacity, then applied to,
 * while an empty id asks the presenter to create a team whose result returns through
 * onCreateGroup.
 */
package com.brileTra.together.mvp.activity.group;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nim.uikit.session.constant.UserCache;
import com.netease.nim.uikit.utils.MediaPlayerUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.brileTra.together.R;
import com.brileTra.together.adapter.MatchGroupItemAdapter;
import com.brileTra.together.bean.CreateGroupBean;
import com.brileTra.together.bean.EnterGroupByRecommendRoup;
import com.brileTra.together.bean.GroupCardShareBean;
import com.brileTra.together.bean.GroupEnterVoiceEmptyBean;
import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.bean.RecommendGroupItemPlayerBean;
import com.brileTra.together.bean.RecommendedThemeBean;
import com.brileTra.together.chat.DemoCache;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.mvp.activity.group.widget.CardSliderLayoutManager;
import com.brileTra.together.mvp.activity.myfriend.ChooseFriendActivity;
import com.brileTra.together.mvp.base.BaseActivity;
import com.brileTra.together.mvp.presenter.RecommendMatchPresenter;
import com.brileTra.together.mvp.view.RecommendMatchView;
import com.brileTra.together.utils.AppManager;
import com.brileTra.together.utils.MessageJumpUtils;
import com.brileTra.together.utils.SoundPlayUtils;
import com.brileTra.together.utils.ToastUtils;
import com.brileTra.together.widget.popupwindow.GroupEnterTipsVoicePopupWindow;
import com.brileTra.together.widget.popupwindow.GroupMemberBoundaryWindow;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendMatchGroupActivity extends BaseActivity<RecommendMatchView, RecommendMatchPresenter> implements RecommendMatchView, View.OnClickListener {
    /**
     * Intent extra keys; when both are present on a fresh launch on API 21 or later, onCreate uses
     * their int values as the center of the circular reveal.
     */
    public static final String EXTRA_CIRCULAR_REVEAL_X = "EXTRA_CIRCULAR_REVEAL_X";
    public static final String EXTRA_CIRCULAR_REVEAL_Y = "EXTRA_CIRCULAR_REVEAL_Y";
    FrameLayout rootLayout;
    MatchGroupItemAdapter matchGroupItemAdapter;

    private RelativeLayout groupInfoLayout;
    private ImageView iv_back;
    private TextView oneMoreTv, tvTitle, groupNameTv, locTv, grouDate, groupTime;
    /**
     * Full list of recommended entries from the "teamData" extra; refreshRv reads windows of it
     * starting at currentGroupIndex.
     */
    private ArrayList<RecommendedThemeBean.RecommendedThemeDataBean> datas;
    /**
     * Index of the page whose data the header shows; it starts at 0, so initView shows the first
     * entry of datas. onActiveCardChange skips a page equal to it, which is why onClick sets it to
     * -1 before forcing a redraw.
     */
    private int currentPosition;
    private RelativeLayout goupLocLayout;
    /**
     * Voice string from the "voice" extra, passed to the presenter when a group has to be created.
     */
    private String enterGroupVoice;
    private MZBannerView groupViewPager;
    private CardSliderLayoutManager layoutManger;
    /**
     * Pages currently given to the banner: up to three entries from datas followed by one
     * synthetic card flagged oneMore.
     */
    private List<RecommendedThemeBean.RecommendedThemeDataBean> itemDatas = new ArrayList<>();
    /**
     * Start of the next window in datas; it advances by 3 per batch and wraps to 0 after the last,
     * possibly partial, batch.
     */
    private int currentGroupIndex = 0;
    private List<RecommendedThemeBean.RecommendedThemeDataBean> clearList = new ArrayList<>();
    private ViewGroup ll_label_wrap;

    @NonNull
    @Override
    public RecommendMatchPresenter createPresenter() {
        return new RecommendMatchPresenter();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_recommend_match_group;
    }

    @Override
    protected void initView() {
        Bundle bundle = getIntent().getExtras();
        // Expects the extras to carry a serializable ArrayList under "teamData"; datas.get below
        // relies on it holding at least one entry.
        datas = (ArrayList<RecommendedThemeBean.RecommendedThemeDataBean>) bundle.getSerializable("teamData");
        enterGroupVoice = bundle.getString("voice");
        groupViewPager = findViewById(R.id.groupViewPager);
        groupViewPager.addPageChangeLisnter(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the callback from indexing past itemDatas; the last valid position, size
                // minus one, is the oneMore card.
                if (itemDatas != null && itemDatas.size() - 1 >= position)
                    onActiveCardChange(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ll_label_wrap = findViewById(R.id.ll_label_wrap);
        rootLayout = (FrameLayout) findViewById(R.id.content);
        iv_back = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_group_card);
        iv_back.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        groupInfoLayout = findViewById(R.id.groupInfoLayout);
        oneMoreTv = findViewById(R.id.oneMoreTv);
        oneMoreTv.setOnClickListener(this);
        groupNameTv = findViewById(R.id.groupNameTv);
        goupLocLayout = findViewById(R.id.goupLocLayout);
        locTv = findViewById(R.id.locTv);
        grouDate = findViewById(R.id.grouDate);
        groupTime = findViewById(R.id.groupTime);
        // currentPosition is still 0 here, so the header shows the first entry of datas, which is
        // also the first banner page built by oneMore below.
        RecommendedThemeBean.RecommendedThemeDataBean tmpBean = datas.get(currentPosition);
        groupNameTv.setText(tmpBean.getThemeName());

        // Missing values here use GONE and collapse their views, while onActiveCardChange uses
        // INVISIBLE for later cards, which keeps their space.
        if (TextUtils.isEmpty(tmpBean.getAddress())) {
            locTv.setVisibility(View.GONE);
            goupLocLayout.setVisibility(View.GONE);
        } else {
            locTv.setText(tmpBean.getAddress());
        }
        if (TextUtils.isEmpty(tmpBean.getOpenDay())) {
            grouDate.setVisibility(View.GONE);
        } else {
            grouDate.setText(tmpBean.getOpenDay());
        }
        if (TextUtils.isEmpty(tmpBean.getOpenTime())) {
            groupTime.setVisibility(View.GONE);
        } else {
            groupTime.setText(tmpBean.getOpenTime());
        }
        if (TextUtils.isEmpty(tmpBean.getEmotionDesc())) {
            // Fallback title text for an entry with no emotion description.
            tvTitle.setText("没有情绪");
        } else {
            tvTitle.setText(tmpBean.getEmotionDesc());
        }
        // Builds the first batch only after the header views are found, because refreshRv calls
        // handleOneMoreGrouinfo on them.
        oneMore();
    }

    /**
     * Replaces the banner pages with the next batch; clearing first keeps batches from piling up
     * in itemDatas.
     */
    private void oneMore() {
        itemDatas.clear();
        refreshRv();
    }

    private void refreshRv() {
        // Strict greater-than takes a full batch only when at least one entry remains after it.
        // With 7 entries: index 0 takes items 0-2 and moves to 3, then 3-5 and moves to 6, then 7
        // > 9 fails so only item 6 is taken and the index wraps to 0. With exactly 3 entries, 3 >
        // 3 fails every time, so each batch repeats the same three.
        if (datas.size() > currentGroupIndex + 3) {
            for (int k = currentGroupIndex; k < currentGroupIndex + 3; k++) {
                itemDatas.add(datas.get(k));
            }
            currentGroupIndex += 3;
        } else {
            for (int i = currentGroupIndex; i < datas.size(); i++) {
                itemDatas.add(datas.get(i));
            }
            currentGroupIndex = 0;
        }
        // Synthetic last card with only its oneMore flag set; ViewPagerHolder draws it as the "one
        // more" artwork, and onActiveCardChange swaps the header for the oneMoreTv button when it
        // is reached.
        RecommendedThemeBean.RecommendedThemeDataBean oneMoreBean = new RecommendedThemeBean().new RecommendedThemeDataBean();
        oneMoreBean.setOneMore(true);
        itemDatas.add(oneMoreBean);

        // Resets the header to group-info mode, since a new batch begins on a real card.
        handleOneMoreGrouinfo(false);
        initVp();
    }

    /**
     * Toggles the header between the "one more" button and the group name with its labels;
     * INVISIBLE instead of GONE keeps the layout from shifting while the user swipes.
     */
    private void handleOneMoreGrouinfo(boolean isShowOneMore) {
        if (isShowOneMore) {
            oneMoreTv.setVisibility(View.VISIBLE);
            groupNameTv.setVisibility(View.INVISIBLE);
            ll_label_wrap.setVisibility(View.INVISIBLE);
        } else {
            oneMoreTv.setVisibility(View.INVISIBLE);
            groupNameTv.setVisibility(View.VISIBLE);
            ll_label_wrap.setVisibility(View.VISIBLE);
        }
    }

    private void initVp() {
        // Rebuilds every page from itemDatas; each page gets a fresh ViewPagerHolder that is
        // filled through onBind.
        groupViewPager.setPages(itemDatas, new MZHolderCreator<ViewPagerHolder>() {
            @Override
            public ViewPagerHolder createViewHolder() {
                return new ViewPagerHolder();
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The lines below use rootLayout, which is assigned in initView, so it must be set by the
        // time super.onCreate returns.
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        SoundPlayUtils.init(this);
        Intent intent = getIntent();
        // The reveal plays only on a fresh launch; after recreation from saved state the root is
        // simply made visible, so the animation is not replayed.
        if (savedInstanceState == null &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                intent.hasExtra(EXTRA_CIRCULAR_REVEAL_X) && intent.hasExtra(EXTRA_CIRCULAR_REVEAL_Y)) {
            // Hidden until the first layout pass so the screen does not flash at full size before
            // the reveal starts.
            rootLayout.setVisibility(View.INVISIBLE);
            revealX = intent.getIntExtra(EXTRA_CIRCULAR_REVEAL_X, 0);
            revealY = intent.getIntExtra(EXTRA_CIRCULAR_REVEAL_Y, 0);

            ViewTreeObserver viewTreeObserver = rootLayout.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                // Width and height are zero before layout, and revealActivity needs them for its
                // radius, so the animation starts on the first global layout and the listener
                // removes itself to run only once.
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        revealActivity(revealX, revealY);
                        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        } else {
            rootLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        SoundPlayUtils.play(1);
    }

    protected void revealActivity(int x, int y) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Final radius is 1.1 times the longer side of the root; for example, a 1080×1920 root
            // gives 1920 × 1.1 = 2112 px.
            float finalRadius = (float) (Math.max(rootLayout.getWidth(), rootLayout.getHeight()) * 1.1);

            // create the animator for this view (the start radius is zero)
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(rootLayout, x, y, 0, finalRadius);
            // One-second reveal growing from radius 0; the accelerate interpolator makes it start
            // slowly and speed up.
            circularReveal.setDuration(1000);
            circularReveal.setInterpolator(new AccelerateInterpolator());

            // make the view visible and start the animation
            rootLayout.setVisibility(View.VISIBLE);
            circularReveal.start();
            // The listener is attached after start(), which still works because the animation runs
            // on later frames and ends after this line.
            circularReveal.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 5000);
                }
            });
        } else {
            // Below API 21 this closes the activity, but onCreate only calls it on API 21 or
            // later.
            finish();
        }
    }

    private int revealX;
    private int revealY;

    /**
     * Reverse reveal that shrinks the root back to revealX and revealY; the activity finishes only
     * once the animation ends, and below API 21 it finishes at once.
     */
    protected void unRevealActivity() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            finish();
        } else {
            float finalRadius = (float) (Math.max(rootLayout.getWidth(), rootLayout.getHeight()) * 1.1);
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(
                    rootLayout, revealX, revealY, finalRadius, 0);
            circularReveal.setDuration(1000);

            // make the view invisible when the animation is done
            circularReveal.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    rootLayout.setVisibility(View.INVISIBLE);
                    RecommendMatchGroupActivity.super.finish();
                }
            });

            // start the animation
            circularReveal.start();
        }
    }

    /**
     * Stops any media still playing from the previous card before the header is redrawn.
     */
    private void onActiveCardChange(int pos) {
        MediaPlayerUtil.stop();
        // Returns early for -1, for the page already shown and for out-of-range positions; setting
        // currentPosition to -1, as onClick does, lets page 0 redraw even when it was already
        // current.
        if (pos == -1 || pos == currentPosition || pos >= itemDatas.size()) {
            return;
        }
        currentPosition = pos;
        // With three real cards, page 3 is the oneMore card, so swiping to it shows the button in
        // place of the group info.
        if (itemDatas.get(pos).isOneMore()) {
            handleOneMoreGrouinfo(true);
        } else {
            handleOneMoreGrouinfo(false);
            RecommendedThemeBean.RecommendedThemeDataBean tmpBean = itemDatas.get(currentPosition);
            groupNameTv.setText(tmpBean.getThemeName());
            // An empty address hides only locTv; goupLocLayout may still be GONE from initView
            // until an entry with an address makes it visible again.
            if (TextUtils.isEmpty(tmpBean.getAddress())) {
                locTv.setVisibility(View.INVISIBLE);
            } else {
                locTv.setVisibility(View.VISIBLE);
                goupLocLayout.setVisibility(View.VISIBLE);
                locTv.setText(tmpBean.getAddress());
            }
            if (TextUtils.isEmpty(tmpBean.getOpenDay())) {
                grouDate.setVisibility(View.INVISIBLE);
            } else {
                grouDate.setVisibility(View.VISIBLE);
                grouDate.setText(tmpBean.getOpenDay());
            }
            if (TextUtils.isEmpty(tmpBean.getOpenTime())) {
                groupTime.setVisibility(View.INVISIBLE);
            } else {
                groupTime.setVisibility(View.VISIBLE);
                groupTime.setText(tmpBean.getOpenTime());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The guard avoids EventBus rejecting a second registration when resume runs again; card
        // taps are received only while registered, between onResume and onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Releases the shared media player whenever the screen leaves the foreground.
        MediaPlayerUtil.realese();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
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
    protected void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onHandlPlayEvent(RecommendGroupItemPlayerBean bean) {
    }

    /**
     * Receives the event posted by a card tap in ViewPagerHolder and runs on the main thread.
     */
    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onEnterRecommendEvent(EnterGroupByRecommendRoup bean) {
        if (bean != null) {
            // Without a stored available voice, the user gets a bottom popup and does not enter;
            // otherwise checkGroup decides between joining and creating.
            LoginBeanV20.DataBean dataBean = (LoginBeanV20.DataBean) Preferences.getObjectFromShare(this);
            if (TextUtils.isEmpty(dataBean.getAvailableVoice())) {
                GroupEnterTipsVoicePopupWindow groupEnterTipsVoicePopupWindow
                        = new GroupEnterTipsVoicePopupWindow(this);
                View rootView = getWindow().getDecorView();
                groupEnterTipsVoicePopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            } else {
                checkGroup(bean);
            }
        }
    }

    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onEnterGroupTipEvent(GroupEnterVoiceEmptyBean bean) {
        // Carries a newly recorded voice and its transcription; the stored profile fields are
        // resent unchanged together with them, and the presenter's answer arrives in
        // onUpdateUserInfos.
        LoginBeanV20.DataBean dataBean = (LoginBeanV20.DataBean) Preferences.getObjectFromShare(this);
        getPresenter().updateUserInfos(dataBean.getNickName(), dataBean.getHeadPic(), dataBean
                        .getSex(), dataBean.getBirthday(), bean.getVoice(), bean.getVoiceTrans(),
                dataBean.getToken(), dataBean.getRegionCode());
    }

    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onGroupCardShareEvent(GroupCardShareBean bean) {
        // Only a share flag of true opens the friend picker for the card's team id.
        if (bean.getShare()) {
            ChooseFriendActivity.start(this, bean.getTeamId());
        }
    }

    @Override
    public void onUpdateUserInfos(LoginBeanV20 loginBean) {
        if (loginBean.isSuccess() && loginBean.getData() != null) {
            Log.d("complete--info", loginBean.getData().toString());
            // Overwrites the token with the one from UserCache before saving, so the cached
            // profile keeps the current session token whatever the response carries.
            loginBean.getData().setToken(UserCache.getToken());
            Preferences.setObjectToShare(this, loginBean.getData());
            DemoCache.setDataBean(loginBean.getData());
            ToastUtils.showToast(this, "录音完成!");
        }
    }

    @Override
    public void onCreateGroup(CreateGroupBean createGroupBean) {
        // A successful create goes straight to applyJoinTeam through handleEnterGroup with the new
        // team id, so it skips the capacity check.
        if (createGroupBean.isSuccess()) {
            handleEnterGroup(createGroupBean.getData().getTid());
        } else {
            ToastUtils.showToast(this, createGroupBean.getErrorInfo());
        }
    }

    private void checkGroup(EnterGroupByRecommendRoup bean) {
        // An empty team id means no team exists for the theme yet, so one is created from the
        // theme id; otherwise the existing team is joined.
        if (TextUtils.isEmpty(bean.gettId())) {
            createGroup(bean.getThemeId());
        } else {
            enterGroup(bean.gettId());
        }
    }

    private void enterGroup(final String teamId) {
        // Looks up the team by id; if the user is already a member the session opens directly, and
        // otherwise the capacity check runs first.
        NIMClient.getService(TeamService.class).searchTeam(teamId).setCallback(new RequestCallback<Team>() {
            @Override
            public void onSuccess(Team team) {
                if (team.isMyTeam()) {
                    MessageJumpUtils.startTeamSession(RecommendMatchGroupActivity.this, teamId, null);
                } else {
                    // 请求发送群聊人数
                    getGroupMembersAndMaxMember(teamId);
                }
            }

            @Override
            public void onFailed(int i) {
                // Code 803 is handled as a disbanded team and is the only failure that gets
                // feedback; other failures and exceptions show nothing.
                if (803 == i) {
                    tipsDismissGroup();
                }
            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }

    private void createGroup(String themeId) {
        String userToken = Preferences.getUserToken();
        String neteaseAccid = UserCache.getAccId();
        // Sends the token, theme id, account id and the voice from the launching intent; the
        // result returns through onCreateGroup.
        getPresenter().createGroup(userToken, themeId, neteaseAccid, enterGroupVoice);
    }


    private void getGroupMembersAndMaxMember(final String teamId) {
        // Searches the team again to read its server extension and member count for the capacity
        // check.
        NIMClient.getService(TeamService.class).searchTeam(teamId).setCallback(new RequestCallback<Team>() {
            @Override
            public void onSuccess(Team team) {
                String extServer = team.getExtServer();
                // extServer is read as a JSON object with a "maxUsers" field; an empty extension
                // leaves maxUsers null.
                String maxUsers = TextUtils.isEmpty(extServer) ? null : JSON.parseObject(extServer).getString("maxUsers");
                int max_num = 0;
                try {
                    // A null or non-numeric maxUsers throws and leaves max_num at 0, so every
                    // member count fails the check below and the full-group tip appears. With
                    // maxUsers "50", 49 members lead to a join and 50 to the tip.
                    max_num = Integer.parseInt(maxUsers);
                } catch (Exception e) {
                }
                if (team.getMemberCount() < max_num) {
                    handleEnterGroup(team.getId());
                } else {
                    tipsMax();
                }
            }

            @Override
            public void onFailed(int i) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }

    private void handleEnterGroup(final String teamId) {
        // Applies to join with an empty message; on success it opens the session, writes this
        // member's voice extension and saves an enter record.
        NIMClient.getService(TeamService.class).applyJoinTeam(teamId, "").setCallback(new RequestCallback<Team>() {
            @Override
            public void onSuccess(Team team) {
                MessageJumpUtils.startTeamSession(RecommendMatchGroupActivity.this, team.getId(), null);
                updateMemberInfo(teamId);
                saveEnterRecord(teamId);
            }

            @Override
            public void onFailed(int i) {
                // Code 809 is handled as already being in the team, so the session opens anyway;
                // any other code and any exception show the failure toast.
                if (809 == i) {
                    MessageJumpUtils.startTeamSession(RecommendMatchGroupActivity.this, teamId, null);
                } else {
                    ToastUtils.showToast(RecommendMatchGroupActivity.this, "加入失败！");
                }
            }

            @Override
            public void onException(Throwable throwable) {
                ToastUtils.showToast(RecommendMatchGroupActivity.this, "加入失败！");
            }
        });
    }

    /**
     * Records the join with the presenter, using the stored voice and NetEase account id of the
     * logged-in user.
     */
    private void saveEnterRecord(String teamId) {
        LoginBeanV20.DataBean bean = (LoginBeanV20.DataBean) Preferences.getObjectFromShare(this);
        getPresenter().saveEnterGroupRecord(Preferences.getUserToken(), bean.getVoice(), bean
                .getNeteaseAccid(), teamId);
    }

    /**
     * 更新之前选择的录音
     *
     * @param teamId
     */
    private void updateMemberInfo(String teamId) {
        // Stores the voice from the cached profile under the "teamVoice" key of this user's member
        // extension for the given team.
        LoginBeanV20.DataBean dataBean = (LoginBeanV20.DataBean) Preferences.getObjectFromShare
                (this);
        Map<String, Object> memberExtensionMap = new HashMap<>();
        memberExtensionMap.put("teamVoice", dataBean.getVoice());
        NIMClient.getService(TeamService.class).updateMyMemberExtension(teamId,
                memberExtensionMap);
    }

    private void tipsMax() {
        // tipsMax and tipsDismissGroup show the same popup class centered over the decor view;
        // only the message differs.
        GroupMemberBoundaryWindow groupMemberBoundaryWindow = new GroupMemberBoundaryWindow(this, "该群人数到达上限\n暂不能加入");
        View rootView = getWindow().getDecorView();
        groupMemberBoundaryWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    private void tipsDismissGroup() {
        GroupMemberBoundaryWindow groupMemberBoundaryWindow = new GroupMemberBoundaryWindow(this,
                "该群已解散");
        View rootView = getWindow().getDecorView();
        groupMemberBoundaryWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View view) {
        // Order matters: oneMore rebuilds the pages first, then currentPosition is set to -1 so
        // that onActiveCardChange(0) is not skipped as the current page and redraws the header
        // from the new first card.
        if (view == oneMoreTv) {
            oneMore();
            currentPosition = -1;
            onActiveCardChange(0);
        }
    }


    /**
     * Banner page holder: createView inflates one card layout and keeps its views, and onBind
     * fills them for each item. initVp creates a new holder for every page.
     */
    public final class ViewPagerHolder implements MZViewHolder<RecommendedThemeBean.RecommendedThemeDataBean> {
        private RecyclerView nestRv;
        private ImageView oneMoreImg;
        private TextView one_tip_tv;
        private RoundedImageView picBg;
        private ImageView iv_share;

        @Override
        public View createView(final Context context) {
            View inflate = LayoutInflater.from(context).inflate(R.layout
                    .group_header_item, null);
            picBg = inflate.findViewById(R.id.picBg);
            nestRv = inflate.findViewById(R.id.inNestRv);
            iv_share = inflate.findViewById(R.id.iv_share);
            oneMoreImg = inflate.findViewById(R.id.oneMoreImg);
            one_tip_tv = inflate.findViewById(R.id.one_tip_tv);
            return inflate;
        }

        @Override
        public void onBind(Context context, int position, final RecommendedThemeBean.RecommendedThemeDataBean data) {
            // The oneMore card shows only its artwork and tip text, while a real card shows its
            // picture, share button and member list.
            if (data.isOneMore()) {
                oneMoreImg.setVisibility(View.VISIBLE);
                one_tip_tv.setVisibility(View.VISIBLE);
                picBg.setVisibility(View.GONE);
                if (iv_share != null) {
                    iv_share.setVisibility(View.GONE);
                }
                nestRv.setVisibility(View.GONE);
            } else {
                oneMoreImg.setVisibility(View.GONE);
                one_tip_tv.setVisibility(View.GONE);
                picBg.setVisibility(View.VISIBLE);
                if (iv_share != null) {
                    iv_share.setVisibility(View.VISIBLE);
                }
                nestRv.setVisibility(View.VISIBLE);
                // A new horizontal member adapter is built on every bind, from the entry's own
                // member list.
                MatchGroupItemAdapter matchGroupItemAdapter = new MatchGroupItemAdapter(mContext, data.getMembers());
                nestRv.setLayoutManager(new LinearLayoutManager(mContext,
                        LinearLayoutManager.HORIZONTAL, false));
                nestRv.setAdapter(matchGroupItemAdapter);
                // Loads the entry's picture into the rounded background, with the context cast to
                // an Activity for Glide.
                Glide.with((Activity) mContext).load(data.getPic()).into(picBg);

                picBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap posts the theme and team ids instead of calling the activity,
                        // and onEnterRecommendEvent handles it while the activity is registered.
                        EnterGroupByRecommendRoup bean = new EnterGroupByRecommendRoup();
                        bean.setThemeId(data.getThemeId());
                        bean.settId(data.getTid());
                        EventBus.getDefault().post(bean);
                    }
                });
                iv_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The share tap posts the card's team id, and onGroupCardShareEvent opens
                        // the friend picker with it.
                        GroupCardShareBean bean = new GroupCardShareBean();
                        bean.setShare(true);
                        bean.setTeamId(data.getTid());
                        EventBus.getDefault().post(bean);
                    }
                });
            }
        }

    }

}
