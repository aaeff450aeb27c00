/*
 * Shows one chat message row as plain text, an image thumbnail or a voice bubble, choosing the
 * mode from markers in the message content. inflateContentView finds the views and sets which one
 * is visible. bindContentView then styles the bubble for the message direction, wires the click
 * handlers, and fills in the thumbnail, or the voice duration and bubble width. Voice playback
 * state lives in static fields shared by every holder: one play state, the path it refers to, and
 * a weak reference to the holder whose icon is animating. This lets a tap on another bubble stop
 * the first clip and its animation before the new one starts.
 */
package com.brileTra.together.images.viewholder;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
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

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.UserPreferences;
import com.netease.nim.uikit.common.ui.imageview.MsgThumbImageView;
import com.netease.nim.uikit.common.util.media.BitmapDecoder;
import com.netease.nim.uikit.common.util.media.ImageUtil;
import com.netease.nim.uikit.common.util.media.ImageUtil.ImageSize;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.session.activity.WatchMessagePictureActivity;
import com.netease.nim.uikit.session.emoji.MoonUtil;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderAudio;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderThumbBase;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.brileTra.together.R;
import com.brileTra.together.images.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.brileTra.together.utils.MediaPlayerUtil;

import java.io.File;
import java.lang.ref.WeakReference;

