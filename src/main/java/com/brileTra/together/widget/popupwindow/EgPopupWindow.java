/*
 * Shows a bottom popup that plays one voice clip with a single play/pause button, swapping a
 * static waveform image for an animated GIF while sound plays. The constructor inflates the layout
 * and dims the host activity's window to 0.3 alpha. It also registers a dismiss listener that
 * restores full alpha and releases the player. onClick drives a three-state machine kept in
 * mCurrentActionState, using one shared MulitInstanceMediaPlayerUtil that is created lazily. Taps
 * outside the popup are swallowed, so it closes only through the delete button, the back key or
 * code calling dismiss.
 */
package com.brileTra.together.widget.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.utils.MulitInstanceMediaPlayerUtil;
import com.brileTra.together.R;

/**
 *
 * @Description 示例语音弹框
 */
public class EgPopupWindow extends PopupWindow implements View.OnClickListener {

    private Activity mContext;
    private View mView;
    private ImageButton btnDelete;

    private String path;
    private OnItemClickListener mOnItemClickListener;
    private MulitInstanceMediaPlayerUtil mMediaPlayerUtil;
    private ImageView ivBg, ivGif;
    private ImageButton ibPlayPause;

    //表示当前播放动画的状态
    private  final static int ACTION_NORMAL = 0;
    private  final static int ACTION_PLAYING = 1;
    private  final static int ACTION_PAUSE = 2;
    /**
     * Starts at NORMAL. The first tap moves to PLAYING, and later taps alternate between PLAYING
     * and PAUSE. Completion of the clip sets it back to NORMAL, so the next tap calls playSound
     * again instead of resume.
     */
    private int mCurrentActionState = ACTION_NORMAL;

    /**
     * Creates the player only when the field is null. Nothing in this class sets it back to null,
     * so after realese the same instance is reused by the next play.
     */
    private void initMediaUtil() {
        if (mMediaPlayerUtil == null) {
            mMediaPlayerUtil = new MulitInstanceMediaPlayerUtil(mContext);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * voiceUrl is kept as path and is only used when the first play tap passes it to playSound.
     */
    public EgPopupWindow(Activity context, String voiceUrl) {
        super(context);

        mContext = context;
        initMediaUtil();

        path = voiceUrl;
        mView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.pop_eg, null);

        btnDelete = (ImageButton) mView
                .findViewById(R.id.btn_delete);

        ivBg = (ImageView) mView
                .findViewById(R.id.iv_bg);
        ivBg.setBackgroundResource(R.drawable.waveform_man);

        ivGif = (ImageView) mView
                .findViewById(R.id.iv_gif);
        ibPlayPause = (ImageButton) mView
                .findViewById(R.id.ib_play_pause);

        // The animated GIF is loaded into ivGif once here. Later state changes only toggle the
        // visibility of ivGif and ivBg, with no reload.
        Glide.with(mContext)
                .load(R.drawable.gif_voice_man_match)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivGif);

        btnDelete.setOnClickListener(this);
        ibPlayPause.setOnClickListener(this);


        // 设置弹出窗体的View
        this.setContentView(mView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setTouchable(true);
        // Focusable lets the back key dismiss the popup. Together with outsideTouchable false and
        // the interceptor below, taps outside do not close it.
        this.setFocusable(true);
        this.setOutsideTouchable(false);

        this.setAnimationStyle(R.style.AnimBottom);

        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // Dims the whole activity window behind the popup to 30% as soon as it is built, before it
        // is shown. The dismiss listener undoes this.
        backgroundAlpha(mContext, 0.3f);

        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, including the back key, so the screen brightness
                // returns and audio stops whichever way the popup closes.
                backgroundAlpha(mContext, 1f);
                if (mMediaPlayerUtil != null) {
                    mMediaPlayerUtil.realese();
                }
            }
        });

        this.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming ACTION_OUTSIDE stops outside taps from dismissing the popup. Returning
                // false for every other event lets touches reach the buttons normally.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Reads the activity's window attributes, changes alpha, and writes them back. The change
        // takes effect only through setAttributes.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().setAttributes(lp);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Reports the click to the GrowingIO agent before the click is handled.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.btn_delete:
                // Dismissing also fires the dismiss listener, which restores the window alpha.
                this.dismiss();
                if (mMediaPlayerUtil != null) {
                    mMediaPlayerUtil.realese();
                }
                break;
            case R.id.ib_play_pause:
                // Makes sure a player exists before any branch uses it.
                initMediaUtil();

                // NORMAL to PLAYING: shows the pause icon and the GIF, then starts the clip with a
                // completion callback.
                if (mCurrentActionState  == ACTION_NORMAL) {
                    //播放
                    mCurrentActionState  = ACTION_PLAYING;
                    ibPlayPause.setBackgroundResource(R.mipmap.eg_pause);

                    StartSoundLine();

                    if (mMediaPlayerUtil != null) {
                        mMediaPlayerUtil.playSound(path, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // On natural end, releases the player and resets to NORMAL with
                                // the play icon and static waveform, matching a fresh popup.
                                if (mMediaPlayerUtil != null) {
                                    mMediaPlayerUtil.realese();
                                }
                                mCurrentActionState = ACTION_NORMAL;
                                ibPlayPause.setBackgroundResource(R.mipmap.eg_play);

                                stopSoundLine();
                            }
                        });
                    }
                } else if (mCurrentActionState == ACTION_PAUSE) {
                    //继续
                    if (mMediaPlayerUtil != null) {
                        // PAUSE to PLAYING: continues from where playback was paused rather than
                        // restarting.
                        mMediaPlayerUtil.resume();
                    }

                    mCurrentActionState = ACTION_PLAYING;
                    ibPlayPause.setBackgroundResource(R.mipmap.eg_pause);

                    StartSoundLine();
                } else if (mCurrentActionState == ACTION_PLAYING) {
                    //暂停
                    if (mMediaPlayerUtil != null) {
                        // PLAYING to PAUSE: the icon flips back to play and the animation stops
                        // while the position is kept.
                        mMediaPlayerUtil.pause();
                    }

                    mCurrentActionState = ACTION_PAUSE;
                    ibPlayPause.setBackgroundResource(R.mipmap.eg_play);

                    stopSoundLine();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 停止语音波纹动态
     */
    private void stopSoundLine() {
        ivBg.setVisibility(View.VISIBLE);
        ivGif.setVisibility(View.GONE);
    }

    /**
     * Inverse of stopSoundLine: hides the waveform and shows the animated GIF while audio is
     * playing.
     */
    private void StartSoundLine() {
        ivBg.setVisibility(View.GONE);
        ivGif.setVisibility(View.VISIBLE);
    }

    public interface OnItemClickListener {
        void setOnItemClick(View view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
