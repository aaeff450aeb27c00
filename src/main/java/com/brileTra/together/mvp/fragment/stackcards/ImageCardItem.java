/*
 * Builds one swipeable voice-profile card from a single voice list bean and runs that card's audio
 * playback. getView inflates the card, fills in avatar, name, region, sex and age badge and
 * distance, and wires the buttons. Like and dislike pause any playing audio and then hand the bean
 * to the OnDismissLisenter. The play area calls handlePlayPause, which moves mCurrentActionState
 * from NORMAL to PLAYING, then between PLAYING and PAUSE. It also toggles the play icon, runs the
 * shake and disc animators and drives the media player util. getView must run before
 * handlePlayPause or peformClickLikeImg, because it binds the view fields and creates the
 * animators.
 */
package com.brileTra.together.mvp.fragment.stackcards;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.common.util.log.LogUtilNim;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.utils.MulitInstanceMediaPlayerUtil;
import com.brileTra.together.R;
import com.brileTra.together.bean.SoundFMListBean;
import com.brileTra.together.utils.CommonUtils;
import com.brileTra.together.utils.ToastUtils;
import com.brileTra.together.widget.dialog.RecordBaseDialogV3;
import com.brileTra.together.widget.imageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.List;

public class ImageCardItem extends BaseCardItem {

    /**
     * Values for mCurrentActionState. NORMAL means nothing has played yet. handlePlayPause never
     * sets the state back to NORMAL, so only the first tap calls playSound and later taps pause or
     * resume.
     */
    private static final int ACTION_NORMAL = 0;
    public static final int ACTION_PLAYING = 1;
    private static final int ACTION_PAUSE = 2;
    public int mCurrentActionState = 0;
    private int mCurrentPosition = 0;
    private List<SoundFMListBean.DataBean.VoiceListBean> mVoiceList;
    private String label;
    private static final String TAG = "ImageCardItem";
    private String avatarUrl;
    private FrameLayout handlePlayFl;
    private ImageView radioPlayImg;
    private ImageView shakeImg;
    private ImageView radioHearderBgImg;
    private ObjectAnimator discAnimation;
    private ObjectAnimator rightAnimation, leftAnimation;
    private int LEFTSTATUS = 1;
    private int RIGHTSTATUS = 2;
    private int shakeAniState = RIGHTSTATUS;
    private SoundFMListBean.DataBean.VoiceListBean mVoiceListBean;
    final OnDismissLisenter onDismissLisenter;
    /**
     * May be shared by the caller through the constructor. If it is null, it is created on the
     * first play tap by initMediaUtil.
     */
    private MulitInstanceMediaPlayerUtil mMediaPlayerUtil;
    private String userLastFmVoice;

    public ImageCardItem(Activity context, SoundFMListBean.DataBean.VoiceListBean voiceListBean, OnDismissLisenter onDismissLisenter, MulitInstanceMediaPlayerUtil mMediaPlayerUtil, String userLastFmVoice) {
        super(context);
        this.mVoiceListBean = voiceListBean;
        this.avatarUrl = voiceListBean.getHeadPic();
        this.onDismissLisenter = onDismissLisenter;
        this.mMediaPlayerUtil = mMediaPlayerUtil;
        this.userLastFmVoice = userLastFmVoice;
        this.mCurrentActionState = ACTION_NORMAL;
    }