public class MsgViewHolderText extends MsgViewHolderBase {
	private static final int ACTION_NORMAL = 0;
	private static final int ACTION_PLAYING = 1;
	private static final int ACTION_PAUSE = 2;
	/**
	 * Static, so one state covers every voice bubble; each playback completion listener sets it
	 * back to ACTION_NORMAL.
	 */
	private static int currentState = ACTION_NORMAL;
	/**
	 * Path the shared state refers to; inflateContentView overwrites it with each bound voice
	 * message's path unless a clip is playing.
	 */
	private static String currentVoicePath="";
	/**
	 * Weak, so a recycled or discarded holder is not kept alive just because its clip was the last
	 * one started.
	 */
	private static WeakReference<MsgViewHolderText> playingHolder;
	/**
	 * 这一部分是文字聊天
	 */
	protected TextView bodyTextView;
	/**
	 * 这一部分是图片聊天
	 */
	protected LinearLayout llImage;
	protected MsgThumbImageView image;
	/**
	 * 这一部分是自定义语音聊天的
	 */
	protected FrameLayout flVoice;
	protected ImageView ivVoice;
	protected TextView tvDuration;
	/**
	 * Duration in seconds parsed from the content; 0 when the text after the separator is missing
	 * or not a number.
	 */
	private int second;// 语音时间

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
		// The image marker is tested first, so content holding both markers is shown as an image.
		String message = this.message.getContent();
		if (message.contains("[[img]]")) {
			bodyTextView.setVisibility(View.GONE);
			llImage.setVisibility(View.VISIBLE);
			flVoice.setVisibility(View.GONE);
		} else if (message.contains("[[voice]]")) {
			bodyTextView.setVisibility(View.GONE);
			flVoice.setVisibility(View.VISIBLE);
			try {
				// For content "[[voice]]hx[[]]7", removing the marker gives "hx[[]]7", and the
				// first split part is "hx".
				String voice = this.message.getContent().trim();
				voice = voice.replaceAll("\\[\\[voice\\]\\]", "");
				String[] voices = voice.split("\\[\\[\\]\\]");
				voice = voices[0];
				// While a clip plays, the path is kept so that tapping the playing bubble still
				// takes the same-path branch and stops it.
				if (currentState != ACTION_PLAYING) {
					currentVoicePath = voice;
				}
			} catch (Exception exception) {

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
		layoutDirection();

		// 文本消息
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
		flVoice.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Resets the icon to the animation list so that play() finds an AnimationDrawable
				// to start.
				initPlayAnim();
				// Guards the path lookups below: null when there is no 'h' or no path before the
				// duration.
				if (getVoicePath() == null) {
					return;
				}
				// Same clip as the shared path: the tap toggles between start and stop.
				if (currentVoicePath.equals(getVoicePath())) {
					if (currentState == ACTION_NORMAL) {
						currentState = ACTION_PLAYING;
						String path = getVoicePath();
						currentVoicePath = path;
						playingHolder = new WeakReference<MsgViewHolderText>(MsgViewHolderText.this);
						play();
						// Uses the voice-call stream when earphone mode is on and the music stream
						// otherwise; on completion the state resets and this holder's icon returns
						// to its idle frame.
						MediaPlayerUtil.playSound(
								getVoicePath(),
								new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mp) {
										currentState = ACTION_NORMAL;
										stop();
									}
								},
								!UserPreferences.isEarPhoneModeEnable() ? AudioManager.STREAM_MUSIC
										: AudioManager.STREAM_VOICE_CALL);
					} else if (currentState == ACTION_PLAYING) {
						currentState = ACTION_NORMAL;
						MediaPlayerUtil.stop();
						stop();
					} else if (currentState == ACTION_PAUSE) {
						currentState = ACTION_PLAYING;
						MediaPlayerUtil.resume();
						play();
					}
				} else {
					// A different clip is playing: release the player and stop the previous
					// holder's animation, which leaves the state at ACTION_NORMAL so the next
					// block starts this clip.
					if (currentState == ACTION_PLAYING) {
						currentState = ACTION_NORMAL;
						MediaPlayerUtil.realese();
						// get() yields null once the earlier holder has been collected, and then
						// there is no icon to stop.
						MsgViewHolderText previous = playingHolder != null ? playingHolder.get() : null;
						if (previous != null) {
							previous.stop();
						}
						initPlayAnim();
					}
					if (currentState == ACTION_NORMAL) {
						currentState = ACTION_PLAYING;
						String path = getVoicePath();
						currentVoicePath = path;
						playingHolder = new WeakReference<MsgViewHolderText>(MsgViewHolderText.this);
						play();
						MediaPlayerUtil.playSound(
								getVoicePath(),
								new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mp) {
										currentState = ACTION_NORMAL;
										stop();
									}
								},
								!UserPreferences.isEarPhoneModeEnable() ? AudioManager.STREAM_MUSIC
										: AudioManager.STREAM_VOICE_CALL);
					} else if (currentState == ACTION_PLAYING) {
						currentState = ACTION_NORMAL;
						MediaPlayerUtil.stop();
						stop();
					} else if (currentState == ACTION_PAUSE) {
						currentState = ACTION_PLAYING;
						MediaPlayerUtil.resume();
						play();
					}
				}
			}
		});

		// 长按事件处理
		MoonUtil.identifyFaceExpression(NimUIKit.getContext(), bodyTextView,
				getDisplayText(), ImageSpan.ALIGN_BOTTOM);
		bodyTextView.setMovementMethod(LinkMovementMethod.getInstance());
		bodyTextView.setOnLongClickListener(longClickListener);

		if (message.getContent().contains("[[img]]")) {
			// substring(7) drops exactly the seven characters of "[[img]]", so the rest is used as
			// the image path only when the marker begins the content.
			String image = message.getContent().substring(7);
			loadThumbnailImage(image);
		} else if (message.getContent().contains("[[voice]]")) {
			second = parseVoiceDuration(message.getContent());
			tvDuration.setText(second + "''");
			// The bubble width grows with the duration and stays between the audio edge bounds
			// computed in calculateBubbleWidth.
			ViewGroup.LayoutParams params = flVoice.getLayoutParams();
			params.width = calculateBubbleWidth(second,
					MsgViewHolderAudio.MAX_AUDIO_TIME_SECOND);
			flVoice.setLayoutParams(params);
		}
	}

	/**
	 * Takes the text from the first 'h' up to the "[[]]" separator; for "[[voice]]hx[[]]7" that is
	 * indexes 9 to 11, giving "hx".
	 */
	private String getVoicePath() {
		String content = message.getContent();
		int start = content.indexOf("h");
		int end = content.indexOf("[[]]");
		if (end < 0) {
			// With no separator, the last five characters are cut off instead.
			end = content.length() - 5;
		}
		// Returns null when there is no 'h' or the cut point falls before it.
		if (start < 0 || end < start) {
			return null;
		}
		return content.substring(start, end);
	}

	/**
	 * Reads the integer after the separator; for "[[voice]]hx[[]]7" the separator is at 11,
	 * substring(15) is "7", so the result is 7.
	 */
	private int parseVoiceDuration(String content) {
		int index = content.indexOf("[[]]");
		if (index < 0) {
			return 0;
		}
		try {
			return Integer.parseInt(content.substring(index + 4).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 初始化开始动画
	 */
	private void initPlayAnim() {
		// The received and sent sides use mirrored animation lists, matching the bubble side
		// chosen in layoutDirection.
		if (isReceivedMessage()) {
			ivVoice.setBackgroundResource(R.drawable.nim_audio_animation_list_left);
		} else {
			ivVoice.setBackgroundResource(R.drawable.nim_audio_animation_list_right);
		}
	}

	/**
	 * 开始播放动画
	 */
	private void play() {
		// Does nothing unless initPlayAnim has already set an animation list as the background.
		if (ivVoice.getBackground() instanceof AnimationDrawable) {
			AnimationDrawable anim = (AnimationDrawable) ivVoice.getBackground();
			anim.start();
		}
	}

	/**
	 * 停止播放动画
	 */
	private void stop() {
		if (ivVoice.getBackground() instanceof AnimationDrawable) {
			AnimationDrawable anim = (AnimationDrawable) ivVoice.getBackground();
			anim.stop();
			// Replaces the animation with the static end frame, so the next play needs
			// initPlayAnim again.
			endPlayAnim();
		}
	}

	/**
	 * 结束播放图片
	 */
	private void endPlayAnim() {
		if (isReceivedMessage()) {
			ivVoice.setBackgroundResource(R.drawable.nim_audio_animation_list_left_3);
		} else {
			ivVoice.setBackgroundResource(R.drawable.nim_audio_animation_list_right_3);
		}
	}

	/**
	 * 设置语音布局
	 */
	private void layoutDirection() {
		// Looks the views up again rather than using the fields, and shadows them inside this
		// method.
		TextView bodyTextView = (TextView) findViewById(R.id.nim_message_item_text_body);
		LinearLayout llImage = (LinearLayout) findViewById(R.id.ll_image);
		FrameLayout flVoice = (FrameLayout) findViewById(R.id.fl_voice);

		// Received bubbles sit on the left with the wider padding on the left edge; sent bubbles
		// mirror both the padding and the icon and duration gravity.
		if (isReceivedMessage()) {
			bodyTextView.setBackgroundResource(R.drawable.left);
			bodyTextView.setPadding(ScreenUtil.dip2px(15),
					ScreenUtil.dip2px(8), ScreenUtil.dip2px(10),
					ScreenUtil.dip2px(8));
			llImage.setBackgroundResource(R.drawable.left);
			flVoice.setBackgroundResource(R.drawable.left);
			flVoice.setPadding(ScreenUtil.dip2px(15), ScreenUtil.dip2px(8),
					ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
			setGravity(ivVoice, Gravity.LEFT
					| Gravity.CENTER_VERTICAL);
			setGravity(tvDuration, Gravity.RIGHT
					| Gravity.CENTER_VERTICAL);
			// Every bind shows the idle voice frame, whatever the shared play state is.
			ivVoice.setBackgroundResource(R.drawable.nim_audio_animation_list_left_3);
			tvDuration.setTextColor(Color.BLACK);
		} else {
			bodyTextView.setBackgroundResource(R.drawable.right);
			bodyTextView.setPadding(ScreenUtil.dip2px(10),
					ScreenUtil.dip2px(8), ScreenUtil.dip2px(15),
					ScreenUtil.dip2px(8));
			llImage.setBackgroundResource(R.drawable.right);
			flVoice.setBackgroundResource(R.drawable.right);
			flVoice.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8),
					ScreenUtil.dip2px(15), ScreenUtil.dip2px(8));
			setGravity(ivVoice, Gravity.RIGHT
					| Gravity.CENTER_VERTICAL);
			setGravity(tvDuration, Gravity.LEFT
					| Gravity.CENTER_VERTICAL);

			ivVoice.setBackgroundResource(R.drawable.nim_audio_animation_list_right_3);
			tvDuration.setTextColor(Color.WHITE);
		}

	}

	/**
	 * Both return 0; the bubble backgrounds are instead set per view in layoutDirection.
	 */
	@Override
	protected int leftBackground() {
		return 0;
	}

	@Override
	protected int rightBackground() {
		return 0;
	}

	protected String getDisplayText() {
		return message.getContent();
	}

	// 加载缩略图
	private void loadThumbnailImage(String image) {

		// thumb bg size
		setImageSize(image);

		// load
		if (image != null) {
			// Loads the path scaled to at most the max edge on both sides, masked with the rounded
			// background.
			this.image.loadAsPath(image, getImageMaxEdge(), getImageMaxEdge(),
					maskBg());
		} else {
			this.image.loadAsResource(R.drawable.nim_image_default, maskBg());
		}

	}

	private void setImageSize(String thumbPath) {
		int[] bounds = null;

		// read local
		if (thumbPath != null) {
			File thumbFile = new File(thumbPath);
			bounds = BitmapDecoder.decodeBound(thumbFile);
		}

		// read server
		if (bounds == null) {
			ImageAttachment attachment = (ImageAttachment) message
					.getAttachment();
			bounds = new int[] { attachment.getWidth(), attachment.getHeight() };
		}

		if (bounds != null) {

			// Fits the source size between the max edge and the shared minimum edge, then sizes
			// the thumbnail view to match.
			ImageSize size = ImageUtil.getThumbnailDisplaySize(bounds[0],
					bounds[1], getImageMaxEdge(), MsgViewHolderThumbBase.getImageMinEdge());
			setLayoutParams(size.width, size.height, image);
		}
	}

	public static int getImageMaxEdge() {
		// On a 1080-pixel-wide screen this gives 556.875, truncated to 556.
		return (int) (0.515625 * ScreenUtil.screenWidth);
	}

	private int maskBg() {
		return R.drawable.nim_message_item_round_bg;
	}

	/**
	 * 根据语音长度计算气泡长度
	 * 
	 * @param sec
	 */
	private int calculateBubbleWidth(long sec, int MAX_AUDIO_TIME_SECOND) {
		int valueBubbleWidth;
		int maxAudioBubbleWidth = MsgViewHolderAudio.getAudioMaxEdge();
		int minAudioBubbleWidth = MsgViewHolderAudio.getAudioMinEdge();

		// Zero or negative seconds give the minimum width, and anything beyond the maximum time
		// gives the maximum width.
		if (sec <= 0) {
			valueBubbleWidth = minAudioBubbleWidth;
		} else if (sec > 0 && sec <= MAX_AUDIO_TIME_SECOND) {
			// The arctangent curve rises fast for short clips and then flattens; with edges 100
			// and 300, 10 seconds gives atan(1) = π/4, times 2/π = 0.5, so 200 × 0.5 + 100 = 200.
			double max = maxAudioBubbleWidth - minAudioBubbleWidth;
			valueBubbleWidth = (int) (max * (2.0 / Math.PI)
					* Math.atan(sec / 10.0) + minAudioBubbleWidth);
		} else {
			valueBubbleWidth = maxAudioBubbleWidth;
		}

		// Clamps the result, so any computed width ends up within the minimum and maximum bounds.
		if (valueBubbleWidth < minAudioBubbleWidth) {
			valueBubbleWidth = minAudioBubbleWidth;
		} else if (valueBubbleWidth > maxAudioBubbleWidth) {
			valueBubbleWidth = maxAudioBubbleWidth;
		}

		return valueBubbleWidth;
	}
}
