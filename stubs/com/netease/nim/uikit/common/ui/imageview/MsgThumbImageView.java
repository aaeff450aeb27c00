// Stand-in for the NetEase chat UI kit's core (com.netease.nim.uikit), outside code not served here.
package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * A message picture: the image at a path or address, sized to fit, over its mask background.
 */
public class MsgThumbImageView extends ImageView {

    public MsgThumbImageView(Context context) {
        super(context);
    }

    public MsgThumbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAsPath(String path, int width, int height, int maskId) {
        setBackgroundResource(maskId);
        Glide.with(getContext()).load(path).override(width, height).centerCrop().dontAnimate().into(this);
    }

    public void loadAsResource(int resId, int maskId) {
        setBackgroundResource(maskId);
        setImageResource(resId);
    }
}
