/*
 * Base presenter that reads the application-wide Dagger component when it is constructed and hands
 * it to subclasses through getAppComponent, so they can obtain dependencies.
 */
package com.brileTra.together.mvp.base;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.brileTra.together.MyApplicationLike;
import com.brileTra.together.injection.component.ApplicationComponent;

import javax.inject.Inject;

/**
 * MVP中使用的父类
 */

public class BasePresenter<V extends BaseView> extends MvpBasePresenter<V> {
    private ApplicationComponent mApplicationComponent = MyApplicationLike.getApplicationComponent();

    @Inject
    public BasePresenter() {

    }

    public ApplicationComponent getAppComponent() {
        return mApplicationComponent;
    }

    @Override
    public boolean isViewAttached() {
        return super.isViewAttached();
    }
}
