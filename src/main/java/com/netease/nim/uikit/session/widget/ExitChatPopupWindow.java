/*
 * Bottom confirmation popup for leaving a chat. Cancel only dismisses it. Exit posts the cached
 * user id and token plus the peer's matchAccId to the QUIT_BLACK_HOUSE endpoint. Any non-null
 * reply closes the popup: success then posts a FinishSelf event on the default EventBus for
 * subscribers to react to, and failure shows the server's error text. A transport error shows the
 * exception message and leaves the popup open. Building the popup dims the host activity's window
 * to 0.3 alpha, and the dismiss listener restores it to 1.
 */
package com.netease.nim.uikit.session.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.httpurlconnectionutil.HttpUtils;
import com.netease.nim.uikit.httpurlconnectionutil.callback.HttpCallbackModelListener;
import com.netease.nim.uikit.session.bean.FinishSelf;
import com.netease.nim.uikit.session.bean.VerificationCodeBean;
import com.netease.nim.uikit.session.constant.ConstantUrl;
import com.netease.nim.uikit.session.constant.UserCache;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 退出
 */

public class ExitChatPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * The same activity is dimmed, passed to HttpUtils.doPost and used for every toast.
     */
    private Activity mContext;
    private View mView;
    private Button btnCancle;
    private Button btnExit;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Sent unchanged as the matchAccId request field.
     */
    private String matchAccId;

    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    public ExitChatPopupWindow(final Activity context, String matchAccId) {
        super(context);
        mContext = context;
        this.matchAccId = matchAccId;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.pop_exit_chat, null);

        btnCancle = (Button) mView.findViewById(R.id.btn_cancle);
        btnExit = (Button) mView.findViewById(R.id.btn_exit);

        btnCancle.setOnClickListener(this);
        btnExit.setOnClickListener(this);

        this.setContentView(mView);
        // Full screen width, content height.
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Neither focusable nor outside-touchable, so outside taps and the back key do not close
        // it. Only the button paths call dismiss.
        this.setFocusable(false);
        this.setOutsideTouchable(false);
        this.setAnimationStyle(R.style.AnimBottom);

        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);

        // Dimming starts here, at construction, not in showAtLocation. The dismiss listener below
        // is the only place that undoes it.
        backgroundAlpha(mContext,0.3f);
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(mContext,1f);
            }
        });

    }


    /**
     * Sets the alpha of the whole activity window; the popup is a separate window and stays
     * opaque. With 0.3f the content behind shows at 30 percent opacity, and 1f restores it.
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
        // Views are matched by id, so only the two wired buttons reach either branch.
        if (view.getId() == R.id.btn_cancle) {
            dismiss();
        } else if (view.getId() == R.id.btn_exit) {
            //退出小黑屋
            Map<String, Object> map = new HashMap<>();
            map.put("userId", UserCache.getUserId());
            map.put("matchAccId", matchAccId);
            map.put("token", UserCache.getToken());
            // The request carries three fields: userId and token from UserCache, and this popup's
            // matchAccId.
            HttpUtils.doPost(mContext, ConstantUrl.QUIT_BLACK_HOUSE,
                    new HttpCallbackModelListener<VerificationCodeBean>() {
                        @Override
                        public void onFinish(VerificationCodeBean response) {
                            // A null reply leaves the popup open with no message.
                            if (response != null) {
                                ExitChatPopupWindow.this.dismiss();
                                if (response.isSuccess()) {
                                    FinishSelf self = new FinishSelf();
                                    EventBus.getDefault().post(self);
                                } else if (!TextUtils.isEmpty(response.getErrorInfo())) {
                                    VdsAgent.showToast(Toast.makeText(mContext, "" + response.getErrorInfo(), Toast.LENGTH_LONG));
                                }
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            // Failures keep the popup open. Because of the string concatenation, a
                            // null exception message would be shown as the text null.
                            VdsAgent.showToast(Toast.makeText(mContext, "" + e.getMessage(), Toast.LENGTH_LONG));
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
