/*
 * Shows a match-success screen in which the signed-in user's avatar, read from saved preferences,
 * and the matched user's avatar, passed in the launching intent, slide in toward each other. A
 * sound plays when the left slide starts and a Lottie animation plays when it ends, while the chat
 * and continue-match buttons fade in one after the other. One button just closes the screen. The
 * other opens a chat with the matched account in BlackHouseActivity, first fetching that account's
 * profile when no named profile is held locally. The account id and avatar fields are filled in
 * onCreate and read later by the animation and click code.
 */
package com.brileTra.together.mvp.activity.heartfeel;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.barlibrary.ImmersionBar;
import com.netease.nim.uikit.common.util.log.LogUtilNim;
import com.netease.nim.uikit.utils.MediaPlayerUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.brileTra.together.R;
import com.brileTra.together.bean.EnterBlackHouseStopPlayBean;
import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.bean.MatchPersonTogetherBean;
import com.brileTra.together.bean.MatchUser;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.images.DefaultP2PSessionCustomization;
import com.brileTra.together.mvp.activity.blackhouse.BlackHouseActivity;
import com.brileTra.together.utils.SoundPlayUtils;
import com.brileTra.together.utils.ToastUtils;
import com.brileTra.together.widget.imageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LoveEachOtherOnRadioActivity extends AppCompatActivity implements View.OnClickListener {

    CircleImageView rightAvatar;
    CircleImageView leftAvatar;
    TextView continueMatch;
    TextView continueChat;
    ImageView bgImg;
    LottieAnimationView loveeacherLAV;

    /**
     * Start empty; onCreate overwrites them from the intent extras, and Bundle.getString returns
     * null when a key is absent.
     */
    private String fmmAccid = "";
    private String fmmAvatar = "";
    /**
     * Created on the UI thread, so messages run there; the message contents are ignored and any
     * message plays the same sound.
     */
    private Handler tipRadioHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SoundPlayUtils.play(2);
        }
    };

    /**
     * Base unit in milliseconds; bottomAnim fades over 1000 * 2 + 500 = 2500 ms.
     */
    private final static long DURATION = 1000;
    /**
     * One-shot latch so the chained fade of continueMatch is started once, not on every later
     * update frame.
     */
    boolean end = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_love_each_other_on_radio);
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fmmAccid = bundle.getString("fmmAccid");
            fmmAvatar = bundle.getString("fmmAvatar");
        }

        // Initialised before startLoveAni, because the left avatar's animation start posts the
        // message that plays the sound.
        SoundPlayUtils.init(this);
        // All views must be found before startLoveAni, which loads images into them and animates
        // them.
        rightAvatar = getDelegate().findViewById(R.id.rightAvatar);
        leftAvatar = getDelegate().findViewById(R.id.leftAvatar);
        continueMatch = getDelegate().findViewById(R.id.continueMatch);
        continueChat = getDelegate().findViewById(R.id.continueChat);
        bgImg = getDelegate().findViewById(R.id.bgImg);
        loveeacherLAV = getDelegate().findViewById(R.id.loveeacherLAV);
        startLoveAni();
        // The background is decoded as a Bitmap into a SimpleTarget and applied through fromLocal,
        // which guards against OutOfMemoryError.
        Glide.with(this).load(R.drawable.love_eachother_bg).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                fromLocal(resource, bgImg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are attached on each resume; setting them again replaces the same listener, so
        // there are no duplicates.
        continueChat.setOnClickListener(this);
        continueMatch.setOnClickListener(this);
    }

    private void startLoveAni() {
        // The signed-in user's head picture goes to the right avatar and the matched user's
        // picture to the left avatar.
        LoginBeanV20.DataBean dataBean = (LoginBeanV20.DataBean) Preferences.getObjectFromShare(this);
        LogUtilNim.e("avater", "dataBean.getHeadPic()= " + dataBean.getHeadPic());
        Glide.with(this).load(dataBean.getHeadPic()).asBitmap()
                .centerCrop().dontAnimate().placeholder(R.drawable.heard_default).into(rightAvatar);
        Glide.with(this).load(fmmAvatar).asBitmap()
                .centerCrop().dontAnimate().placeholder(R.drawable.heard_default).into(leftAvatar);
        LogUtilNim.e("avater", "fmmAvatar= " + fmmAvatar);
        // Both slide-ins start together, but only the left one carries the listener that drives
        // the sound and the Lottie playback.
        rightAvatar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.loveeacher_right_enter));
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.loveeacher_left_enter);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The message code 1 is not read by the handler; it only triggers the sound.
                tipRadioHandler.sendEmptyMessage(1);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The heart animation waits until the left avatar has finished arriving.
                loveeacherLAV.playAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        leftAvatar.startAnimation(animation);
        //黑屋与继续匹配两个按钮出现动画
        bottomAnim(continueChat);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loveeacherLAV.cancelAnimation();
        ImmersionBar.with(this).destroy();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // The click is passed to VdsAgent before the normal handling.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.continueMatch:
                finish();
                break;
            case R.id.continueChat://开坏匹配人聊天
                // The activity finishes at once; when a profile fetch is needed, the chat opens
                // later from the callback using this context.
                onStartSession(this, fmmAccid);
                finish();
                break;
        }

    }

    /**
     * Builds a scene transition using the shared-element name "transition" and passes the reveal
     * centre as the horizontal middle and bottom edge of the view, so a 200x80 view gives revealX
     * 100 and revealY 80.
     */
    public void presentActivity(View view, MatchUser.DataBean dataBean) {
        Log.e("testtoger", "presentActivity");
        ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, "transition");
        int revealX = view.getWidth() / 2;
        int revealY = view.getHeight();

        Intent intent = new Intent(this, MatchPersonActivity.class);
        intent.putExtra("EXTRA_CIRCULAR_REVEAL_X", revealX);
        intent.putExtra("EXTRA_CIRCULAR_REVEAL_Y", revealY);
        intent.putExtra("matchUser", dataBean);

        ActivityCompat.startActivity(this, intent, transitionActivityOptions.toBundle());
    }


    /**
     * Fades a view from transparent to opaque; it is first called for continueChat and then chains
     * itself once to continueMatch.
     */
    private void bottomAnim(final View bottomAnim) {
        //透明度渐变
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(bottomAnim, "alpha", 0f, 1f);
        alphaAnim.setDuration(DURATION * 2 + 500);
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float treansValue = (float) animation.getAnimatedValue();
                // When the animated alpha passes 0.3, the same fade starts on continueMatch; end
                // stays true, so neither this listener nor the second fade's listener starts
                // another.
                if (treansValue > 0.3 && !end) {
                    end = true;
                    bottomAnim(continueMatch);
                }
            }
        });
        alphaAnim.start();


    }

    //开坏密聊
    private void onStartSession(final Context context, final String friendAccId) {
        // The chat title joins the friend's name and the user's own nickname, for example "Alice"
        // and "Bob" give "Alice x Bob".
        final LoginBeanV20.DataBean selfBean = (LoginBeanV20.DataBean) Preferences.getObjectFromShare(context);
        final ArrayList<String> accounts = new ArrayList<>();
        accounts.add(friendAccId);
        // A locally held profile with a name opens the chat straight away; a missing or nameless
        // profile is fetched from the server first.
        NimUserInfo user = NIMClient.getService(UserService.class).getUserInfo(friendAccId);
        if (user == null || TextUtils.isEmpty(user.getName())) {
            NIMClient.getService(UserService.class).fetchUserInfo(accounts)
                    .setCallback(new RequestCallback<List<NimUserInfo>>() {
                        @Override
                        public void onSuccess(final List<NimUserInfo> nimUserInfos) {
                            // With an empty result nothing happens and no message is shown.
                            if (nimUserInfos != null && nimUserInfos.size() >= 1) {
                                MatchPersonTogetherBean bean = new MatchPersonTogetherBean();//取消匹配状态
                                bean.setSuccess(true);
                                EventBus.getDefault().post(bean);

                                // Sent after the match event so that listeners stop playback
                                // before the chat opens.
                                EnterBlackHouseStopPlayBean stopPlayBean = new EnterBlackHouseStopPlayBean();
                                EventBus.getDefault().post(stopPlayBean);//通知停止播放
                                // Waits 200 ms after posting both events before releasing the
                                // media player and opening the chat.
                                Handler mHandler = new Handler();
                                mHandler.postDelayed(new Runnable() {
                                    public void run() {
                                        MediaPlayerUtil.realese();
                                        // Only the first returned profile is used, since a single
                                        // account was requested.
                                        NimUserInfo user = nimUserInfos.get(0);
                                        String chatName = user.getName() + " x " + selfBean.getNickName();
                                        BlackHouseActivity.starts(context, friendAccId, chatName, new DefaultP2PSessionCustomization(), null);
                                    }
                                }, 200);
                            }
                        }

                        @Override
                        public void onFailed(int i) {
                            // Failure and exception both show the same retry toast and open no
                            // chat.
                            ToastUtils.showToast(context, "请求出错,请重试！");
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            ToastUtils.showToast(context, "请求出错,请重试！");
                        }
                    });
        } else {
            // The cached path opens the chat directly, without posting the two events or releasing
            // the media player.
            String chatName = user.getName() + " x " + selfBean.getNickName();
            BlackHouseActivity.starts(context, friendAccId, chatName, new DefaultP2PSessionCustomization(), null);
        }

    }


    /**
     * An OutOfMemoryError while setting the bitmap is caught and printed, so the view keeps its
     * previous image.
     */
    private void fromLocal(Bitmap resource, ImageView view) {
        try {
            view.setImageBitmap(resource);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

}
