/*
 * Renders a chat row for a voice reply whose message content, after a six-character prefix, is
 * JSON holding a male id, a "||"-joined word text and a voice URL. bindContentView caches the
 * message, fills the name, text and source, and shows the three feedback buttons only for incoming
 * messages that carry no stored feedback mark. The play button toggles playback through
 * MediaPlayerUtil, and the play state is kept in the message's local extension under a per-message
 * key, read on every bind and click and written back with updateIMMessage so it survives row
 * reuse. A feedback click marks the message, sends a text reply to the sender, posts a
 * FemaleFeedBackModifyBottomUIBean on EventBus and reports the choice by HTTP POST.
 */
package com.brileTra.together.images.viewholder;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.CustomPushContentProvider;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.UserPreferences;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.log.LogUtilNim;
import com.netease.nim.uikit.httpurlconnectionutil.HttpUtils;
import com.netease.nim.uikit.httpurlconnectionutil.callback.HttpCallbackModelListener;
import com.netease.nim.uikit.session.constant.ConstantUrl;
import com.netease.nim.uikit.session.constant.UserCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.brileTra.together.R;
import com.brileTra.together.bean.FemaleFeedBackModifyBottomUIBean;
import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.bean.VerificationCodeBean;
import com.brileTra.together.chat.DemoCache;
import com.brileTra.together.images.audio.MessageAudioControl;
import com.brileTra.together.images.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.brileTra.together.mvp.fragment.blackhouse.MessageFragment;
import com.brileTra.together.utils.AcacheUtil;
import com.brileTra.together.utils.Constants;
import com.brileTra.together.utils.KeyUtil;
import com.brileTra.together.utils.MediaPlayerUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 语音任务完成后的消息体
 */
public class MsgViewHolderCompletePrivilegeMission extends MsgViewHolderBase implements View.OnClickListener{
    private TextView nameTv;
    private TextView contentTv;
    private TextView sourceTv;
    private RelativeLayout optionRl;
    private TextView openprivilegeTv;
    private HeadImageView boysAvatar;
    private LottieAnimationView lottieView;
    private TextView leftOpTv;
    private TextView centerOpTv;
    private TextView rightOpTv;
    private View bottomDivider;
    private ImageView ib_play_pause, iv_sound_bg;
    private GifImageView iv_gif;

    /**
     * The three play states, stored as plain ints in the local extension; 0 doubles as the value
     * getPlayBeanFromLoc returns when nothing readable is stored.
     */
    public static final int ACTION_NORMAL = 0;
    private static final int ACTION_PLAYING = 1;
    private static final int ACTION_PAUSE = 2;

    private MessageAudioControl audioControl;
    private int mCurrentActionState = ACTION_NORMAL;

    /**
     * Base name that KeyUtil combines with a message to build the local-extension key holding that
     * message's play state.
     */
    public static String playBeanKey = "playBeanKey";
    private String playBeanDefaultValue = "default";
    /**
     * Mirror of the play state last read from or written to the local extension.
     */
    private int playBeanStatusFlag;


    public MsgViewHolderCompletePrivilegeMission(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_complete_privilege_layout;
    }

    @Override
    protected void inflateContentView() {
        boysAvatar = findViewById(R.id.boysAvatar);
        nameTv = findViewById(R.id.nameTv);
        contentTv = findViewById(R.id.contentTv);
        sourceTv = findViewById(R.id.sourceTv);
        ib_play_pause = findViewById(R.id.ib_play_pause);
        iv_sound_bg = findViewById(R.id.iv_sound_bg);
        iv_gif = findViewById(R.id.iv_gif);
        optionRl = findViewById(R.id.optionRl);
        bottomDivider = findViewById(R.id.bottomDivider);
        leftOpTv = findViewById(R.id.leftOpTv);
        centerOpTv = findViewById(R.id.centerOpTv);
        rightOpTv = findViewById(R.id.rightOpTv);
        lottieView = findViewById(R.id.lottieView);
        audioControl = MessageAudioControl.getInstance(context);
    }

