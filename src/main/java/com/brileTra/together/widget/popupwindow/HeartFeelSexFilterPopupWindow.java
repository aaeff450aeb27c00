/*
 * Bottom popup for picking a sex filter (0 unlimited, 1 man, 2 woman) and a "nearest to me" flag
 * before matching. The constructor highlights the sex passed in, restores and then sets the
 * nearest flag, and dims the activity to 0.3 alpha. The selectedX methods and handlNearPerson keep
 * mSex and mfirst in step with what the UI shows. Tapping confirm dismisses the popup, which
 * restores the activity's alpha, and posts a MatchPersonFilterBean with both values to the
 * caller's Handler.
 */
package com.brileTra.together.widget.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.brileTra.together.R;
import com.brileTra.together.bean.MatchPersonFilterBean;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.mvp.presenter.RecievingSignalPresenter;
import com.brileTra.together.utils.ACache;

public class HeartFeelSexFilterPopupWindow extends PopupWindow {

    private Activity mContext;
    private View mView;
    private View bg;
    private ImageView personNearImg;
    private RelativeLayout personNearImgRl;
    private TextView tvSure;
    private TextView tipSelectPersonNearTv;
    private TextView tvSexMan, tvSexWoman, tvSexUnlimit;
    private RelativeLayout rlSexMan, rlSexWoman, rlSexUnlimit;
    private Handler mHandler;
    /**
     * Current sex choice: 0 unlimited, 1 man, 2 woman; it is what the confirm button sends.
     */
    private int mSex;
    private RecievingSignalPresenter mRecievingSignalPresenter;
    private int mCampaignId;
    /**
     * Nearest-person flag as sent in the bean: 1 when selected, 0 when not.
     */
    private int mfirst;
    private boolean isPersonNearSelected = true;

    public HeartFeelSexFilterPopupWindow(Activity context, RecievingSignalPresenter recievingSignalPresenter, Handler handler, int sex, int campaignId) {
        super(context);
        this.mContext = context;
        mRecievingSignalPresenter = recievingSignalPresenter;
        mSex = sex;
        mCampaignId = campaignId;
        mHandler = handler;

        mView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_heart_feel_sexfilter, null);
        bg = (View) mView.findViewById(R.id.bg);
        tvSure = (TextView) mView.findViewById(R.id.tv_sure);
        tvSexMan = (TextView) mView.findViewById(R.id.tv_sex_man);
        tvSexWoman = (TextView) mView.findViewById(R.id.tv_sex_woman);
        tvSexUnlimit = (TextView) mView.findViewById(R.id.tv_sex_unlimit);
        tipSelectPersonNearTv = (TextView) mView.findViewById(R.id.tipSelectPersonNearTv);
        personNearImg = (ImageView) mView.findViewById(R.id.personNearImg);
        personNearImgRl = (RelativeLayout) mView.findViewById(R.id.personNearImgRl);
        rlSexMan = (RelativeLayout) mView.findViewById(R.id.rl_sex_man);
        rlSexWoman = (RelativeLayout) mView.findViewById(R.id.rl_sex_woman);
        rlSexUnlimit = (RelativeLayout) mView.findViewById(R.id.rl_sex_unlimit);