    /**
     * Creates a player only when none was passed in, so a shared instance is kept and reused.
     */
    private void initMediaUtil(Activity context) {
        if (mMediaPlayerUtil == null) {
            mMediaPlayerUtil = new MulitInstanceMediaPlayerUtil(context);
        }
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // Inflates a new card on every call and ignores convertView. The fields radioPlayImg,
        // shakeImg, radioHearderBgImg and likeImg are rebound to the latest inflated view, so
        // playback UI and animations follow only that view.
        View view = View.inflate(mContext, R.layout.fragment_sound_radio_v240, null);
        ImageView imageView = (ImageView) Utils.findViewById(view, R.id.image);
        ImageView disLikeImg = (ImageView) Utils.findViewById(view, R.id.disLikeImg);
        likeImg = (ImageView) Utils.findViewById(view, R.id.likeImg);
        TextView user_info = (TextView) Utils.findViewById(view, R.id.user_info);
        radioPlayImg = (ImageView) Utils.findViewById(view, R.id.radioPlayImg);
        shakeImg = (ImageView) Utils.findViewById(view, R.id.shakeImg);
        radioHearderBgImg = (ImageView) Utils.findViewById(view, R.id.radioHearderBgImg);
        FrameLayout handlePlayFl = (FrameLayout) Utils.findViewById(view, R.id.fl);
        disLikeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                LogUtilNim.e("onClick", "disLikeImg.setOnClickLi click id=" + mVoiceListBean.getUserId());
                // Both 500 ms click throttles must allow the tap. Playback is paused before the
                // listener runs, so the audio does not go on after the card is dismissed.
                if (CommonUtils.isCanToClick(500) && CommonUtils.isDisLikeCanToClick(500) && onDismissLisenter != null) {
                    if (mCurrentActionState == ACTION_PLAYING) {
                        handlePlayPause();
                    }
                    onDismissLisenter.onDismissClicked(R.id.disLikeImg, mVoiceListBean);
                    LogUtilNim.e("onClick", "disLikeImg.setOnClickLi id=" + mVoiceListBean.getUserId());
                }
            }
        });
        // When the manifest metadata UMENG_CHANNEL equals "censor" (ignoring case), the bean's id
        // and userId are appended to user_info and a long press copies them to the clipboard. A
        // missing package or null metadata throws, and the catch leaves user_info as the layout
        // defines it.
        try {
            String channel = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), android.content.pm.PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
            if ("censor".equalsIgnoreCase(channel)) {
                user_info.setText(user_info.getText().toString().trim() + "\nid:" + mVoiceListBean.getId() + "\nuserid:" + mVoiceListBean.getUserId());
                user_info.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText("id:" + mVoiceListBean.getId() + "\nuserid:" + mVoiceListBean.getUserId());
                        ToastUtils.showToast(mContext, "复制成功");
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });
                user_info.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        likeImg.setImageResource(R.drawable.like_fm_selected);
        likeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                LogUtilNim.e("onClick", "LikeImg.setOnClickLi  click id=" + mVoiceListBean.getUserId());
                if (CommonUtils.isCanToClick(500) && CommonUtils.isLikeCanToClick(500) && onDismissLisenter != null) {
                    if (mCurrentActionState == ACTION_PLAYING) {
                        handlePlayPause();
                    }
                    onDismissLisenter.onDismissClicked(R.id.likeImg, mVoiceListBean);
                    LogUtilNim.e("onClick", "likeImg.setOnClickLi id=" + mVoiceListBean.getUserId());
                }
            }
        });
        CircleImageView circleImageView = (CircleImageView) Utils.findViewById(view, R.id.riv);
        TextView personName = (TextView) Utils.findViewById(view, R.id.personName);
        TextView regionTv = (TextView) Utils.findViewById(view, R.id.regionTv);
        TextView ageTv = (TextView) Utils.findViewById(view, R.id.ageTv);
        TextView peronalRadioTipTv = (TextView) Utils.findViewById(view, R.id.peronalRadioTipTv);
        TextView disValueTv = (TextView) Utils.findViewById(view, R.id.disValueTv);
        ImageView disImg = (ImageView) Utils.findViewById(view, R.id.disImg);
        Glide.with(mContext).load(avatarUrl)
                .asBitmap().centerCrop().dontAnimate().placeholder(R.drawable.heard_default)
                .into(circleImageView);
        personName.setText(mVoiceListBean.getNickname());
        // Keeps at most two comma-separated parts. For example, "A,B,C" shows "B C", "A,B" shows
        // "A B" and "A" shows "A". An empty region leaves regionTv with its layout text.
        if (!TextUtils.isEmpty(mVoiceListBean.getBriefRegionName())) {
            String[] tmpRegion = mVoiceListBean.getBriefRegionName().split(",");
            if (tmpRegion != null && tmpRegion.length > 2) {
                regionTv.setText(tmpRegion[1] + " " + tmpRegion[2]);
            } else if (tmpRegion != null && tmpRegion.length == 2) {
                regionTv.setText(tmpRegion[0] + " " + tmpRegion[1]);
            } else {
                regionTv.setText(mVoiceListBean.getBriefRegionName());
            }
        }
        // Only sex value 1 gets the male background and icon; every other value gets the female
        // ones.
        if (mVoiceListBean.getSex() == 1) {
            ageTv.setBackgroundResource(R.drawable.sex_man_bg);
            ageTv.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources()
                    .getDrawable(R.mipmap.sex_man_icon), null, null, null);
        } else {
            ageTv.setBackgroundResource(R.drawable.sex_women_bg);
            ageTv.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources()
                    .getDrawable(R.mipmap.sex_woman_icon), null, null, null);
        }
        ageTv.setText(mVoiceListBean.getAge() + "");
        // Pauses any playing audio before opening the recording dialog, which receives
        // userLastFmVoice.
        peronalRadioTipTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mCurrentActionState == ACTION_PLAYING) {
                    handlePlayPause();
                }
                RecordBaseDialogV3 recordBaseDialogV3 = new RecordBaseDialogV3(mContext, userLastFmVoice);
                FragmentManager fragmentManager = mContext.getFragmentManager();
                // A DialogFragment is shown through VdsAgent so the analytics agent records it;
                // any other type uses its own show.
                if (!(recordBaseDialogV3 instanceof DialogFragment)) {
                    recordBaseDialogV3.show(fragmentManager, "recordBaseDialogV3");
                } else {
                    VdsAgent.showDialogFragment((DialogFragment) recordBaseDialogV3, fragmentManager, "recordBaseDialogV3");
                }
            }
        });
        // With no distance, the icon and value are made INVISIBLE rather than GONE, so the row
        // keeps its layout space.
        if (!TextUtils.isEmpty(mVoiceListBean.getDistance())) {
            disImg.setVisibility(View.VISIBLE);
            disValueTv.setVisibility(View.VISIBLE);
            disValueTv.setText(handleDis(mVoiceListBean.getDistance()));
        } else {
            disImg.setVisibility(View.INVISIBLE);
            disValueTv.setVisibility(View.INVISIBLE);
        }
        handlePlayFl.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                GrowingIO.getInstance().track("radiostation_play", null);
                // Playback needs a non-empty voice URL; otherwise only a toast is shown and the
                // state stays unchanged.
                if (!TextUtils.isEmpty(mVoiceListBean.getVoiceUrl())) {
                    // Ensures mMediaPlayerUtil exists before handlePlayPause, because playeVoice
                    // calls it without a null check.
                    initMediaUtil(mContext);
                    LogUtilNim.e("play_f", "手动暂停 handlePlayFl");
                    handlePlayPause();
                } else {
                    ToastUtils.showToast(mContext, "此用户声音数据不存在哦~");
                }
            }
        });
        // Creates the animators on the views from this inflation. handlePlayPause starts them and
        // would fail if they were not set.
        setAnimations();
        return view;
    }

    /**
     * Fires the like button's listener from code, with the same throttles and pause-then-notify
     * steps. It does nothing until getView has bound likeImg.
     */
    public void peformClickLikeImg() {
        if (likeImg != null) {
            likeImg.performClick();
        }
    }

    /**
     * Converts a distance in metres to label text. For example, "2500" becomes 2.5 and then
     * "2.5km", "350" becomes "350.0m" through float-to-string, and "50" or anything up to 100
     * shows "100m". Text that does not parse as a number is caught and returns "".
     */
    private String handleDis(String dis) {
        String result = "";
        try {
            float tmpDis = Float.parseFloat(dis);
            if (tmpDis >= 1000) {
                tmpDis = tmpDis / 1000;
                DecimalFormat decimalFormat = new DecimalFormat(".0");
                String disResult = decimalFormat.format(tmpDis);
                result = disResult + "km";
            } else if (tmpDis > 100 && tmpDis < 1000) {
                result = tmpDis + "m";
            } else if (tmpDis <= 100) {
                result = "100m";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void handlePlayPause() {
        LogUtilNim.e("play_f", "handlePlayPause");
        LogUtilNim.e("play_f", "mCurrentActionState= " + mCurrentActionState);
        // The first start needs radioPlayImg, which shows getView has run. Without it the call
        // only logs and stays NORMAL, so a later tap can still start.
        if (mCurrentActionState == ACTION_NORMAL) {
            LogUtilNim.e("play_f", "iamgeCardItem_mCurrentActionState == ACTION_NORMAL");
            if (radioPlayImg == null) {
                LogUtilNim.e("play_f", "iradioPlayImg==null");
            } else {
                radioPlayImg.setVisibility(View.GONE);
                mCurrentActionState = ACTION_PLAYING;
                // Tilts the shake image to 25 degrees and starts the disc spinning; playeVoice
                // then begins streaming from the bean's URL.
                rightAni();
                discAni(true);
                playeVoice();
            }
        } else if (mCurrentActionState == ACTION_PLAYING) {
            radioPlayImg.setVisibility(View.VISIBLE);
            if (mMediaPlayerUtil != null) {
                mMediaPlayerUtil.pause();
            }
            leftAni();
            discAni(false);
            shakeAniState = RIGHTSTATUS;
            mCurrentActionState = ACTION_PAUSE;
        } else if (mCurrentActionState == ACTION_PAUSE) {
            radioPlayImg.setVisibility(View.GONE);
            if (mMediaPlayerUtil != null) {
                mMediaPlayerUtil.resume();
            }
            rightAni();
            discAni(true);
            shakeAniState = LEFTSTATUS;
            mCurrentActionState = ACTION_PLAYING;
        }
    }

    /**
     * Hides the play icon (GONE) without changing the playback state or the animations.
     */
    public void playIconVisiable() {
        if (radioPlayImg != null) {
            radioPlayImg.setVisibility(View.GONE);
        }
    }

    /**
     * Needs a non-null mMediaPlayerUtil. When playback completes, the state is PLAYING, so
     * handlePlayPause moves the card to PAUSE, shows the play icon and stops the animations.
     */
    private void playeVoice() {
        mMediaPlayerUtil.playSound(mVoiceListBean.getVoiceUrl(), new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                LogUtilNim.e("play_f", "playeVoice == 自动播放完成");
                handlePlayPause();
            }
        });
    }

    private void rightAni() {
        rightAnimation.start();
    }

    private void leftAni() {
        leftAnimation.start();
    }

    /**
     * start plays the rotation again from 0 degrees; end stops the repeating rotation.
     */
    private void discAni(boolean start) {
        if (start) {
            discAnimation.start();
        } else {
            discAnimation.end();
        }
    }

    /**
     * The disc turns 0 to 360 degrees every 3000 ms at a constant rate and repeats without end.
     * The shake image tilts 0 to 25 degrees in 800 ms and back 25 to 0 in 800 ms, pivoting 10 dp
     * by 15 dp from its top-left corner.
     */
    private void setAnimations() {
        int xpos = 10;
        int ypos = 15;
        discAnimation = ObjectAnimator.ofFloat(radioHearderBgImg, "rotation", 0, 360);//这个是旋转
        discAnimation.setDuration(3000);
        discAnimation.setInterpolator(new LinearInterpolator());
        discAnimation.setRepeatCount(ObjectAnimator.INFINITE);
        rightAnimation = ObjectAnimator.ofFloat(shakeImg, "rotation", 0, 25);//这个是旋转
        shakeImg.setPivotX(ScreenUtil.dip2px(xpos));
        shakeImg.setPivotY(ScreenUtil.dip2px(ypos));
        rightAnimation.setDuration(800);
        rightAnimation.setInterpolator(new LinearInterpolator());

        leftAnimation = ObjectAnimator.ofFloat(shakeImg, "rotation", 25, 0);//这个是旋转
        shakeImg.setPivotX(ScreenUtil.dip2px(xpos));
        shakeImg.setPivotY(ScreenUtil.dip2px(ypos));
        leftAnimation.setDuration(800);
        leftAnimation.setInterpolator(new LinearInterpolator());
    }

    public static class ViewHolder {
        ImageView left;
        ImageView right;
        ImageView up;
        ImageView down;
    }

    /**
     * viewId is R.id.likeImg or R.id.disLikeImg, and the bean passed is this card's current
     * mVoiceListBean.
     */
    public interface OnDismissLisenter {
        /**
         * @param viewId id of the clicked view
         */
        void onDismissClicked(int viewId, SoundFMListBean.DataBean.VoiceListBean voiceListBean);
    }

    public SoundFMListBean.DataBean.VoiceListBean getmVoiceListBean() {
        return mVoiceListBean;
    }

    /**
     * Replaces the bean that later clicks and playback use. Text already bound by getView is not
     * refreshed until the view is built again.
     */
    public void setmVoiceListBean(SoundFMListBean.DataBean.VoiceListBean mVoiceListBean) {
        this.mVoiceListBean = mVoiceListBean;
    }

    /**
     * Package-private; assigned in getView and read by peformClickLikeImg.
     */
    ImageView likeImg;
}
