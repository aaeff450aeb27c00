/*
 * Runs a four-step withdrawal flow inside a full-screen dialog fragment, with each step as a page
 * of an MZBannerView: an amount check, account entry, account confirmation and a success screen.
 * The available amount passed to the constructor decides the start page and the first page's
 * button. The account typed on page 1 is checked, kept in channelAccount and shown on the page-2
 * view held in channelViewList. Confirming there sends the amount, the account and channel 1 to
 * OnCommitAlipayCountListener, and setPageIndexToWithdrawSuc moves to the success page.
 */
package com.brileTra.together.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.brileTra.together.R;
import com.brileTra.together.utils.AcacheUtil;
import com.brileTra.together.utils.CommonUtils;
import com.brileTra.together.utils.KeyUtil;
import com.brileTra.together.utils.ToastUtils;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;

public class WithdrawDialog extends DialogFragment implements View.OnClickListener {

    Activity mContext;

    ImageView closeImg;
    MZBannerView withdrawStepVp;
    ArrayList<String> contentList;
    OnCommitAlipayCountListener onCommitAlipayCountListener;

    /**
     * Amounts at or above this value unlock the account-entry step; initVp, createView and the
     * first page's button all compare it with availableQuota. With 1500 available the flow starts
     * on page 1. With 800 it stays on page 0, whose button reads 关闭 and closes the dialog.
     */
    private int withdrawThreshold = 1000;//提现门槛

    /**
     * Stays 0 when the no-argument constructor is used, which leaves the flow on page 0 with the
     * closing button.
     */
    private int availableQuota = 0;//可提现金额

    /**
     * Gates the confirm tap. It is cleared before each submit and set back to true only when
     * commitWithdrawInfo rejects the account or when setWithdrawAllCommitTvEnable(true) is called.
     */
    private boolean isWithdrawAllCommitTvEnable = true;

    /**
     * 用来放提现成功
     */
    Animation bottomAnimation, scaleAnimation;
    ImageView withdrawSucImg;
    TextView withdrawSucTv;

    /**
     * 通道账号
     */
    private String channelAccount;
    /**
     * Refilled with the page-2 holder's account view each time that page is bound, so the typed
     * account goes to the most recently bound confirmation page.
     */
    private ArrayList<TextView> channelViewList;


    /**
     * The no-argument constructor lets the framework recreate the fragment; it leaves mContext
     * null and availableQuota at 0.
     */
    public WithdrawDialog() {
    }

    @SuppressLint("ValidFragment")
    public WithdrawDialog(Activity mContext, int availableQuota) {
        this.mContext = mContext;
        this.availableQuota = availableQuota;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Turning off cancelable blocks the back key. Within this class the dialog is dismissed
        // only by closeImg, closeTv or the first page's closing button.
        setCancelable(false);
        View view = inflater.inflate(R.layout.withdraw_layout, container);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(isCancelable());
    }

