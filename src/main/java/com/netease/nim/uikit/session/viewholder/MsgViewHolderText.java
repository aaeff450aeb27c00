/*
 * Renders a chat message whose text content may stand for an image or a voice clip instead of
 * plain text, and plays the voice clip with an animated icon. inflateContentView picks which of
 * the three views is visible by checking the content for the "[[img]]" or "[[voice]]" marker.
 * bindContentView then styles each view by message direction, wires the click handlers, and fills
 * in either the thumbnail or the duration and bubble width. Play state lives in static fields
 * shared by every instance, so tapping another voice message releases the player and stops the
 * previous holder's animation, reached through a weak reference, before the new clip starts.
 * MediaPlayerUtil does the playback, while play and stop only start and stop the icon animation.
 */
package com.netease.nim.uikit.session.viewholder;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.imageview.MsgThumbImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.media.BitmapDecoder;
import com.netease.nim.uikit.common.util.media.ImageUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.session.activity.WatchMessagePictureActivity;
import com.netease.nim.uikit.session.emoji.MoonUtil;
import com.netease.nim.uikit.utils.MediaPlayerUtil;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 消息收发文本类型
 */
public class MsgViewHolderText extends MsgViewHolderBase {

    /**
     * The three values of the shared currentState: idle, playing and paused.
     */
    private static final int ACTION_NORMAL = 0;
    private static final int ACTION_PLAYING = 1;
    private static final int ACTION_PAUSE = 2;

    protected TextView bodyTextView;
    protected LinearLayout llImage;
    protected MsgThumbImageView image;
    protected FrameLayout flVoice;
    protected ImageView ivVoice;
    protected TextView tvDuration;

    public MsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_text;
    }

    @Override
    protected void inflateContentView() {
        bodyTextView = (TextView) findViewById(R.id.nim_message_item_text_body);
        llImage = (LinearLayout) findViewById(R.id.ll_image);
        image = (MsgThumbImageView) findViewById(R.id.message_item_image);
        flVoice = (FrameLayout) findViewById(R.id.fl_voice);
        ivVoice = (ImageView) findViewById(R.id.iv_voice);
        tvDuration = (TextView) findViewById(R.id.tv_duration);

        // The markers are checked in this order, so content holding both "[[img]]" and "[[voice]]"
        // is shown as an image.
        if (message.getContent().contains("[[img]]")) {
            bodyTextView.setVisibility(View.GONE);
            llImage.setVisibility(View.VISIBLE);
            flVoice.setVisibility(View.GONE);
        } else if (message.getContent().contains("[[voice]]")) {
            bodyTextView.setVisibility(View.GONE);
            flVoice.setVisibility(View.VISIBLE);
            // Only an idle state lets a freshly bound holder overwrite the shared path. During
            // play or pause the path of the clip in progress is kept, so the click handler can
            // still tell which message owns it. The path runs from the first "h" up to the "[[]]"
            // marker, and if either is missing, substring throws.
            if (currentState == ACTION_NORMAL) {
                currentVoicePath = message.getContent().substring(message.getContent().indexOf("h"), message.getContent().indexOf("[[]]"));
            }
            llImage.setVisibility(View.GONE);
        } else {
            bodyTextView.setVisibility(View.VISIBLE);
            llImage.setVisibility(View.GONE);
            flVoice.setVisibility(View.GONE);
        }
    }

    /**
     * Voice duration in seconds, parsed in bindContentView.
     */
    private int second;

    @Override
    protected void bindContentView() {
        // layoutDirection also puts the still voice frame back on the icon, so a recycled holder
        // that was animating looks idle again.
        layoutDirection();
        bodyTextView.setTextColor(isReceivedMessage() ? Color.BLACK : Color.WHITE);
        bodyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        llImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picture viewer for this message when the image area is tapped.
                WatchMessagePictureActivity.start(context, message);
            }
        });
//        语音 点击
        flVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This resets the icon to the animation list, which stop replaces with a still
                // frame, so play has something to start.
                initPlayAnim();

                // A match means the tap is on the clip that was started last, and its state cycles
                // idle → playing → paused → playing. Otherwise the tap is on a different message.
                if (currentVoicePath.equals(message.getContent().substring(message.getContent().indexOf("h"), message.getContent().indexOf("[[]]")))) {
//                    正常
                    if (currentState == ACTION_NORMAL) {
                        currentState = ACTION_PLAYING;
//                播放路径
                        String source = message.getContent();
                        currentVoicePath = source.substring(source.indexOf("h"), source.indexOf("[[]]"));
                        // The holder is held weakly, so a tap on another message can stop this
                        // animation without keeping this view alive.
                        playingHolder = new WeakReference<MsgViewHolderText>(MsgViewHolderText.this);
//                        播放动画

                        play();
//                        音 服务性 播放
                        MediaPlayerUtil.playSound(source.substring(source.indexOf("h"), source.indexOf("[[]]")), new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                currentState = ACTION_NORMAL;
                                stop();
                            }
                        });
