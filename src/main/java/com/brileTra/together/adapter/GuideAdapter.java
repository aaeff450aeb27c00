/*
 * Supplies a ViewPager with guide pages from a list of ImageViews built beforehand. The page
 * object for each position is the view itself: it is added to the container when shown and removed
 * when discarded, so nothing is inflated or recycled here.
 */
package com.brileTra.together.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Pages of the intro guide, one ready-made ImageView per page.
 */
public class GuideAdapter extends PagerAdapter {
    private List<ImageView> mImageViews;

    public GuideAdapter(List<ImageView> imageViews) {
        this.mImageViews = imageViews;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages instead of throwing.
        return mImageViews == null ? 0 : mImageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * A view can have only one parent, so destroyItem must remove it before the pager asks for the
     * same position again.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = mImageViews.get(position);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
