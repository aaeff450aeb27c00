/*
 * Stand-in for UMeng UMShare 6.x (com.umeng.socialize.media).
 * Why: UMShare is served by no registry here (Central has only com.umeng.umsdk:common), and its
 * share and sign-in work goes through the WeChat/QQ/Weibo apps and UMeng's servers. It keeps what it is given.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    public CompressStyle compressStyle = CompressStyle.SCALE;
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    public final int resId;
    public final String url;

    public enum CompressStyle {
        SCALE, QUALITY
    }

    public UMImage(Context context, int resId) {
        this.resId = resId;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.resId = 0;
        this.url = url;
    }
}
