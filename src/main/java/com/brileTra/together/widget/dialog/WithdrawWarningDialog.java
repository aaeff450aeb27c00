/*
 * Shows a full-screen dialog that cannot be cancelled, for one SingleDog entry, in one of two
 * layouts. initViews picks the layout. If the entry is the user's own and its status value is 1,
 * it shows the credited amount and a confirm button. Otherwise it shows the entry's avatar,
 * amount, status text and a list of status descriptions, and maps the status link to a jump
 * target. The action button posts that target on the default EventBus when one is set, then
 * dismisses; dismiss clears the target again.
 */
package com.brileTra.together.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.brileTra.together.R;
import com.brileTra.together.adapter.WithDrawWaringItemAdapter;
import com.brileTra.together.bean.HuntedSingleDogBean;
import com.brileTra.together.bean.JumpToFMBean;
import com.brileTra.together.utils.CommonUtils;
import com.brileTra.together.utils.Constants;

import org.greenrobot.eventbus.EventBus;

public class WithdrawWarningDialog extends DialogFragment implements View.OnClickListener{

    private static String QUEMARK="quemark";
    private static String WAITRESCUE="waitrescue";
    private static String DRAWED="drawed";
    private static String NORMALBALANCE="normalbalance";
    private static String HANGINGBRANCH="hangingbranch";
    private static String ACTIVATION="activation";

    TextView otherNeedMatchDogPriceTv,rescueProcessTv,otherNeedMatchOkTv,selfPriTv,rescueTv;
    ImageView closeImg,otherNeedMatchDogAvatarImg,otherNeedMatchDogAvatar,drawAbleImg;

    /**
     * The entry the dialog describes; its stt status decides which layout is shown and where the
     * action button leads.
     */
    HuntedSingleDogBean.SingleDog dogBean;

    RelativeLayout otherNeedMatchRl,otherNeedMatchDogTagRl,otherNeedMatchDogAvatarRl,verRl;
    TextView okTv,withdrawContent;
    RecyclerView requestRv;


    boolean isSelf=false;

    private int currentDogPrice;
    private boolean isDrawed=false;

    Activity mContext;
    /**
     * jumpTo stays empty unless the status link names a known target; while it is empty the action
     * button only dismisses.
     */
    String jumpTo="",count;

    WithDrawWaringItemAdapter withDrawWaringItemAdapter;


    public WithdrawWarningDialog() {
    }

