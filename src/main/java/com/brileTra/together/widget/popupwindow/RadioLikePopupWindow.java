/*
 * Bottom popup with a single OK button, inflated from pop_radio_like_box, that dims the host
 * activity to 0.3 alpha when constructed. Tapping OK dismisses it, and the dismiss listener sets
 * the activity back to full opacity. It does not take focus and ignores outside touches, so it
 * closes through the OK button or a dismiss call from the caller.
 */
package com.brileTra.together.widget.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.brileTra.together.R;

public class RadioLikePopupWindow extends PopupWindow {

    private Activity mContext;
    private View mView;
    /**
     * OK button; its click is the only close action wired inside this class.
     */
    private TextView tvOk;

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    public RadioLikePopupWindow(final Activity context) {
        super(context);
        this.mContext = context;
        mView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_radio_like_box, null);
        tvOk = (TextView) mView.findViewById(R.id.tv_ok);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Dismissing runs the listener below, which restores the activity's alpha to 1.0.
                dismiss();
            }
        });
        //设置该PopWindow的View
        this.setContentView(mView);

        //设置弹窗的宽高
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // Full width with height taken from the layout, so the box sits within part of the screen
        // and the dimmed activity stays visible around it.
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        //设置弹窗不可聚焦
        this.setFocusable(false);

        //设置弹窗外部不可触摸
        this.setOutsideTouchable(false);

        //为弹窗设置动画
        this.setAnimationStyle(R.style.AnimBottom);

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
                // Undoes the 0.3 alpha from the constructor; without it the activity would stay
                // dark after the popup closes.
                backgroundAlpha(mContext, 1.0f);
            }
        });

    }

    /**
     * 设置当前Activity背景透明度
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Reads the window's layout params, changes only alpha and writes them back, because the
        // new value takes effect only through setAttributes.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }

}
