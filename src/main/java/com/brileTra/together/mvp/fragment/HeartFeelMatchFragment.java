/*
 * Fragment that binds an avatar image, a nickname label and an enter-chat row, and acts as the
 * IHeartFeelMatchView for HeartFeelMatchPresenter, which the MVP base class obtains from
 * createPresenter. The base class's onActivityCreated fixes the order of setup, so the views are
 * looked up in initUI before initListener attaches the row's listener.
 */
package com.brileTra.together.mvp.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.brileTra.together.R;
import com.brileTra.together.mvp.presenter.HeartFeelMatchPresenter;
import com.brileTra.together.mvp.view.IHeartFeelMatchView;

/**
 * <pre>
 *     desc   : 心有灵犀匹配成功
 * </pre>
 */
public class HeartFeelMatchFragment
        extends com.brileTra.together.mvp.base.BaseFragment<IHeartFeelMatchView, HeartFeelMatchPresenter>
        implements IHeartFeelMatchView ,View.OnClickListener{
    private ImageView ivAvatar;
    private TextView tvMatchNickname;
    private RelativeLayout rlEnterChat;

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
    }

    @Override
    public int initLayout() {
        return 0;
    }

    @Override
    public void initUI() {

        // getRootView is set in onCreateView, which runs before onActivityCreated calls initUI.
        ivAvatar = (ImageView) getRootView().findViewById(R.id.iv_avatar);
        tvMatchNickname = (TextView) getRootView().findViewById(R.id.matchedNickname);
        rlEnterChat = (RelativeLayout) getRootView().findViewById(R.id.rl_enter_chat);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

        rlEnterChat.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                // The anonymous listener reports itself, not the fragment, as the click source.
                VdsAgent.onClick(this, view);
            }
        });
    }

    @Override
    public HeartFeelMatchPresenter createPresenter() {
        return new HeartFeelMatchPresenter();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }
}
