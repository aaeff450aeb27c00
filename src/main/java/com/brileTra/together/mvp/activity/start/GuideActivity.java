/*
 * Full-screen first-run guide that pages through four image views with a matching row of indicator
 * dots. initData builds the images and the dots from the same mImageRes array, so page index i
 * maps to dot child i. onPageSelected keeps exactly that dot selected and reveals the enter button
 * only on the last page. Tapping enter records that the guide was seen, then opens the login or
 * main screen depending on the stored version, data-processing and first-login flags.
 */
package com.brileTra.together.mvp.activity.start;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.brileTra.together.R;
import com.brileTra.together.adapter.GuideAdapter;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.mvp.activity.MainActivity;
import com.brileTra.together.mvp.activity.PureActivity;
import com.brileTra.together.mvp.activity.user.LoginNewActivity;
import com.brileTra.together.utils.ActivityUtils;
import com.brileTra.together.utils.Constants;
import com.brileTra.together.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends PureActivity implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private List<ImageView> mImageViews;
    /**
     * Its length sets both the number of pages and the number of dots; onPageSelected compares
     * against index 3, the last of these four entries.
     */
    private int[] mImageRes = new int[]{
            R.mipmap.guide1,
            R.mipmap.guide2,
            R.mipmap.guide3,
            R.mipmap.guide4,
    };

    private Button btnEnter;
    private LinearLayout dotLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Done before super.onCreate because Android only accepts requestWindowFeature before
        // content is added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        btnEnter = (Button) findViewById(R.id.btn_enter);
        dotLayout = (LinearLayout) findViewById(R.id.dot_layout);
    }

    @Override
    protected void initData() {
        //初始化图片
        initImages();
        //初始化指示点
        initDots();
        // The adapter receives the list built by initImages, so that call must come first.
        mViewPager.setAdapter(new GuideAdapter(mImageViews));

    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initListener() {
        mViewPager.addOnPageChangeListener(this);
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                // Marks the guide as shown before navigating.
                SpUtils.put(GuideActivity.this, "first_open", false);
                boolean first_login = (boolean) SpUtils.get(GuideActivity.this, "first_login", true);
                // Routing: a stored version code above 0 together with the data-processing flag
                // always leads to login. Otherwise first_login, which is true when it was never
                // stored, picks login, and false picks main. For example, version 12 with the flag
                // set goes to login even when first_login is false.
                int spVersionCode = (int)Preferences.getInt(Constants.SP_VERSION_CODE);
                boolean isNeedProcess = Preferences.getBoolean(Constants.PROCESS_DATA);
                //第一次启动也需要进行数据处理 标志
                if (spVersionCode>0&&isNeedProcess) {
                    ActivityUtils.startActivity(GuideActivity.this, LoginNewActivity.class, true);
                } else {
                    if (first_login) {
                        ActivityUtils.startActivity(GuideActivity.this, LoginNewActivity.class, true);
                    } else {
                        ActivityUtils.startActivity(GuideActivity.this, MainActivity.class, true);
                    }
                }
            }

        });
    }

    /**
     * 初始化引导页和引导页圆点
     */
    private void initImages() {

        mImageViews = new ArrayList<>();
        // One LayoutParams instance is shared by all four image views, each filling its pager
        // page.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        for (int i = 0; i < mImageRes.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(params);
            iv.setBackgroundResource(mImageRes[i]);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            mImageViews.add(iv);
        }
    }

    /**
     * 初始化引导页圆点
     */
    private void initDots() {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Margins are raw pixels, not dp, so the 15 px gap looks smaller on denser screens.
        params.setMargins(15, 0, 15, 0);
        for (int i = 0; i < mImageRes.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(params);
            //设置圆点效果的背景
            iv.setImageResource(R.drawable.dot_selector);
            // Only dot 0 starts selected, matching the pager's first page.
            if (i == 0) {
                //默认选中第一个圆点
                iv.setSelected(true);
            } else {
                iv.setSelected(false);
            }
            dotLayout.addView(iv);
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        //当前位置选中，其他未选中
        for (int i = 0; i < mImageRes.length; i++) {

            // Relies on dotLayout holding only the dots added by initDots, in page order.
            if (i == position) {
                dotLayout.getChildAt(i).setSelected(true);
            } else {
                dotLayout.getChildAt(i).setSelected(false);
            }
        }
        //只有最后一个显示按钮
        if (position == 3) {
            // Position 3 is the last of the four pages, so only there does the enter button show;
            // any other page hides it with GONE so it takes no space.
            btnEnter.setVisibility(View.VISIBLE);
        } else {
            btnEnter.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
