/*
 * Stand-in for MZBannerView (com.zhouwei.mzbanner.holder).
 * Why: MZBannerView is served by no registry here (it is published on JitPack only).
 */
package com.zhouwei.mzbanner.holder;

import android.content.Context;
import android.view.View;

public interface MZViewHolder<T> {

    View createView(Context context);

    void onBind(Context context, int position, T data);
}