    @SuppressLint("ValidFragment")
    public WithdrawWarningDialog(Activity mContext,String count, boolean isSelf,int currentDogPrice,boolean isDrawed, HuntedSingleDogBean.SingleDog dogBean) {
        this.mContext = mContext;
        this.count=count;
        this.isSelf=isSelf;
        this.currentDogPrice=currentDogPrice;
        this.isDrawed=isDrawed;
        this.dogBean = dogBean;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Back press and outside taps do not close the dialog; only the close image and the action
        // button call dismiss.
        setCancelable(false);
        View view=inflater.inflate(R.layout.withdraw_warning_layout,container);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        // Drops the title bar. setCanceledOnTouchOutside(false) and re-applying isCancelable()
        // keep the non-cancelable state set in onCreateView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(isCancelable());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is sized here, after the dialog has started, when getDialog().getWindow() can
        // supply it.
        Window window = getDialog().getWindow();
        if (window != null) {
            // A transparent background lets the layout fill the matched-parent window, while
            // dimAmount 0.6 darkens what lies behind it.
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width=WindowManager.LayoutParams.MATCH_PARENT;
            lp.height=WindowManager.LayoutParams.MATCH_PARENT;
            lp.dimAmount = 0.6f;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }

    private void initViews(View view) {
        otherNeedMatchRl = view.findViewById(R.id.otherNeedMatchRl);
        otherNeedMatchDogAvatarImg = view.findViewById(R.id.otherNeedMatchDogAvatarImg);
        otherNeedMatchDogAvatar = view.findViewById(R.id.otherNeedMatchDogAvatar);
        otherNeedMatchDogPriceTv = view.findViewById(R.id.otherNeedMatchDogPriceTv);
        rescueProcessTv = view.findViewById(R.id.rescueProcessTv);
        otherNeedMatchOkTv = view.findViewById(R.id.otherNeedMatchOkTv);
        rescueTv=view.findViewById(R.id.rescueTv);
        selfPriTv=view.findViewById(R.id.selfPriTv);
        drawAbleImg = view.findViewById(R.id.drawAbleImg);

        otherNeedMatchDogTagRl=view.findViewById(R.id.otherNeedMatchDogTagRl);
        otherNeedMatchDogAvatarRl=view.findViewById(R.id.otherNeedMatchDogAvatarRl);
        verRl=view.findViewById(R.id.verRl);

        closeImg=view.findViewById(R.id.closeImg);
        requestRv=view.findViewById(R.id.requestRv);

        // These defaults fit the status layout, and the own-credited branch below flips each of
        // them. INVISIBLE keeps the hidden views' space in the layout, unlike the GONE used for
        // rescueProcessTv.
        selfPriTv.setVisibility(View.INVISIBLE);
        drawAbleImg.setVisibility(View.INVISIBLE);
        rescueTv.setVisibility(View.VISIBLE);
        otherNeedMatchDogTagRl.setVisibility(View.VISIBLE);
        otherNeedMatchDogAvatarRl.setVisibility(View.VISIBLE);
        verRl.setVisibility(View.VISIBLE);

        otherNeedMatchOkTv.setOnClickListener(this);

        // With a null dogBean the views keep these defaults and show no data, and closeImg gets no
        // click listener.
        if (dogBean != null) {
            // Own entry with status value 1: the amount goes through CommonUtils.fen2Yuan with the
            // 元 suffix, and a fixed message says the bonus has been credited. The button reads 确定,
            // and jumpTo stays empty, so tapping it only dismisses.
            if (isSelf&&dogBean.getStt().getVal()==1) {
                selfPriTv.setText(CommonUtils.fen2Yuan(dogBean.getAmount()) + "元");
                rescueProcessTv.setText("这笔奖金已经入账啦!");
                rescueProcessTv.setVisibility(View.VISIBLE);

                selfPriTv.setVisibility(View.VISIBLE);
                drawAbleImg.setVisibility(View.VISIBLE);
                rescueTv.setVisibility(View.INVISIBLE);
                otherNeedMatchDogTagRl.setVisibility(View.INVISIBLE);
                otherNeedMatchDogAvatarRl.setVisibility(View.INVISIBLE);
                verRl.setVisibility(View.INVISIBLE);

                otherNeedMatchOkTv.setText("确定");
            } else{
                // Status layout: the background is chosen by dog level, and Glide loads the avatar
                // into otherNeedMatchDogAvatar, showing avatar_icon until it arrives.
                setDogAvatarBg(otherNeedMatchDogAvatarImg);
                Glide.with(mContext).load(dogBean.getAvatar()).asBitmap().centerCrop().dontAnimate().placeholder(R.mipmap.avatar_icon)
                        .into(otherNeedMatchDogAvatar);
                otherNeedMatchDogPriceTv.setText(CommonUtils.fen2Yuan(dogBean.getAmount()) + "元");

                // Each entry of the status's description list becomes a row in requestRv.
                withDrawWaringItemAdapter=new WithDrawWaringItemAdapter(mContext,dogBean.getStt().getStatusDescriptions());
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
                requestRv.setLayoutManager(layoutManager);
                requestRv.setAdapter(withDrawWaringItemAdapter);

                rescueTv.setText(dogBean.getStt().getStatusTxt());
                rescueProcessTv.setVisibility(View.GONE);

                // The button label comes from the status, and the link checked next decides where
                // the button leads.
                otherNeedMatchOkTv.setText(dogBean.getStt().getLinkTxt());

                // Matching ignores case, so "match_fm" counts like MATCH_FM. MATCH and MATCH_FM
                // map to JUMPTO_FM, MATCH_RT maps to JUMPTO_MATCH, and any other link leaves
                // jumpTo empty.
                if("MATCH".equalsIgnoreCase(dogBean.getStt().getLink())||"MATCH_FM".equalsIgnoreCase(dogBean.getStt().getLink())){
                    jumpTo=Constants.JUMPTO_FM;
                }else if("MATCH_RT".equalsIgnoreCase(dogBean.getStt().getLink())){
                    jumpTo=Constants.JUMPTO_MATCH;
                }
            }
            closeImg.setOnClickListener(this);
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()){
            case R.id.closeImg:
                // The keyboard is hidden through CommonUtils.toHindKeyBoard before each dismissal.
                CommonUtils.toHindKeyBoard(mContext);
                dismiss();
                break;
            case R.id.otherNeedMatchOkTv:
                // With a target set, a JumpToFMBean carrying it goes to the default EventBus
                // before dismissing, so subscribers elsewhere handle the navigation.
                if(!TextUtils.isEmpty(jumpTo)){
                    CommonUtils.toHindKeyBoard(mContext);
                    JumpToFMBean jumpToFMBean = new JumpToFMBean();
                    jumpToFMBean.setJumpTo(jumpTo);
                    EventBus.getDefault().post(jumpToFMBean);
                    dismiss();
                }else{
                    CommonUtils.toHindKeyBoard(mContext);
                    dismiss();
                }
                break;
        }
    }

    /**
     * Maps dog level 0 to 9 onto dog_01 to dog_10; for example, level 3 gives dog_04. Any other
     * level leaves the image as the layout set it, and a null dogBean changes nothing.
     */
    private void setDogAvatarBg(ImageView avatarBgImg) {
        if(dogBean!=null){
            if (dogBean.getDogLevel() == 0) {
                avatarBgImg.setImageResource(R.drawable.dog_01);
            } else if (1 == dogBean.getDogLevel()) {
                avatarBgImg.setImageResource(R.drawable.dog_02);
            } else if (2 == dogBean.getDogLevel()) {
                avatarBgImg.setImageResource(R.drawable.dog_03);
            } else if (3 == dogBean.getDogLevel()) {
                avatarBgImg.setImageResource(R.drawable.dog_04);
            } else if (4 == dogBean.getDogLevel()) {
                avatarBgImg.setImageResource(R.drawable.dog_05);
            } else if (5 == dogBean.getDogLevel()) {
                avatarBgImg.setImageResource(R.drawable.dog_06);
            } else if (6 == dogBean.getDogLevel()) {
                avatarBgImg.setImageResource(R.drawable.dog_07);
            } else if (7 == dogBean.getDogLevel()) {
                avatarBgImg.setImageResource(R.drawable.dog_08);
            } else if (8 == dogBean.getDogLevel()) {
                avatarBgImg.setImageResource(R.drawable.dog_09);
            } else if (9 == dogBean.getDogLevel()) {
                avatarBgImg.setImageResource(R.drawable.dog_10);
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cleared after super.dismiss(), so a later showing of this instance navigates only if
        // initViews sets a target again.
        jumpTo="";
    }
}
