/*
 * Renders a group-invitation row whose content, after a fourteen-character prefix, is JSON with
 * teamId, nickName and avatar, and whose sender account is taken as the inviter. The accept button
 * opens the team session for outgoing rows; for incoming rows it posts an InviteFriendBean with
 * those fields on EventBus.
 */
package com.brileTra.together.images.viewholder;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.session.bean.InviteFriendBean;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.brileTra.together.R;
import com.brileTra.together.images.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

import org.greenrobot.eventbus.EventBus;

/**
 * 自定义消息体
 */

public class MsgViewHolderInvitationFriend  extends MsgViewHolderBase{

    private HeadImageView mHeadImageView;
    private TextView invitationTv;
    private TextView invitationAccept;
    private String teamId;
    private MsgDirectionEnum direction;
    private String inviterId;
    private String nickName;
    private String avatar;
    JSONObject jsonObject;
    public MsgViewHolderInvitationFriend(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_invitation_friend;
    }

    @Override
    protected void inflateContentView() {
        mHeadImageView = findViewById(R.id.invitationHv);
        invitationTv = findViewById(R.id.invitationTv);
        invitationAccept = findViewById(R.id.invitationAccept);
        // Registered once per holder; the listener reads the fields set by the latest bind, so it
        // always acts on the message currently shown.
        invitationAccept.setOnClickListener(click);

    }

    @Override
    protected void bindContentView() {

        direction = message.getDirect();
        String s = message.getContent().toString();
        // Strips the fourteen-character prefix; shorter content throws before any field is set.
        s = s.substring(14, s.length());
        jsonObject = JSON.parseObject(s);
        teamId = jsonObject.getString("teamId");
        nickName = jsonObject.getString("nickName");
        avatar = jsonObject.getString("avatar");
        inviterId = message.getFromAccount();
        // The avatar is loaded from the sender account; the parsed avatar value only travels in
        // the posted bean.
        mHeadImageView.loadBuddyAvatar(inviterId);
        invitationTv.setText(nickName + "邀请您加入群聊");


    }
    private Gson gson=new Gson();

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Messages with any other direction do nothing on click.
            if (direction == MsgDirectionEnum.Out) {
                NimUIKit.startTeamSession(context, teamId);
            } else if (direction == MsgDirectionEnum.In) {
                InviteFriendBean bean = new InviteFriendBean();
                bean.setTeamId(teamId);
                bean.setInviterId(inviterId);
                bean.setNickName(nickName);
                bean.setAvatar(avatar);
                EventBus.getDefault().post(bean);


            }
        }
    };
}