    /**
     * Filled from the content JSON on each bind and sent as "maleId" in the feedback POST; if
     * parsing throws, the field keeps the value from an earlier bind.
     */
    private  int maleId=0;
    MsgDirectionEnum directionEnum;
    @Override
    protected void bindContentView() {
        boolean hadFeedBack = false;
        // "" + turns a missing entry into "null", so the case-insensitive comparison is false and
        // the buttons stay eligible to show.
        Map map = message.getLocalExtension();
        if (map != null){
            if (Constants.FEMALE_FEEDBACK_EXTVALUE.equalsIgnoreCase("" + map.get(KeyUtil.getInstance().getMessageLocalMapKey(Constants.FEMALE_FEEDBACK_EXTKEY, message)))) {
                hadFeedBack = true;
            }
        }
       try {
           // Content shorter than six characters, invalid JSON or a missing male id (null unboxed
           // to int) all throw here and are swallowed by the catch.
           String msg = message.getContent().substring(6);
           JSONObject jsonObject = JSONObject.parseObject(msg);
           maleId = jsonObject.getInteger(Constants.MALEID_KEY);
       }catch (Exception e){
           e.printStackTrace();
       }
        // The message is cached under a key built from MessageFragment.fbMessageKey and this
        // message, refreshed on every bind.
        String cacheKey = KeyUtil.getInstance().getMessageLocalMapKey(MessageFragment.fbMessageKey, message);
        AcacheUtil.getInstance().setFbMessage(context,cacheKey,message);
        directionEnum = message.getDirect();
        LogUtilNim.e("completeprivilegetag",message.getContent());
        boysAvatar.loadBuddyAvatar(message);
        // Outgoing rows use the cached own nickname and never show buttons; incoming rows use the
        // sender's nick and show buttons until a feedback mark exists.
        if (MsgDirectionEnum.Out==directionEnum){
            LoginBeanV20.DataBean dataBean = DemoCache.getDataBean();
            nameTv.setText(dataBean.getNickName()+"为你献声了");
            bottomVisable(View.GONE);
        }else {
            if (hadFeedBack) {
                bottomVisable(View.GONE);
            } else {
                bottomVisable(View.VISIBLE);
            }
            nameTv.setText(message.getFromNick() + "为你献声了");
        }
        // Unlike the parse above, this one has no try, so content under six characters or non-JSON
        // propagates an exception out of the bind.
        if (message == null || TextUtils.isEmpty(message.getContent())) {
        } else {
            String msg=message.getContent().substring(6);
            JSONObject jsonObject = JSON.parseObject(msg);
            // The word text holds two parts joined by "||", escaped because | is a regex operator.
            // "a||b" gives ["a", "b"] for content and source. Without a separator, the source is empty.
            String wordText = jsonObject.getString(Constants.WORD_KEY);
            String[] word = (wordText == null ? "" : wordText).split("\\|\\|");
            contentTv.setText("" +word[0]);
            sourceTv.setText(word.length > 1 ? "" + word[1] : "");
            // Kept for handlePlay; it is only replaced when the content is non-empty.
            voiceUrl=jsonObject.getString(Constants.VOICEURL_KEY);
        }

        ib_play_pause.setOnClickListener(this);
        // Restores the icon from the stored state, so a row rebound while its message plays still
        // shows the pause icon and the GIF.
        playBeanStatusFlag = getPlayBeanFromLoc();
        if (ACTION_PLAYING == playBeanStatusFlag) {
            playStatus();
        } else {
            stopStatus();
        }
        // The GIF is decoded from the resource on each bind; an IOException leaves the view's
        // earlier drawable in place.
        GifDrawable gifFromResource = null;
        try {
            gifFromResource = new GifDrawable(context.getResources(), R.drawable.gif_voice_man_match);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (gifFromResource != null) {
            iv_gif.setImageDrawable(gifFromResource);
        }
        leftOpTv.setOnClickListener(this);
        centerOpTv.setOnClickListener(this);
        rightOpTv.setOnClickListener(this);
        // Starting only when idle keeps a rebind from restarting the animation.
        if (!lottieView.isAnimating()) {
            lottieView.playAnimation();
        }
    }

    /**
     * The options row and its divider are always shown or hidden together.
     */
    private void bottomVisable(int visiable) {
        optionRl.setVisibility(visiable);
        bottomDivider.setVisibility(visiable);
    }

    private void playStatus() {
        ib_play_pause.setBackgroundResource(R.mipmap.task_pause_status_man);
        iv_sound_bg.setVisibility(View.GONE);
        iv_gif.setVisibility(View.VISIBLE);
    }

    private void stopStatus() {
        ib_play_pause.setBackgroundResource(R.mipmap.task_play_status_man);
        iv_sound_bg.setVisibility(View.VISIBLE);
        iv_gif.setVisibility(View.GONE);
    }

    /**
     * Takes its starting state from storage, not the field. Stored 0 becomes 1 and starts the
     * sound; 1 becomes 2 and pauses; 2 becomes 1 and calls playSound again rather than a resume
     * call.
     */
    private void handlePlay() {
        playBeanStatusFlag = getPlayBeanFromLoc();
        mCurrentActionState = playBeanStatusFlag;
        if (mCurrentActionState == ACTION_NORMAL || mCurrentActionState == ACTION_PAUSE) {
            mCurrentActionState = ACTION_PLAYING;
            // With an empty URL the state still becomes PLAYING and the pause icon shows, but no
            // sound starts and no completion callback resets it.
            if (!TextUtils.isEmpty(voiceUrl)) {
                // Captured because the holder may be rebound to another message before playback
                // ends; the UUID check below compares against it.
                final IMMessage playingMessage = message;
                // The sound goes to STREAM_VOICE_CALL when earpiece mode is enabled, otherwise to
                // STREAM_MUSIC.
                MediaPlayerUtil.playSound(voiceUrl, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // On completion the played message resets to normal and persists that, unless
                        // MediaPlayerUtil.isAgain is set. The views reset only if this row still shows it.
                        if (!MediaPlayerUtil.isAgain) {
                            if (message != null && TextUtils.equals(playingMessage.getUuid(), message.getUuid())) {
                                mCurrentActionState = ACTION_NORMAL;
                                playBeanStatusFlag = mCurrentActionState;
                                ib_play_pause.setBackgroundResource(R.mipmap.task_play_status_man);
                                iv_sound_bg.setVisibility(View.VISIBLE);
                                iv_gif.setVisibility(View.GONE);
                            }
                            updateLocaMessage(playingMessage, ACTION_NORMAL);
                        }
                    }
                }, UserPreferences.isEarPhoneModeEnable() ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
                iv_sound_bg.setVisibility(View.GONE);
                iv_gif.setVisibility(View.VISIBLE);
            }
            ib_play_pause.setBackgroundResource(R.mipmap.task_pause_status_man);
            iv_sound_bg.setVisibility(View.GONE);
            iv_gif.setVisibility(View.VISIBLE);
        } else if (mCurrentActionState == ACTION_PLAYING) {
            mCurrentActionState = ACTION_PAUSE;
            MediaPlayerUtil.pause();
            ib_play_pause.setBackgroundResource(R.mipmap.task_play_status_man);
            iv_sound_bg.setVisibility(View.VISIBLE);
            iv_gif.setVisibility(View.GONE);
        }
        // Persisting the new state lets the next bind or click of this message read it back.
        playBeanStatusFlag = mCurrentActionState;
        updateLocaMessage(playBeanStatusFlag);
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The three feedback buttons send ft codes 1, 2 and 3, each with its own fixed reply text.
        switch (v.getId()) {
            case R.id.leftOpTv:
                sendVoiceFeedback(1, "哈哈哈，还不错!");
                break;
            case R.id.centerOpTv:
                sendVoiceFeedback(2, "你这回答还挺妙的");
                break;
            case R.id.rightOpTv:
                sendVoiceFeedback(3, "你这回答必须吐嘈一下");
                break;
            case R.id.ib_play_pause:
                handlePlay();
                break;

        }
    }