//                播放中  可暂停
                    } else if (currentState == ACTION_PLAYING) {
                        currentState = ACTION_PAUSE;
//                        停止
                        MediaPlayerUtil.pause();
                        stop();
//                        暂停  可回复 进行时
                    } else if (currentState == ACTION_PAUSE) {
                        currentState = ACTION_PLAYING;

                        MediaPlayerUtil.resume();
                        play();
                    }
                } else {
//                    播放中
                    if (currentState == ACTION_PLAYING || currentState == ACTION_PAUSE) {
                        currentState = ACTION_NORMAL;
                        MediaPlayerUtil.realese();
                        MsgViewHolderText previous = playingHolder != null ? playingHolder.get() : null;
                        if (previous != null) {
                            previous.stop();
                        }
                        initPlayAnim();
                    }
                    // Whether the state was idle already or was just reset above, this branch
                    // starts the tapped clip and records it as the current one.
                    if (currentState == ACTION_NORMAL) {
                        currentState = ACTION_PLAYING;
//                播放路径
                        String source = message.getContent();
                        currentVoicePath = source.substring(source.indexOf("h"), source.indexOf("[[]]"));
                        playingHolder = new WeakReference<MsgViewHolderText>(MsgViewHolderText.this);
//                        播放动画
                        play();
//                        音 服务性 播放
                        MediaPlayerUtil.playSound(source.substring(source.indexOf("h"), source.indexOf("[[]]")), new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                currentState = ACTION_NORMAL;
                                stop();
                            }
                        });
