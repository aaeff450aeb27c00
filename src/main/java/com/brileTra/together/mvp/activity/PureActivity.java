/*
 * Base for portrait-only activities: onCreate locks orientation, inflates the subclass layout,
 * registers with the application-wide activity list, then calls the subclass setup hooks, and
 * onDestroy unregisters.
 */
package com.brileTra.together.mvp.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.brileTra.together.MyApplicationLike;

public abstract class PureActivity extends AppCompatActivity {

    protected Activity mContext;
    private MyApplicationLike mMyApplication;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(initLayout());
        // Set before the hooks run, so subclasses can use it from initView onward.
        mContext = this;
        mMyApplication = MyApplicationLike.myApplicationLikeInstance;
        // The static instance must be set before any subclass is created, since it is used here
        // without a null check; onDestroy undoes this registration.
        mMyApplication.addActivity(this);
        // Views come first, then data, actions and listeners, so later hooks can rely on views
        // found in initView.
        initView();
        initData();
        initAction();
        initListener();

    }


    /**
     *
     * @return 布局
     */
    protected abstract int initLayout();

    /**
     * 初始化view
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    protected abstract void initAction();

    /**
     * 初始化监听
     */
    protected abstract void initListener();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMyApplication.removeActivity(this);
    }

}
