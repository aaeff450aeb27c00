package com.brileTra.together.mvp.activity.heartfeel;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hannesdorfmann.mosby.mvp.MvpActivity;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.utils.MediaPlayerUtil;
import com.brileTra.together.R;
import com.brileTra.together.bean.AgreeOrDisagreeBean;
import com.brileTra.together.bean.MatchUser;
import com.brileTra.together.bean.StartMatcherUserBean;
import com.brileTra.together.bean.VerificationCodeBean;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.mvp.presenter.MatchPersonPresenter;
import com.brileTra.together.mvp.view.IMatchPersonView;
import com.brileTra.together.utils.AppManager;
import com.brileTra.together.widget.imageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;

/**
 * The person a voice match found ("matchUser"): their picture, details and voice, which plays at
 * once and again on a tap. Agreeing waits for the other one: when both agree the server's push
 * opens the private chat (JpushReceiver) and closes this screen. Passing, or leaving before
 * agreeing, declines; leaving in any way lets RecievingSignalActivity look on. The voice can be
 * reported, and the report taken back.
 */
public class MatchPersonActivity extends MvpActivity<IMatchPersonView, MatchPersonPresenter> implements IMatchPersonView, View.OnClickListener {
    /** Reports made here concern a voice heard in a match. */
    private static final int SCENE_MATCH = 1;

    private MatchUser.DataBean matchUser;
    private boolean agreed;
    private boolean reported;
    private TextView tipText;
    private Button playButton;
    private Button reportButton;
    private LinearLayout choiceBar;
    private Button agreeButton;
    private Button disagreeButton;

    @NonNull
    @Override
    public MatchPersonPresenter createPresenter() {
        return new MatchPersonPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        matchUser = (MatchUser.DataBean) getIntent().getSerializableExtra("matchUser");
        int pad = ScreenUtil.dip2px(16);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad * 2, pad, pad);

        CircleImageView avatar = new CircleImageView(this);
        int avatarSize = ScreenUtil.dip2px(96);
        root.addView(avatar, new LinearLayout.LayoutParams(avatarSize, avatarSize));
        Glide.with(this).load(matchUser.getMatchUserHeadPic()).asBitmap().centerCrop()
                .placeholder(R.drawable.heard_default).into(avatar);

        TextView nameText = addText(root, matchUser.getMatchUserNickName(), 20);
        nameText.setTextColor(Color.BLACK);
        StringBuilder info = new StringBuilder();
        info.append(matchUser.getMatchUserAge()).append("岁");
        if (!TextUtils.isEmpty(matchUser.getMatchUserRegionText())) {
            info.append(" · ").append(matchUser.getMatchUserRegionText());
        }
        if (!TextUtils.isEmpty(matchUser.getDistance())) {
            info.append(" · ").append(matchUser.getDistance());
        }
        addText(root, info.toString(), 14);
        if (!TextUtils.isEmpty(matchUser.getMatchUserTag())) {
            addText(root, matchUser.getMatchUserTag(), 14);
        }

        playButton = addButton(root, "播放声音");
        reportButton = addButton(root, "举报");
        tipText = addText(root, "", 14);

        choiceBar = new LinearLayout(this);
        disagreeButton = addButton(choiceBar, "不感兴趣");
        agreeButton = addButton(choiceBar, "聊一聊");
        root.addView(choiceBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        // Already agreed in an earlier visit: only the other one's answer is awaited.
        if ("OWN_AGREE_NO_OPS".equals(matchUser.getType())) {
            showWaiting();
        }
        playVoice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MediaPlayerUtil.stop();
        AppManager.getAppManager().removeActivity(this);
    }

    @Override
    public void onBackPressed() {
        leave();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        if (view == playButton) {
            playVoice();
        } else if (view == reportButton) {
            if (reported) {
                getPresenter().cancleReportVoice(Preferences.getUserId(), matchUser.getMatchUserId(), SCENE_MATCH,
                        matchUser.getMatchId(), Preferences.getUserToken());
            } else {
                getPresenter().reportVoice(Preferences.getUserId(), matchUser.getMatchUserId(), SCENE_MATCH,
                        matchUser.getMatchId(), matchUser.getMatchUserVoice(), Preferences.getUserToken());
            }
        } else if (view == agreeButton) {
            getPresenter().agree(Preferences.getUserId(), matchUser.getMatchUserId(), Preferences.getUserToken());
        } else if (view == disagreeButton) {
            leave();
        }
    }

    @Override
    public void onAgree(AgreeOrDisagreeBean bean) {
        showWaiting();
    }

    @Override
    public void onDisagree(AgreeOrDisagreeBean bean) {
    }

    @Override
    public void onAgreeError(String error) {
        toast(error);
    }

    @Override
    public void onReportVoice(VerificationCodeBean verificationCodeBean) {
        if (verificationCodeBean.isSuccess()) {
            reported = true;
            reportButton.setText("取消举报");
            toast("已举报");
        } else {
            toast(verificationCodeBean.getErrorInfo());
        }
    }

    @Override
    public void onCancleReportVoice(VerificationCodeBean verificationCodeBean) {
        if (verificationCodeBean.isSuccess()) {
            reported = false;
            reportButton.setText("举报");
            toast("已取消举报");
        } else {
            toast(verificationCodeBean.getErrorInfo());
        }
    }

    @Override
    public void onReportVoiceError(String errorMsg) {
        toast(errorMsg);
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

    /** Declines unless already agreed, and lets the waiting screen look for the next match. */
    private void leave() {
        if (!agreed) {
            getPresenter().disagree(Preferences.getUserId(), matchUser.getMatchUserId(), Preferences.getUserToken());
        }
        EventBus.getDefault().post(new StartMatcherUserBean());
        finish();
    }

    private void showWaiting() {
        agreed = true;
        choiceBar.setVisibility(View.GONE);
        tipText.setText("已同意，等待对方回应…");
    }

    private void playVoice() {
        if (TextUtils.isEmpty(matchUser.getMatchUserVoice())) {
            return;
        }
        playButton.setText("播放中…");
        MediaPlayerUtil.playSound(matchUser.getMatchUserVoice(), new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playButton.setText("播放声音");
            }
        });
    }

    private TextView addText(LinearLayout parent, String text, int sp) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(sp);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, ScreenUtil.dip2px(8), 0, 0);
        parent.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private Button addButton(LinearLayout parent, String text) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(this);
        parent.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }

    private void toast(String text) {
        if (!TextUtils.isEmpty(text)) {
            VdsAgent.showToast(Toast.makeText(this, text, Toast.LENGTH_SHORT));
        }
    }
}