    @Override
    public void onStart() {
        super.onStart();
        // A null window leaves the default dialog size and background.
        Window window = getDialog().getWindow();
        if (window != null) {
            // A transparent background and match-parent size let the inflated layout cover the
            // whole screen, while dimAmount 0.6 sets how dark the content behind it becomes.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.dimAmount = 0.6f;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
    }

    private void initViews(View view) {
        closeImg = (ImageView) view.findViewById(R.id.closeImg);
        withdrawStepVp = (MZBannerView) view.findViewById(R.id.withdrawStepVp);
        withdrawSucImg = (ImageView) view.findViewById(R.id.withdrawSucDogImg);
        withdrawSucTv = (TextView) view.findViewById(R.id.withdrawSucTv);
        closeImg.setOnClickListener(this);
        initVp();
    }

    private void initVp() {
        contentList = new ArrayList<>();
        // The four strings only give the banner its page count. onBind chooses the panel from the
        // index, not from the string.
        for (int i = 0; i < 4; i++) {
            contentList.add(i + "");
        }
        withdrawStepVp.setPages(contentList, new MZHolderCreator<ViewPagerHolder>() {
            @Override
            public ViewPagerHolder createViewHolder() {
                return new ViewPagerHolder();
            }
        });
        // Enough quota skips the amount page and opens on account entry. Errors from
        // setCurrentItem are caught and printed, so view setup still completes.
        if (availableQuota >= withdrawThreshold) {
            try {
                withdrawStepVp.getViewPager().setCurrentItem(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置到提现成功界面
     */
    public void setPageIndexToWithdrawSuc() {
        try {
            // Index 3 is the success panel in onBind.
            withdrawStepVp.getViewPager().setCurrentItem(3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置到确认界面
     */
    public void setPageIndexToConfirm() {
        try {
            // Index 2 is the confirmation panel. The account-entry button calls this after writing
            // the account into channelViewList.
            withdrawStepVp.getViewPager().setCurrentItem(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void commitWithdrawInfo(String aliCount,
                                    int withdrawCount,
                                    int channel) {
        // Applies the same test as checkInfo to the stored account. On failure it re-enables the
        // confirm tap that was cleared before this call and shows a toast, so the listener is not
        // called.
        if (TextUtils.isEmpty(aliCount) || (!CommonUtils.isChinaPhoneLegalStart1(aliCount) && !CommonUtils.isEmail(aliCount))) {
            setWithdrawAllCommitTvEnable(true);
            ToastUtils.showToast(mContext, "其请输入正确的账号信息");
            return;
        }
        // On success the flag stays false, so further confirm taps are ignored until
        // setWithdrawAllCommitTvEnable(true) is called.
        if (onCommitAlipayCountListener != null) {
            onCommitAlipayCountListener.onCommitAlipayCountClick(withdrawCount, aliCount, channel);
        }
    }

    /**
     * 核验提现信息是否正确
     *
     * @param aliCount
     * @return
     */
    private boolean checkInfo(String aliCount) {
        // Accepts a non-empty string that passes either CommonUtils.isChinaPhoneLegalStart1 or
        // CommonUtils.isEmail.
        if (TextUtils.isEmpty(aliCount) || (!CommonUtils.isChinaPhoneLegalStart1(aliCount) && !CommonUtils.isEmail(aliCount))) {
            return false;
        }
        return true;
    }

    private void startAnimation() {
        // Plays the image's entrance animation once and keeps its end state. The text's scale
        // animation also runs once, but it returns to its start state because fill-after is off.
        bottomAnimation = AnimationUtils.loadAnimation(mContext, R.anim.withdraw_suc_dog_enter_anim);
        bottomAnimation.setInterpolator(new LinearInterpolator());
        bottomAnimation.setFillAfter(true);
        bottomAnimation.setRepeatCount(0);
        withdrawSucImg.startAnimation(bottomAnimation);

        scaleAnimation = AnimationUtils.loadAnimation(mContext, R.anim.withdraw_suc_tips_scale);
        scaleAnimation.setFillAfter(false);
        scaleAnimation.setRepeatCount(0);
        withdrawSucTv.startAnimation(scaleAnimation);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this,view);
        switch (view.getId()) {
            case R.id.closeImg:
                // Hides the keyboard, which may still be up from the account field, before
                // closing.
                CommonUtils.toHindKeyBoardForce(mContext, closeImg);
                dismiss();
                break;
        }
    }

    public OnCommitAlipayCountListener getOnCommitAlipayCountListener() {
        return onCommitAlipayCountListener;
    }

    public void setOnCommitAlipayCountListener(OnCommitAlipayCountListener onCommitAlipayCountListener) {
        this.onCommitAlipayCountListener = onCommitAlipayCountListener;
    }

    /**
     * Each page gets its own holder from createViewHolder, and each holder inflates the same
     * layout holding all four step panels, of which onBind shows one.
     */
    public final class ViewPagerHolder implements MZViewHolder<String>, View.OnClickListener {
        private TextView withdrawCommitTv/*全部提现按钮*/
                ,
                withdrawAllCommitTv/*确认支付宝提现按钮*/, closeTv/*完成提现关闭按钮*/, timeTv/*时间*/, totalCountTv/*提现金额*/, withdrawContent
                /*可提现金额*/,
                channelAccountTv/*真正的账号*/, confirmChannelInfoTv/*确认账号的按钮*/, tipsTv;
        private EditText acountInputEdt;/*输入支付宝账号的文本框*/

        private RelativeLayout withdrawFirstStepRl, inputAliPayRl,/*输入支付宝的视图*/withdrawSucRl, confirmInfoRl;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.withdraw_item, null);
            withdrawCommitTv = (TextView) view.findViewById(R.id.withdrawCommitTv);
            withdrawFirstStepRl = (RelativeLayout) view.findViewById(R.id.withdrawFirstStepRl);
            inputAliPayRl = (RelativeLayout) view.findViewById(R.id.inputAliPayRl);
            withdrawSucRl = (RelativeLayout) view.findViewById(R.id.withdrawSucRl);
            confirmInfoRl = (RelativeLayout) view.findViewById(R.id.confirmInfoRl);
            withdrawAllCommitTv = (TextView) view.findViewById(R.id.withdrawAllCommitTv);
            closeTv = (TextView) view.findViewById(R.id.closeTv);
            timeTv = (TextView) view.findViewById(R.id.timeTv);
            acountInputEdt = (EditText) view.findViewById(R.id.acountInputEdt);
            totalCountTv = (TextView) view.findViewById(R.id.totalCountTv);
            withdrawContent = (TextView) view.findViewById(R.id.withdrawContent);
            channelAccountTv = (TextView) view.findViewById(R.id.channelAccountTv);
            confirmChannelInfoTv = (TextView) view.findViewById(R.id.confirmChannelInfoTv);
            tipsTv = (TextView) view.findViewById(R.id.tipsTv);
            // The first-page button and message follow the same threshold test as initVp: a yellow
            // confirming button, or a gray closing one.
            if (availableQuota >= withdrawThreshold) {
                withdrawCommitTv.setBackground(context.getResources().getDrawable(R.drawable.yellow_btn_bg_selector));
                withdrawCommitTv.setText("确定");
                tipsTv.setText("确定需要提现吗?");
            } else {
                withdrawCommitTv.setBackground(context.getResources().getDrawable(R.drawable.gray_btn_bg_selector));
                withdrawCommitTv.setText("关闭");
                tipsTv.setText("提现金额不足");
            }
            // The time text is read from the AcacheUtil cache under the key from KeyUtil, once,
            // when the page view is made.
            String time = AcacheUtil.getInstance().getWithdrawSInfo(mContext, KeyUtil.getInstance().getWithdrawSInfo());
            timeTv.setText(time);
            String totalCountTvContent = "提现金额: ￥" + CommonUtils.fen2Yuan(availableQuota);
            int totalCountTvEnd = totalCountTvContent.length();
            SpannableString spannableString = new SpannableString(totalCountTvContent);
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);
            // The span starts at 7, the length of the prefix 提现金额: ￥, so only the fen2Yuan text
            // after the currency sign is drawn 1.5 times larger.
            spannableString.setSpan(sizeSpan, 7, totalCountTvEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            totalCountTv.setText(spannableString);

            String withdrawContentStr = "可提现金额: ￥" + CommonUtils.fen2Yuan(availableQuota);
            int withdrawContentEnd = withdrawContentStr.length();
            SpannableString withdrawContentSp = new SpannableString(withdrawContentStr);
            RelativeSizeSpan sizeSpanWD = new RelativeSizeSpan(1.5f);
            // This prefix, 可提现金额: ￥, has eight characters, so the span starts at 8 and again
            // covers only the amount.
            withdrawContentSp.setSpan(sizeSpanWD, 8, withdrawContentEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            withdrawContent.setText(withdrawContentSp);
            withdrawCommitTv.setOnClickListener(this);
            withdrawAllCommitTv.setOnClickListener(this);
            closeTv.setOnClickListener(this);
            confirmChannelInfoTv.setOnClickListener(this);
            return view;
        }

        @Override
        public void onBind(Context context, int i, String s) {
            // Shows exactly one of the four panels for index 0 to 3. Any other index leaves the
            // visibility as inflated.
            if (i == 0) {
                withdrawFirstStepRl.setVisibility(View.VISIBLE);
                inputAliPayRl.setVisibility(View.GONE);
                confirmInfoRl.setVisibility(View.GONE);
                withdrawSucRl.setVisibility(View.GONE);
            } else if (i == 1) {
                withdrawFirstStepRl.setVisibility(View.GONE);
                inputAliPayRl.setVisibility(View.VISIBLE);
                confirmInfoRl.setVisibility(View.GONE);
                withdrawSucRl.setVisibility(View.GONE);
            } else if (i == 2) {
                // Binding the confirmation page resets the shared list to this holder's account
                // view, which the account-entry button writes to later.
                if (channelViewList == null) {
                    channelViewList = new ArrayList<>();
                } else {
                    channelViewList.clear();
                }
                channelViewList.add(channelAccountTv);
                withdrawFirstStepRl.setVisibility(View.GONE);
                inputAliPayRl.setVisibility(View.GONE);
                confirmInfoRl.setVisibility(View.VISIBLE);
                withdrawSucRl.setVisibility(View.GONE);
            } else if (i == 3) {
                withdrawFirstStepRl.setVisibility(View.GONE);
                inputAliPayRl.setVisibility(View.GONE);
                confirmInfoRl.setVisibility(View.GONE);
                withdrawSucRl.setVisibility(View.VISIBLE);
            }
        }

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this,view);
            switch (view.getId()) {
                case R.id.withdrawCommitTv:
                    // Mirrors the start-page rule: enough quota moves to account entry, and
                    // otherwise the button closes the dialog.
                    if (availableQuota >= withdrawThreshold) {
                        try {
                            withdrawStepVp.getViewPager().setCurrentItem(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        dismiss();
                    }
                    break;
                case R.id.withdrawAllCommitTv:
                    // Reads the trimmed account through the GrowingIO agent's silent EditText
                    // accessor. A failing check only shows a toast and keeps the page.
                    if (!checkInfo(VdsAgent.trackEditTextSilent(acountInputEdt).toString().trim())) {
                        ToastUtils.showToast(mContext, "其请输入正确的账号信息");
                    } else {
                        CommonUtils.toHindKeyBoardForce(mContext, closeImg);
                        channelAccount = "" + VdsAgent.trackEditTextSilent(acountInputEdt).toString().trim();
                        try {
                            // If page 2 has not been bound yet, the list is null or empty. The
                            // exception is caught and printed, and the flow still moves on to
                            // confirmation.
                            channelViewList.get(0).setText(channelAccount);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setPageIndexToConfirm();
                    }
                    break;
                case R.id.confirmChannelInfoTv:
                    // The tap goes through only when both the flag and CommonUtils.isCanToClick(1
                    // * 1000) allow it. The flag is cleared before submitting, so a second tap
                    // does not submit again while the first is handled.
                    if (isWithdrawAllCommitTvEnable() && CommonUtils.isCanToClick(1 * 1000)) {
                        setWithdrawAllCommitTvEnable(false);
                        // Passes the full availableQuota as the amount, the stored account, and
                        // channel 1.
                        commitWithdrawInfo(channelAccount, availableQuota, 1);
                        CommonUtils.toHindKeyBoardForce(mContext, closeImg);
                    }
                    break;
                case R.id.closeTv:
                    dismiss();
                    break;
            }

        }
    }

    public boolean isWithdrawAllCommitTvEnable() {
        return isWithdrawAllCommitTvEnable;
    }

    public void setWithdrawAllCommitTvEnable(boolean withdrawAllCommitTvEnable) {
        isWithdrawAllCommitTvEnable = withdrawAllCommitTvEnable;
    }

    public interface OnCommitAlipayCountListener {
        /**
         * Receives the amount, the account text and the channel number from commitWithdrawInfo.
         */
        void onCommitAlipayCountClick(int withdrawCount, String aliPayCount, int channel);
    }
}
