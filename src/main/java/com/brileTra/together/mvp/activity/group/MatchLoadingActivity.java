package com.brileTra.together.mvp.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.hannesdorfmann.mosby.mvp.MvpActivity;
import com.brileTra.together.bean.RecommendedThemeBean;
import com.brileTra.together.mvp.presenter.MatchLoadingPresenter;
import com.brileTra.together.mvp.view.MatchLoadingMvpView;
import com.brileTra.together.utils.AppManager;
import com.brileTra.together.utils.HttpExceptionUtils;
import com.brileTra.together.utils.OSSUtils;

import java.util.ArrayList;

/**
 * Uploads the voice just recorded on the group tab ("voice", a file path) and waits while the
 * server finds group themes for its store address and "city", then hands them to
 * RecommendMatchGroupActivity ("teamData", with the address and the reveal point) and closes;
 * with none found, or the upload failed, it says so and closes.
 */
public class MatchLoadingActivity extends MvpActivity<MatchLoadingMvpView, MatchLoadingPresenter> implements MatchLoadingMvpView {

    private String voiceUrl;

    @NonNull
    @Override
    public MatchLoadingPresenter createPresenter() {
        return new MatchLoadingPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.addView(new ProgressBar(this));
        TextView tip = new TextView(this);
        tip.setText("正在为你寻找合适的群…");
        root.addView(tip, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        OSSUtils.setmUploadVFinish(new OSSUtils.UploadVFinish() {
            @Override
            public void onUploadVFinish(String url) {
                voiceUrl = url;
                getPresenter().loadRecommendedTheme(url, getIntent().getIntExtra("city", 0));
            }

            @Override
            public void onUploadVError(String error) {
                VdsAgent.showToast(Toast.makeText(MatchLoadingActivity.this, "声音上传失败，请重试", Toast.LENGTH_SHORT));
                finish();
            }
        });
        OSSUtils.uploadV(getApplicationContext(), getIntent().getStringExtra("voice"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OSSUtils.setmUploadVFinish(null);
        AppManager.getAppManager().removeActivity(this);
    }

    @Override
    public void onDataLoaded(ArrayList<RecommendedThemeBean.RecommendedThemeDataBean> data) {
        Intent intent = new Intent(this, RecommendMatchGroupActivity.class);
        intent.putExtra("teamData", data);
        intent.putExtra("voice", voiceUrl);
        intent.putExtra(RecommendMatchGroupActivity.EXTRA_CIRCULAR_REVEAL_X, getIntent().getIntExtra(RecommendMatchGroupActivity.EXTRA_CIRCULAR_REVEAL_X, 0));
        intent.putExtra(RecommendMatchGroupActivity.EXTRA_CIRCULAR_REVEAL_Y, getIntent().getIntExtra(RecommendMatchGroupActivity.EXTRA_CIRCULAR_REVEAL_Y, 0));
        startActivity(intent);
        finish();
    }

    /** A null throwable means the server found no theme. */
    @Override
    public void onError(Throwable e) {
        String text = e == null ? "暂时没有合适的群，换个声音试试吧" : HttpExceptionUtils.FilterHttpException(e);
        VdsAgent.showToast(Toast.makeText(this, text, Toast.LENGTH_SHORT));
        finish();
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void onCompleted() {
    }
}
