package com.brileTra.together.widget.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable pictures. A pinch on a page can hand the pager a pointer index it no
 * longer tracks, which makes ViewPager throw; such a touch is simply not intercepted.
 */
public class PhotoDraweeViewPager extends ViewPager {

    public PhotoDraweeViewPager(Context context) {
        super(context);
    }

    public PhotoDraweeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
