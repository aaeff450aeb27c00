/*
 * Full-screen popup that shows a given message with confirm and leave buttons, and dims the host
 * activity's window while it is open. The confirm buttons only dismiss it. The leave button
 * dismisses it and also finishes the host activity unless that host is MainActivity. Dismissing
 * restores the window's alpha.
 */
package com.brileTra.together.widget.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.brileTra.together.R;
import com.brileTra.together.mvp.activity.MainActivity;

public class GroupMemberBoundaryWindow extends PopupWindow implements View.OnClickListener {
    private Activity mContext;
    private View mView;
    private TextView tvBoundary, tvGroupSure, tvGroupDismissSure, tvGroupDismissGo, tv_dismiss;
    private LinearLayout llGroupDimissTop, llGroupDimiss;
    private View bg;

    public GroupMemberBoundaryWindow(Activity context, String content) {
        super(context);

        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.pop_group_boundary, null);

        bg = mView.findViewById(R.id.bg);
        tvBoundary = (TextView) mView.findViewById(R.id.tv_boundary);
        llGroupDimissTop = (LinearLayout) mView.findViewById(R.id.ll_group_dimiss_top);
        tvGroupSure = (TextView) mView.findViewById(R.id.tv_group_sure);
        llGroupDimiss = (LinearLayout) mView.findViewById(R.id.ll_group_dimiss);
        tvGroupDismissSure = (TextView) mView.findViewById(R.id.tv_group_dismiss_sure);
        tvGroupDismissGo = (TextView) mView.findViewById(R.id.tv_group_dismiss_go);
        tv_dismiss = (TextView) mView.findViewById(R.id.tv_dismiss);
        // Concatenating with "" turns a null content into the text "null" rather than throwing.
        tv_dismiss.setText("" + content);

        tvGroupSure.setOnClickListener(this);
        tvGroupDismissSure.setOnClickListener(this);
        tvGroupDismissGo.setOnClickListener(this);
        // 拦截背景点击
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
            }
        });
        // 设置弹出窗体的View
        this.setContentView(mView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setTouchable(true);
        // Not focusable and not closed by outside touches; since the window fills the screen, only
        // the buttons close it.
        this.setFocusable(false);
        this.setOutsideTouchable(false);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // Dims the activity window when the popup is built; onDismiss sets it back to fully
        // opaque.
        backgroundAlpha(mContext, 0.6f);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(mContext, 1f);
            }
        });
    }

    /**
     * Sets the alpha of the host activity's whole window.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Both confirm buttons simply dismiss; other ids are ignored.
        switch (view.getId()) {

            case R.id.tv_group_sure:
                dismiss();

                break;
            case R.id.tv_group_dismiss_sure:

                dismiss();
                break;
            case R.id.tv_group_dismiss_go:

                // dismiss() runs before finish(), so the dismiss listener restores the window
                // alpha before the activity closes; a MainActivity host is only dismissed, never
                // finished.
                if (mContext instanceof MainActivity) {
                    dismiss();
                } else {
                    dismiss();
                    mContext.finish();

                }
                break;
            default:
                break;
        }
    }
}
