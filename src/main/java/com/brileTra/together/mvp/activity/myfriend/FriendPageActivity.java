/*
 * Renders a user's profile page from the account id passed in its launch Intent, switching between
 * an own-profile mode (edit buttons) and a friend mode (report and block menu). The presenter
 * first loads the profile, which fills the header, blurred background, city and voice player. The
 * profile callback, on success or error, then asks for the task list, which fills the RecyclerView
 * or shows an empty panel. A three-state field drives play, pause and resume of the profile voice
 * clip. That playback is paused whenever the page pauses, when adapter items play, or when a
 * StopHomePageMainPlay event arrives on the main thread.
 */
package com.brileTra.together.mvp.activity.myfriend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.barlibrary.ImmersionBar;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.httpurlconnectionutil.HttpUtils;
import com.netease.nim.uikit.httpurlconnectionutil.callback.HttpCallbackModelListener;
import com.netease.nim.uikit.session.bean.VerificationCodeBean;
import com.netease.nim.uikit.session.constant.ConstantUrl;
import com.netease.nim.uikit.session.constant.UserCache;
import com.netease.nim.uikit.session.widget.ChatSettingPopupWindow;
import com.netease.nim.uikit.utils.MulitInstanceMediaPlayerUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.brileTra.together.R;
import com.brileTra.together.adapter.FriendPageAdapter;
import com.brileTra.together.adapter.MyPageAdapter;
import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.bean.StopHomePageMainPlay;
import com.brileTra.together.bean.TaskListBean;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.mvp.activity.MultiGalleryActivity;
import com.brileTra.together.mvp.activity.user.EditInfoNewActivity;
import com.brileTra.together.mvp.base.BaseActivity;
import com.brileTra.together.mvp.presenter.FriendPagePresenter;
import com.brileTra.together.mvp.view.IFriendPageView;
import com.brileTra.together.utils.ActivityUtils;
import com.brileTra.together.utils.HttpExceptionUtils;
import com.brileTra.together.utils.LogUtilTH;
import com.brileTra.together.utils.ToastUtils;
import com.brileTra.together.widget.dialog.WaringDialog;
import com.brileTra.together.widget.imageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.blurry.Blurry;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself with EventBus in initView and unregisters in onDestroy. That lets
 * onFriendPageItemPlay stop the header voice while the activity is alive.
 */
public class FriendPageActivity extends BaseActivity<IFriendPageView, FriendPagePresenter> implements IFriendPageView, View.OnClickListener {
    /**
     * Account id of the profile being shown. It is read from the "accid" Intent extra and used for
     * the profile and task requests, friend checks, reporting and blocking.
     */
    private String accid;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collspsingToolbarLayout;
    private ImageView ivBg;
    private CircleImageView rivAvatar;
    private TextView tvName;
    private TextView tvAge;
    protected LinearLayout nameSexLayout;
    private ImageView sexImg;
    private TextView tv_city;
    private ImageView ivPlay;
    private ImageView ivSoundLine;
    private ImageView ivGif;
    private ImageView ivNav1;
    private ImageView ivNav2;
    private ImageView iv_edit2_friend;
    private TextView tvTitle;
    private ImageView ivAdd1;
    private ImageView ivAdd2;
    private ImageView ivEdit2;
    private RecyclerView recyclerView;
    private LinearLayout llNone;
    private RelativeLayout toolbar1;
    private Toolbar toolbar2;
    private LinearLayout ll_pop02;
    private LinearLayout ll_pop01;
    private ChatSettingPopupWindow mChatPopupWindow;
    private MyPageAdapter mMyPageAdapter;
    private FriendPageAdapter mFriendPageAdapter;
    /**
     * Player for the header voice clip only. It is created lazily by initMediaUtil and released on
     * completion or in onDestroy, then recreated on the next play.
     */
    private MulitInstanceMediaPlayerUtil mMediaPlayerUtil;
    /**
     * Set only when a profile response succeeds with non-null data. Until then the play and avatar
     * clicks do nothing, and the task list falls back to the male adapter style.
     */
    private LoginBeanV20 mLoginBean;
    /**
     * The three values form the playback state machine in playPause: NORMAL means nothing loaded,
     * PLAYING means audible, PAUSE means loaded but halted.
     */
    private static final int ACTION_NORMAL = 0;
    private static final int ACTION_PLAYING = 1;
    private static final int ACTION_PAUSE = 2;
    //个人态-主页
    private boolean isMySelf = false;
    /**
     * Starts at ACTION_NORMAL, so the first tap on the play button begins playback from the start.
     */
    private int mCurrentActionState = ACTION_NORMAL;