//                播放中  可暂停
                    } else if (currentState == ACTION_PLAYING) {
                        currentState = ACTION_PAUSE;
//                        停止
                        MediaPlayerUtil.pause();
                        stop();
//                        暂停  可回复 进行时
                    } else if (currentState == ACTION_PAUSE) {
                        currentState = ACTION_PLAYING;

                        MediaPlayerUtil.resume();
                        play();
                    }
                }
            }
        });
        // The text goes through MoonUtil rather than setText, with ALIGN_BOTTOM passed for image
        // spans. LinkMovementMethod lets clickable spans in the text receive taps.
        MoonUtil.identifyFaceExpression(NimUIKit.getContext(), bodyTextView, getDisplayText(), ImageSpan.ALIGN_BOTTOM);
        bodyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        bodyTextView.setOnLongClickListener(longClickListener);

        if (message.getContent().contains("[[img]]")) {
            // Takes everything after the first seven characters, which is the length of "[[img]]",
            // so the marker is expected at the very start of the content.
            String thumbPath = message.getContent().substring(7);
            loadThumbnailImage(thumbPath);
        } else if (message.getContent().contains("[[voice]]")) {
            // The duration is the text after the four-character "[[]]" marker, up to the end. For
            // example, "...[[]]12" gives 12 and shows 12''. A tail that is not a number throws
            // NumberFormatException.
            second = Integer.parseInt(message.getContent().substring(message.getContent().indexOf("[[]]") + 4, message.getContent().length()));
            tvDuration.setText(second + "''");
            ViewGroup.LayoutParams layoutParams = flVoice.getLayoutParams();
            // The bubble width grows with the duration and is capped by the audio maximum time.
            layoutParams.width = calculateBubbleWidth(second, MsgViewHolderAudio.MAX_AUDIO_TIME_SECOND);
            flVoice.setLayoutParams(layoutParams);
        }
    }

    /**
     * Path of the clip last started by any holder. It is static so that taps on different messages
     * can be told apart.
     */
    private static String currentVoicePath = "";
    /**
     * Weak reference to the holder whose icon is animating, so that another holder can stop that
     * animation.
     */
    private static WeakReference<MsgViewHolderText> playingHolder;

    /**
     * 播放、暂停、继续播放切换逻辑
     */
    private static int currentState = ACTION_NORMAL;

    /**
     * 初始化播放时语音动画
     */
    private void initPlayAnim() {
//         设置图片 资源
        if (isReceivedMessage())
            ivVoice.setBackgroundResource(R.drawable.nim_audio_animation_list_left);
        else
            ivVoice.setBackgroundResource(R.drawable.nim_audio_animation_list_right);
    }

    /**
     * 播放语音动画
     */
    private void play() {
        // Starts only when the current background is an AnimationDrawable; any other background is
        // left as it is.
        if (ivVoice.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable ad = (AnimationDrawable) ivVoice.getBackground();
            ad.start();
        }
    }

    /**
     * 停止播放语音动画
     */
    private void stop() {
        // After stopping, endPlayAnim swaps in the still frame, so initPlayAnim must run again
        // before the next play.
        if (ivVoice.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable ad = (AnimationDrawable) ivVoice.getBackground();
            ad.stop();
            endPlayAnim();
        }
    }

    /**
     * 设置停止状态时语音动画
     */
    private void endPlayAnim() {
//         设置图片 资源
        if (isReceivedMessage())
            ivVoice.setBackgroundResource(R.drawable.nim_audio_animation_list_left_3);
        else
            ivVoice.setBackgroundResource(R.drawable.nim_audio_animation_list_right_3);
    }

    /**
     * Received messages get the left bubble with 15dp of padding on the left, and sent messages
     * get the right bubble with 15dp on the right. The voice icon and the duration swap sides and
     * text colour to match.
     */
    private void layoutDirection() {
        TextView bodyTextView = (TextView) findViewById(R.id.nim_message_item_text_body);
        LinearLayout llImage = (LinearLayout) findViewById(R.id.ll_image);
        FrameLayout flVoice = (FrameLayout) findViewById(R.id.fl_voice);
        //接收到的消息
        if (isReceivedMessage()) {
            bodyTextView.setBackgroundResource(R.drawable.left);
            bodyTextView.setPadding(ScreenUtil.dip2px(15), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));

            llImage.setBackgroundResource(R.drawable.left);

            flVoice.setBackgroundResource(R.drawable.left);
            flVoice.setPadding(ScreenUtil.dip2px(15), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
            setGravity(ivVoice, Gravity.LEFT | Gravity.CENTER_VERTICAL);
            setGravity(tvDuration, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            ivVoice.setBackgroundResource(R.drawable.nim_audio_animation_list_left_3);
            tvDuration.setTextColor(Color.BLACK);

        } else {
            bodyTextView.setBackgroundResource(R.drawable.right);
            bodyTextView.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8), ScreenUtil.dip2px(15), ScreenUtil.dip2px(8));

            llImage.setBackgroundResource(R.drawable.right);

            flVoice.setBackgroundResource(R.drawable.right);
            flVoice.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8), ScreenUtil.dip2px(15), ScreenUtil.dip2px(8));

            setGravity(ivVoice, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            setGravity(tvDuration, Gravity.LEFT | Gravity.CENTER_VERTICAL);
            ivVoice.setBackgroundResource(R.drawable.nim_audio_animation_list_right_3);
            tvDuration.setTextColor(Color.WHITE);
        }
    }

    /**
     * Both return 0, because backgrounds are set on each view in layoutDirection instead.
     */
    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    /**
     * Returns the raw content, markers included, and it is what MoonUtil renders.
     */
    protected String getDisplayText() {
        return message.getContent();
    }

    /**
     * Sizes the view first, then loads the file bounded by getImageMaxEdge on each side. A null
     * path falls back to the default image.
     */
    private void loadThumbnailImage(String thumbPath) {
        setImageSize(thumbPath);

        if (thumbPath != null) {
            image.loadAsPath(thumbPath, getImageMaxEdge(), getImageMaxEdge(), maskBg());
        } else {
            image.loadAsResource(R.drawable.nim_image_default, maskBg());
        }
    }

    private void setImageSize(String thumbPath) {
        int[] bounds = null;
        if (thumbPath != null) {
            // Bounds are read from the file when it decodes. If it doesn't, they come from an
            // ImageAttachment's width and height, and with neither the view keeps its current
            // size.
            bounds = BitmapDecoder.decodeBound(new File(thumbPath));
        }
        if (bounds == null && message.getAttachment() instanceof ImageAttachment) {
            ImageAttachment attachment = (ImageAttachment) message.getAttachment();
            bounds = new int[]{attachment.getWidth(), attachment.getHeight()};
        }
        if (bounds != null) {
            // The display size is fitted between the thumbnail minimum edge and getImageMaxEdge.
            final ImageUtil.ImageSize imageSize = ImageUtil.getThumbnailDisplaySize(bounds[0], bounds[1], getImageMaxEdge(), MsgViewHolderThumbBase.getImageMinEdge());
            setLayoutParams(imageSize.width, imageSize.height, image);
        }
    }

    public static int getImageMaxEdge() {
        // 0.515625 of the screen width, truncated. For example, a 1080 px screen gives 556.
        return (int) (0.515625 * ScreenUtil.screenWidth);
    }

    private int maskBg() {
        return R.drawable.nim_message_item_round_bg;
    }

    /**
     * 计算语音长度和对话框的宽度关系
     */
    private int calculateBubbleWidth(long second, int MAX_TIME) {
        int maxAudioBubbleWidth = MsgViewHolderAudio.getAudioMaxEdge();
        int minAudioBubbleWidth = MsgViewHolderAudio.getAudioMinEdge();
        int bubbleWidth;
        // A duration of zero or less gives the minimum width, and one beyond MAX_TIME gives the
        // maximum.
        if (second <= 0) {
            bubbleWidth = minAudioBubbleWidth;
        } else if (second > 0 && second <= MAX_TIME) {
            //时间和气泡长度
            bubbleWidth = (int) (minAudioBubbleWidth + ((maxAudioBubbleWidth - minAudioBubbleWidth) * 2 / Math.PI) * Math.atan(second / 10.0));
        } else {
            bubbleWidth = maxAudioBubbleWidth;
        }
        // Clamps the result so that the width always stays within the minimum and maximum edges.
        if (bubbleWidth < minAudioBubbleWidth) {
            bubbleWidth = minAudioBubbleWidth;
        } else if (bubbleWidth > maxAudioBubbleWidth) {
            bubbleWidth = maxAudioBubbleWidth;
        }
        return bubbleWidth;
    }
}
