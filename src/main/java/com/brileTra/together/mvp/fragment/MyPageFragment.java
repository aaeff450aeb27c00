/*
 * Shows the signed-in user's profile page: an avatar with a blurred copy as the header background,
 * name, age, region, sex-specific styling, a voice-intro play button and a list of entries fetched
 * through MyPagePresenter. initListener and initData dereference the views that initUI binds, so
 * initUI must run first; onResume then re-reads the profile from DemoCache each time the page
 * returns. List rows talk back through EventBus events, and a DeletOptionTaskMatch is stored in
 * currentDeletTaskMatch so that the presenter's later success callbacks know which row to remove
 * or update. Header voice playback is a three-state machine in mCurrentActionState, paused
 * whenever the page is paused, hidden or loses visibility, and released in onDestroy.
 */
package com.brileTra.together.mvp.fragment;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.gyf.barlibrary.ImmersionBar;
import com.netease.nim.uikit.common.util.log.LogUtilNim;
import com.netease.nim.uikit.recent.RecentContactsCallback;
import com.netease.nim.uikit.recent.bean.SysMsg;
import com.netease.nim.uikit.session.constant.UserCache;
import com.netease.nim.uikit.utils.MulitInstanceMediaPlayerUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.brileTra.together.R;
import com.brileTra.together.adapter.MyPageAdapter;
import com.brileTra.together.bean.DeletOptionTaskMatch;
import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.bean.MyPageOptionBean;
import com.brileTra.together.bean.RefreshTaskListBean;
import com.brileTra.together.bean.SetPrivacyBean;
import com.brileTra.together.bean.StopHomePageMainPlay;
import com.brileTra.together.bean.TaskListBean;
import com.brileTra.together.bean.UpdateVoicePrivateBean;
import com.brileTra.together.bean.VerificationCodeBean;
import com.brileTra.together.chat.DemoCache;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.mvp.activity.MainActivity;
import com.brileTra.together.mvp.activity.MultiGalleryActivity;
import com.brileTra.together.mvp.activity.myfriend.AboutUSActivity;
import com.brileTra.together.mvp.activity.user.EditInfoNewActivity;
import com.brileTra.together.mvp.base.BaseFragment;
import com.brileTra.together.mvp.presenter.MyPagePresenter;
import com.brileTra.together.mvp.view.IMyPageView;
import com.brileTra.together.utils.AcacheUtil;
import com.brileTra.together.utils.ActivityUtils;
import com.brileTra.together.utils.CommonUtils;
import com.brileTra.together.utils.Constants;
import com.brileTra.together.utils.KeyUtil;
import com.brileTra.together.utils.LogUtilTH;
import com.brileTra.together.utils.ToastUtils;
import com.brileTra.together.widget.dialog.ShareBottomDialog;
import com.brileTra.together.widget.dialog.WaringDialog;
import com.brileTra.together.widget.imageview.CircleImageView;

import java.util.List;

import jp.wasabeef.blurry.Blurry;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements IMyPageView so the presenter can deliver task-list, delete and privacy results here,
 * and View.OnClickListener so one onClick handles every header button.
 */
public class MyPageFragment extends BaseFragment<IMyPageView, MyPagePresenter> implements IMyPageView, View.OnClickListener {

    private Toolbar toolbar1;
    private Toolbar toolbar2;

    private AppBarLayout appBarLayout;//appBar
    private CollapsingToolbarLayout collspsingToolbarLayout;

    private ImageView ivBg;
    private CircleImageView rivAvatar;
    private TextView tvName;
    private TextView tvAge;
    private TextView tv_city;
    /**
     * The nav, edit and about-us buttons each come in a "1" and a "2" copy; initData sets both
     * copies together and onClick handles each pair the same way.
     */
    private ImageView ivPlay, ivNav1, ivEdit1, ivNav2, ivEdit2;
    private ImageView ivAdd1, ivAdd2;
    private ImageView tvAboutUs1, tvAboutUs2;
    private ImageView ivSoundLine;
    private ImageView ivGif;
    private LinearLayout llNone;
    private MyPageAdapter mAdapter;
    private RecyclerView recyclerView;
    /**
     * Read from DemoCache in initViews; a null or empty value hides the play button, so playPause
     * is only reachable with a non-empty path.
     */
    private String mVoicePath;
    /**
     * Created lazily by initMediaUtil; released after each finished playback and again in
     * onDestroy.
     */
    private MulitInstanceMediaPlayerUtil mMediaPlayerUtil;

    /**
     * States for the header voice: NORMAL means nothing is loaded, PLAYING means sound is running,
     * PAUSE means playback is held and can resume where it stopped.
     */
    private static final int
            ACTION_NORMAL = 0,
            ACTION_PLAYING = 1,
            ACTION_PAUSE = 2;

    protected ImmersionBar mImmersionBar;
    private LottieAnimationView lottie;

    private int mCurrentActionState = ACTION_NORMAL;

    private MyPagePresenter presenter;

