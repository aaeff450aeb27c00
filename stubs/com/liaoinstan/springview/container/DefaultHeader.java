/*
 * Stand-in for SpringView's DefaultHeader (com.liaoinstan.springview.container).
 * Why: SpringView is served by no registry here (it is published on JitPack only).
 * A text header that SpringView shows above its content while it is pulled: it tells the user to
 * pull, to let go, or that it is refreshing.
 */
package com.liaoinstan.springview.container;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class DefaultHeader extends TextView {

    public DefaultHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        onPull(false);
    }

    /** While dragging: whether letting go now would refresh. */
    public void onPull(boolean willRefresh) {
        setText(willRefresh ? "松开刷新" : "下拉刷新");
    }

    public void onRefreshing() {
        setText("正在刷新...");
    }
}
