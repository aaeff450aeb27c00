/*
 * Non-cancelable dialog fragment that pages through guide images in an MZBannerView, one page per
 * URL in singleSplashPage. When the fragment is re-created, onCreateView restores the URL list
 * from saved state and falls back to getActivity() for the activity. It then builds dataList with
 * guideData and hands it to the banner together with a holder factory. The start button shows only
 * on the last page; tapping it stores a "show" value under the guide key through AcacheUtil and
 * dismisses the dialog.
 */
package com.brileTra.together.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.brileTra.together.R;
import com.brileTra.together.bean.HuntDogGuideBean;
import com.brileTra.together.utils.AcacheUtil;
import com.brileTra.together.utils.KeyUtil;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class HuntDogGuideDialog extends AbsDialogFragment {

    /**
     * Weak reference, so the fragment does not keep the activity alive; filled from getActivity()
     * when the no-arg constructor was used.
     */
    private WeakReference<Activity> mContext;
    ArrayList<String> singleSplashPage;
    private MZBannerView bannerHuntDogGuide;
    private ArrayList<HuntDogGuideBean> dataList;
    private static final String KEY_SINGLE_SPLASH_PAGE = "singleSplashPage";

    /**
     * The framework re-creates fragments through this no-arg constructor. The page list then
     * comes back from the saved state and the activity from getActivity().
     */
    public HuntDogGuideDialog() {

    }

    @SuppressLint("ValidFragment")
    public HuntDogGuideDialog(Activity context,ArrayList<String> singleSplashPage) {
        this.mContext=new  WeakReference<Activity>(context);
        this.singleSplashPage = singleSplashPage;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        setCancelable(false);
        // The list is restored only when the constructor did not supply one, so a list passed in
        // directly wins over saved state.
        if (singleSplashPage == null && savedInstanceState != null) {
            singleSplashPage = savedInstanceState.getStringArrayList(KEY_SINGLE_SPLASH_PAGE);
        }
        if (mContext == null) {
            mContext = new WeakReference<Activity>(getActivity());
        }
        View view = inflater.inflate(R.layout.huntdogguide_dialog, container, false);
        // The banner view must exist before initGuideVp, and guideData must build dataList before
        // it is passed to setPages.
        initView(view);
        guideData();
        initGuideVp();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the list lets a re-creation through the no-arg constructor show the same pages.
        outState.putStringArrayList(KEY_SINGLE_SPLASH_PAGE, singleSplashPage);
    }

    @Override
    public void onStart() {
        // These inherited fields are set before super.onStart(): a 0.95 dim behind the dialog and
        // a solid color background from resources.
        dimAmount=0.95f;
        bgColorDrawable=new ColorDrawable(getResources().getColor(R.color.color_3E3E3E));
        super.onStart();
    }

    private void initView(View view) {
        bannerHuntDogGuide = (MZBannerView) view.findViewById(R.id.bannerHuntDogGuide);
        bannerHuntDogGuide.setIndicatorRes(R.drawable.huntdongguide_indicator_default, R.drawable.huntdongguide_indicator_selected);
    }

    private void initGuideVp() {
        bannerHuntDogGuide.setPages(dataList, new MZHolderCreator<ViewPagerHolder>() {
            @Override
            public ViewPagerHolder createViewHolder() {
                return new ViewPagerHolder();
            }
        });
    }

    private void guideData() {
        dataList = new ArrayList<>();
        // A null or empty list leaves dataList empty, so the banner gets no pages.
        if (singleSplashPage != null && singleSplashPage.size() > 0) {
            for (int i = 0; i < singleSplashPage.size(); i++) {
                HuntDogGuideBean data = new HuntDogGuideBean();
                data.setGuideUrl(singleSplashPage.get(i));
                dataList.add(data);
            }
        }
    }

    /**
     * The banner creates one holder per page view. createView inflates the page and wires the
     * start button once, and onBind then fills it for a position.
     */
    private final class ViewPagerHolder implements MZViewHolder<HuntDogGuideBean> {
        private ImageView ivHuntDogGuideBannerItemContent;
        private Button btnHuntDogGuideBannerItemStart;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.huntdogguide_banner_item, null);
            ivHuntDogGuideBannerItemContent = (ImageView) view.findViewById(R.id.ivHuntDogGuideBannerItemContent);
            btnHuntDogGuideBannerItemStart = (Button) view.findViewById(R.id.btnHuntDogGuideBannerItemStart);
            btnHuntDogGuideBannerItemStart.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // Stores the "show" value under the key from KeyUtil, using the activity held
                    // in mContext, before dismissing.
                    AcacheUtil.getInstance().setHuntDogGuide(mContext.get(), KeyUtil.getInstance().getHuntDogGuideKey(), "show");
                    dismiss();
                }
            });
            return view;
        }

        @Override
        public void onBind(Context context, int position, HuntDogGuideBean data) {
            // 数据绑定
            Glide.with(getActivity())
                    .load(data.getGuideUrl())
                    .asBitmap()
                    .centerCrop()
                    .dontAnimate()
                    .into(ivHuntDogGuideBannerItemContent);
            // Only the last index shows the button. With three URLs, position 2 shows it, while
            // positions 0 and 1 keep it INVISIBLE, which still reserves its space in the layout.
            if (position == dataList.size() - 1) {
                btnHuntDogGuideBannerItemStart.setVisibility(View.VISIBLE);
            } else{
                btnHuntDogGuideBannerItemStart.setVisibility(View.INVISIBLE);
            }
        }
    }
}
