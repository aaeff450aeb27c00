/*
 * Renders a chat message of a kind the app cannot otherwise show, picking one of three bubbles
 * from markers in the message text: a thumbnail when the content contains "[[img]]", a voice
 * bubble with a duration when it contains "[[voice]]", and otherwise a text bubble with a fixed
 * update prompt. inflateContentView decides which bubble is visible. bindContentView then styles
 * all three for the sent or received side, wires their clicks, and fills the chosen bubble from
 * the same content string. Tapping the image opens WatchMessagePictureActivity, and tapping the
 * text goes to onItemClick. The voice path parsed from the content is kept in a static field, so
 * every instance of this class shares it.
 */
package com.brileTra.together.images.viewholder;

import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.ui.imageview.MsgThumbImageView;
import com.netease.nim.uikit.common.util.media.BitmapDecoder;
import com.netease.nim.uikit.common.util.media.ImageUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.session.activity.WatchMessagePictureActivity;
import com.netease.nim.uikit.session.emoji.MoonUtil;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderAudio;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderThumbBase;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.brileTra.together.R;
import com.brileTra.together.images.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

import java.io.File;

public class MsgViewHolderNoSupport extends MsgViewHolderBase{

    protected TextView bodyTextView;             //文字
    protected LinearLayout llImage;             //图片
    protected MsgThumbImageView image;
    protected FrameLayout flVoice;              //语音
    protected ImageView ivVoice;
    protected TextView tvDuration;              //语音时长

    private static final int ACTION_NORMAL = 0;
    private static final int ACTION_PLAYING = 1;
    private static final int ACTION_PAUSE = 2;
    private static int currentState = ACTION_NORMAL;
    /**
     * Voice length in seconds, parsed from the text after the first "[[]]"; it is 0 when that text
     * is not a whole number.
     */
    private int second;
    /**
     * Static, so every holder of this class sees the last voice path parsed by any of them; a
     * failed parse leaves the old value in place.
     */
    private static String currentVoicePath = "";

    public MsgViewHolderNoSupport(
    BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_no_support;
    }

    @Override
    protected void inflateContentView() {
        bodyTextView = (TextView) findViewById(R.id.nim_message_item_text_body);
        llImage = (LinearLayout) findViewById(R.id.ll_image);
        image = (MsgThumbImageView) findViewById(R.id.message_item_image);
        flVoice = (FrameLayout) findViewById(R.id.fl_voice);
        ivVoice = (ImageView) findViewById(R.id.iv_voice);
        tvDuration = (TextView) findViewById(R.id.tv_duration);

        // Reads message, so message must already be set when this runs. "[[img]]" is tested first,
        // so content holding both markers is shown as an image.
        if (message.getContent().contains("[[img]]")) {
            bodyTextView.setVisibility(View.GONE);
            llImage.setVisibility(View.VISIBLE);
            flVoice.setVisibility(View.GONE);
        } else if (message.getContent().contains("[[voice]]")) {
            bodyTextView.setVisibility(View.GONE);
            flVoice.setVisibility(View.VISIBLE);
            try {
                // Drops every "[[voice]]", splits on "[[]]" and keeps the first piece:
                // "[[voice]]/a/b.aac[[]]12" gives "/a/b.aac". Any exception is swallowed and
                // leaves the previous path unchanged.
                currentVoicePath = message.getContent().trim().replaceAll("\\[\\[voice\\]\\]", "").split("\\[\\[\\]\\]")[0];
            } catch (Exception e) {

            }
            llImage.setVisibility(View.GONE);
        } else {
            bodyTextView.setVisibility(View.VISIBLE);
            llImage.setVisibility(View.GONE);
            flVoice.setVisibility(View.GONE);
        }

    }

