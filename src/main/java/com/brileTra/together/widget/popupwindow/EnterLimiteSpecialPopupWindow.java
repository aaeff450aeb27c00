/*
 * Shows a bottom popup that asks for a password to enter the campaign whose name appears in its
 * title. Enter checks the input locally, then hands the numeric password, the campaign id and the
 * stored user token to the presenter. On that path the popup does not dismiss itself, so the
 * caller decides when to close it. Cancel dismisses. The activity window stays dimmed to 0.3 alpha
 * until dismissal restores it.
 */
package com.brileTra.together.widget.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.brileTra.together.R;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.mvp.presenter.LimiteSpecialPresenter;
import com.brileTra.together.utils.ToastUtils;

/**
 * 进入限特专场弹框
 */
public class EnterLimiteSpecialPopupWindow extends PopupWindow {

    private Activity mContext;
    private View mView;
    private View bg;
    private TextView tvCampaignName;
    private EditText etPassword;
    private Button btnCancel;
    private Button btnEnter;

    private LimiteSpecialPresenter mPresenter;
    private String mName;
    private int mCampaignId;

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    public EnterLimiteSpecialPopupWindow(Activity context, LimiteSpecialPresenter presenter, int campaignId, String name) {
        super(context);
        mContext = context;
        mPresenter = presenter;
        mCampaignId = campaignId;
        mName = name;

        mView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.pop_enter_limite_special, null);

        bg = mView.findViewById(R.id.bg);
        tvCampaignName = (TextView) mView.findViewById(R.id.tv_campaign_name);
        etPassword = (EditText) mView.findViewById(R.id.et_password);
        btnCancel = (Button) mView.findViewById(R.id.btn_cancel);
        btnEnter = (Button) mView.findViewById(R.id.btn_enter);

        tvCampaignName.setText(mName);

        // Setting a listener makes the background view clickable, so taps on it are consumed and
        // only reported to analytics.
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Reads the current EditText contents through the analytics agent as a String.
                String password = VdsAgent.trackEditTextSilent(etPassword).toString();

                // Empty input shows a prompt and sends nothing to the presenter.
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.showToast(mContext, "请输入密码");
                } else if (password.length() < 6) {
                    ToastUtils.showToast(mContext, "请输入6位密码");
                } else {
                    // The presenter receives an int, not the text: for example, "123456" becomes
                    // 123456.
                    mPresenter.volidatePassword(Integer.parseInt(password), mCampaignId,
                            Preferences.getUserToken());
                }
            }
        });

        // 设置弹出窗体的View
        this.setContentView(mView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // Focus is needed so the EditText can take keyboard input. It also lets the back key
        // dismiss the popup.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);

        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // Dims the activity window while the popup is up. This runs in the constructor, so the
        // dimming starts even before the popup is shown.
        backgroundAlpha(mContext, 0.3f);

        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full brightness on any dismissal, whether from Cancel, the back key or
                // the caller.
                backgroundAlpha(mContext, 1f);
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Same read-modify-write of the activity window's alpha as in EgPopupWindow. The window is
        // dimmed only once setAttributes applies the change.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().setAttributes(lp);
    }
}
