/*
 * Shows a full-screen tip overlay inflated from the tip_progress layout, and dims the host
 * activity to 0.6 alpha as soon as it is constructed. All setup happens in the constructor, and
 * the dismiss listener sets the activity back to full opacity. Callers only need to construct it,
 * show it and later dismiss it.
 */
package com.brileTra.together.widget.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.brileTra.together.R;

public class GroupTaskTipPopWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Host activity whose window alpha is lowered in the constructor and restored on dismiss.
     */
    private Activity mContext;
    private View mView;

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    public GroupTaskTipPopWindow(final Activity context, String content) {
        super(context);
        this.mContext = context;
        mView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tip_progress, null);

        //设置该PopWindow的View
        this.setContentView(mView);

        //设置弹窗的宽高
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // With MATCH_PARENT in both directions and outside touch disabled, the popup covers the
        // whole window, so touches reach the tip layout rather than the activity.
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        //设置该弹窗可触摸
        this.setTouchable(true);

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
        backgroundAlpha(mContext, 0.6f);

        //设置弹窗消失时恢复背景色
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Brings the alpha back to 1.0, undoing the 0.6 set in the constructor; without
                // this the activity would stay dimmed after the tip closes.
                backgroundAlpha(mContext, 1.0f);
            }
        });

    }

    /**
     * 设置当前Activity背景透明度
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Reads the window's current layout params, changes only alpha and writes them back,
        // because the change takes effect only through setAttributes.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        // Only reports the click to the GrowingIO agent; no other action follows.
        VdsAgent.onClick(this, v);
    }
}