    private RecentContactsCallback callback;
    /**
     * Kept so that onDestroy unregisters the message observer on the same service instance it was
     * registered with in initData.
     */
    private MsgServiceObserve service;
    protected LinearLayout nameSexLayout;
    private ImageView sexImg;

    WaringDialog waringDialog;
    /**
     * Holds only the most recent event from onDeletTaskMatch; the delete and privacy success
     * callbacks read its position, data bean, data size and visibility flag.
     */
    DeletOptionTaskMatch currentDeletTaskMatch;

    ShareBottomDialog shareBottomDialog;

    /**
     * Filled when the share dialog is built with a link; invateWeChat reads its link, title and
     * description once the user picks a platform.
     */
    private SysMsg sysMsg;

    private String regionName;

    @Override
    public int initLayout() {
        return R.layout.fragment_my_page;
    }

    /**
     * Creates the player helper only while the field is null, so calls from initUI and from
     * playPause reuse one instance.
     */
    private void initMediaUtil() {
        if (mMediaPlayerUtil == null) {
            mMediaPlayerUtil = new MulitInstanceMediaPlayerUtil(mCurrentActivity);
        }
    }

    @Override
    public void initUI() {
        // EventBus throws when the same subscriber registers twice, so the check lets initUI run
        // again without failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initMediaUtil();
        mAdapter = new MyPageAdapter(mCurrentActivity);

        ivNav1 = (ImageView) getRootView().findViewById(R.id.iv_nav1);
        ivEdit1 = (ImageView) getRootView().findViewById(R.id.iv_edit1);

        ivNav2 = (ImageView) getRootView().findViewById(R.id.iv_nav2);
        ivEdit2 = (ImageView) getRootView().findViewById(R.id.iv_edit2);
        ivAdd1 = (ImageView) getRootView().findViewById(R.id.iv_add1);
        ivAdd2 = (ImageView) getRootView().findViewById(R.id.iv_add2);

        appBarLayout = (AppBarLayout) getRootView().findViewById(R.id.app_bar_layout);
        collspsingToolbarLayout = (CollapsingToolbarLayout) getRootView().findViewById(R.id.collspsingToolbarLayout);
        ivBg = (ImageView) getRootView().findViewById(R.id.iv_bg);
        rivAvatar = (CircleImageView) getRootView().findViewById(R.id.riv_avatar);
        // The avatar gets its click listener here; the other header buttons are wired in
        // initListener.
        rivAvatar.setOnClickListener(this);
        tvName = (TextView) getRootView().findViewById(R.id.tv_name);
        tvAge = (TextView) getRootView().findViewById(R.id.tv_age);
        tv_city = (TextView) getRootView().findViewById(R.id.tv_city);
        nameSexLayout = (LinearLayout) getRootView().findViewById(R.id.nameSexLayout);
        sexImg = (ImageView) getRootView().findViewById(R.id.sexImg);

        ivPlay = (ImageView) getRootView().findViewById(R.id.iv_play);
        lottie = (LottieAnimationView) getRootView().findViewById(R.id.lottie);
        ivSoundLine = (ImageView) getRootView().findViewById(R.id.iv_sound_line);

        ivGif = (ImageView) getRootView().findViewById(R.id.iv_gif);

        toolbar1 = (Toolbar) getRootView().findViewById(R.id.toolbar1);
        toolbar2 = (Toolbar) getRootView().findViewById(R.id.toolbar2);

        recyclerView = (RecyclerView) getRootView().findViewById(R.id.recycler_view);
        llNone = (LinearLayout) getRootView().findViewById(R.id.ll_none);

        tvAboutUs1 = (ImageView) getRootView().findViewById(R.id.tv_about_us1);
        tvAboutUs2 = (ImageView) getRootView().findViewById(R.id.tv_about_us2);

        // Creates the ImmersionBar that MyOnOffsetChangedListener configures, so it must exist
        // before the app bar reports its first offset.
        initImmersionBar();
    }

    @Override
    public void initData() {
        // Hosted in MainActivity, the back buttons are hidden and about-us is shown; in any other
        // host, back is shown and about-us hidden. The add buttons are hidden and edit is shown in
        // both cases.
        if (mCurrentActivity instanceof MainActivity) {
            ivNav1.setVisibility(View.GONE);
            ivNav2.setVisibility(View.GONE);

            ivAdd1.setVisibility(View.GONE);
            ivAdd2.setVisibility(View.GONE);

            ivEdit1.setVisibility(View.VISIBLE);
            ivEdit2.setVisibility(View.VISIBLE);

            tvAboutUs1.setVisibility(View.VISIBLE);
            tvAboutUs2.setVisibility(View.VISIBLE);
        } else {
            ivNav1.setVisibility(View.VISIBLE);
            ivNav2.setVisibility(View.VISIBLE);

            ivAdd1.setVisibility(View.GONE);
            ivAdd2.setVisibility(View.GONE);

            ivEdit1.setVisibility(View.VISIBLE);
            ivEdit2.setVisibility(View.VISIBLE);

            tvAboutUs1.setVisibility(View.GONE);
            tvAboutUs2.setVisibility(View.GONE);
        }

        // Requests the list with the cached user id and token; the answer arrives in taskList or
        // onTaskListError.
        getPresenter().getTaskList(DemoCache.getDataBean().getId(), Preferences.getUserToken());

        service = NIMClient.getService(MsgServiceObserve.class);
        // Registers with true; onDestroy passes false with the same observer object to remove it.
        service.observeReceiveMessage(messageReceiverObserver, true);
    }