    @Override
    protected void bindContentView() {
        // Styles all three bubbles for the message's side, whichever one is visible.
        layoutDirection();
        bodyTextView.setTextColor(isReceivedMessage() ? Color.BLACK : Color.WHITE);
        bodyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onItemClick();
            }
        });
        llImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                WatchMessagePictureActivity.start(context, message);
            }
        });
        // The text bubble always shows getDisplayText(), never the message content, with emoji
        // spans aligned to the bottom; the LinkMovementMethod set next lets links in that text
        // respond to taps.
        MoonUtil.identifyFaceExpression(NimUIKit.getContext(), bodyTextView, getDisplayText(),
                ImageSpan.ALIGN_BOTTOM);
        bodyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        bodyTextView.setOnLongClickListener(longClickListener);
        if (message.getContent().contains("[[img]]")) {
            // Skips the 7 characters of "[[img]]", so the marker must lead the content:
            // "[[img]]/sdcard/x.jpg" yields "/sdcard/x.jpg".
            String path = message.getContent().substring(7);
            loadThumbnailImage(path);

        } else if (message.getContent().contains("[[voice]]")) {
            try {
                // Parses everything after the first "[[]]": "...[[]]12" gives 12 and the label
                // 12''. With no "[[]]", indexOf returns -1 and parsing starts at index 3, which
                // still holds part of the marker, so it fails; second becomes 0 and the bubble
                // gets the minimum width.
                second = Integer.parseInt(message.getContent().substring(message.getContent().indexOf("[[]]") + 4, message.getContent().length()));
            } catch (NumberFormatException e) {
                second = 0;
            }
            tvDuration.setText(second + "''");
            ViewGroup.LayoutParams layoutParams = flVoice.getLayoutParams();
            layoutParams.width = calculateBubbleWidth(second, MsgViewHolderAudio.MAX_AUDIO_TIME_SECOND);
            flVoice.setLayoutParams(layoutParams);
        }


    }

    private void endPlayAnim() {
        if (isReceivedMessage()) {
            ivVoice.setBackgroundResource(R.drawable.nim_audio_animation_list_left_3);
        } else {
            ivVoice.setBackgroundResource(R.drawable.nim_audio_animation_list_right_3);
        }
    }

    /**
     * Looks the bubble views up again into locals instead of using the fields. Received messages
     * get the left bubble with 15dp of padding on the left and 10dp on the right, and sent
     * messages get the mirror image. The voice icon and the duration swap sides to match, and the
     * duration is black on received bubbles and white on sent ones.
     */
    private void layoutDirection() {
        TextView bodyTextView = (TextView) findViewById(R.id.nim_message_item_text_body);
        LinearLayout llImage = (LinearLayout) findViewById(R.id.ll_image);
        FrameLayout flVoice = (FrameLayout) findViewById(R.id.fl_voice);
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
     * Returns 0 here; the bubble backgrounds are set on each child view in layoutDirection
     * instead.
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
     * Fixed prompt telling the user to update the app to view the message; subclasses may override
     * it.
     */
    protected String getDisplayText() {
        String displayText = "你收到了一个新消息，需要更新App版本才能查看";
        return displayText;
    }

    /**
     * Sizes the view first, then loads the file with both edges capped at getImageMaxEdge(),
     * masked with maskBg(). A null path shows the default image instead.
     */
    private void loadThumbnailImage(String path) {
        setImageSize(path);
        if (path != null) {
            image.loadAsPath(path, getImageMaxEdge(), getImageMaxEdge(), maskBg());
        } else {
            image.loadAsResource(R.drawable.nim_image_default, maskBg());
        }
    }


    /**
     * Takes the bounds from the file through BitmapDecoder.decodeBound and falls back to the
     * ImageAttachment's width and height. When neither is available, the view keeps its current
     * size. The display size is bounded by getImageMaxEdge() and MsgViewHolderThumbBase's minimum
     * edge.
     */
    private void setImageSize(String thumbPath) {
        int[] bounds = null;
        if (thumbPath != null) {
            bounds = BitmapDecoder.decodeBound(new File(thumbPath));
        }

        if (bounds == null && message.getAttachment() instanceof ImageAttachment) {
            ImageAttachment attachment = (ImageAttachment) message.getAttachment();
            bounds = new int[] { attachment.getWidth(), attachment.getHeight() };
        }

        if (bounds != null) {
            ImageUtil.ImageSize imageSize = ImageUtil.getThumbnailDisplaySize(bounds[0], bounds[1], getImageMaxEdge(),
                    MsgViewHolderThumbBase.getImageMinEdge());
            setLayoutParams(imageSize.width, imageSize.height, image);
        }
    }

    /**
     * 165/320 of the screen width, truncated: a 1080-pixel screen gives 556.
     */
    public static int getImageMaxEdge() {
        return (int) (165 / 320.0 * ScreenUtil.screenWidth);
    }

    // 图片填充
    private int maskBg() {
        return R.drawable.nim_message_item_round_bg;
    }

    /**
     * Lengths from 1 second up to MAX_TIME follow an arctangent curve that rises fast for short
     * clips and then flattens. At 10 seconds atan(1)·2/π is 0.5, so a range of 100 to 300 gives
     * 200. Zero or negative lengths get the minimum, longer ones get the maximum, and the final
     * clamp keeps every result inside that range.
     */
    private int calculateBubbleWidth(long seconds, int MAX_TIME) {
        int maxAudioBubbleWidth = MsgViewHolderAudio.getAudioMaxEdge();
        int minAudioBubbleWidth = MsgViewHolderAudio.getAudioMinEdge();
        int currentBubbleWidth;
        if (seconds <= 0) { // no duration param or duration == 0
            currentBubbleWidth = minAudioBubbleWidth;
        } else if (seconds > 0 && seconds <= MAX_TIME) { // 0<duration<=MAX_TIME
            currentBubbleWidth = (int) ((maxAudioBubbleWidth - minAudioBubbleWidth) * (2.0 / Math.PI) * Math.atan(seconds / 10.0) + minAudioBubbleWidth);
        } else {    // longer than MAX_TIME
            currentBubbleWidth = maxAudioBubbleWidth;
        }
        if (currentBubbleWidth < minAudioBubbleWidth) {
            currentBubbleWidth = minAudioBubbleWidth;
        } else if (currentBubbleWidth > maxAudioBubbleWidth) {
            currentBubbleWidth = maxAudioBubbleWidth;
        }
        return currentBubbleWidth;
    }
}
