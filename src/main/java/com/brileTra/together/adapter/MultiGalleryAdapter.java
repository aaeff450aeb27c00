/*
 * Builds ViewPager pages from a list of picture beans. Each position that is shown gets a new
 * MulitGalleryView, sized to match the container and filled by Glide from the bean's URL, and
 * destroyItem removes it again. The view itself is the page object, which isViewFromObject
 * compares by identity. The Activity is both Glide's lifecycle owner and the screen that a tap
 * finishes.
 */
package com.brileTra.together.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.brileTra.together.bean.MultiGalleryPicBean;
import com.brileTra.together.widget.photoview.MulitGalleryView;

import java.util.ArrayList;

/**
 * One zoomable picture per page, loaded from the bean's URL. A tap on a picture closes the viewer.
 */
public class MultiGalleryAdapter extends PagerAdapter {
    private Activity mContext;
    private ArrayList<MultiGalleryPicBean> mDatas;

    public MultiGalleryAdapter(Activity context, ArrayList<MultiGalleryPicBean> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view is made on every call, so page views are never reused between positions.
        MulitGalleryView photoView = new MulitGalleryView(mContext);
        // Glide.with(Activity) ties the load to that Activity's lifecycle.
        Glide.with(mContext).load(mDatas.get(position).getPicUrl()).into(photoView);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.finish();
            }
        });
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
