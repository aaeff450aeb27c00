/*
 * Lets the user send a friend request with a verification note to one account.
 * startFriendVerificationActivity passes the target account as the "accid" extra, and initData
 * reads it into mAccid. The send button hands that account and the typed text to
 * FriendService.addFriend as a VERIFY_REQUEST.
 */
package com.brileTra.together.mvp.activity.myfriend;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.brileTra.together.R;
import com.brileTra.together.mvp.base.BaseActivity;
import com.brileTra.together.mvp.presenter.FriendVerificationPresenter;
import com.brileTra.together.mvp.view.IFriendVerificationView;
import com.brileTra.together.utils.ToastUtils;

/**
 * Description:好友验证
 */
public class FriendVerificationActivity extends BaseActivity<IFriendVerificationView, FriendVerificationPresenter>
        implements IFriendVerificationView, View.OnClickListener {

    private ImageView ivBback;
    private TextView tvSend;
    private EditText etVerificationInfo;
    private String mAccid;
    private String mContent;

    /**
     * Without this extra, getStringExtra returns null and mAccid is null when the request is sent.
     */
    public static void startFriendVerificationActivity(Context context, String accid) {
        Intent intent = new Intent(context, FriendVerificationActivity.class);
        intent.putExtra("accid", accid);
        context.startActivity(intent);
    }

    @NonNull
    @Override
    public FriendVerificationPresenter createPresenter() {
        return new FriendVerificationPresenter();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_friend_verification;
    }

    @Override
    protected void initView() {
        ivBback = (ImageView) findViewById(R.id.iv_back);
        tvSend = (TextView) findViewById(R.id.tv_send);
        etVerificationInfo = (EditText) findViewById(R.id.et_verification_info);
    }

    @Override
    protected void initData() {
        mAccid = getIntent().getStringExtra("accid");
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initListener() {
        ivBback.setOnClickListener(this);
        tvSend.setOnClickListener(this);
        etVerificationInfo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                // Any editor action toasts the current text; returning false leaves the default
                // action handling in place.
                ToastUtils.showToast(FriendVerificationActivity.this,
                        VdsAgent.trackEditTextSilent(etVerificationInfo).toString());
                return false;
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The analytics hook runs before the click is dispatched by view id.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_send:
                sendQuest();
                break;
        }
    }
    public void sendQuest() {
        // The text is read at send time, so an empty field passes an empty string as the note.
        mContent = VdsAgent.trackEditTextSilent(etVerificationInfo).toString();
        // 发送好友验证请求
        AddFriendData data = new AddFriendData(mAccid, VerifyType.VERIFY_REQUEST, mContent);
        NIMClient.getService(FriendService.class).addFriend(data)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        finish();
                    }
                    @Override
                    public void onFailed(int code) {
                        // The SDK's numeric failure code is appended to the shown message.
                        ToastUtils.showToast(FriendVerificationActivity.this, "好友请求发送失败: " + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        ToastUtils.showToast(FriendVerificationActivity.this, "好友请求发送失败");
                    }
                });
        // The screen closes once the request succeeds; a failure is shown as a toast.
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
