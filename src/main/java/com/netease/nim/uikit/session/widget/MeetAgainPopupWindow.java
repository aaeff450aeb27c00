/*
 * Popup with cancel and OK buttons that forwards the chosen button to a registered listener. It
 * never dismisses itself, so closing it is up to the listener. Building it dims the host activity
 * window to 0.3 alpha, and dismissal restores full opacity.
 */
package com.netease.nim.uikit.session.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.session.constant.UserCache;

import java.util.HashMap;
import java.util.Map;

/**
 * 再次相遇
 */

public class MeetAgainPopupWindow extends PopupWindow implements View.OnClickListener {

    private Activity mContext;
    private View mView;
    private Button btnCancel;
    private Button btnOk;
    /**
     * The only receiver of button clicks; with none set, clicks have no effect.
     */
    private OnItemClickListener mOnItemClickListener;

    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    public MeetAgainPopupWindow(final Activity context) {
        super(context);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.pop_meet_again_box, null);

        btnCancel = (Button) mView.findViewById(R.id.btn_cancel);
        btnOk = (Button) mView.findViewById(R.id.btn_ok);

        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);

        this.setContentView(mView);
        // Sized to its content in both directions, unlike the full-width bottom popups.
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable or outside-touchable, so outside taps and the back key leave it open.
        this.setFocusable(false);
        this.setOutsideTouchable(false);
        this.setAnimationStyle(R.style.AnimBottom);

        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);

        // Dimming starts at construction, not in showAtLocation; it lasts until dismiss runs.
        backgroundAlpha(mContext,0.3f);
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(mContext,1f);
            }
        });

    }

    /**
     * Changes the alpha of the activity window behind the popup: 0.3f dims, 1f restores.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);

        Map<String, Object> agree = new HashMap<>();
        agree.put("userId", UserCache.getUserId());
        agree.put("feedBackStatus", 2);
        agree.put("token", UserCache.getToken());

        Map<String, Object> disagree = new HashMap<>();
        disagree.put("userId", UserCache.getUserId());
        disagree.put("feedBackStatus", 3);
        disagree.put("token", UserCache.getToken());

        // The listener receives the btnCancel or btnOk field, which is the same view that was
        // clicked. It can compare against either id to pick the action.
        if (view.getId() == R.id.btn_cancel) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.setOnItemClick(btnCancel);
            }
        } else if (view.getId() == R.id.btn_ok) {
            // The popup stays open after OK as well; the listener must call dismiss, which also
            // restores the window alpha.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.setOnItemClick(btnOk);
            }
        }

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * One method serves both buttons; the passed view identifies which was pressed.
     */
    public interface OnItemClickListener {
        void setOnItemClick(View view);
    }

}
