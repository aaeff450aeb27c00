/*
 * Drives the single-dog hunting screen: it loads the user's hunted list, balances, messages and
 * share settings through SinglePresenter, renders them, and opens the share, withdraw, history,
 * rule and guide dialogs from clicks. Each successful load in onSingleDogsSuc stores the response
 * in dogBean and in the share and amount fields that later clicks read, so sharing, the guide and
 * the rule dialog only act once a load has arrived. A rotating message line fades each non-empty
 * entry of the message list in and out, and the fade-out listener calls loopText to chain to the
 * next entry. Loads run on resume, on pull-to-refresh and after a withdrawal result, each first
 * stopping the fade loop and resetting its index; pausing stops it as well.
 */
package com.brileTra.together.mvp.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nim.uikit.common.util.log.LogUtilNim;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.brileTra.together.R;
import com.brileTra.together.adapter.DogItemAdapter;
import com.brileTra.together.bean.HuntedSingleDogBean;
import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.bean.RmCashBean;
import com.brileTra.together.bean.WithdrawToAlipayBean;
import com.brileTra.together.chat.DemoCache;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.mvp.base.BaseFragment;
import com.brileTra.together.mvp.presenter.SinglePresenter;
import com.brileTra.together.mvp.view.SingleView;
import com.brileTra.together.utils.AcacheUtil;
import com.brileTra.together.utils.CommonUtils;
import com.brileTra.together.utils.Constants;
import com.brileTra.together.utils.KeyUtil;
import com.brileTra.together.utils.ToastUtils;
import com.brileTra.together.widget.dialog.HuntDogGuideDialog;
import com.brileTra.together.widget.dialog.HuntDogRuleIntroduceDialog;
import com.brileTra.together.widget.dialog.ShareBottomDialog;
import com.brileTra.together.widget.dialog.WithdrawDialog;
import com.brileTra.together.widget.dialog.WithdrawHistoryDialog;
import com.brileTra.together.widget.dialog.WithdrawWarningDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleFragment extends BaseFragment<SingleView, SinglePresenter> implements SingleView, View.OnClickListener, DogItemAdapter.OnDogAvatarClickListener, WithdrawDialog.OnCommitAlipayCountListener {
    /**
     * Replaced wholesale by the dog list of each successful load; the initial empty list only
     * seeds the adapter in initUI before any data arrives.
     */
    private ArrayList<HuntedSingleDogBean.SingleDog> datas = new ArrayList<>();
    /**
     * Set from the available balance of the last successful load and handed to WithdrawDialog; it
     * stays 0 until a load succeeds.
     */
    private int availableQuota = 0;//提现额度
    /**
     * Last successful response; null until the first one, so every reader checks it before use.
     */
    HuntedSingleDogBean dogBean;
    /**
     * Set in onDogAvatarClick and reused together with isDrawed when onRmCashSuc builds its
     * warning dialog.
     */
    private boolean isClickSelf = false;
    private boolean isDrawed = false;
    /**
     * On success it records a platform-specific event for WeChat, WeChat timeline, QQ and Sina,
     * then a general share event for every platform, and toasts the outcome.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            JSONObject object = new JSONObject();
            JSONObject objectAll = new JSONObject();
            try {
                object.put("test", "testValue");
                objectAll.put("testAll", "testValueAll");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Platforms outside these four only produce the general event recorded below.
            if (platform == SHARE_MEDIA.WEIXIN) {
                GrowingIO.getInstance().track("singledog_wechat_share", object);
            } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                GrowingIO.getInstance().track("singledog_timeline_share", object);
            } else if (platform == SHARE_MEDIA.QQ) {
                GrowingIO.getInstance().track("singledog_QQ_share", object);
            } else if (platform == SHARE_MEDIA.SINA) {
                GrowingIO.getInstance().track("singledog_sina_share", object);
            }
            GrowingIO.getInstance().track("singledog_share", objectAll);
            Toast toast = Toast.makeText(mCurrentActivity, "分享成功", Toast.LENGTH_LONG);
            VdsAgent.showToast(toast);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The failure text is chosen by platform; any platform other than WeChat or QQ appends
            // the throwable's message instead.
            if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                Toast toast = Toast.makeText(mCurrentActivity, "分享失败,请确认微信安装正确", Toast.LENGTH_LONG);
                VdsAgent.showToast(toast);
            } else if (platform == SHARE_MEDIA.QQ) {
                Toast toast = Toast.makeText(mCurrentActivity, "分享失败,请确认QQ安装正确", Toast.LENGTH_LONG);
                VdsAgent.showToast(toast);
            } else {
                Toast toast = Toast.makeText(mCurrentActivity, "分享失败" + t.getMessage(), Toast.LENGTH_LONG);
                VdsAgent.showToast(toast);
            }
            Log.e("teamInvitationfail", "" + t.getMessage());

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast toast = Toast.makeText(mCurrentActivity, "分享取消", Toast.LENGTH_LONG);
            VdsAgent.showToast(toast);
        }
    };
    /**
     * The three steps of the current message's fade, kept as fields so stopAllAlphaAnim can cancel
     * them from outside startAlphaAnim.
     */
    ObjectAnimator objectAlpha1, objectAlpha2, objectAlpha3;
    AnimatorSet animSet;
    /**
     * Position in currentRunTextList of the message on screen; loopText and the fade-out listener
     * wrap it back to 0 past the last entry.
     */
    private int currentRunTextIndex = 0;
    private ArrayList<String> currentRunTextList;

    /**
     * The body is empty, so calls to this method have no effect on the fragment.
     */
    @Override
    public void setRetainInstance(boolean b) {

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
    public int initLayout() {
        return R.layout.fragment_single;
    }

    @Override
    public void initUI() {
        // Views are looked up here on every initUI call; initListener and the callbacks below
        // assume these fields are already set.
        toReceivePersonLayout = (RelativeLayout) getRootView().findViewById(R.id.toReceivePersonLayout);
        huntDogRL = (RelativeLayout) getRootView().findViewById(R.id.huntDogRL);
        totalRl = (RelativeLayout) getRootView().findViewById(R.id.totalRl);

        toHuntBtn = (Button) getRootView().findViewById(R.id.toHuntBtn);
        dogRv = (RecyclerView) getRootView().findViewById(R.id.dogRv);
        toHuntTv = (TextView) getRootView().findViewById(R.id.toHuntTv);
        toWithdrawTv = (TextView) getRootView().findViewById(R.id.toWithdrawTv);
        huntedCountTv = (TextView) getRootView().findViewById(R.id.huntedCountTv);
        totalCountTv = (TextView) getRootView().findViewById(R.id.totalCountTv);
        withdrawTv = (TextView) getRootView().findViewById(R.id.withdrawTv);
        runTextTv = (TextView) getRootView().findViewById(R.id.runTextTv);
        singleBgImg = (ImageView) getRootView().findViewById(R.id.singleBgImg);
        dogBannerImg = (ImageView) getRootView().findViewById(R.id.dogBannerImg);

        picBg = (RoundedImageView) getRootView().findViewById(R.id.picBg);

        // The cached start-screen picture; when it is empty the bundled hand_dog drawable is
        // shown, and the same drawable is the placeholder while Glide loads the URL.
        String picUrl = AcacheUtil.getInstance().getSingleDogStartScreen(mCurrentActivity, KeyUtil.getInstance().getSingleDogStartScreenKey());
        if (!TextUtils.isEmpty(picUrl)) {
            Glide.with(mCurrentActivity).load(picUrl).asBitmap().centerCrop().dontAnimate().placeholder(R.drawable.hand_dog).into(picBg);
            LogUtilNim.e("picUrl", "picUrl= " + picUrl);
        } else {
            picBg.setImageResource(R.drawable.hand_dog);
        }

        // Read once for the button background here; onClick reads the flag again so a later change
        // still decides what the click does.
        boolean isStart = AcacheUtil.getInstance().isHuntDogActivityStarted(mCurrentActivity, KeyUtil.getInstance().getHuntDogActivityStartedKey());
        if (isStart) {
            toHuntTv.setBackground(mCurrentActivity.getResources().getDrawable(R.drawable.yellow_btn_bg_selector));
        } else {
            toHuntTv.setBackground(mCurrentActivity.getResources().getDrawable(R.drawable.gray_btn_bg_selector));
        }

        String uiOp = AcacheUtil.getInstance().getHuntDogUIFlag(mCurrentActivity, KeyUtil.getInstance().getHuntDogKey());
        // toHuntBtn stores Constants.CLICK_START_RECEIVE under the same key, so once tapped the
        // hunting layout is shown on every later visit instead of the intro layout.
        if (!TextUtils.isEmpty(uiOp) && Constants.CLICK_START_RECEIVE.equalsIgnoreCase(uiOp)) {
            toReceivePersonLayout.setVisibility(View.GONE);
            huntDogRL.setVisibility(View.VISIBLE);
        } else {
            toReceivePersonLayout.setVisibility(View.VISIBLE);
            huntDogRL.setVisibility(View.GONE);
        }

        // The adapter starts with the empty list; onSingleDogsSuc later swaps in each new list
        // through setDatas.
        dogItemAdapter = new DogItemAdapter(mCurrentActivity, datas);
        dogItemAdapter.setOnDogAvatarClickListener(this);
        dogRv.setAdapter(dogItemAdapter);
        // Three dog avatars per row.
        dogRv.setLayoutManager(new GridLayoutManager(mCurrentActivity, 3));
        springView = (SpringView) getRootView().findViewById(R.id.springview);
        springView.setType(SpringView.Type.FOLLOW);
        //设置监听
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {

                // Stopping first resets the message index, so the reload's onSingleDogsSuc
                // restarts the loop at the first message instead of running two fade chains.
                stopAlphaAnim();
                //请求网络
                getPresenter().getSingleDogs(Preferences.getUserToken());
            }

            @Override
            public void onLoadmore() {
            }
        });
        //设置拖拽头部
        springView.setHeader(new DefaultHeader(mCurrentActivity));
    }

    @Override
    public void initData() {
    }

    /**
     * Reloads every time the fragment becomes visible again; stopAlphaAnim resets the loop so the
     * fresh message list starts from its first entry.
     */
    @Override
    public void onResume() {
        super.onResume();
        stopAlphaAnim();
        //网络请求
        getPresenter().getSingleDogs(Preferences.getUserToken());
    }

    @Override
    public void initListener() {
        toHuntBtn.setOnClickListener(this);
        toHuntTv.setOnClickListener(this);
        toWithdrawTv.setOnClickListener(this);
        totalRl.setOnClickListener(this);
        dogBannerImg.setOnClickListener(this);
    }


    @Override
    public SinglePresenter createPresenter() {
        return new SinglePresenter();
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before dispatching on the view id.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.toHuntBtn:
                toReceivePersonLayout.setVisibility(View.GONE);
                huntDogRL.setVisibility(View.VISIBLE);
                // Persisting the flag keeps this choice across visits; initUI reads it back to
                // choose the layout.
                AcacheUtil.getInstance().setHuntDogUIFlag(mCurrentActivity, KeyUtil.getInstance().getHuntDogKey(), Constants.CLICK_START_RECEIVE);
                break;
            case R.id.dogBannerImg:
                huntRuleDetail();
                break;
            case R.id.totalRl:
                showHistory();
                break;
            case R.id.toHuntTv:
                boolean isStart = AcacheUtil.getInstance().isHuntDogActivityStarted(mCurrentActivity, KeyUtil.getInstance().getHuntDogActivityStartedKey());
                // While the activity runs, the guide takes priority over sharing when
                // isShowHuntDogGuide allows it; once ended, the cached end message is toasted
                // instead.
                if (isStart) {
                    //判断是否显示遮罩
                    boolean flag = isShowHuntDogGuide();
                    if (flag) {
                        huntDogGuide();
                    } else {
                        share();
                    }
                } else {
                    String msg = AcacheUtil.getInstance().getHuntDogActivityEndMsg(mCurrentActivity, KeyUtil.getInstance().getHuntDogActivityEndMsgKey());
                    ToastUtils.showToast(mCurrentActivity, msg);
                }
                break;
            case R.id.toWithdrawTv:
                toWithdraw();
                break;

        }
    }

    /**
     * Passes the yuan strings from the last load; before any load both are empty strings.
     */
    private void showHistory() {
        withdrawHistoryDialog = new WithdrawHistoryDialog(mCurrentActivity,totalCount,withCount);
        VdsAgent.showDialogFragment(withdrawHistoryDialog, mCurrentActivity.getFragmentManager(), "withdrawHistoryDialog");
    }

    private void toWithdraw() {
        // Registering this fragment as the commit listener routes the entered amount, account and
        // channel to onCommitAlipayCountClick.
        withdrawDialog = new WithdrawDialog(mCurrentActivity, availableQuota);
        withdrawDialog.setOnCommitAlipayCountListener(this);
        VdsAgent.showDialogFragment(withdrawDialog, mCurrentActivity.getFragmentManager(), "withdrawDialog");
    }

    /**
     * Opens the rule dialog only when loaded data carries non-empty rule text; otherwise the
     * banner click does nothing.
     */
    private void huntRuleDetail() {
        if (dogBean != null && dogBean.getData() != null && !TextUtils.isEmpty(dogBean.getData().getAllHumanIns())) {
            HuntDogRuleIntroduceDialog ruleIntroduceDialog = new HuntDogRuleIntroduceDialog(mCurrentActivity, dogBean.getData().getAllHumanIns());
            VdsAgent.showDialogFragment(ruleIntroduceDialog, mCurrentActivity.getFragmentManager(), "ruleIntroduceDialog");
        }
    }

    /**
     * True only when no guide flag is cached and the loaded data has at least one splash page; any
     * non-empty cached flag returns false whatever the data holds.
     */
    private boolean isShowHuntDogGuide() {
        boolean resulst = false;

        String flag = AcacheUtil.getInstance().getHuntDogGuide(mCurrentActivity, KeyUtil.getInstance().getHuntDogGuideKey());
        if (TextUtils.isEmpty(flag)) {
            if (dogBean != null && dogBean.getData() != null && dogBean.getData().getSingleSplashPage() != null && dogBean.getData().getSingleSplashPage().size() > 0) {
                resulst = true;
            } else {
                resulst = false;
            }
        }
        return resulst;
    }

    /**
     * Relies on isShowHuntDogGuide having returned true, which guarantees dogBean, its data and
     * the splash page list are non-null.
     */
    private void huntDogGuide() {

        HuntDogGuideDialog huntDogGuideDialog = new HuntDogGuideDialog(mCurrentActivity, dogBean.getData().getSingleSplashPage());
        VdsAgent.showDialogFragment(huntDogGuideDialog, mCurrentActivity.getFragmentManager(), "huntDogGuideDialog");
    }

    /**
     * shareUrl is filled by onSingleDogsSuc, so before a load with a share URL the click shows
     * nothing.
     */
    private void share() {
        if (!TextUtils.isEmpty(shareUrl)) {
            shareBottomDialog = new ShareBottomDialog(mCurrentActivity, new ShareBottomDialog.OnShareItemClickListener() {
                @Override
                public void onShareItemClick(SHARE_MEDIA type) {
                    invateWeChat(type);
                }
            });
            shareBottomDialog.show();
        }
    }

    /**
     * Builds a web share for the chosen platform: a thumbnail, a tagged URL, a title and a
     * description, then hands them to ShareAction with shareListener as callback.
     */
    private void invateWeChat(final SHARE_MEDIA type) {

        UMImage thumb;
        // The server's logo URL is preferred; without it the bundled share_dog drawable is the
        // thumbnail.
        if (dogBean != null && dogBean.getData() != null && !TextUtils.isEmpty(dogBean.getData().getShareLogoUrl())) {
            thumb = new UMImage(mCurrentActivity, dogBean.getData().getShareLogoUrl());
        } else {
            thumb = new UMImage(mCurrentActivity, R.drawable.share_dog);
        }
        thumb.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
        thumb.compressFormat = Bitmap.CompressFormat.PNG;

        // Code sent as share_from: 1 WeChat, 2 timeline, 3 QQ, 4 Sina, and 0 for any other
        // platform.
        int from = 0;
        if (SHARE_MEDIA.WEIXIN == type) {
            from = 1;
        } else if (SHARE_MEDIA.WEIXIN_CIRCLE == type) {
            from = 2;
        } else if (SHARE_MEDIA.QQ == type) {
            from = 3;
        } else if (SHARE_MEDIA.SINA == type) {
            from = 4;
        }


        // Takes the latest response's URL when it has one; otherwise the value from the last load
        // is kept.
        if (dogBean != null && dogBean.getData() != null && !TextUtils.isEmpty(dogBean.getData().getShareUrl())) {
            shareUrl = dogBean.getData().getShareUrl();
        }

        // For example, for user id 42 sharing to QQ this appends referer=42 and share_from=3 to
        // the share URL.
        String umShareUrl = appendQuery(shareUrl, from);

        UMWeb web = new UMWeb(umShareUrl);
        web.setThumb(thumb);


        // Empty subtitles fall back to the app name, while a missing title becomes an empty
        // string.
        if (TextUtils.isEmpty(shareSubTitle)) {
            web.setDescription("一起App");
        } else {
            web.setDescription(shareSubTitle);
        }

        if (!TextUtils.isEmpty(shareTitle)) {
            web.setTitle(shareTitle);
        } else {
            web.setTitle("");
        }
        new ShareAction(mCurrentActivity).withMedia(web).setPlatform(type).setCallback(shareListener).share();
    }

    /**
     * Shows the message at currentRunTextIndex and starts its fade, skipping empty entries by
     * advancing and recursing. hasRunText guarantees a non-empty entry exists, so the recursion
     * stops. Example with ["", "a", ""] from index 0: entry 0 is empty, index becomes 1 and "a"
     * shows; after its fade the index moves to 2, which is empty, then 3, which wraps to 0, empty
     * again, then 1 shows "a" once more.
     */
    private void loopText() {
        if (currentRunTextList != null && !currentRunTextList.isEmpty() && hasRunText()) {
            // Wraps an index that ran past the end, such as one left over after the list was
            // replaced by a shorter one.
            if (currentRunTextIndex > currentRunTextList.size() - 1) {
                currentRunTextIndex = 0;
            }
            if (currentRunTextList.get(currentRunTextIndex) != null && !TextUtils.isEmpty(currentRunTextList.get(currentRunTextIndex))) {
                runTextTv.setText(currentRunTextList.get(currentRunTextIndex));
                // Cancels the previous fade first so only one chain drives the index at a time.
                stopAllAlphaAnim();
                startAlphaAnim();
            } else {
                if (currentRunTextIndex > currentRunTextList.size() - 1) {
                    currentRunTextIndex = 0;
                    loopText();
                } else {
                    currentRunTextIndex = currentRunTextIndex + 1;
                    loopText();
                }
            }
        }
    }

    /**
     * True when any entry is non-empty; an all-empty or empty list leaves the text and index
     * untouched in loopText.
     */
    private boolean hasRunText() {
        for (String text : currentRunTextList) {
            if (!TextUtils.isEmpty(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each message fades in over 1 s, holds for 3 s and fades out over 1 s, so one message takes 5
     * s before the next appears.
     */
    private void startAlphaAnim() {
        objectAlpha1 = ObjectAnimator.ofFloat(runTextTv, "alpha", 0, 1);
        objectAlpha2 = ObjectAnimator.ofFloat(runTextTv, "alpha", 1, 1);
        objectAlpha3 = ObjectAnimator.ofFloat(runTextTv, "alpha", 1, 0);
        objectAlpha1.setDuration(1000);
        objectAlpha2.setDuration(3000);
        objectAlpha3.setDuration(1000);

        if (animSet != null) {
            animSet.end();
            animSet.cancel();
            animSet = null;
        }

        animSet = new AnimatorSet();
        // The three steps run in sequence: fade in, then hold, then fade out.
        animSet.play(objectAlpha1).before(objectAlpha2);
        animSet.play(objectAlpha3).after(objectAlpha2);
        animSet.start();

        // Attached to the fade-out step only, so the next message starts when the current one has
        // fully faded out; each listener has its own canceled flag.
        objectAlpha3.addListener(new Animator.AnimatorListener() {
            private boolean canceled = false;

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android calls onAnimationEnd after onAnimationCancel, so without this check a
                // cancelled fade would still advance the index and start another loop.
                if (canceled) {
                    return;
                }

                // At or past the last entry the index wraps to 0, otherwise it moves one forward;
                // loopText then skips any empty entry it lands on.
                if (currentRunTextIndex >= currentRunTextList.size() - 1) {
                    currentRunTextIndex = 0;
                    loopText();
                } else {
                    currentRunTextIndex = currentRunTextIndex + 1;
                    loopText();
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    /**
     * Used before each reload and on pause so the next loop starts at the first message.
     */
    private void stopAlphaAnim() {
        currentRunTextIndex = 0;
        stopAllAlphaAnim();
    }

    /**
     * Cancelling the fade-out step marks its listener as canceled, so stopping here never triggers
     * the next message.
     */
    private void stopAllAlphaAnim() {
        if (animSet != null) {
            animSet.cancel();
            animSet = null;
        }
        if (objectAlpha1 != null) {
            objectAlpha1.cancel();
            objectAlpha1 = null;
        }

        if (objectAlpha2 != null) {
            objectAlpha2.cancel();
            objectAlpha2 = null;
        }

        if (objectAlpha3 != null) {
            objectAlpha3.cancel();
            objectAlpha3 = null;
        }
    }

    /**
     * Ends the pull-to-refresh spinner before checking the result, so it closes on failed
     * responses too.
     */
    @Override
    public void onSingleDogsSuc(HuntedSingleDogBean dogBean) {
        //演示成功提示后自动关闭刷新
        springView.onFinishFreshAndLoad();

        // On success all screen state is replaced from the response; on failure the previous data
        // stays and only the server's error text is toasted.
        if (dogBean != null && dogBean.isSuccess() && dogBean.getData() != null) {
            this.dogBean = dogBean;
            currentRunTextList = dogBean.getData().getMessages();
            availableQuota = dogBean.getData().getAvailableBalance();

            shareTitle = dogBean.getData().getShareTitle();
            shareSubTitle = dogBean.getData().getShareSubTitle();
            shareUrl = dogBean.getData().getShareUrl();

            datas = dogBean.getData().getDogs();

            // The empty-state background is hidden only for more than one dog; a null list, 0 or 1
            // entries keep it visible.
            if (datas != null && datas.size() > 1) {
                singleBgImg.setVisibility(View.GONE);
            } else {
                singleBgImg.setVisibility(View.VISIBLE);
            }

            dogItemAdapter.setDatas(datas);
            dogItemAdapter.notifyDataSetChanged();

            huntedCountTv.setText(dogBean.getData().getCatchedCount() + "只");
            // Amounts arrive in fen and fen2Yuan converts them to yuan for display and for
            // showHistory.
            totalCountTv.setText(CommonUtils.fen2Yuan(dogBean.getData().getTotalAmount()) + "元");
            withdrawTv.setText(dogBean.getData().getBalanceDesc());
            totalCount = CommonUtils.fen2Yuan(dogBean.getData().getTotalAmount());
            withCount = CommonUtils.fen2Yuan(dogBean.getData().getWithdrawAmount());

            // Cached as a string under the withdraw-info key.
            AcacheUtil.getInstance().setWithdrawSInfo(mCurrentActivity, KeyUtil.getInstance().getWithdrawSInfo(), "" + dogBean.getData().getWithdrawSInfo());


            // Starts the message loop with the new list; the index was reset by stopAlphaAnim
            // before the request.
            loopText();
            //growingIO
            setGrowingIOCS();
        } else {
            if (dogBean != null) {
                ToastUtils.showToast(mCurrentActivity, dogBean.getErrorInfo());
            }
        }

    }

    /**
     * Sets GrowingIO user-level variables from the cached login data, the loaded dog list and the
     * friend list; nothing is set while no login data is cached.
     */
    private void setGrowingIOCS() {
        String user_id;
        String user_name;
        String user_gender;
        String user_age;
        double friendCount;
        double groupCount;
        String singleDogTab;

        int dogCount = 0;
        if (datas != null && datas.size() > 0) {
            // Counts one less than the list size, e.g. 4 entries give 3; a null or empty list
            // gives 0.
            dogCount = datas.size() - 1;
        }
        String singleStatus = "下载的";

        // Status comes from the first entry whose user id matches the current user: a positive
        // return amount marks it "抓来的", otherwise "下载的"; with no matching entry the default "下载的"
        // stays.
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i) != null && Preferences.getUserId() == datas.get(i).getUserId()) {
                    if (datas.get(i).getReturnAmount() <= 0) {
                        singleStatus = "下载的";
                    } else {
                        singleStatus = "抓来的";
                    }
                    break;
                }
            }
        }

        LoginBeanV20.DataBean ioBean = DemoCache.getDataBean();
        if (ioBean != null) {
            //user_id
            user_id = ioBean.getId() + "";
            if (!TextUtils.isEmpty(user_id)) {
                //user_name
                user_name = ioBean.getNickName();
                if (TextUtils.isEmpty(user_name)) {
                    user_name = "无";
                }

                //user_gender
                user_gender = "";
                // Sex 1 maps to male, 2 to female and any other value to "其他".
                if (1 == ioBean.getSex()) {
                    user_gender = "男";
                }

                if (2 == ioBean.getSex()) {
                    user_gender = "女";
                }

                if (TextUtils.isEmpty(user_gender)) {
                    user_gender = "其他";
                }

                //user_age
                user_age = ioBean.getAge() + "";
                if (TextUtils.isEmpty(user_age)) {
                    user_age = "0";
                }

                //friendCount
                List<String> accounts = NIMClient.getService(FriendService.class).getFriendAccounts();
                // A null friend list counts as zero friends.
                friendCount = 0;
                if (accounts != null) {
                    friendCount = accounts.size();
                }

                String tmpReverseTabs = AcacheUtil.getInstance().getReverseTabs(mCurrentActivity);
                if (!TextUtils.isEmpty(tmpReverseTabs)) {
                }

                //groupCount
                groupCount = NIMClient.getService(TeamService.class).queryTeamCountByTypeBlock(TeamTypeEnum.Advanced);

                //singleDogTab
                singleDogTab = AcacheUtil.getInstance().getHuntDogTabText(mCurrentActivity, KeyUtil.getInstance().getHuntDogTabTextKey());
                if (TextUtils.isEmpty(singleDogTab)) {
                    getString(R.string.home_single);
                }

                GrowingIO growingIO = GrowingIO.getInstance();
                // Fills custom variable slots 1 to 5, 9 and 10.
                growingIO.setCS1("用户ID", user_id);
                growingIO.setCS2("昵称", user_name);
                growingIO.setCS3("性别", user_gender);
                growingIO.setCS4("年龄", user_age);
                growingIO.setCS5("好友数", friendCount + "");
                growingIO.setCS9("抓狗数", dogCount + "");
                growingIO.setCS10("单身狗属性", singleStatus);

                LogUtilNim.e("growingIO_cs", "dogCount= " + dogCount);
                LogUtilNim.e("growingIO_cs", "singleStatus= " + singleStatus);
            }
        }
    }


    /**
     * buildUpon keeps the URL's existing query and adds the current user id as referer and the
     * platform code as share_from after it.
     */
    private String appendQuery(String uri, int from) {
        Uri shareUri = Uri.parse(uri);
        Uri.Builder builder = shareUri.buildUpon();
        builder.appendQueryParameter("referer", Preferences.getUserId() + "");
        builder.appendQueryParameter("share_from", from + "");
        return builder.build().toString();
    }


    /**
     * Only closes the spinner; the screen keeps the last loaded data.
     */
    @Override
    public void onsingleDogsFail(String error) {
        //演示失败提示后自动关闭刷新
        springView.onFinishFreshAndLoad();
    }

    DogItemAdapter dogItemAdapter;
    /**
     * Price and entry from the last avatar click, reused by onRmCashSuc for its dialog.
     */
    private int currentDogPrice;
    HuntedSingleDogBean.SingleDog currentDogBean;

    @Override
    public void onRmCashSuc(RmCashBean dogBean) {
        if (dogBean != null && dogBean.isSuccess()) {
            WithdrawWarningDialog withdrawDialog = new WithdrawWarningDialog(mCurrentActivity, "" + dogBean.getData(), isClickSelf, currentDogPrice, isDrawed, currentDogBean);
            VdsAgent.showDialogFragment(withdrawDialog, mCurrentActivity.getFragmentManager(), "withdrawDialog");
        } else {
            if (dogBean != null) {
                ToastUtils.showToast(mCurrentActivity, dogBean.getErrorInfo());
            }
        }
    }

    @Override
    public void onRmCashFail(String error) {
        ToastUtils.showToast(mCurrentActivity, error);
    }

    @Override
    public void onWithdrawToAlipaySuc(WithdrawToAlipayBean bean) {
        // The commit button is enabled again before the result is checked, so the user can retry
        // after a failure.
        if (withdrawDialog != null) {
            withdrawDialog.setWithdrawAllCommitTvEnable(true);
        }

        if (bean != null && bean.isSuccess()) {

            if (withdrawDialog != null) {
                // On success the open dialog switches to its success page.
                withdrawDialog.setPageIndexToWithdrawSuc();
            }
        } else {
            if (bean != null) {
                ToastUtils.showToast(mCurrentActivity, bean.getErrorInfo());
            }
        }
        //summit提现请求后更新数据
        stopAlphaAnim();
        //网络请求
        getPresenter().getSingleDogs(Preferences.getUserToken());
    }

    @Override
    public void onWithdrawToAlipayFail(String error) {
        // Re-enables the commit button and toasts the error without reloading.
        if (withdrawDialog != null) {
            withdrawDialog.setWithdrawAllCommitTvEnable(true);
        }

        ToastUtils.showToast(mCurrentActivity, error);
    }

    RelativeLayout toReceivePersonLayout;
    RelativeLayout huntDogRL;
    Button toHuntBtn;
    RecyclerView dogRv;
    TextView toHuntTv, toWithdrawTv, huntedCountTv, totalCountTv, withdrawTv, runTextTv;
    ImageView dogBannerImg, singleBgImg;
    SpringView springView;
    RelativeLayout totalRl;
    RoundedImageView picBg;

    @Override
    public void onDogAvatarClick(int userId, int currentDogPrice, boolean isDrawed, HuntedSingleDogBean.SingleDog dogBean) {
        if (Preferences.getUserId() == userId) {
            isClickSelf = true;
        } else {
            isClickSelf = false;
        }

        this.currentDogPrice = currentDogPrice;
        this.isDrawed = isDrawed;
        this.currentDogBean = dogBean;
        WithdrawWarningDialog withdrawDialog = new WithdrawWarningDialog(mCurrentActivity, "", isClickSelf, currentDogPrice, isDrawed, dogBean);
        VdsAgent.showDialogFragment(withdrawDialog, mCurrentActivity.getFragmentManager(), "withdrawDialog");
    }

    @Override
    public void onCommitAlipayCountClick(int count, String toAccount, int channel) {
        getPresenter().withdrawToAlipay(Preferences.getUserToken(), count, toAccount, channel);
    }

    ShareBottomDialog shareBottomDialog;
    /**
     * Kept so the withdrawal callbacks can update the open dialog; null until toWithdraw first
     * runs.
     */
    WithdrawDialog withdrawDialog;
    private String shareTitle;
    private String shareSubTitle;
    private String shareUrl;
    String totalCount="";
    String withCount="";
    WithdrawHistoryDialog withdrawHistoryDialog;


    /**
     * Stops the message loop so no fades or index changes happen while the fragment is not
     * visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopAlphaAnim();
    }
}