    @Override
    public void initListener() {
        // Swaps the two toolbars and the status-bar style as the header collapses and expands.
        appBarLayout.addOnOffsetChangedListener(new MyOnOffsetChangedListener());

        ivEdit1.setOnClickListener(this);
        ivNav1.setOnClickListener(this);

        ivNav2.setOnClickListener(this);
        ivEdit2.setOnClickListener(this);

        tvAboutUs1.setOnClickListener(this);
        tvAboutUs2.setOnClickListener(this);

        ivPlay.setOnClickListener(this);
    }

    /**
     * 初始化区域数据
     */
    private void initRegionName() {
        // getRegionCode and getRegionText are read as parallel lists. The text at the matched
        // index and the text just before it, if any, are joined, each followed by two spaces. For example,
        // a match at index 5 shows text 4 and text 5. A null or non-positive code shows the prompt
        // instead. A code that is not found leaves the city text unchanged.
        LoginBeanV20.DataBean dataBean = DemoCache.getDataBean();
        if (dataBean != null) {
            Integer regionCode = dataBean.getRegionCode();
            if (regionCode != null && regionCode > 0) {
                StringBuilder sb = new StringBuilder();
                LoginBeanV20.RegionData regionData = dataBean.getRegionInformation();

                // The code is turned into its decimal string, so the lookup uses String equality;
                // for example, code 110 searches for "110", and a list holding Integer values
                // would never match.
                int index = regionData.getRegionCode().indexOf("" + regionCode);
                if (index >= 0) {
                    for (int i = Math.max(0, index - 1); i <= index; i++) {
                        sb.append(((String) regionData.getRegionText().get(i)).trim() + "  ");
                    }
                    regionName = sb.toString();
                    tv_city.setText(regionName);
                }
            } else {
                tv_city.setText("请设置所在城市");
            }
        }
    }

    /**
     * 页面显示出来的时候调用
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtilTH.e("mypage_tag", "onResume");
        // Rebuilding the views on every resume makes changes to the cached profile visible each
        // time the page comes back to the front.
        initViews();
    }

    /**
     * Re-runs the same request as initData, so any sender of RefreshTaskListBean reloads the list
     * on the main thread.
     */
    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onRefreshTaskListEvent(RefreshTaskListBean bean) {
        getPresenter().getTaskList(DemoCache.getDataBean().getId(), Preferences.getUserToken());
    }


