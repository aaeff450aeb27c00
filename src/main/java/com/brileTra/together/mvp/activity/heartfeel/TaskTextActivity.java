/*
 * Shows one task's detail screen: the task title, the friend's answer or a placeholder, and the
 * user's own answer or an entry point for writing one. initData reads the launch extras and asks
 * the presenter for the detail. The taskDetail callback stores the result in mDataBean and fills
 * every section. Later clicks read that cached bean, so the answer, toggle and avatar taps do
 * nothing until it arrives. A written answer comes back from TaskTextInputActivity through
 * onActivityResult. The privacy toggle calls the presenter, and its callbacks relabel the toggle
 * and broadcast the new visibility on EventBus.
 */
package com.brileTra.together.mvp.activity.heartfeel;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.brileTra.together.R;
import com.brileTra.together.bean.SetPrivacyBean;
import com.brileTra.together.bean.TaskDetailBean;
import com.brileTra.together.bean.VerificationCodeBean;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.mvp.activity.myfriend.FriendPageActivity;
import com.brileTra.together.mvp.base.BaseActivity;
import com.brileTra.together.mvp.presenter.TaskCommonPresenter;
import com.brileTra.together.mvp.view.ITaskCommonView;
import com.brileTra.together.utils.Constants;
import com.brileTra.together.utils.ToastUtils;
import com.brileTra.together.widget.imageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves both as the view for TaskCommonPresenter and as the click listener for its own widgets;
 * of the presenter callbacks, only taskDetail, taskDetailError and the two privacy callbacks
 * react.
 */
