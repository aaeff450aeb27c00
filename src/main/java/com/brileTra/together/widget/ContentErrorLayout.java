/*
 * Error overlay that inflates errou_layout into itself. Getters expose its image, text and button
 * so callers can fill them in. A button click is forwarded to an optional reload listener. An
 * empty click listener on the layout itself takes taps that would otherwise reach views
 * underneath, and hover events are kept from its children.
 */
package com.brileTra.together.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brileTra.together.R;

/**
 * 错误界面页
 *
 */
public class ContentErrorLayout extends RelativeLayout implements View.OnClickListener {
    private ImageView errorImage;
    private TextView errorText;
    private Button errorBtn;
    private Context mContext;

    public ContentErrorLayout(Context context) {
        this(context, null);
    }

    public ContentErrorLayout(Context context, AttributeSet attrs) {
        // mContext is set only on this path, after the three-argument constructor has already
        // built the views; calling the three-argument constructor directly leaves it null.
        this(context, attrs, 0);
        this.mContext = context;
    }

    public ContentErrorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the inflated views become children of this layout and the
        // returned view is the layout itself.
        View view = LayoutInflater.from(context).inflate(R.layout.errou_layout, this, true);
        errorImage = (ImageView) view.findViewById(R.id.iv_error);
        errorText = (TextView) view.findViewById(R.id.tv_error);
        errorBtn = (Button) view.findViewById(R.id.bt_errorbtn);
        // The button's clicks go to onClick below, which turns them into reload callbacks.
        errorBtn.setOnClickListener(this);
        //加此块防止穿透响应
        this.setOnClickListener(new OnClickListener() {
            // Setting any listener makes the layout clickable, so taps on its empty areas stop
            // here.
            @Override
            public void onClick(View v) {
            }
        });
    }

    public Button getErrorButtonView() {
        return errorBtn;
    }

    public TextView getErrorTextView() {
        return errorText;
    }

    public ImageView geteErrorImageView() {
        return errorImage;
    }

    @Override
    public void onClick(View v) {

        // Only the button id is handled; taps on the layout background go to the empty listener,
        // not here.
        switch (v.getId()) {
            case R.id.bt_errorbtn:
                // With no listener registered, a button click does nothing.
                if (reloadClickLintener != null) {
                    reloadClickLintener.onReload();
                }
                break;
        }
    }

    /**
     * Public, so it can be assigned directly as well as through the setter.
     */
    public ContentErrorLayout.ReloadClickLintener reloadClickLintener;

    public interface ReloadClickLintener {
        void onReload();
    }

    public void setOnReloadClickLintener(ContentErrorLayout.ReloadClickLintener reloadClickLintener) {
        this.reloadClickLintener = reloadClickLintener;
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        // Returning true intercepts every hover event, so child views never receive them.
        return true;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