    private void initViews() {
        // The head picture is loaded twice: once straight into the avatar and once as a Bitmap,
        // which fromLocal blurs into the header background.
        Glide.with(this).load(DemoCache.getDataBean().getHeadPic()).into(rivAvatar);
        Glide.with(this).load(DemoCache.getDataBean().getHeadPic()).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                fromLocal(resource);

            }
        });

        tvName.setText(DemoCache.getDataBean().getNickName());
        // Concatenating with an empty string passes text; a bare int would be taken by setText as
        // a resource id.
        tvAge.setText(DemoCache.getDataBean().getAge() + "");

        initRegionName();

        // Only sex 1 selects the man resources; every other value, including 0, selects the women
        // resources. StartSoundLine uses the same test for the animated line.
        if (DemoCache.getDataBean().getSex() == 1) {
            nameSexLayout.setBackgroundResource(R.drawable.sex_man_bg);
            sexImg.setImageResource(R.mipmap.sex_man_icon);
            ivSoundLine.setBackgroundResource(R.mipmap.sound_line_man);
        } else {
            nameSexLayout.setBackgroundResource(R.drawable.sex_women_bg);
            sexImg.setImageResource(R.mipmap.sex_woman_icon);
            ivSoundLine.setBackgroundResource(R.mipmap.sound_line_women);
        }
        mVoicePath = DemoCache.getDataBean().getVoice();

        // The play button is shown only for a non-null, non-empty voice path.
        if (null != mVoicePath && !mVoicePath.equals("")) {
            ivPlay.setVisibility(View.VISIBLE);
        } else {
            ivPlay.setVisibility(View.GONE);
        }

        if (NIMClient.getService(MsgService.class).getTotalUnreadCount() > 0) {
        }

        initCallback();
    }


    private void initCallback() {
        if (callback == null) {
            callback = new RecentContactsCallback() {
                @Override
                public void onRecentContactsLoaded() {

                }

                @Override
                public void onUnreadCountChange(int unreadCount) {

                }

                @Override
                public void onItemClick(RecentContact recent) {

                }

                @Override
                public String getDigestOfAttachment(RecentContact recent, MsgAttachment attachment) {
                    return null;
                }

                @Override
                public String getDigestOfTipMsg(RecentContact recent) {
                    return null;
                }
            };
        }
    }


    /**
     * 页面消失不可见的时候调用
     */
    @Override
    public void onPause() {
        super.onPause();
        // Both the header voice and any player inside the list adapter are paused, so no sound
        // continues after the page leaves the screen.
        stopVoice();
        stopAdapterMediaPlayer();
    }

    private void stopAdapterMediaPlayer() {
        if (mAdapter != null) {
            mAdapter.mediaUtilPause();
        }
    }

    /**
     * Each tap advances the state: NORMAL starts playback of mVoicePath and goes to PLAYING,
     * PLAYING pauses and goes to PAUSE, PAUSE resumes and goes back to PLAYING. List players are
     * paused first so that only one sound plays at a time.
     */
    private void playPause() {
        initMediaUtil();
        stopAdapterMediaPlayer();

        if (mCurrentActionState == ACTION_NORMAL) {
            mCurrentActionState = ACTION_PLAYING;
            ivPlay.setBackgroundResource(R.mipmap.my_info_pause_icon);
            StartSoundLine();
            if (mMediaPlayerUtil != null) {
                // When playback ends, the icon and state return to NORMAL and the helper is
                // released, so the next tap starts the clip again from the beginning rather than
                // resuming.
                mMediaPlayerUtil.playSound(mVoicePath, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        ivPlay.setBackgroundResource(R.mipmap.my_info_play_icon);
                        mCurrentActionState = ACTION_NORMAL;
                        if (mMediaPlayerUtil != null) {
                            mMediaPlayerUtil.realese();
                        }
                        stopSoundLine();
                    }
                });
            }

        } else if (mCurrentActionState == ACTION_PLAYING) {
            if (mMediaPlayerUtil != null) {
                mMediaPlayerUtil.pause();
            }

            mCurrentActionState = ACTION_PAUSE;
            ivPlay.setBackgroundResource(R.mipmap.my_info_play_icon);
            stopSoundLine();
        } else if (mCurrentActionState == ACTION_PAUSE) {
            if (mMediaPlayerUtil != null) {
                mMediaPlayerUtil.resume();
            }

            mCurrentActionState = ACTION_PLAYING;
            ivPlay.setBackgroundResource(R.mipmap.my_info_pause_icon);
            StartSoundLine();
        }
    }


    /**
     * Acts only in PLAYING and moves to PAUSE rather than NORMAL, so a later tap on play resumes
     * from the stopped point; in NORMAL or PAUSE nothing changes.
     */
    private void stopVoice() {
        if (mCurrentActionState == ACTION_PLAYING) {
            if (mMediaPlayerUtil != null) {
                mMediaPlayerUtil.pause();
            }

            mCurrentActionState = ACTION_PAUSE;
            ivPlay.setBackgroundResource(R.mipmap.my_info_play_icon);
            stopSoundLine();
        }
    }

    /**
     * The static sound-line image and the animated GIF view swap visibility; stopSoundLine shows
     * the static one.
     */
    private void stopSoundLine() {
        ivSoundLine.setVisibility(View.VISIBLE);
        ivGif.setVisibility(View.GONE);
    }

    private void StartSoundLine() {
        ivSoundLine.setVisibility(View.GONE);
        ivGif.setVisibility(View.VISIBLE);
        if (DemoCache.getDataBean().getSex() == 1) {
            // DiskCacheStrategy.SOURCE caches the original GIF data, so later starts decode it
            // again without loading the resource afresh.
            Glide.with(this).load(R.drawable.sound_line_man).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivGif);
        } else {
            Glide.with(this).load(R.drawable.sound_line_women).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivGif);
        }
    }


    @Override
    public MyPagePresenter createPresenter() {
        // The same instance is also kept in a field besides being returned to the base class.
        presenter = new MyPagePresenter();
        return presenter;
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

    /**
     * A null data list changes nothing on screen. Error text equal to the permission-failure
     * message triggers logout and token refresh even when data is present, and the list is still
     * shown if it has items.
     */
    @Override
    public void taskList(TaskListBean taskListBean) {
        List<TaskListBean.DataBean> dataBean = taskListBean.getData();
        if (null != dataBean) {
            if (!TextUtils.isEmpty(taskListBean.getErrorInfo())) {
                if ("权限验证失败".equals(taskListBean.getErrorInfo())) {
                    CommonUtils.logoutAndRefreshToken(mCurrentActivity);
                }
            }

            if (dataBean.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                llNone.setVisibility(View.GONE);
                mAdapter.setTaskList(dataBean);
                // The adapter is set again on every result, so each refresh rebinds the
                // RecyclerView with the new list.
                recyclerView.setAdapter(mAdapter);
            } else {
                // With an empty list, any error text is shown as a toast before the empty view
                // replaces the list.
                if (!TextUtils.isEmpty(taskListBean.getErrorInfo())) {
                    ToastUtils.showToast(mCurrentActivity, taskListBean.getErrorInfo());
                }
                llNone.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }


    }

    @Override
    public void onTaskListError(String error) {
        if (!TextUtils.isEmpty(error)) {
            ToastUtils.showToast(mCurrentActivity, error);
        }

        // Only the list is hidden here; llNone keeps whatever visibility it had.
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Every navigation button pauses the header voice before leaving; the avatar opens the
        // picture viewer without stopping playback.
        switch (v.getId()) {
            case R.id.iv_play:
                playPause();
                break;
            case R.id.riv_avatar:
                MultiGalleryActivity.startWatchPictureActivity(mCurrentActivity, DemoCache.getDataBean().getHeadPic());
                break;
            case R.id.iv_nav1:
                stopVoice();
                mCurrentActivity.finish();
                break;
            case R.id.tv_about_us1:
                stopVoice();
                ActivityUtils.startActivity(getActivity(), AboutUSActivity.class, false);
                break;
            case R.id.iv_edit1:
                stopVoice();
                ActivityUtils.startActivity(getActivity(), EditInfoNewActivity.class, false);
                break;
            case R.id.iv_nav2:
                stopVoice();
                mCurrentActivity.finish();
                break;
            case R.id.tv_about_us2:
                stopVoice();
                ActivityUtils.startActivity(getActivity(), AboutUSActivity.class, false);
                break;
            case R.id.iv_edit2:
                stopVoice();
                ActivityUtils.startActivity(getActivity(), EditInfoNewActivity.class, false);
                break;
        }
    }

    /**
     * Blurry blurs the bitmap off the main thread into ivBg. OutOfMemoryError, any other Error and
     * any Exception are caught and only printed, leaving the previous background in place.
     */
    private void fromLocal(Bitmap bitmap) {
        try {
            Blurry.with(mCurrentActivity).async().from(bitmap).into(ivBg);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Error ee) {
            ee.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        // Teardown undoes each registration: EventBus, the header player, the adapter's players,
        // the message observer and the ImmersionBar.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mMediaPlayerUtil != null) {
            mMediaPlayerUtil.realese();
        }

        if (mAdapter != null) {
            mAdapter.mediaUtilRelease();
        }
        service.observeReceiveMessage(messageReceiverObserver, false);
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    protected void initImmersionBar() {
        //设置共同沉浸式样式
        mImmersionBar = ImmersionBar.with(this);
    }

    /**
     * An offset of 0 means fully expanded: toolbar1 with a transparent status bar. An absolute
     * offset equal to the total scroll range means fully collapsed: toolbar2 with a white status
     * bar. For example, with a range of 300, -300 collapses, while -150 leaves the last state as
     * it was.
     */
    private class MyOnOffsetChangedListener implements AppBarLayout.OnOffsetChangedListener {

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            if (verticalOffset == 0) {
                toolbar1.setVisibility(View.VISIBLE);
                toolbar2.setVisibility(View.GONE);
                mImmersionBar
                        .statusBarDarkFont(true, 0.2f)
                        .transparentStatusBar()
                        .init();
            } else if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
                toolbar1.setVisibility(View.GONE);
                toolbar2.setVisibility(View.VISIBLE);
                mImmersionBar
                        .statusBarDarkFont(true, 0.2f)
                        .statusBarColor(R.color.colorWhite)
                        .init();
            }
        }

    }

    /**
     * Pauses only the header voice; players inside the adapter are not touched by this event.
     */
    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onMypageItemPlay(StopHomePageMainPlay bean) {
        stopVoice();
    }

    /**
     * Forwards the privacy change to the adapter, which is expected to exist because initUI
     * creates it.
     */
    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onSetPrivacy(SetPrivacyBean setPrivacyBean) {
        mAdapter.setPrivacy(setPrivacyBean);
    }


    /**
     * A new dialog is created on each call. Only the OK button sends a request: type 10 calls
     * deletePersonalTask, 20 calls deleteMeetFm for event type 4 and deleteMeet otherwise, 30
     * calls deletedeleteVoiceSignal, and 40 calls deleteWFVoice. Any other button sends nothing.
     */
    private void showHandleTip(final int type, String title, String cancleDes, String okDes, final DeletOptionTaskMatch deletTaskMatch) {
        waringDialog = new WaringDialog(mCurrentActivity, new WaringDialog.OnWarningClickListener() {
            @Override
            public boolean onBtnClick(int viewId) {
                if (R.id.warningOkTv == viewId) {
                    if (10 == type) {
                        getPresenter().deletePersonalTask(Preferences.getUserToken(), deletTaskMatch.getPersonalTaskId());
                    } else if (20 == type) {
                        if (4 == deletTaskMatch.getEventType()) {
                            getPresenter().deleteMeetFm(Preferences.getUserToken(), deletTaskMatch.getPersonalTaskId());
                        } else {
                            getPresenter().deleteMeet(Preferences.getUserToken(), deletTaskMatch.getPersonalTaskId());
                        }
                    } else if (30 == type) {
                        // This branch passes the entry's user voice value instead of the personal
                        // task id used by the other branches.
                        getPresenter().deletedeleteVoiceSignal(Preferences.getUserToken(), deletTaskMatch.getUserVoice());
                    } else if (40 == type) {
                        getPresenter().deleteWFVoice(Preferences.getUserToken(), deletTaskMatch.getPersonalTaskId());
                    }
                }
                return false;
            }
        }, title, cancleDes, okDes);
        waringDialog.show();
    }

    /**
     * A DeletOptionTaskMatch posted by a list row triggers a confirm dialog, a visibility change
     * or a share dialog, depending on its option type.
     */
    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onDeletTaskMatch(DeletOptionTaskMatch deletTaskMatch) {
        // Hosted in MainActivity, the event is ignored unless MainActivity is on top, so an
        // instance behind another screen opens no dialog and sends no request. If the check
        // throws, isTop stays false and the event is dropped.
        if (mCurrentActivity instanceof MainActivity) {
            boolean isTop = false;
            try {
                isTop = CommonUtils.isActivityTop(MainActivity.class, mCurrentActivity);
                LogUtilNim.e("backTag", "isbackGround= " + isTop);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtilNim.e("backTag", "isbackGround= " + e.getMessage());
            }

            if (!isTop) {
                return;
            }
        }

        // Stored before the null check, so a null event clears the stored match.
        currentDeletTaskMatch = deletTaskMatch;

        if (null != deletTaskMatch) {
            // Option type 100 asks for confirmation before deleting, 200 changes visibility at
            // once without a dialog, and 300 opens the share dialog.
            if (100 == deletTaskMatch.getOptionType()) {
                if (10 == deletTaskMatch.getType()) {
                    showHandleTip(10, "是否删除这条任务?", "不删除", "删除", deletTaskMatch);
                } else if (20 == deletTaskMatch.getType()) {
                    showHandleTip(20, "是否删除这条互相喜欢?", "不删除", "删除", deletTaskMatch);
                } else if (30 == deletTaskMatch.getType()) {
                    showHandleTip(30, "是否删除这条声音状态?", "不删除", "删除", deletTaskMatch);
                } else if (40 == deletTaskMatch.getType()) {
                    showHandleTip(40, "是否删除这条女生特权", "不删除", "删除", deletTaskMatch);
                }
            } else if (200 == deletTaskMatch.getOptionType()) {
                if (10 == deletTaskMatch.getType()) {
                    // For type 10, an invisible entry is made public and any other value made
                    // private; the result comes back in setPublicTaskSucc or onSetPrivateTaskSucc.
                    if (Constants.TASK_INVISIBLE_FLAG.equalsIgnoreCase(deletTaskMatch.getTaskVisible())) {
                        getPresenter().setPublicTask(Preferences.getUserToken(), deletTaskMatch.getPersonalTaskId(), UserCache.getUserId(), 0);
                    } else {
                        getPresenter().setPrivateTask(Preferences.getUserToken(), deletTaskMatch.getPersonalTaskId(), UserCache.getUserId(), 0);
                    }
                } else if (20 == deletTaskMatch.getType()) {

                } else if (30 == deletTaskMatch.getType()) {
                    int isPrivate;
                    // For type 30, the flag is compared exactly: an invisible entry sends
                    // isPrivate 0 and anything else sends 1, with the result arriving in
                    // onUpdateVoicePrivateSuc.
                    if (Constants.TASK_INVISIBLE_FLAG.equals(deletTaskMatch.getTaskVisible())) {
                        isPrivate = 0;
                    } else {
                        isPrivate = 1;
                    }
                    getPresenter().setVoicePrivacy(deletTaskMatch.getUserVoice(), isPrivate, Preferences.getUserToken());
                }
            } else if (300 == deletTaskMatch.getOptionType()) {
                shareBottomDialog = new ShareBottomDialog(mCurrentActivity, new ShareBottomDialog.OnShareItemClickListener() {
                    @Override
                    public void onShareItemClick(SHARE_MEDIA type) {
                        invateWeChat(type);
                    }
                });

                // The share link comes from the cache under the key from KeyUtil; an empty link
                // means no dialog is shown at all.
                String linkUrl = AcacheUtil.getInstance().getWomanPrivilegeShareLink(mCurrentActivity, KeyUtil.getInstance().getWomanPrivilegeKey());
                if (!TextUtils.isEmpty(linkUrl)) {
                    String mid = "";
                    String fmid = "";
                    String title = "";
                    TaskListBean.DataBean dataBean = deletTaskMatch.getDataBean();
                    if (null != dataBean) {
                        fmid = dataBean.getUserId();
                        mid = dataBean.getFriendUserId();
                        title = "有个男生为" + dataBean.getFriendNickname() + "录了一段声音";
                    }

                    // For example, link "L" with friend user id 7 and user id 3 becomes
                    // "L?mid=7&fmid=3". Without a data bean, both parameters are empty:
                    // "L?mid=&fmid=".
                    linkUrl = linkUrl + "?mid=" + mid + "&fmid=" + fmid;
                    String des = AcacheUtil.getInstance().getWomanPrivilegeShareDes(mCurrentActivity, KeyUtil.getInstance().getWomanPrivilegeShareDesKey());
                    if (!TextUtils.isEmpty(linkUrl)) {
                        shareBottomDialog.setShareUrl(linkUrl);
                        shareBottomDialog.setShareTitle(title);
                        shareBottomDialog.setShareDes(des);

                        // The share content is copied into sysMsg because invateWeChat runs later,
                        // from the dialog's item click, and reads it from there.
                        sysMsg = new SysMsg();
                        sysMsg.setLinkUrl(linkUrl);
                        sysMsg.setText(title);
                        sysMsg.setDescription(des);
                    }
                    shareBottomDialog.show();
                }
            }
        }
    }

    /**
     * Builds a web share from sysMsg with the app icon as a scaled PNG thumbnail. It falls back to
     * a fixed description when the description is empty and a fixed title when the title is empty,
     * and reports through shareListener.
     */
    private void invateWeChat(SHARE_MEDIA type) {
        UMImage thumb = new UMImage(mCurrentActivity, R.mipmap.start_icon_v2);
        thumb.compressStyle = UMImage.CompressStyle.SCALE;  //大小压缩
        thumb.compressFormat = Bitmap.CompressFormat.PNG;   //PNG格式

        UMWeb web = new UMWeb(sysMsg.getLinkUrl());
        web.setThumb(thumb);  //缩略图
        if (TextUtils.isEmpty(sysMsg.getDescription())) {
            web.setDescription("一起App");
        } else {
            web.setDescription(sysMsg.getDescription());//描述
        }

        if (!TextUtils.isEmpty(sysMsg.getText())) {
            web.setTitle(sysMsg.getText());//标题
        } else {
            web.setTitle("女生特权");//标题
        }
        new ShareAction(mCurrentActivity).withMedia(web).setPlatform(type).setCallback(shareListener).share();
    }

    /**
     * Each outcome of a share shows a long toast. Failures on the WEIXIN and WEIXIN_CIRCLE
     * platforms or on QQ get a hint to check that the app is installed; other platforms show the
     * error message.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }


        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(mCurrentActivity, "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (SHARE_MEDIA.WEIXIN == platform || SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
                Toast.makeText(mCurrentActivity, "分享失败,请确认微信安装正确", Toast.LENGTH_LONG).show();
            } else if (SHARE_MEDIA.QQ == platform) {
                Toast.makeText(mCurrentActivity, "分享失败,请确认QQ安装正确", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mCurrentActivity, "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
            }
            // String.valueOf turns a null message into the text "null", because Log.e rejects a
            // null message.
            Log.e("teamInvitationfail", String.valueOf(t.getMessage()));
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mCurrentActivity, "分享取消", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * On success with a stored match at position 0 or above, a list that held exactly one item
     * switches to the empty view and re-expands the header. The row is then removed by object and
     * its removal animated at the stored position. For example, position 2 of 5 removes row 2 and
     * keeps the list visible.
     */
    @Override
    public void onDeleteMeetSuc(MyPageOptionBean myPageOptionBean) {
        if (null != myPageOptionBean) {
            if (myPageOptionBean.isSuccess()) {
                if (null != currentDeletTaskMatch && currentDeletTaskMatch.getCurrentPos() >= 0) {
                    if (1 == currentDeletTaskMatch.getCurrentDataSize()) {
                        llNone.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        appBarLayout.setExpanded(true);
                    }

                    mAdapter.deleteDataByObj(currentDeletTaskMatch.getDataBean());
                    mAdapter.notifyItemRemoved(currentDeletTaskMatch.getCurrentPos());
                }
            } else {
                // A failed result only shows the server's error text; the list is left unchanged.
                ToastUtils.showToast(mCurrentActivity, myPageOptionBean.getErrorInfo());
            }
        }
    }

    @Override
    public void onDeleteMeetFail(String error) {
        ToastUtils.showToast(mCurrentActivity, error);
    }

    /**
     * Follows the same removal steps as onDeleteMeetSuc, for the personal-task delete.
     */
    @Override
    public void onDeletePersonalTaskSuc(MyPageOptionBean myPageOptionBean) {
        if (null != myPageOptionBean) {
            if (myPageOptionBean.isSuccess()) {
                if (null != currentDeletTaskMatch && currentDeletTaskMatch.getCurrentPos() >= 0) {
                    if (1 == currentDeletTaskMatch.getCurrentDataSize()) {
                        llNone.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        appBarLayout.setExpanded(true);
                    }

                    mAdapter.deleteDataByObj(currentDeletTaskMatch.getDataBean());
                    mAdapter.notifyItemRemoved(currentDeletTaskMatch.getCurrentPos());
                }
            } else {
                ToastUtils.showToast(mCurrentActivity, myPageOptionBean.getErrorInfo());
            }
        }
    }

    @Override
    public void onDeletePersonalTaskFail(String error) {
        ToastUtils.showToast(mCurrentActivity, error);
    }

    /**
     * Follows the same removal steps as onDeleteMeetSuc, for the voice delete.
     */
    @Override
    public void onDeletedeleteVoiceSignalSuc(MyPageOptionBean myPageOptionBean) {
        if (null != myPageOptionBean) {
            if (myPageOptionBean.isSuccess()) {

                if (null != currentDeletTaskMatch && currentDeletTaskMatch.getCurrentPos() >= 0) {
                    if (1 == currentDeletTaskMatch.getCurrentDataSize()) {
                        llNone.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        appBarLayout.setExpanded(true);
                    }

                    mAdapter.deleteDataByObj(currentDeletTaskMatch.getDataBean());
                    mAdapter.notifyItemRemoved(currentDeletTaskMatch.getCurrentPos());
                }

            } else {
                ToastUtils.showToast(mCurrentActivity, myPageOptionBean.getErrorInfo());
            }
        }
    }

    @Override
    public void onDeletedeleteVoiceSignalFail(String error) {
        ToastUtils.showToast(mCurrentActivity, error);
    }

    /**
     * The new visibility is the opposite of the stored match's flag: visible becomes invisible,
     * and any other value becomes visible. It is applied to the row at the stored position.
     */
    @Override
    public void onUpdateVoicePrivateSuc(UpdateVoicePrivateBean updateVoicePrivateBean) {
        if (null != updateVoicePrivateBean) {
            if (updateVoicePrivateBean.isSuccess()) {
                SetPrivacyBean setPrivacyBean = new SetPrivacyBean();
                if (Constants.TASK_VISIBLE_FLAG.equalsIgnoreCase(currentDeletTaskMatch.getTaskVisible())) {
                    setPrivacyBean.setVisiable(Constants.TASK_INVISIBLE_FLAG);
                } else {
                    setPrivacyBean.setVisiable(Constants.TASK_VISIBLE_FLAG);
                }
                setPrivacyBean.setIndex(currentDeletTaskMatch.getCurrentPos());
                mAdapter.setPrivacyByBottom(setPrivacyBean);
            } else {
                ToastUtils.showToast(mCurrentActivity, updateVoicePrivateBean.getErrorInfo());
            }
        }
    }

    @Override
    public void onUpdateVoicePrivateFail(String error) {
        ToastUtils.showToast(mCurrentActivity, error);
    }

    /**
     * A successful public request marks the stored row visible; onSetPrivateTaskSucc below marks
     * it invisible the same way.
     */
    @Override
    public void setPublicTaskSucc(VerificationCodeBean verificationCodeBean) {
        if (null != verificationCodeBean) {
            if (verificationCodeBean.isSuccess()) {
                SetPrivacyBean setPrivacyBean = new SetPrivacyBean();
                setPrivacyBean.setVisiable(Constants.TASK_VISIBLE_FLAG);
                setPrivacyBean.setIndex(currentDeletTaskMatch.getCurrentPos());
                mAdapter.setPrivacyByBottom(setPrivacyBean);
            } else {
                ToastUtils.showToast(mCurrentActivity, verificationCodeBean.getErrorInfo());
            }
        }
    }

    @Override
    public void setPublicTaskFail(String error) {
        ToastUtils.showToast(mCurrentActivity, error);
    }

    @Override
    public void onSetPrivateTaskSucc(VerificationCodeBean verificationCodeBean) {
        if (null != verificationCodeBean) {
            if (verificationCodeBean.isSuccess()) {
                SetPrivacyBean setPrivacyBean = new SetPrivacyBean();
                setPrivacyBean.setVisiable(Constants.TASK_INVISIBLE_FLAG);
                setPrivacyBean.setIndex(currentDeletTaskMatch.getCurrentPos());
                mAdapter.setPrivacyByBottom(setPrivacyBean);
            } else {
                ToastUtils.showToast(mCurrentActivity, verificationCodeBean.getErrorInfo());
            }
        }
    }

    @Override
    public void onSetPrivateTaskFail(String error) {
        ToastUtils.showToast(mCurrentActivity, error);
    }

    private Observer<List<IMMessage>> messageReceiverObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> imMessages) {

        }
    };

    /**
     * Hiding the fragment through a fragment transaction pauses both the header voice and the
     * adapter's players.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        System.out.println(hidden + "......");
        if (hidden) {
            stopVoice();
            stopAdapterMediaPlayer();
        }
    }

    /**
     * stopVoice touches views only in the PLAYING state, and stopAdapterMediaPlayer checks for a
     * null adapter, so a call before initUI, while the state is still NORMAL, changes nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            stopVoice();
            stopAdapterMediaPlayer();
        }
    }

}
