/*
 * Screen for a group's voice entry tip. initView looks up the close, record, delete, confirm,
 * ripple and play views and derives the ripple radius range from dimension resources, while the
 * other lifecycle hooks and view callbacks do nothing. The state constants and volume fields
 * describe a normal, recording, ready-to-play, playing and paused cycle for the recording button.
 */
package com.brileTra.together.mvp.activity.poptip;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.iflytek.cloud.SpeechRecognizer;
import com.brileTra.together.R;
import com.brileTra.together.mvp.base.BaseActivity;
import com.brileTra.together.mvp.presenter.GroupEnterTipsVoicePresenter;
import com.brileTra.together.mvp.view.GroupEnterTipsVoiceView;
import com.brileTra.together.widget.popupwindow.GroupEnterTipsVoicePopupWindow;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Description:创建群入群语音提示
 */
public class GroupEnterTipsVoiceActivity extends BaseActivity<GroupEnterTipsVoiceView, GroupEnterTipsVoicePresenter>
        implements GroupEnterTipsVoiceView {
    private String voiceUrl;
    private String voiceTrans;
    private GroupEnterTipsVoicePopupWindow.OnItemClickListener mOnItemClickListener;
    private Activity mContext;
    // 按钮
    private ImageView btnCancel;
    private ImageView handlePlayImg;
    private ImageView deletedImg;
    private Button btnOk;
    private SpeechRecognizer mSpeechRecognizer;
    //播放
    private  ImageView  ivPlay ;
    //语音动画
    private View rippleView;
    private boolean mAnimFinished = false;
    // 正常状态
    private static final int ACTION_NORMAL = 0;
    // 录制状态
    private static final int ACTION_RECORDING = 1;
    // 准备播放状态
    private static final int ACTION_TOPLAY = 2;
    // 播放状态
    private static  final int ACTION_PLAYING  = 3;
    //暂停状态
    private static  final int  ACTION_PAUSE  = 4;
    // 时间刷新间隔
    private static final long DURATION = 50;
    private int MAX_VOL_R = 50;
    /**
     * 按钮按下时的音量
     */
    private int mLastVolume;
    /**
     * 当前状态
     */
    private int mCurrentActionState = ACTION_NORMAL;
    //实时音量
    private int mVolume = 0;
    private int  maxVolume =0;
    // 声音变化动画
    private ValueAnimator mIntervalAnim;
    /**
     * Pixel bounds for the voice ripple, read from the min and max ripple dimension resources in
     * initView.
     */
    private int mRippleMinRadius, mRippleMaxRadius;
    /**
     * First step of the ripple's growth: it runs from the minimum radius up by one seventh of the
     * radius range, as set in initView.
     */
    private int intervalStart;
    private int intervalEnd;

    /**
     * Declared as HashMap but built as a LinkedHashMap, so iteration returns entries in insertion
     * order.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so mContext is already available if the base class runs
        // initView during creation, where it is used to read dimensions.
        mContext = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    @NonNull
    public GroupEnterTipsVoicePresenter createPresenter() {
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_group_enter_tips_voice;
    }

    @Override
    protected void initView() {
        btnCancel=findViewById(R.id.close_pop);
        handlePlayImg= findViewById(R.id.recoder_home_img);
        deletedImg=findViewById(R.id.iv_delete);
        btnOk=findViewById(R.id.btn_confirm);
        rippleView = findViewById(R.id.iv_ripple);
        ivPlay = (ImageView) findViewById(R.id.iv_play);
        mRippleMinRadius = mContext.getResources().getDimensionPixelSize(R.dimen.min_voice_ripple_radius);
        mRippleMaxRadius = mContext.getResources().getDimensionPixelSize(R.dimen.max_voice_ripple_radius);
        intervalStart = mRippleMinRadius;
        // Integer division by 7: with a 20 px minimum and a 90 px maximum, the range 70 gives 10,
        // so the interval is 20 to 30 px; a range under 7 px gives an empty interval.
        intervalEnd = intervalStart + (mRippleMaxRadius - mRippleMinRadius) / 7;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initListener() {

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
    public void onSendResult(String result) {

    }
}
