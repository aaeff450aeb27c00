/*
 * A full-screen popup that shows a permission message with two buttons: one opens the system
 * settings screen and the other closes the popup. The constructor inflates the layout, sets the
 * given text, and wires both buttons to this class's onClick. It dims the host activity window to
 * 60% opacity at construction time, and the dismiss listener sets it back to fully opaque. Taps on
 * the background view are consumed, so they reach nothing beneath.
 */
package com.netease.nim.uikit.common.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.R;

/**
 * 类名称：权限窗口
 */
public class PermissionPopWindow extends PopupWindow implements View.OnClickListener {
    private View mView;
    private View bg;
    private Activity mContext;
    private TextView tv_group_dismiss_go; // 去设置
    private TextView tv_group_dismiss_sure; // 关闭
    private TextView tv_Content;

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    public PermissionPopWindow(Activity context, String content) {
        super(context);

        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.pop_permission_tip, null);
        bg = mView.findViewById(R.id.bg);
        tv_group_dismiss_sure = (TextView) mView.findViewById(R.id.tv_group_dismiss_sure);
        tv_group_dismiss_go = (TextView) mView.findViewById(R.id.tv_group_dismiss_go);
        tv_Content = (TextView) mView.findViewById(R.id.tv_Content);
        tv_Content.setText(content);
        tv_group_dismiss_go.setOnClickListener(this); //跳转到系统设置界面
        tv_group_dismiss_sure.setOnClickListener(this); //关闭弹窗
        // Setting a listener makes the background view clickable, so taps on the dimmed area are
        // swallowed here rather than closing the popup or falling through to the activity.
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // 拦截背景点击
            }
        });
        //设置PopupWindow的View
        this.setContentView(mView);
        //设置PopupWindow弹窗的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        //设置PopupWindow弹窗的高
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        // 设置弹出窗体可点击
        this.setTouchable(true);
        // Focus and outside-touch dismissal are both off, so touching outside does not close the
        // popup; the close button's dismiss() call does.
        this.setFocusable(false);
        this.setOutsideTouchable(false);

        // 设置动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 设置弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(0x0000000);
        this.setBackgroundDrawable(dw);
        backgroundAlpha(mContext, 0.6f);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(mContext, 1f);
            }
        });
    }

    /**
     * Changes the alpha of the whole host activity window, from 0.0 to 1.0. With 0.6 the window
     * stays at 60% opacity while the popup is up, and 1 restores it.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().setAttributes(lp);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Buttons are matched by reference. The settings button opens the general system settings
        // without dismissing the popup, while the close button dismisses it and so fires the alpha
        // reset.
        if (view == tv_group_dismiss_go) {
            Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
            mContext.startActivity(intent);
        } else if (view == tv_group_dismiss_sure) {
            dismiss();
        }
    }

}