    /**
     * A missing entry parses "null", and a null map throws on get; both are caught and give 0,
     * i.e. ACTION_NORMAL.
     */
    private int getPlayBeanFromLoc() {
        Map<String, Object> map = message.getLocalExtension();
        int playBeanInt = 0;
        try {
            playBeanInt = Integer.parseInt("" + map.get(getPlayBeanKey(message)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playBeanInt;
    }

    private String getPlayBeanKey(IMMessage msg) {
        return KeyUtil.getInstance().getMessageLocalMapKey(playBeanKey, msg);
    }

    private void updateLocaMessage(int localBean) {
        updateLocaMessage(message, localBean);
    }

    /**
     * Takes an explicit message so the completion callback can write to the message that played
     * even after the row shows another one. Existing entries are kept and updateIMMessage stores
     * the map with the message.
     */
    private void updateLocaMessage(IMMessage msg, int localBean) {
        Map<String, Object> localMap = msg.getLocalExtension();
        if (localMap == null) {
            localMap = new HashMap<>();
        }
        localMap.put(getPlayBeanKey(msg), localBean);
        msg.setLocalExtension(localMap);
        NIMClient.getService(MsgService.class).updateIMMessage(msg);
    }

    private String voiceUrl;

    /**
     * The mark is written first so a rebind hides the buttons. The label set as push content is
     * replaced inside sendMessage when a custom push provider exists. The POST sends token, ft and
     * maleId, and its result is only logged.
     */
    private void sendVoiceFeedback(int ft, String text) {
        updateLocMsg();
        IMMessage replymsg = createTextMessage(text);
        String contentStr = context.getString(R.string.female_privilege_label);
        replymsg.setPushContent(contentStr);
        sendMessage(replymsg);
        FemaleFeedBackModifyBottomUIBean bean = new FemaleFeedBackModifyBottomUIBean();
        bean.setMessage(message);
        EventBus.getDefault().post(bean);
        Map<String, Object> map = new HashMap<>();
        map.put("token", UserCache.getToken());
        map.put("ft", ft);
        map.put("maleId", maleId);
        HttpUtils.doPost(context, ConstantUrl.WFVOICEFEEDBACK_URL, new HttpCallbackModelListener<VerificationCodeBean>() {
            @Override
            public void onFinish(VerificationCodeBean response) {
                if (response != null) {
                    LogUtilNim.e("sendWfVoiceRecord", response.toString());
                }
            }

            @Override
            public void onError(Exception e) {
                LogUtilNim.e("sendWfVoiceRecord", e.getMessage());
            }
        }, map, VerificationCodeBean.class);
    }

    protected IMMessage createTextMessage(String text) {
        // The reply goes as a P2P text to the account that sent the displayed message.
        return MessageBuilder.createTextMessage(message.getFromAccount(), SessionTypeEnum.P2P, text);
    }

    /**
     * 发送消息到服务器
     *
     * @param msg
     */
    private void sendMessage(IMMessage msg) {
        appendPushConfig(msg);
        // false sends it as a new message rather than a resend.
        NIMClient.getService(MsgService.class).sendMessage(msg, false);
    }

    private void appendPushConfig(IMMessage message) {
        // 推送配置
        CustomPushContentProvider customConfig = NimUIKit.getCustomPushContentProvider();
        if (customConfig != null) {
            String content = customConfig.getPushContent(message);
            Map<String, Object> payload = customConfig.getPushPayload(message);
            message.setPushContent(content);
            message.setPushPayload(payload);
        }
    }

    private void updateLocMsg() {
        // Other local entries, such as a stored play state, are kept; a map is created only when none exists.
        Map<String, Object> localMap = message.getLocalExtension();
        if (localMap == null) {
            localMap = new HashMap<>();
        }
        localMap.put(KeyUtil.getInstance().getMessageLocalMapKey(Constants.FEMALE_FEEDBACK_EXTKEY, message), Constants.FEMALE_FEEDBACK_EXTVALUE);
        message.setLocalExtension(localMap);
        NIMClient.getService(MsgService.class).updateIMMessage(message);
    }
}
