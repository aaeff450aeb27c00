package com.brileTra.together.mvp.activity.group;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.brileTra.together.R;
import com.brileTra.together.adapter.GroupTaskAdapter;
import com.brileTra.together.bean.GroupTaskListBean;
import com.brileTra.together.mvp.base.BaseActivity;
import com.brileTra.together.mvp.presenter.GroupTaskPresenter;
import com.brileTra.together.mvp.view.IGroupTaskView;

import java.util.ArrayList;

/**
 * Shows a screen with a vertical list of group tasks, drawn by GroupTaskAdapter from mList, and a
 * back arrow that finishes the activity. The list is built empty, and no code in this class adds
 * items to it.
 */
public class GroupTaskActivity extends BaseActivity<IGroupTaskView, GroupTaskPresenter> implements IGroupTaskView, View.OnClickListener {

    private ImageView ivBackArraw;
    private TextView tvTaskTitle;
    private RecyclerView mListView;
    /**
     * Passed to the adapter when it is built in initData; the adapter draws the rows from it.
     */
    private ArrayList<GroupTaskListBean.DataBean> mList = new ArrayList<>();
    private GroupTaskAdapter mAdapter;

    @NonNull
    @Override
    public GroupTaskPresenter createPresenter() {
        return new GroupTaskPresenter();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_group_task;
    }

    @Override
    protected void initView() {
        ivBackArraw = findViewById(R.id.iv_back_arraw);
        tvTaskTitle = findViewById(R.id.tv_task_title);
        mListView = findViewById(R.id.group_task_list);
    }

    @Override
    protected void initData() {
        // The layout manager and adapter are attached here rather than in initView, so the list is
        // ready only once initData has run.
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new GroupTaskAdapter(this, mList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initAction() {
    }

    @Override
    protected void initListener() {
        // The back arrow uses its own listener instead of this class's onClick.
        ivBackArraw.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });
    }

    /**
     * Only reports the click to the analytics agent; no view currently routes clicks here.
     */
    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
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
