/*
 * Shows one voice-signature entry passed in the intent and lets the user play it and switch
 * whether it is public. handleData fills the header, date and gender-specific artwork. Taps on the
 * play button drive a three-state machine (normal, playing, paused) in handlePlay, which keeps its
 * state in the entry bean so the completion callback and later taps agree. Tapping the title-bar
 * label asks the presenter to flip the visibility, and only a successful reply updates
 * currentVisiable and posts a SetPrivacyBean on EventBus. The player helper is created lazily and
 * released in onDestroy.
 */
package com.brileTra.together.mvp.activity.heartfeel;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.utils.MulitInstanceMediaPlayerUtil;
import com.brileTra.together.R;
import com.brileTra.together.bean.SetPrivacyBean;
import com.brileTra.together.bean.TaskListBean;
import com.brileTra.together.bean.UpdateVoicePrivateBean;
import com.brileTra.together.chat.DemoCache;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.mvp.base.BaseActivity;
import com.brileTra.together.mvp.presenter.VoiceSignaturePresenter;
import com.brileTra.together.mvp.view.VoiceSignatureView;
import com.brileTra.together.utils.CommonUtils;
import com.brileTra.together.utils.Constants;
import com.brileTra.together.utils.ToastUtils;
import com.brileTra.together.widget.imageview.CircleImageView;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class VoiceSignatureActivity extends BaseActivity<VoiceSignatureView, VoiceSignaturePresenter> implements VoiceSignatureView, View.OnClickListener {
    private ImageView iv_back;
    private TextView titleRightTv;
    private CircleImageView iv_avatar;
    private TextView tv_friend_name;
    private ImageView iv_private;
    private TextView tv_task_time;
    private ImageView iv_sound_bg;
    private GifImageView iv_gif;
    private ImageButton ib_play_pause;
    /**
     * Current playback state, one of ACTION_NORMAL, ACTION_PLAYING or ACTION_PAUSE; handlePlay
     * reloads it from dataBean on every tap and writes it back at the end, so the bean holds the
     * value that counts.
     */
    private int mCurrentActionState=ACTION_NORMAL;
    private static final int ACTION_NORMAL=0;
    private static final int ACTION_PLAYING=1;
    private static final int ACTION_PAUSE =2;

    /**
     * Created at most once by initMediaUtil and released in onDestroy.
     */
    private MulitInstanceMediaPlayerUtil mMediaPlayerUtil;

    /**
     * Entry read from the intent extra "dataBean"; it is also the store for playback state between
     * taps.
     */
    TaskListBean.DataBean dataBean;
    /**
     * Visibility flag as last confirmed by the server; setPrivate reads it to choose the requested
     * value and onUpdateVoicePrivateSuc flips it.
     */
    private String currentVisiable;

    @NonNull
    @Override
    public VoiceSignaturePresenter createPresenter() {
        return new VoiceSignaturePresenter();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_voice_signature;
    }

    @Override
    protected void initView() {
        initViews();
    }

    @Override
    protected void initData() {
        handleData();
    }

    @Override
    protected void initAction() {
    }

    @Override
    protected void initListener() {
        // Only the play button is wired here; the back arrow and the title label get their
        // listeners in initViews.
        ib_play_pause.setOnClickListener(this);
    }


    private void initViews(){
        iv_back = getDelegate().findViewById(R.id.iv_back);
        titleRightTv = getDelegate().findViewById(R.id.titleRightTv);
        iv_back.setOnClickListener(this);
        iv_back.setVisibility(View.VISIBLE);
        titleRightTv.setOnClickListener(this);
        titleRightTv.setVisibility(View.VISIBLE);
        // Initial label, replaced in handleData according to the entry's visibility.
        titleRightTv.setText("私密");
        iv_avatar = getDelegate().findViewById(R.id.iv_avatar);
        tv_friend_name = getDelegate().findViewById(R.id.tv_friend_name);
        iv_private = getDelegate().findViewById(R.id.iv_private);
        tv_task_time = getDelegate().findViewById(R.id.tv_task_time);
        iv_sound_bg = getDelegate().findViewById(R.id.iv_sound_bg);
        iv_gif = getDelegate().findViewById(R.id.iv_gif);
        ib_play_pause = getDelegate().findViewById(R.id.ib_play_pause);
    }

    /**
     * Both handleData and handlePlay call this, and the null check keeps a single player helper
     * for the activity's lifetime.
     */
    private void initMediaUtil() {
        //初始化录音播放工具
        if (mMediaPlayerUtil==null){
            mMediaPlayerUtil=new MulitInstanceMediaPlayerUtil(this);

        }
    }
    private void handleData(){
        initMediaUtil();

        Intent intent = getIntent();
        dataBean = (TaskListBean.DataBean) intent.getSerializableExtra("dataBean");

        // When the extra is absent, getSerializableExtra gives null and every view keeps what the
        // layout set.
        if (dataBean!=null){
            String nickname = dataBean.getNickname();
            String avatar = dataBean.getHeadPic();
            currentVisiable = dataBean.getTaskVisible();
            // The lock icon and the title label below both test for TASK_INVISIBLE_FLAG.
            iv_private.setVisibility(Constants.TASK_INVISIBLE_FLAG.equals(dataBean.getTaskVisible())?View.VISIBLE:View.INVISIBLE);
            Glide.with(mContext).load(avatar).asBitmap()
                    .centerCrop()
                    .dontAnimate()
                    .placeholder(R.mipmap.avatar_icon)
                    .into(iv_avatar);
            tv_friend_name.setText(nickname);
            // Only the day part of the creation timestamp is shown; the pattern drops the time of
            // day.
            tv_task_time.setText(CommonUtils.stampToDate(dataBean.getCreateTime(),"yyyy-MM-dd"));
            if (Constants.TASK_INVISIBLE_FLAG.equals(dataBean.getTaskVisible())){
                titleRightTv.setText("公开");
            }else {
                titleRightTv.setText("私密");
            }

            // Artwork follows the signed-in user's sex from DemoCache, not the entry's: 1 selects
            // the man waveform, GIF and button icons, any other value the woman set. If loading
            // the GIF throws, gifDrawable stays null and iv_gif keeps its layout image.
            GifDrawable gifDrawable = null;
            if (DemoCache.getDataBean().getSex()==1){
                iv_sound_bg.setBackgroundResource(R.drawable.waveform_man);
                try {
                    gifDrawable = new GifDrawable(mContext.getResources(),R.drawable.gif_voice_man_match);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else {
                iv_sound_bg.setBackgroundResource(R.drawable.waveform_woman);
                try {
                    gifDrawable = new GifDrawable(mContext.getResources(),R.drawable.gif_voice_women_match);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (DemoCache.getDataBean().getSex()==1){
                ib_play_pause.setBackgroundResource(R.mipmap.task_play_status_man);
            }else {
                ib_play_pause.setBackgroundResource(R.mipmap.task_play_status_woman);
            }

            if (gifDrawable!=null){
                iv_gif.setImageDrawable(gifDrawable);
            }
        }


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
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Dispatches by view id: back finishes, the play button advances playback, the title label
        // requests a visibility change.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.ib_play_pause:
                handlePlay();
                break;
            case R.id.titleRightTv:
                setPrivate();
                break;
        }

    }

    /**
     * Requests the opposite of the current visibility: when currentVisiable equals
     * TASK_INVISIBLE_FLAG it sends 0, otherwise 1, which includes a null flag. currentVisiable is
     * left as it is here and changes only after a successful reply in onUpdateVoicePrivateSuc, so
     * a failed request leaves both label and flag unchanged.
     */
    private void setPrivate() {
        String tmpPrivacy = currentVisiable;
        int privacy;
        if (Constants.TASK_INVISIBLE_FLAG.equals(tmpPrivacy)){
            privacy = 0;
        }else {
            privacy = 1;
        }
        getPresenter().setVoicePrivacy(dataBean.getUserVoice(), privacy, Preferences.getUserToken());
    }

    /**
     * Advances the playback state one step per call. Example: a tap in NORMAL with a URL calls
     * playSound and moves to PLAYING, the next tap pauses and moves to PAUSE, the next resumes and
     * returns to PLAYING; when the sound ends the completion listener moves back to NORMAL. Each
     * step also swaps the button between pause and play icons and toggles the static waveform
     * against the animated GIF.
     */
    private void handlePlay() {
        initMediaUtil();
        //首先判断是否正在播放状态
        mCurrentActionState = dataBean.getCurrentActionState();

        // The icons switch to the playing look only when there is a URL to play.
        if (mCurrentActionState==ACTION_NORMAL){
            //普通状态则开始播放
            if (TextUtils.isEmpty(dataBean.getUserVoice())){
                // Returning here also skips the write-back at the end, so the stored state stays
                // NORMAL.
                return;
            }
            mCurrentActionState=ACTION_PLAYING;
            final String voiceUrl = dataBean.getUserVoice();

            if (dataBean!=null&&!TextUtils.isEmpty(voiceUrl)){
                if (mMediaPlayerUtil!=null){
                    // Runs when playback ends and resets both the field and the bean to NORMAL, so
                    // the next tap calls playSound again instead of resume.
                    mMediaPlayerUtil.playSound(voiceUrl, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mCurrentActionState = ACTION_NORMAL;
                            dataBean.setCurrentActionState(mCurrentActionState);
                            if (DemoCache.getDataBean().getSex()==1){
                                ib_play_pause.setBackgroundResource(R.mipmap.task_play_status_man);
                            }else {
                                ib_play_pause.setBackgroundResource(R.mipmap.task_play_status_woman);
                            }
                            iv_sound_bg.setVisibility(View.VISIBLE);
                            iv_gif.setVisibility(View.GONE);
                        }
                    });
                }
            }

            //设置按钮显示为暂停
            if (DemoCache.getDataBean().getSex()==1){
                ib_play_pause.setBackgroundResource(R.mipmap.task_pause_status_man);
            }else {
                ib_play_pause.setBackgroundResource(R.mipmap.task_pause_status_woman);
            }
            iv_sound_bg.setVisibility(View.GONE);
            iv_gif.setVisibility(View.VISIBLE);
        }else if (mCurrentActionState==ACTION_PLAYING){ //正在播放，暂停
            if (mMediaPlayerUtil!=null){
                mMediaPlayerUtil.pause();

            }
            mCurrentActionState=ACTION_PAUSE;
            //设置按钮显示为播放
            if (DemoCache.getDataBean().getSex()==1){
                ib_play_pause.setBackgroundResource(R.mipmap.task_play_status_man);
            }else {
                ib_play_pause.setBackgroundResource(R.mipmap.task_play_status_woman);
            }
            iv_sound_bg.setVisibility(View.VISIBLE);
            iv_gif.setVisibility(View.GONE);
        }else if (mCurrentActionState==ACTION_PAUSE){//暂停，播放
            if (mMediaPlayerUtil!=null){
                mMediaPlayerUtil.resume();
            }
            mCurrentActionState=ACTION_PLAYING;
            //设置按钮显示为暂停
            if (DemoCache.getDataBean().getSex()==1){
                ib_play_pause.setBackgroundResource(R.mipmap.task_pause_status_man);
            }else {
                ib_play_pause.setBackgroundResource(R.mipmap.task_pause_status_woman);
            }
            iv_sound_bg.setVisibility(View.GONE);
            iv_gif.setVisibility(View.VISIBLE);
        }
        // The next call starts by reading the state back from the bean, so without this write the
        // field would revert to the old state on the next tap.
        dataBean.setCurrentActionState(mCurrentActionState);

    }
    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground while playing goes through handlePlay once, which pauses and sets
        // PAUSE; an idle or already paused player is left alone.
        if (mCurrentActionState == ACTION_PLAYING){
            handlePlay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMediaPlayerUtil!=null){
            // Releases the helper created by initMediaUtil when the screen goes away.
            mMediaPlayerUtil.realese();
        }
    }

    @Override
    public void onUpdateVoicePrivateSuc(UpdateVoicePrivateBean updateVoicePrivateBean) {
        // A null response is ignored; one whose isSuccess is false shows its error text if there
        // is any and leaves currentVisiable unchanged.
        if (updateVoicePrivateBean != null){
            if (updateVoicePrivateBean.isSuccess()){
                //设置私密
                SetPrivacyBean setPrivacyBean = new SetPrivacyBean();
                // Flips the label and the broadcast value relative to the current visibility, then
                // stores the new one. It is compared case-insensitively.
                if (Constants.TASK_VISIBLE_FLAG.equalsIgnoreCase(currentVisiable)){
                    titleRightTv.setText("公开");
                    setPrivacyBean.setVisiable(Constants.TASK_INVISIBLE_FLAG);
                    currentVisiable = Constants.TASK_INVISIBLE_FLAG;
                }else {
                    titleRightTv.setText("私密");
                    setPrivacyBean.setVisiable(Constants.TASK_VISIBLE_FLAG);
                    currentVisiable = Constants.TASK_VISIBLE_FLAG;

                }
                // Subscribers get only the new visibility flag in the posted bean.
                EventBus.getDefault().post(setPrivacyBean);
            }else {
                if (!TextUtils.isEmpty(updateVoicePrivateBean.getErrorInfo())){
                    ToastUtils.showToast(this, updateVoicePrivateBean.getErrorInfo());
                }
            }
        }
    }
    @Override
    public void onUpdateVoicePrivateFail(String error) {
        // Null or empty error text shows no toast.
        if (!TextUtils.isEmpty(error)){
            ToastUtils.showToast(this, error);
        }
    }



}
