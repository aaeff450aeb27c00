// Stand-in for the NetEase chat UI kit's core (com.netease.nim.uikit), outside code not served here.
package com.netease.nim.uikit.session.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brileTra.together.utils.OSSUtils;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.session.bean.DismissSayHelloBean;
import com.netease.nim.uikit.session.bean.PartyLocCustomNotificationBean;
import com.netease.nim.uikit.session.bean.SayHelloSendVoiceBean;
import com.netease.nim.uikit.session.module.list.HandleAddition;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A team chat: the message list under the app's banners (say hello, party location) that
 * HandleAddition runs. Extra arguments: "say_hello_t" (show the say-hello banner) and "partloc"
 * (the party location to show).
 */
public class TeamMessageFragment extends MessageFragment {

    private Team team;
    private boolean isOwner;
    private HandleAddition handleAddition;

    public void setTeam(Team team) {
        this.team = team;
    }

    public void setOwer(boolean isOwner) {
        this.isOwner = isOwner;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = (LinearLayout) super.onCreateView(inflater, container, savedInstanceState);
        int pad = ScreenUtil.dip2px(10);

        LinearLayout sayHello = new LinearLayout(getActivity());
        sayHello.setId(R.id.say_hello_layout);
        sayHello.setPadding(pad, pad, pad, pad);
        Button sayHelloButton = new Button(getActivity());
        sayHelloButton.setId(R.id.say_hello);
        sayHelloButton.setText("打个招呼");
        sayHello.addView(sayHelloButton);
        root.addView(sayHello, 0);

        RelativeLayout partyLoc = new RelativeLayout(getActivity());
        partyLoc.setId(R.id.partyLocLayout);
        partyLoc.setPadding(pad, pad, pad, pad);
        partyLoc.setBackgroundColor(Color.parseColor("#FFF6D5"));
        TextView partyText = new TextView(getActivity());
        partyText.setId(R.id.patryLocTv);
        partyLoc.addView(partyText);
        ImageView partyClose = new ImageView(getActivity());
        partyClose.setId(R.id.partyCloseImg);
        partyClose.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(24), ScreenUtil.dip2px(24));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        partyLoc.addView(partyClose, closeParams);
        root.addView(partyLoc, 1);

        handleAddition = new HandleAddition(getActivity(), root, sessionId, getArguments().getBoolean("say_hello_t"),
                (PartyLocCustomNotificationBean) getArguments().getSerializable("partloc"));
        EventBus.getDefault().register(this);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /** A party location published while the chat is open (posted by the chat screen). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPartyLoc(PartyLocCustomNotificationBean bean) {
        handleAddition.showPartyLoc(bean);
    }

    /**
     * The greeting voice of the say-hello popup: uploaded, then sent to the team in the form the
     * text holder plays ("[[voice]]<url>[[]]<seconds>"); the say-hello is then done.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSayHelloVoice(final SayHelloSendVoiceBean bean) {
        OSSUtils.setmUploadVFinish(new OSSUtils.UploadVFinish() {
            @Override
            public void onUploadVFinish(String url) {
                IMMessage message = MessageBuilder.createTextMessage(sessionId, sessionType,
                        "[[voice]]" + url + "[[]]" + bean.getAudioLength() / 1000);
                NIMClient.getService(MsgService.class).sendMessage(message, false);
                showNew(message);
                EventBus.getDefault().post(new DismissSayHelloBean());
            }

            @Override
            public void onUploadVError(String error) {
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            }
        });
        OSSUtils.uploadV(getActivity(), bean.getAudioFile().getAbsolutePath());
    }
}
