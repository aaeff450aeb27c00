/*
 * Abstract base for the stack-card items: each subclass holds the hosting Activity and builds its
 * own card view in getView.
 */
package com.brileTra.together.mvp.fragment.stackcards;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseCardItem {
    boolean fastDismissAllowed = true;
    int swipeDir = 3;
    int dismissDir = 3;
    int maxRotation = 8;

    protected Activity mContext;

    public BaseCardItem(Activity context) {
        mContext = context;
    }

    public abstract View getView(View convertView, ViewGroup parent);

}
