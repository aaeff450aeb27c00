/*
 * Bottom notice popup with a single OK text. Tapping it dismisses the popup and finishes the host
 * activity. Building the popup dims the activity window to 0.3 alpha, and the dismiss listener
 * restores it.
 */
package com.netease.nim.uikit.session.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.R;

public class MatchAddOnePopupWindow extends PopupWindow{

    private Activity mContext;
    private View mView;
    private TextView tvOk;

    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    public MatchAddOnePopupWindow(final Activity context) {
        super(context);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.pop_match_add_one, null);

        tvOk = (TextView) mView.findViewById(R.id.tv_ok);
        // Dismissing first lets the dismiss listener reset the window alpha before the activity
        // finishes.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                MatchAddOnePopupWindow.this.dismiss();
                if (mContext != null) {
                    mContext.finish();
                }
            }
        });

        this.setContentView(mView);
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable or outside-touchable, so the OK text is the only way the user can close
        // it.
        this.setFocusable(false);
        this.setOutsideTouchable(false);
        this.setAnimationStyle(R.style.AnimBottom);

        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);

        // Dimming happens at construction; only dismissal undoes it.
        backgroundAlpha(mContext,0.3f);
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(mContext,1f);
            }
        });

    }


    /**
     * Sets the alpha of the activity window behind the popup: 0.3f dims, 1f restores.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }

}