        //拦截背景点击，不做处理
        bg.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                // Only reports the tap; the popup stays open and the tap is not passed on.
                VdsAgent.onClick(this, v);
            }
        });

        // Any other sex value highlights no option, and mSex keeps that value until the user taps
        // one.
        if (sex == 0) {
            selectedUnlimit();
        } else if (sex == 1) {
            selectedMan();
        } else if (sex == 2) {
            selectedWoman();
        }

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Dismissing first triggers the dismiss listener, so the activity's alpha is back
                // to 1.0 before the message is posted.
                dismiss();
                // Only obj is filled in and what stays 0, so the handler has to recognise this
                // message by its MatchPersonFilterBean payload.
                Message msg = new Message();
                MatchPersonFilterBean matchPersonFilterBean = new MatchPersonFilterBean();
                matchPersonFilterBean.setSex(mSex);
                matchPersonFilterBean.setFirst(mfirst);
                msg.obj = matchPersonFilterBean;
                // mHandler must not be null, or the confirm tap throws after the popup has already
                // closed.
                mHandler.sendMessage(msg);
            }
        });

        rlSexMan.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                selectedMan();
            }
        });

        rlSexWoman.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                selectedWoman();
            }
        });

        rlSexUnlimit.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                selectedUnlimit();
            }
        });
        // initSelectStatus restores the cached nearest flag (default true), but
        // handlNearPerson(true) then overwrites it, so the popup always opens with the flag
        // selected and true written back to the cache.
        initSelectStatus();
        handlNearPerson(true);

        //设置该PopWindow的View
        this.setContentView(mView);

        //设置弹窗的宽高
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // Full width but only as tall as the layout, so the popup occupies part of the screen and
        // the dimmed activity shows above it.
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        //设置弹窗可聚焦
        this.setFocusable(true);

        //为弹窗设置动画
        this.setAnimationStyle(R.style.heartfeel_popwindow_anim_style);

        //实例化一个ColorDrawable颜色（透明）
        ColorDrawable dw = new ColorDrawable(0x000000);

        //为弹窗设置背景颜色
        this.setBackgroundDrawable(dw);

        //当前activity背景设为暗色（0.0f到1.0f 越小越暗）
        backgroundAlpha(mContext, 0.3f);

        //设置弹窗消失时恢复背景色
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(mContext, 1.0f);
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * 设置当前Activity背景透明度
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Reads the window's layout params, changes only alpha and writes them back, since the
        // change applies only through setAttributes; 0.3 here gives a darker backdrop than 1.0.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }

    /**
     * Each of the three selectedX methods sets mSex and highlights exactly one option with a
     * coloured shape and white text, while the other two get the white shape and grey text. The
     * three must stay consistent, or the screen and the value sent would disagree.
     */
    public void selectedMan() {
        mSex = 1;
        rlSexMan.setBackgroundResource(R.drawable.heart_feel_sexfilter_greenshape);
        rlSexWoman.setBackgroundResource(R.drawable.heart_feel_sexfilter_whiteshape);
        rlSexUnlimit.setBackgroundResource(R.drawable.heart_feel_sexfilter_whiteshape);
        tvSexMan.setTextColor(Color.parseColor("#FFFFFF"));
        tvSexWoman.setTextColor(Color.parseColor("#666666"));
        tvSexUnlimit.setTextColor(Color.parseColor("#666666"));
    }

    public void selectedWoman() {
        mSex = 2;
        rlSexWoman.setBackgroundResource(R.drawable.heart_feel_sexfilter_redshape);
        rlSexMan.setBackgroundResource(R.drawable.heart_feel_sexfilter_whiteshape);
        rlSexUnlimit.setBackgroundResource(R.drawable.heart_feel_sexfilter_whiteshape);
        tvSexWoman.setTextColor(Color.parseColor("#ffffff"));
        tvSexMan.setTextColor(Color.parseColor("#666666"));
        tvSexUnlimit.setTextColor(Color.parseColor("#666666"));
    }

    public void selectedUnlimit() {
        mSex = 0;
        rlSexUnlimit.setBackgroundResource(R.drawable.heart_feel_sexfilter_blueshape);
        rlSexWoman.setBackgroundResource(R.drawable.heart_feel_sexfilter_whiteshape);
        rlSexMan.setBackgroundResource(R.drawable.heart_feel_sexfilter_whiteshape);
        tvSexUnlimit.setTextColor(Color.parseColor("#ffffff"));
        tvSexWoman.setTextColor(Color.parseColor("#666666"));
        tvSexMan.setTextColor(Color.parseColor("#666666"));
    }

    //处理选择离我最近的人
    private void handlNearPerson(boolean isSelected) {
        // The cache key is the user id followed by "near_per", so each user's choice is stored
        // apart; id 42, for example, gives the key 42near_per. The value is written on every call,
        // including the call from initSelectStatus.
        ACache.get(mContext).put(Preferences.getUserId() + "near_per", isSelected);
        if (isSelected) {
            // mfirst mirrors isSelected as 1 or 0, and the confirm handler copies it into the
            // bean's first field.
            mfirst = 1;
            tipSelectPersonNearTv.setText("已选择,离我最近的");
            personNearImg.setImageResource(R.drawable.person_near_select);
        } else {
            mfirst = 0;
            tipSelectPersonNearTv.setText("选择离我最近的");
            personNearImg.setImageResource(R.drawable.person_near_nor);
        }
    }

    private void initSelectStatus() {
        // Falls back to true when nothing is cached for this user, so a first-time user starts
        // with the nearest flag selected.
        isPersonNearSelected = ACache.get(mContext).getAsBoolean(Preferences.getUserId() + "near_per", true);
        handlNearPerson(isPersonNearSelected);
    }
}
