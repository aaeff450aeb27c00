/*
 * Shows a bottom-anchored share sheet with four target buttons and a cancel button, and turns a
 * tap into a SHARE_MEDIA value for the caller. onCreate inflates the layout, sets this dialog as
 * the click listener of every button, and then sizes and anchors the window. A tap on a target
 * passes WEIXIN, WEIXIN_CIRCLE, QQ or SINA to the OnShareItemClickListener given at construction,
 * then closes the sheet. Cancel only closes it.
 */
package com.brileTra.together.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.brileTra.together.R;
import com.brileTra.together.widget.popupwindow.GroupEnterTipsVoicePopupWindow;

public class ShareBottomDialog extends Dialog implements View.OnClickListener {
    private Activity mContext;
    private View mView;
    private GroupEnterTipsVoicePopupWindow.OnItemClickListener mOnItemClickListener;
    private View weixinLL;
    private View weinxinCircleLL;
    private View qqLL;
    private View weiboLL;
    private TextView cancleTv;

    /** 三个分享内容 */
    private String shareTitle, shareDes, shareUrl;

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDes() {
        return shareDes;
    }

    public void setShareDes(String shareDes) {
        this.shareDes = shareDes;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * Chains to the two-argument constructor to get the sharedialog theme, then keeps the listener
     * that onClick reports to. None of the other constructors sets that listener, so dialogs built
     * with them close on every tap without reporting a target.
     */
    public ShareBottomDialog(Activity context, OnShareItemClickListener onShareItemClickListener) {
        this(context, "");
        mContext = context;
        this.onShareItemClickListener = onShareItemClickListener;

    }

    /**
     * The content argument is neither stored nor read; this constructor only applies the
     * sharedialog theme and keeps the activity.
     */
    public ShareBottomDialog(Activity context, String content) {
        super(context, R.style.sharedialog);
        mContext = context;
    }

    public ShareBottomDialog(Activity context, int themeResId, String content) {
        super(context, themeResId);
        mContext = context;
    }

    protected ShareBottomDialog(Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_bottom_dialog_layout);
        // Taps outside the sheet do not close it, so it closes through its buttons or the back
        // key.
        setCanceledOnTouchOutside(false);
        // initView must follow setContentView, because findViewById searches the content just set.
        // setLocation then adjusts the window that now holds it.
        initView();
        setLocation();
    }

    private void setLocation() {
        getWindow().setWindowAnimations(R.style.shareDialogWindowAnim);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int widthPixels = outMetrics.widthPixels;
        int heightPixels = outMetrics.heightPixels;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Anchors the sheet to the bottom edge and narrows it by ScreenUtil.dip2px(20) from
        // ScreenUtil's display width. For example, a display width of 1080 and an offset of 60
        // give a 1020-pixel window.
        params.gravity = Gravity.BOTTOM;
            params.width = ScreenUtil.getDisplayWidth()-ScreenUtil.dip2px(20);
        // The changed attributes take effect only once they are written back with setAttributes.
        getWindow().setAttributes(params);
    }

    private void initView() {
        weixinLL = findViewById(R.id.weixinLL);
        weinxinCircleLL = findViewById(R.id.weinxinCircleLL);
        qqLL = findViewById(R.id.qqLL);
        weiboLL = findViewById(R.id.weiboLL);
        cancleTv = (TextView) findViewById(R.id.cancleTv);
        weixinLL.setOnClickListener(this);
        weinxinCircleLL.setOnClickListener(this);
        qqLL.setOnClickListener(this);
        weiboLL.setOnClickListener(this);
        cancleTv.setOnClickListener(this);
    }

    /**
     * 分享点击事件回调
     */
    public interface OnShareItemClickListener {
        /**
         * Receives the platform of the tapped button; it is called before the dialog is dismissed.
         */
        void onShareItemClick(SHARE_MEDIA share_media);
    }

    OnShareItemClickListener onShareItemClickListener;

    @Override
    @Instrumented
    public void onClick(View view) {
        // The click is reported to the GrowingIO agent first, and then the view id picks the
        // action.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.cancleTv:
                // Cancel closes the sheet without calling the listener.
                dismiss();
                break;

            case R.id.weixinLL:
                // Each share branch reports its platform only when a listener is set, and closes
                // the sheet in either case, so a dialog with no listener just closes.
                if (onShareItemClickListener != null) {
                    onShareItemClickListener.onShareItemClick(SHARE_MEDIA.WEIXIN);
                }
                dismiss();
                break;

            case R.id.weinxinCircleLL:
                if (onShareItemClickListener != null) {
                    onShareItemClickListener.onShareItemClick(SHARE_MEDIA.WEIXIN_CIRCLE);
                }
                dismiss();
                break;

            case R.id.qqLL:
                if (onShareItemClickListener != null) {
                    onShareItemClickListener.onShareItemClick(SHARE_MEDIA.QQ);
                }
                dismiss();
                break;

            case R.id.weiboLL:
                if (onShareItemClickListener != null) {
                    onShareItemClickListener.onShareItemClick(SHARE_MEDIA.SINA);
                }
                dismiss();
                break;
        }
    }
}
