/*
 * Stand-in for MZBannerView (com.zhouwei.mzbanner).
 * Why: MZBannerView is served by no registry here (it is published on JitPack only).
 * A ViewPager whose pages come 1:1 from the list given to setPages, each made by a holder from
 * the creator (no looping, so getViewPager().getCurrentItem() indexes the list), with a row of
 * indicator dots along the bottom once setIndicatorRes gives their drawables.
 */
package com.zhouwei.mzbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a ViewPager and a bottom-centred row of dot ImageViews in a FrameLayout. setPages rebuilds
 * the adapter from a copy of the given list, and each page selection rebuilds the dots. The
 * AttributeSet only reaches FrameLayout, so XML attributes that the library reads, such as canLoop
 * and open_mz_mode, have no effect here.
 */
public class MZBannerView<T> extends FrameLayout {
    private final ViewPager viewPager;
    private final LinearLayout indicators;
    private final List<T> pages = new ArrayList<>();
    private int indicatorNormal;
    private int indicatorSelected;

    public MZBannerView(Context context) {
        this(context, null);
    }

    public MZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicators = new LinearLayout(context);
        indicators.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
        addView(indicators, lp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicators();
            }
        });
    }

    public void setPages(List<T> data, final MZHolderCreator creator) {
        pages.clear();
        if (data != null) {
            pages.addAll(data);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            @SuppressWarnings("unchecked")
            public Object instantiateItem(ViewGroup container, int position) {
                MZViewHolder<T> holder = creator.createViewHolder();
                View view = holder.createView(container.getContext());
                holder.onBind(container.getContext(), position, pages.get(position));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        updateIndicators();
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setIndicatorRes(int normalRes, int selectedRes) {
        indicatorNormal = normalRes;
        indicatorSelected = selectedRes;
        updateIndicators();
    }

    public void addPageChangeLisnter(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    private void updateIndicators() {
        indicators.removeAllViews();
        if (indicatorNormal == 0 || pages.size() < 2) {
            return;
        }
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pages.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(i == viewPager.getCurrentItem() ? indicatorSelected : indicatorNormal);
            dot.setPadding(gap, 0, gap, 0);
            indicators.addView(dot);
        }
    }
}