    /**
     * The extra key "accid" must match the one initView and initData read back. A missing extra
     * leaves accid null, and the page then treats the profile as someone else's.
     */
    public static void startFriendPageActivity(Context context,String value) {
        Intent intent = new Intent(context, FriendPageActivity.class);
        intent.putExtra("accid",value);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_friend_page;
    }

    @Override
    protected void initView(){
        // The player is created before anything else, so a play tap after the profile loads always
        // has a player to use.
        initMediaUtil();
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        accid = getIntent().getStringExtra("accid");
        // Calling equals on the logged-in account tolerates a null accid; the page then simply
        // stays in friend mode.
        if(NimUIKit.getAccount().equals(accid)){
            isMySelf = true;
        }
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        collspsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collspsingToolbarLayout);
        ivBg = (ImageView) findViewById(R.id.iv_bg);
        rivAvatar = (CircleImageView) findViewById(R.id.riv_avatar);
        rivAvatar.setOnClickListener(this);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvAge = (TextView) findViewById(R.id.tv_age);
        nameSexLayout = (LinearLayout) findViewById(R.id.nameSexLayout);
        sexImg = (ImageView) findViewById(R.id.sexImg);
        tv_city = (TextView) findViewById(R.id.tv_city);
        ivPlay = (ImageView) findViewById(R.id.iv_play);
        ivSoundLine = (ImageView) findViewById(R.id.iv_sound_line);
        ivGif = (ImageView) findViewById(R.id.iv_gif);
        ivNav1 = (ImageView) findViewById(R.id.iv_nav1);
        ivNav2 = (ImageView) findViewById(R.id.iv_nav2);
        iv_edit2_friend = (ImageView) findViewById(R.id.iv_edit2_friend);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivAdd1 = (ImageView) findViewById(R.id.iv_add1);
        ivAdd2 = (ImageView) findViewById(R.id.iv_add2);
        ivEdit2 = (ImageView) findViewById(R.id.iv_edit2);
        llNone = (LinearLayout) findViewById(R.id.ll_none);
        ll_pop02 = (LinearLayout) findViewById(R.id.ll_pop02);
        ll_pop01 = (LinearLayout) findViewById(R.id.ll_pop01);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        toolbar1 = (RelativeLayout) findViewById(R.id.toolbar1);
        toolbar2 = (Toolbar) findViewById(R.id.toolbar2);
        // Own profile shows both edit buttons and hides the report/block menu anchors; a friend's
        // profile does the reverse. The add icons are hidden in both branches.
        if(isMySelf){
            ivEdit2.setVisibility(View.VISIBLE);
            iv_edit2_friend.setVisibility(View.VISIBLE);
            ivAdd1.setVisibility(View.GONE);
            ivAdd2.setVisibility(View.GONE);
            ll_pop02.setVisibility(View.GONE);
            ll_pop01.setVisibility(View.GONE);
        }else{
            ll_pop02.setVisibility(View.VISIBLE);
            ll_pop01.setVisibility(View.VISIBLE);
            ivAdd1.setVisibility(View.GONE);
            ivAdd2.setVisibility(View.GONE);
            ivEdit2.setVisibility(View.GONE);
            iv_edit2_friend.setVisibility(View.GONE);
        }
        ivNav1.setVisibility(View.VISIBLE);
        ivNav2.setVisibility(View.VISIBLE);
    }


    @Override
    protected void initData() {
        // Reads accid and isMySelf again, so this method gives the right result even if it runs
        // without relying on initView's values.
        accid = getIntent().getStringExtra("accid");
        if(NimUIKit.getAccount().equals(accid)){
            isMySelf = true;
        }
        // Starts the request chain. The presenter answers through getFriendInfo or
        // getFriendInfoError, and each of those then requests the task list.
        getPresenter().getFriendInfo(Preferences.getUserToken(),accid);
        // A linear scan of the local friend list. A match anywhere hides both add icons, and a
        // null list skips the check.
        final List<String> accounts = NIMClient.getService(FriendService.class).getFriendAccounts();
        if(accounts != null){
            for (int i = 0; i < accounts.size(); i++) {
                if(accounts.get(i).equals(accid)){
                    ivAdd1.setVisibility(View.GONE);
                    ivAdd2.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void initAction() {
        if(NimUIKit.getAccount().equals(accid)){
            isMySelf = true;
        }
    }

    private void initMediaUtil() {
        if(mMediaPlayerUtil == null){
            mMediaPlayerUtil = new MulitInstanceMediaPlayerUtil(mContext);
        }
    }

    /**
     * Fills the city line from the profile's region data; other header fields are set by the
     * caller.
     */
    private void initRegionName(LoginBeanV20 loginBean) {
        LoginBeanV20.DataBean dataBean = loginBean.getData();
        if (dataBean != null) {
            LogUtilTH.e("v20tag",String.valueOf(dataBean.getRegionInformation()));
            Integer regionCode = dataBean.getRegionCode();
            // A null or non-positive code shows a placeholder that depends on whether the page is
            // the viewer's own. A positive code with no match in the list leaves the city text
            // unchanged.
            if (regionCode != null&&regionCode>0) {
                StringBuilder sb = new StringBuilder();
                LoginBeanV20.RegionData regionData = dataBean.getRegionInformation();
                // The region code is looked up in the code list. The texts at the match and at the
                // one before it, if any, are joined, each followed by two spaces. A match at index 3 shows
                // the texts at 2 and 3.
                int index = regionData.getRegionCode().indexOf(regionCode + "");
                if (index >= 0) {
                    for (int i = Math.max(0, index - 1); i <= index; i++) {
                        sb.append(regionData.getRegionText().get(i).trim() + "  ");
                    }
                    tv_city.setText(sb.toString());
                }
            }else{
                if(isMySelf){
                    tv_city.setText("请设置所在城市");
                }else{
                    tv_city.setText("TA可能在火星");
                }
            }
        }
    }

    @Override
    protected void initListener() {
        if(NimUIKit.getAccount().equals(accid)){
            isMySelf = true;
        }
        // Needs the views found in initView. Every listener here dereferences a field assigned
        // there.
        appBarLayout.addOnOffsetChangedListener(new MyOnOffsetChangedListener());
        ivNav1.setOnClickListener(this);
        ivNav2.setOnClickListener(this);
        ivAdd1.setOnClickListener(this);
        ivAdd2.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        ivEdit2.setOnClickListener(this);
        ll_pop02.setOnClickListener(this);
        ll_pop01.setOnClickListener(this);
        iv_edit2_friend.setOnClickListener(this);
    }

    /**
     * Switches between the expanded header bar and the collapsed Toolbar, and restyles the status
     * bar to match.
     */
    private class MyOnOffsetChangedListener implements AppBarLayout.OnOffsetChangedListener{
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
            // Offset 0 means fully expanded. A collapse counts only when the absolute offset
            // equals the total scroll range; with a range of 400, for example, offset -400
            // collapses. Offsets in between leave the last bar and status bar state in place.
            if(offset == 0){//展开
                toolbar1.setVisibility(View.VISIBLE);
                toolbar2.setVisibility(View.GONE);
                ImmersionBar.with(FriendPageActivity.this)
                        .statusBarDarkFont(true, 0.2f)
                        .transparentStatusBar()
                        .init();
            }else if(Math.abs(offset) == appBarLayout.getTotalScrollRange()){//折叠
                toolbar1.setVisibility(View.GONE);
                toolbar2.setVisibility(View.VISIBLE);
                ImmersionBar.with(FriendPageActivity.this)
                        .statusBarDarkFont(true, 0.2f)
                        .statusBarColor(R.color.colorWhite)
                        .init();
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Passes the click to VdsAgent before the id dispatch below.
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            // Both nav buttons close the page, since each lives in one of the two alternating
            // bars.
            case R.id.iv_nav1:
                finish();
                break;
            case R.id.iv_nav2:
                finish();
                break;
            case R.id.iv_add1:
                FriendVerificationActivity.startFriendVerificationActivity(this,accid);
                break;
            case R.id.iv_add2:
                FriendVerificationActivity.startFriendVerificationActivity(this,accid);
                break;
            case R.id.iv_play://播放录音
                // Play only acts once a profile with a non-empty voice URL has loaded. Before
                // that, or with no voice, the tap is ignored.
                if (mLoginBean != null && mLoginBean.getData() != null && !TextUtils.isEmpty(mLoginBean.getData().getVoice())) {
                    playPause();
                }
                break;
            case R.id.riv_avatar:
                // Opens the full-size avatar only when a head picture URL is present.
                if (mLoginBean != null && mLoginBean.getData() != null && !TextUtils.isEmpty(mLoginBean.getData().getHeadPic())) {
                    MultiGalleryActivity.startWatchPictureActivity(FriendPageActivity.this, mLoginBean.getData().getHeadPic());
                }
                break;
            case R.id.iv_edit2:
                ActivityUtils.startActivity(this, EditInfoNewActivity.class,false);
                break;
            // Both menu anchors open the same popup, dropped down under whichever anchor was
            // tapped.
            case R.id.ll_pop02:
                handleFriendelationshipR(ll_pop02);
                break;
            case R.id.iv_edit2_friend:
                ActivityUtils.startActivity(this, EditInfoNewActivity.class,false);
                break;
            case R.id.ll_pop01:
                handleFriendelationshipR(ll_pop01);
                break;
        }
    }

    private void handleFriendelationshipR(View anchorView) {
        pop(anchorView);
    }
    private void pop(View anchorView) {
        // A new popup is built on every call, so the isShowing check runs against this fresh
        // instance.
        mChatPopupWindow = new ChatSettingPopupWindow(this, "-1", "", true, true);

        if (mChatPopupWindow.isShowing()) {
            mChatPopupWindow.dismiss();
        } else {
            // A PopupWindow is shown through VdsAgent.showAsDropDown; any other type is shown
            // directly.
            if(!(mChatPopupWindow instanceof PopupWindow)) {
                mChatPopupWindow.showAsDropDown(anchorView);
            } else {
                VdsAgent.showAsDropDown((PopupWindow) mChatPopupWindow, anchorView);
            }

        }
        // The item listener is attached after showing. The first button reports the user straight
        // away; the second asks for confirmation before blocking.
        mChatPopupWindow.setOnItemClickListener(new ChatSettingPopupWindow.OnItemClickListener() {
            @Override
            public void setOnItemClick(View view) {
                if (view.getId() == R.id.firstSetPopBtn) {
                    setReport();
                } else if (view.getId() == R.id.secondSetPopBtn) {
                    showHandleTip(2,"拉黑后TA将永远消失");
                }
            }
        });
    }

    private WaringDialog waringDialog;

    /**
     * Only an OK tap with a source other than 1 blocks the user. The one caller passes 2, so
     * confirming always blocks from this page.
     */
    private void showHandleTip(final int source, String waringTxt) {
        waringDialog = new WaringDialog(this, new WaringDialog.OnWarningClickListener() {
            @Override
            public boolean onBtnClick(int id) {
                // Any other button id, or source 1, closes the dialog without action.
                if (R.id.warningOkTv == id && 1 != source) {
                    moveToBlackList();
                }
                return false;
            }
        }, waringTxt);
        waringDialog.show();

    }

    /**
     * Posts the logged-in token and the shown accid to the report endpoint. Success, a server
     * error message, or the filtered exception text is shown as a toast; a null response shows
     * nothing.
     */
    private void setReport() {
        Map<String, Object> param = new HashMap<>();
        param.put("token", UserCache.getToken());
        param.put("reportedNetEaseId", accid);
        HttpUtils.doPost(FriendPageActivity.this, ConstantUrl.REPORT_PSERSON, new HttpCallbackModelListener<VerificationCodeBean>() {
            @Override
            public void onFinish(VerificationCodeBean response) {
                if (response != null && response.isSuccess()) {
                    ToastUtils.showToast(FriendPageActivity.this, "举报成功");
                }else if (response != null) {
                    ToastUtils.showToast(FriendPageActivity.this,response.getErrorInfo());
                }
            }

            @Override
            public void onError(Exception exception) {
                ToastUtils.showToast(FriendPageActivity.this,HttpExceptionUtils.FilterHttpException(exception));
            }
        }, param, VerificationCodeBean.class);
    }


    /**
     * Adds the shown account to the IM SDK block list. Success, failure code or exception message
     * each come back as a toast.
     */
    private void moveToBlackList() {
        NIMClient.getService(FriendService.class).addToBlackList(accid).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                ToastUtils.showToast(FriendPageActivity.this, "已将该好友加入到黑名单");
            }

            @Override
            public void onFailed(int code) {
                ToastUtils.showToast(FriendPageActivity.this, "错误码：" + code);
            }

            @Override
            public void onException(Throwable exception) {
                ToastUtils.showToast(FriendPageActivity.this, "错误信息：" + exception.getMessage());
            }
        });
    }

    /**
     * Pauses any adapter item audio first, so only one clip plays at a time. The state then steps
     * NORMAL→PLAYING (start from the beginning), PLAYING→PAUSE, or PAUSE→PLAYING (resume).
     */
    private void playPause() {
        // Recreates the player if it was released, for example after a previous clip completed.
        initMediaUtil();
        stopAdapterMediaPlayer();
        if(mCurrentActionState == ACTION_NORMAL){//播放
            mCurrentActionState = ACTION_PLAYING;
            ivPlay.setBackgroundResource(R.mipmap.my_info_pause_icon);
            StartSoundLine();
            if(mMediaPlayerUtil != null){
                // On completion the state returns to NORMAL and the player is released. The next
                // tap therefore starts a fresh playback from the start instead of resuming.
                mMediaPlayerUtil.playSound(mLoginBean.getData().getVoice(), new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        ivPlay.setBackgroundResource(R.mipmap.my_info_play_icon);
                        mCurrentActionState = ACTION_NORMAL;
                        if(mMediaPlayerUtil != null){
                            mMediaPlayerUtil.realese();
                        }
                        stopSoundLine();
                    }
                });
            }
        }else if(mCurrentActionState == ACTION_PLAYING){//暂停
            // Keeps the player loaded so the PAUSE branch can resume at the same position.
            if(mMediaPlayerUtil != null){
                mMediaPlayerUtil.pause();
            }
            mCurrentActionState = ACTION_PAUSE;
            ivPlay.setBackgroundResource(R.mipmap.my_info_play_icon);
            stopSoundLine();
        }else if(mCurrentActionState == ACTION_PAUSE){//恢复播放
            if(mMediaPlayerUtil != null){
                mMediaPlayerUtil.resume();
            }
            mCurrentActionState = ACTION_PLAYING;
            ivPlay.setBackgroundResource(R.mipmap.my_info_pause_icon);
            StartSoundLine();
        }
    }

    //停止动画声音波
    private void stopSoundLine()
    {
        // The static wave image and the animated GIF are always toggled as a pair, so only one is
        // visible.
        ivSoundLine.setVisibility(View.VISIBLE);
        ivGif.setVisibility(View.GONE);
    }

    //播放动画声音波
    private void StartSoundLine()
    {
        ivSoundLine.setVisibility(View.GONE);
        ivGif.setVisibility(View.VISIBLE);
    }

    /**
     * The progress and completion callbacks of the view interface do nothing on this page.
     */
    @Override
    public void showProgress() {

    }

    @NonNull
    @Override
    public FriendPagePresenter createPresenter() {
        return new FriendPagePresenter();
    }


    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable error) {
    }

    /**
     * Runs when the profile request returns. It fills the header and always chains the task-list
     * request, so mLoginBean is already set when getFriendTaskList picks the adapter style.
     */
    @Override
    public void getFriendInfo(LoginBeanV20 loginBean) {
        if(loginBean != null && loginBean.isSuccess() && loginBean.getData() != null){
            // Stores the current session token on the data object before keeping it as mLoginBean.
            loginBean.getData().setToken(UserCache.getToken());
            mLoginBean = loginBean;
            if(loginBean.isSuccess()){
                // The head picture is loaded twice: once into the round avatar, and once as a
                // Bitmap that fromLocal blurs into the header background.
                Glide.with(this)
                        .load(loginBean.getData().getHeadPic())
                        .into(rivAvatar);
                Glide.with(this)
                        .load(loginBean.getData().getHeadPic())
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                fromLocal(resource);
                            }
                        });
                tvName.setText(loginBean.getData().getNickName());
                // Age is turned into text by string concatenation.
                tvAge.setText(""+loginBean.getData().getAge());
                initRegionName(loginBean);
                // Sex 1 selects the male badge, wave image and GIF; every other value, null
                // excluded, gets the female set.
                if(loginBean.getData().getSex() == 1){
                    nameSexLayout.setBackgroundResource(R.drawable.sex_man_bg);
                    sexImg.setImageResource(R.mipmap.sex_man_icon);
                    ivSoundLine.setBackgroundResource(R.mipmap.sound_line_man);
                    Glide.with(this)
                            .load(R.drawable.sound_line_man)
                            .asGif()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(ivGif);
                }else{
                    nameSexLayout.setBackgroundResource(R.drawable.sex_women_bg);
                    sexImg.setImageResource(R.mipmap.sex_woman_icon);
                    ivSoundLine.setBackgroundResource(R.mipmap.sound_line_women);
                    Glide.with(this)
                            .load(R.drawable.sound_line_women)
                            .asGif()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(ivGif);
                }
            }
        }else if(loginBean != null && !TextUtils.isEmpty(loginBean.getErrorInfo())){
            ToastUtils.showToast(this, loginBean.getErrorInfo());
        }
        // Called on every path, so the task list loads even when the profile fails.
        getPresenter().getFriendTaskList(accid,Preferences.getUserToken());
    }

    @Override
    public void getFriendInfoError(String error) {
        if(!TextUtils.isEmpty(error)){
            ToastUtils.showToast(this, error);
        }
        // The task list is still requested after a profile error, so the lower part of the page
        // can fill on its own.
        getPresenter().getFriendTaskList(accid,Preferences.getUserToken());
    }

    @Override
    public void getFriendTaskListError(String error) {
        if(!TextUtils.isEmpty(error)){
            ToastUtils.showToast(this, error);
        }
    }

    /**
     * Blurs the avatar bitmap into the header background, downsampled by 3 and off the main
     * thread. An OutOfMemoryError is caught and printed, leaving the background as it was.
     */
    private void fromLocal( Bitmap bitmap) {
        try {
            Blurry.with(this)
                    .sampling(3)
                    .async()
                    .from(bitmap)
                    .into(ivBg);
        }catch (OutOfMemoryError e){
            e.printStackTrace();
        }
    }

    @Override
    public void getFriendTaskList(TaskListBean taskListBean) {
        // A non-empty list shows the RecyclerView. An empty list shows the empty panel, and a
        // failed response toasts its error if one is present.
        if(taskListBean != null && taskListBean.isSuccess() && taskListBean.getData()!= null){
            List<TaskListBean.DataBean> dataBean = taskListBean.getData();
            if(dataBean != null && dataBean.size() > 0){
                recyclerView.setVisibility(View.VISIBLE);
                llNone.setVisibility(View.GONE);
                // Defaults to male when the profile never loaded. Otherwise it is male only when
                // sex equals 1, matching the header styling.
                boolean isMale = true;
                if(mLoginBean != null){
                    isMale = mLoginBean.getData().getSex() == 1 ? true : false;
                }
                // The own-profile adapter takes no gender flag; the friend adapter is styled by
                // isMale.
                if(isMySelf){
                    mMyPageAdapter = new MyPageAdapter(this,dataBean);
                    recyclerView.setAdapter(mMyPageAdapter);
                }else{
                    mFriendPageAdapter = new FriendPageAdapter(this,dataBean,isMale);
                    recyclerView.setAdapter(mFriendPageAdapter);
                }
            }else {
                llNone.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                // With no tasks, the app bar's behaviour is given a drag callback that always
                // refuses. The header then cannot be dragged to collapse over an empty list.
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
                behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                        return false;
                    }
                });

            }
        }else if(taskListBean != null && !TextUtils.isEmpty(taskListBean.getErrorInfo())){
            ToastUtils.showToast(this, taskListBean.getErrorInfo());
        }
    }

    /**
     * Pauses only from PLAYING, keeping the player loaded. NORMAL and PAUSE are left unchanged, so
     * a later tap either starts fresh or resumes.
     */
    private void stopMainVoice(){
        if(mCurrentActionState == ACTION_PLAYING){//暂停
            if(mMediaPlayerUtil != null){
                mMediaPlayerUtil.pause();
            }
            mCurrentActionState = ACTION_PAUSE;
            ivPlay.setBackgroundResource(R.mipmap.my_info_play_icon);
            stopSoundLine();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the header player and both adapters' players, if created, after unregistering
        // from EventBus.
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        if(mMediaPlayerUtil != null){
            mMediaPlayerUtil.realese();
        }
        if(mMyPageAdapter != null){
            mMyPageAdapter.mediaUtilRelease();
        }
        if(mFriendPageAdapter != null){
            mFriendPageAdapter.mediaUtilRelease();
        }
    }


    /**
     * Priority 10 and main-thread delivery let this handler touch views directly when a
     * StopHomePageMainPlay event is posted.
     */
    @Subscribe(priority = 10,threadMode = ThreadMode.MAIN)
    public void onFriendPageItemPlay(StopHomePageMainPlay bean) {
        stopMainVoice();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopAdapterMediaPlayer();
        stopMainVoice();
    }

    /**
     * Pauses the media in whichever adapter exists. At most one is created per task-list response,
     * chosen by isMySelf.
     */
    private void stopAdapterMediaPlayer(){
        if(mMyPageAdapter != null){
            mMyPageAdapter.mediaUtilPause();
        }
        if(mFriendPageAdapter != null){
            mFriendPageAdapter.mediaUtilPause();
        }
    }
}
