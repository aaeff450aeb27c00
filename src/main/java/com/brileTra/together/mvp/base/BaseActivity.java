package com.brileTra.together.mvp.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.brileTra.together.MyApplicationLike;
import com.hannesdorfmann.mosby.mvp.MvpActivity;

/**
 * MVP screen base: the PureActivity template (portrait, layout, then view, data, action and
 * listener hooks; listed in the application's activity stack while alive) on Mosby's MvpActivity,
 * whose presenter from createPresenter() is attached in super.onCreate.
 */
public abstract class BaseActivity<V extends BaseView, P extends BasePresenter<V>> extends MvpActivity<V, P> {

    protected Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(initLayout());
        mContext = this;
        MyApplicationLike.myApplicationLikeInstance.addActivity(this);
        initView();
        initData();
        initAction();
        initListener();
    }

    protected abstract int initLayout();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initAction();

    protected abstract void initListener();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplicationLike.myApplicationLikeInstance.removeActivity(this);
    }
}
