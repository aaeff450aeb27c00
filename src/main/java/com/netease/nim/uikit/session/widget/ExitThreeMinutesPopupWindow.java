/*
 * Bottom popup asking whether to leave anyway. Cancel dismisses it. Exit posts the cached user id
 * and token plus matchAccId to the FORCE_QUIT_BLACK_HOUSE endpoint. Only a non-null successful
 * reply acts: it dismisses the popup and finishes the host activity. Building the popup dims the
 * activity window to 0.3 alpha, and the dismiss listener restores it to 1.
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
import com.netease.nim.uikit.httpurlconnectionutil.HttpUtils;
import com.netease.nim.uikit.httpurlconnectionutil.callback.HttpCallbackModelListener;
import com.netease.nim.uikit.session.bean.VerificationCodeBean;
import com.netease.nim.uikit.session.constant.ConstantUrl;
import com.netease.nim.uikit.session.constant.UserCache;

import java.util.HashMap;
import java.util.Map;

/**
 * 3分钟提示退出
 */

public class ExitThreeMinutesPopupWindow extends PopupWindow implements View.OnClickListener{

    private Activity mContext;
    private View mView;
    private Button btnCancel;
    private Button btnExit;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Sent unchanged as the matchAccId request field.
     */
    private String matchAccId;

    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    public ExitThreeMinutesPopupWindow(final Activity context, String matchAccId) {
        super(context);
        mContext = context;
        this.matchAccId = matchAccId;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.pop_exit_three_minutes, null);

        // This layout's cancel id is btn_cancel, unlike btn_cancle in the exit-chat layout, so the
        // two popups' ids are not interchangeable.
        btnCancel = (Button) mView.findViewById(R.id.btn_cancel);
        btnExit = (Button) mView.findViewById(R.id.btn_exit);

        btnCancel.setOnClickListener(this);
        btnExit.setOnClickListener(this);

        this.setContentView(mView);
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable or outside-touchable, so only cancel or a successful exit closes it.
        this.setFocusable(false);
        this.setOutsideTouchable(false);
        this.setAnimationStyle(R.style.AnimBottom);

        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);

        // Dimming starts at construction, not when shown; only dismissal restores full alpha.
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

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Cancel only dismisses; no request is sent.
        if (view.getId() == R.id.btn_cancel) {
            dismiss();
        } else if (view.getId() == R.id.btn_exit) {
            //点击坚决退出
            Map<String, Object> map = new HashMap<>();
            map.put("userId", UserCache.getUserId());
            map.put("matchAccId", matchAccId);
            map.put("token", UserCache.getToken());
            // Same three fields as the exit-chat request, but sent to the forced-quit endpoint.
            HttpUtils.doPost(mContext, ConstantUrl.FORCE_QUIT_BLACK_HOUSE,
                    new HttpCallbackModelListener<VerificationCodeBean>() {
                        @Override
                        public void onFinish(VerificationCodeBean response) {
                            // A null, failed or errored reply leaves the popup open with no
                            // feedback. On success, dismiss runs before finish, so the alpha is
                            // restored while the activity is still alive.
                            if (response != null && response.isSuccess()) {
                                ExitThreeMinutesPopupWindow.this.dismiss();
                                mContext.finish();
                            }
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    }, map, VerificationCodeBean.class);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void setOnItemClick(View view);
    }

}
