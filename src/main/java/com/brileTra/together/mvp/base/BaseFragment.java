/*
 * Gives MVP fragments a fixed setup sequence on top of Mosby's MvpFragment. onCreateView inflates
 * the layout id from initLayout without attaching it and keeps it as the root view. onAttach
 * stores the host activity. onActivityCreated then calls initUI, initData and initListener in that
 * order. Because onActivityCreated runs after onCreateView, subclasses can look up views through
 * getRootView or findView inside initUI.
 */
package com.brileTra.together.mvp.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hannesdorfmann.mosby.mvp.MvpFragment;

public abstract class BaseFragment<V extends BaseView, P extends BasePresenter<V>> extends MvpFragment<V, P> {
    protected Activity mCurrentActivity;
    protected Context context;
    private View rootView;
    public abstract int initLayout();
    public abstract void initUI();
    public abstract void initData();
    public abstract void initListener();
    public <T extends View> T findView(@IdRes int id){
        // Returns null when the id is absent from the inflated layout, and needs onCreateView to
        // have run first so that rootView is set.
        return  rootView.findViewById(id);
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(initLayout(), container, false);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mCurrentActivity = activity;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();
        initData();
        initListener();
    }

    public View getRootView() {
        return rootView;
    }
}