public class TaskTextActivity extends BaseActivity<ITaskCommonView, TaskCommonPresenter>
        implements ITaskCommonView, View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvPrivate;
    private LinearLayout llFinish;
    private TextView tvFriendAnswer;
    private CircleImageView rivHeaderFriend;
    private TextView tvFriendName;
    private TextView tvTaskDesc;
    private RelativeLayout rlMyAnswer;
    private TextView tvInput;
    private TextView tvMyAnswer;
    private LinearLayout llMyInfo;
    private TextView tvMyName;
    private CircleImageView rivHeaderMy;
    /**
     * Launch parameters copied from the intent in initData; each int falls back to 0 when its
     * extra is absent.
     */
    private int mUserId;
    private String mToken;
    private int mMatchId;
    private int mTaskId;
    private int mType;

    /**
     * Last successful detail payload; it is null until taskDetail succeeds, and every click path
     * except back checks it before use.
     */
    private TaskDetailBean.DataBean mDataBean;

    /**
     * Packs the five values under the same key strings that initData reads back, so both places
     * must change together; type decides whether the privacy toggle is shown.
     */
    public static void startTaskTextActivity(Context context, int userId, String token, int matchId, int taskId, int type) {
        Intent intent = new Intent(context, TaskTextActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("token", token);
        intent.putExtra("matchId", matchId);
        intent.putExtra("taskId", taskId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }


    @Override
    protected int initLayout() {
        return R.layout.activity_task_text;
    }

    @Override
    protected void initView() {

        ivBack = getDelegate().findViewById(R.id.iv_back);
        tvTitle = getDelegate().findViewById(R.id.tv_title);
        tvPrivate = getDelegate().findViewById(R.id.tv_private);
        llFinish = getDelegate().findViewById(R.id.ll_finish);
        tvFriendAnswer = getDelegate().findViewById(R.id.tv_friend_answer);
        rivHeaderFriend = getDelegate().findViewById(R.id.riv_header_friend);
        tvFriendName = getDelegate().findViewById(R.id.tv_friend_name);
        tvTaskDesc = getDelegate().findViewById(R.id.tv_task_desc);
        rlMyAnswer = getDelegate().findViewById(R.id.rl_my_answer);
        // Enabled so the answer row reacts to taps; onActivityResult disables it once an answer
        // has been submitted.
        rlMyAnswer.setEnabled(true);
        tvInput = getDelegate().findViewById(R.id.tv_input);
        tvMyAnswer = getDelegate().findViewById(R.id.tv_my_answer);
        llMyInfo = getDelegate().findViewById(R.id.ll_my_info);
        tvMyName = getDelegate().findViewById(R.id.tv_my_name);
        rivHeaderMy = getDelegate().findViewById(R.id.riv_header_my);

        // The back arrow, title and privacy toggle are shown by default; initData hides the toggle
        // for type 0.
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvPrivate.setVisibility(View.VISIBLE);

    }

    @Override
    protected void initData() {
        tvTitle.setText("任务详情");
        Intent intent = getIntent();
        mUserId = intent.getIntExtra("userId", 0);
        mToken = intent.getStringExtra("token");
        mMatchId = intent.getIntExtra("matchId", 0);
        mTaskId = intent.getIntExtra("taskId", 0);
        mType = intent.getIntExtra("type", 0);

        // Type 0 hides the privacy toggle; any other value, e.g. 1, keeps it visible.
        if (mType == 0) {
            tvPrivate.setVisibility(View.GONE);
        } else {
            tvPrivate.setVisibility(View.VISIBLE);
        }

        // The result comes back through taskDetail or taskDetailError, and mDataBean stays null
        // until a successful one.
        getPresenter().getTaskDetail(mUserId, mToken, mTaskId);

        if (mTaskId == 0) {
        }
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initListener() {
        // Every view wired here routes to onClick, which switches on the view id.
        ivBack.setOnClickListener(this);
        tvPrivate.setOnClickListener(this);
        rlMyAnswer.setOnClickListener(this);
        rivHeaderFriend.setOnClickListener(this);
        rivHeaderMy.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO analytics agent before handling it.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }

            case R.id.riv_header_friend: {
                // Avatar taps open a profile page: false selects the friend, true the user.
                personHomePage(false);
                break;
            }

            case R.id.riv_header_my: {
                personHomePage(true);
                break;
            }

            case R.id.rl_my_answer: {
                // Opening the input screen needs the loaded detail with friend info and task, and a
                // non-empty own accid. The
                // two accids travel in the userId and matchId slots, which TaskTextInputActivity
                // forwards to completeTasks.
                if (mDataBean != null && mDataBean.getUserInfo() != null &&
                        mDataBean.getFriendUserInfo() != null && mDataBean.getTask() != null &&
                        !TextUtils.isEmpty(mDataBean.getUserInfo().getNeteaseAccid())) {
                    TaskTextInputActivity.startTaskTextInputActivity(this, mDataBean.getUserInfo().getNeteaseAccid(),
                            mToken, mDataBean.getFriendUserInfo().getNeteaseAccid(), mTaskId,
                            mDataBean.getTask().getTitle(), mDataBean.getUserInfo().getNickName());
                }
                break;
            }

            case R.id.tv_private: {
                //详情未加载或自己尚未作答时无可切换的状态
                if (mDataBean == null || mDataBean.getMyAnswer() == null) {
                    break;
                }
                // The label shows the action a tap performs, not the current state. A visible
                // answer reads "私密", and tapping it makes the answer private. The choice here
                // reads the current label, which the detail and each successful change keep set.
                if ("私密".contentEquals(tvPrivate.getText())) {
                    // The privacy calls take the user token from Preferences and the numeric
                    // mUserId. On success setPrivateTask or setPublicTask flips the label; on
                    // failure it stays as it was.
                    getPresenter().setPrivateTask(Preferences.getUserToken(), mTaskId, mUserId, 0);
                } else {
                    getPresenter().setPublicTask(Preferences.getUserToken(), mTaskId, mUserId, 0);
                }

                break;
            }

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code is accepted. The input screen returns the submitted text under content
        // with RESULT_OK, while backing out yields no data and changes nothing.
        if (resultCode == RESULT_OK && data != null) {
            // Switches the own-answer row to its answered layout without reloading the detail.
            llMyInfo.setVisibility(View.VISIBLE);
            tvInput.setVisibility(View.GONE);
            tvMyAnswer.setVisibility(View.VISIBLE);
            tvMyAnswer.setText(data.getStringExtra("content"));
            if (mDataBean != null) {
                if (mDataBean.getTask() != null) {
                    // Updates only the cached bean; no request is sent.
                    mDataBean.getTask().setTaskStatus("DOWN");
                }
            }
            // Disabling the row stops further taps from opening a second input screen.
            rlMyAnswer.setEnabled(false);
        }
    }

    /**
     * Opens the user's own page or the friend's page. Only the friend page gets the accid as an
     * extra; for the own page the accid only gates the launch. Nothing starts when the detail is
     * not loaded or the chosen accid is null or empty.
     */
    private void personHomePage(boolean isMy) {
        String mNeteaseAccid = null;
        Intent intent;
        if (mDataBean != null) {
            if (isMy) {
                mNeteaseAccid = mDataBean.getUserInfo() != null ? mDataBean.getUserInfo().getNeteaseAccid() : null;
                intent = new Intent(this, MyMainPageActivity.class);
            } else {
                mNeteaseAccid = mDataBean.getFriendUserInfo() != null ? mDataBean.getFriendUserInfo().getNeteaseAccid() : null;
                intent = new Intent(this, FriendPageActivity.class);
                intent.putExtra("accid", mNeteaseAccid);
            }
            if (!TextUtils.isEmpty(mNeteaseAccid)) {
                startActivity(intent);
            }
        }
    }

    @NonNull
    @Override
    public TaskCommonPresenter createPresenter() {
        return new TaskCommonPresenter();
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
    public void taskDetail(TaskDetailBean taskDetailBean) {
        // Success needs a non-null bean, isSuccess true and data present. A bean that fails the
        // other checks shows its error text, while a null bean is ignored without a message.
        if (taskDetailBean != null && taskDetailBean.isSuccess() && taskDetailBean.getData() != null) {
            TaskDetailBean.DataBean dataBean = taskDetailBean.getData();
            mDataBean = dataBean;

            if (mDataBean.getMyAnswer() != null) {
                // Case-insensitive match against the visible flag; e.g. a visible answer gets the
                // label 私密. Without an own answer, the label keeps whatever text it already had.
                if (Constants.TASK_VISIBLE_FLAG.equalsIgnoreCase(mDataBean.getMyAnswer().getTaskVisible())) {
                    tvPrivate.setText("私密");
                } else {
                    tvPrivate.setText("公开");
                }
            }

            if (mDataBean.getFriendAnswer() != null) {
                //朋友完成
                llFinish.setVisibility(View.GONE);
                tvFriendAnswer.setVisibility(View.VISIBLE);
                tvFriendAnswer.setText(mDataBean.getFriendAnswer().getTaskContent());
            } else {
                //朋友未完成,加载默认文案
                llFinish.setVisibility(View.VISIBLE);
                tvFriendAnswer.setVisibility(View.GONE);

            }

            if (dataBean != null && dataBean.getFriendUserInfo() != null) {
                Glide.with(this).load(dataBean.getFriendUserInfo().getHeadPic()).into(rivHeaderFriend);
                tvFriendName.setText(dataBean.getFriendUserInfo().getNickName());
            }

            if (dataBean != null && dataBean.getTask() != null) {
                // The title is wrapped in # marks, so a title X shows as #X#.
                tvTaskDesc.setText("#" + dataBean.getTask().getTitle() + "#");
            }

            // The own-answer row only appears after a successful load.
            rlMyAnswer.setVisibility(View.VISIBLE);
            if (mDataBean.getMyAnswer() != null) {
                //自己已完成
                tvInput.setVisibility(View.GONE);
                llMyInfo.setVisibility(View.VISIBLE);
                tvMyAnswer.setVisibility(View.VISIBLE);
                tvMyAnswer.setText(mDataBean.getMyAnswer().getTaskContent());
                // Not clickable once answered, so taps on the row no longer open the input screen.
                rlMyAnswer.setClickable(false);
            } else {
                //自己未完成
                tvInput.setVisibility(View.VISIBLE);
                llMyInfo.setVisibility(View.GONE);
                tvMyAnswer.setVisibility(View.GONE);
                rlMyAnswer.setClickable(true);

            }

            if (dataBean != null && dataBean.getUserInfo() != null) {
                Glide.with(this).load(dataBean.getUserInfo().getHeadPic()).into(rivHeaderMy);
                tvMyName.setText(dataBean.getUserInfo().getNickName());
            }

        } else if (taskDetailBean != null) {
            ToastUtils.showToast(this, taskDetailBean.getErrorInfo());
        }
    }

    @Override
    public void taskDetailError(String error) {
        ToastUtils.showToast(this, error);
    }

    @Override
    public void setPrivateTask(VerificationCodeBean verificationCodeBean) {
        // Uses the bean without a null check. On failure nothing changes and no toast is shown.
        if (verificationCodeBean.isSuccess()) {
            ToastUtils.showToast(this, "当前任务已设为私密状态");
            tvPrivate.setText("公开");
            //通过eventbus发送可见状态变化
            SetPrivacyBean setPrivacyBean = new SetPrivacyBean();
            // Only the visibility is set on the posted event, and any subscriber receives the
            // invisible flag.
            setPrivacyBean.setVisiable(Constants.TASK_INVISIBLE_FLAG);
            EventBus.getDefault().post(setPrivacyBean);
        }
    }

    @Override
    public void setPublicTask(VerificationCodeBean verificationCodeBean) {
        if (verificationCodeBean.isSuccess()) {
            ToastUtils.showToast(this, "当前任务已设为公开状态");
            tvPrivate.setText("私密");
            //通过eventbus发送可见状态变化
            SetPrivacyBean setPrivacyBean = new SetPrivacyBean();
            // Mirror of the private case: the label turns back to 私密 and the visible flag is
            // broadcast.
            setPrivacyBean.setVisiable(Constants.TASK_VISIBLE_FLAG);
            EventBus.getDefault().post(setPrivacyBean);
        }
    }

    @Override
    public void completeTask(VerificationCodeBean verificationCodeBean) {

    }

    @Override
    public void completeTasks(VerificationCodeBean verificationCodeBean) {

    }

    @Override
    public void onCompleteTasksError(String error) {

    }
}
