/*
 * Collects a text answer for one task, submits it through the presenter, and returns the text to
 * the caller. The launcher starts the screen for a result, and initData reads its extras.
 * commitAnswer validates the text, shows a progress popup and sends the answer. completeTasks or
 * onCompleteTasksError then hides the popup; on success the sent text goes back as content with
 * RESULT_OK and the screen closes. The commit button's clickability, together with the popup's
 * showing state, blocks a second submission while one is pending.
 */
package com.brileTra.together.mvp.activity.heartfeel;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.brileTra.together.R;
import com.brileTra.together.bean.TaskDetailBean;
import com.brileTra.together.bean.VerificationCodeBean;
import com.brileTra.together.mvp.base.BaseActivity;
import com.brileTra.together.mvp.presenter.TaskCommonPresenter;
import com.brileTra.together.mvp.view.ITaskCommonView;
import com.brileTra.together.utils.ToastUtils;
import com.brileTra.together.widget.popupwindow.GroupTaskTipPopWindow;

public class TaskTextInputActivity extends BaseActivity<ITaskCommonView, TaskCommonPresenter>
        implements ITaskCommonView, View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private EditText etAnswer;
    private Button btnCommit;
    /**
     * Held as strings and handed unchanged to completeTasks together with the nickname and token.
     */
    private String mUserId;
    private String mToken;
    private String mMatchId;
    private int mTaskId;
    private String mTitle;
    private String mNickname;
    /**
     * The text as sent, kept so the result carries exactly what was submitted even if the box is
     * edited afterwards.
     */
    private String mContent;
    /**
     * Progress popup, created on the first commit and then reused; its showing state tells whether
     * a submission is pending.
     */
    GroupTaskTipPopWindow popWindow;

    /**
     * Needs an Activity because it starts for a result with request code 0; the result reaches
     * that Activity's onActivityResult.
     */
    public static void startTaskTextInputActivity(Activity context, String userId, String token, String matchId,
                                                  int taskId, String title, String nickname) {
        Intent intent = new Intent(context, TaskTextInputActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("token", token);
        intent.putExtra("matchId", matchId);
        intent.putExtra("taskId", taskId);
        intent.putExtra("title", title);
        intent.putExtra("nickname", nickname);
        context.startActivityForResult(intent, 0);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_task_text_input;
    }

    @Override
    protected void initView() {
        ivBack = getDelegate().findViewById(R.id.iv_back);
        tvTitle = getDelegate().findViewById(R.id.tv_title);
        etAnswer = getDelegate().findViewById(R.id.et_answer);
        btnCommit = getDelegate().findViewById(R.id.btn_commit);

        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {

        Intent intent = getIntent();
        mUserId = intent.getStringExtra("userId");
        mToken = intent.getStringExtra("token");
        mMatchId = intent.getStringExtra("matchId");
        mTaskId = intent.getIntExtra("taskId", 0);
        mTitle = intent.getStringExtra("title");
        mNickname = intent.getStringExtra("nickname");

        // The task title passed in becomes the screen title.
        tvTitle.setText(mTitle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clickability is restored on resume only when no submission is still pending.
        btnCommit.setClickable(popWindow == null || !popWindow.isShowing());
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_commit: {
                commitAnswer();
                break;
            }

            case R.id.iv_back: {
                finish();
                break;
            }

            default:
                break;
        }
    }

    private void commitAnswer() {
        // The popup is shown before validation, so the empty-text branch has to dismiss it again.
        showProgressPop();
        mContent = etAnswer.getText().toString();
        // An answer that is empty or only whitespace is rejected.
        if (TextUtils.isEmpty(mContent.trim())) {
            dismissProgressPopEnableBtn();
            ToastUtils.showToast(this, "内容不能为空哦~");
        } else {
            // Sends the answer as kind WORD with an empty extra argument; the button stays
            // unclickable until a callback re-enables it.
            getPresenter().completeTasks(mUserId, mMatchId, mNickname, mTaskId, "WORD", mContent, "",
                    mToken);
            btnCommit.setClickable(false);
        }

    }

    @NonNull
    @Override
    public TaskCommonPresenter createPresenter() {
        return new TaskCommonPresenter();
    }

    @Override
    public void taskDetail(TaskDetailBean taskDetailBean) {

    }

    @Override
    public void taskDetailError(String error) {
        ToastUtils.showToast(this, error);
    }

    @Override
    public void setPrivateTask(VerificationCodeBean verificationCodeBean) {

    }

    @Override
    public void setPublicTask(VerificationCodeBean verificationCodeBean) {

    }

    @Override
    public void completeTask(VerificationCodeBean verificationCodeBean) {

    }

    @Override
    public void completeTasks(VerificationCodeBean verificationCodeBean) {
        // Hides the popup and re-enables the button before checking the outcome; on success the
        // screen then finishes anyway.
        dismissProgressPopEnableBtn();
        if (verificationCodeBean.isSuccess()) {
            ToastUtils.showToast(this, "提交成功");
            Intent intent = new Intent();
            intent.putExtra("content", mContent);
            // The caller reads content in onActivityResult to show the answer without reloading.
            setResult(RESULT_OK, intent);
            finish();
        } else {
            ToastUtils.showToast(this, "请重试");
            btnCommit.setClickable(true);
        }
    }

    @Override
    public void onCompleteTasksError(String error) {
        // A failed request hides the popup, re-enables the button and shows the error; the typed
        // text stays in the box for a retry.
        dismissProgressPopEnableBtn();
        ToastUtils.showToast(this, error);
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

    @Override
    protected void onDestroy() {
        // The back key can close the screen while a submission's progress popup still shows.
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Creates the popup once and shows it centred over the window only if it is not already
     * showing, so repeated taps do not stack it.
     */
    private void showProgressPop() {
        if (popWindow == null) {
            popWindow = new GroupTaskTipPopWindow(this, "");
        }
        if (popWindow != null && (!popWindow.isShowing())) {
            popWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Makes the button clickable even when the popup was already gone.
     */
    private void dismissProgressPopEnableBtn() {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }
        btnCommit.setClickable(true);
    }
}
