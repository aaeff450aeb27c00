/*
 * Renders a team-invitation message. Binding strips a fixed prefix from the message text and reads
 * teamId, nickName and avatar from the JSON that remains. The inviter is the message sender. The
 * accept button's listener is attached once at inflate and acts on the fields from the latest
 * bind. On an outgoing message it opens the team session. On an incoming one it posts an
 * InviteFriendBean on the default EventBus.
 */
package com.netease.nim.uikit.session.viewholder;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.bean.InviteFriendBean;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;

import org.greenrobot.eventbus.EventBus;

public class MsgViewHolderInvitationFriend extends MsgViewHolderBase {
    private HeadImageView mHeadImageView;
    private TextView invitationTv, invitationAccept;
    private String teamId, nickName, avatar, inviterId;
    /**
     * Stored at bind so the click handler can tell the sender's own invitation from a received
     * one.
     */
    private MsgDirectionEnum direction;


    public MsgViewHolderInvitationFriend(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_invitation_friend;
    }

    @Override
    protected void inflateContentView() {
        mHeadImageView = (HeadImageView) findViewById(R.id.invitationHv);
        invitationTv = (TextView) findViewById(R.id.invitationTv);
        invitationAccept = (TextView) findViewById(R.id.invitationAccept);
        // Attached once at inflate, not per bind, so it must read state from fields rather than
        // from the message.
        invitationAccept.setOnClickListener(click);
    }

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            // The sender of the invitation goes straight into the team chat. The receiver's tap is
            // handed to an EventBus subscriber, along with everything needed to act on the
            // invitation.
            if (direction == MsgDirectionEnum.Out) {
                NimUIKit.startTeamSession(context, teamId);
            } else {
                InviteFriendBean bean = new InviteFriendBean();
                bean.setTeamId(teamId);
                bean.setInviterId(inviterId);
                bean.setNickName(nickName);
                bean.setAvatar(avatar);
                EventBus.getDefault().post(bean);
            }
        }
    };

    private Gson gson = new Gson();
    JSONObject jsonObject;

    @Override
    protected void bindContentView() {
        direction = message.getDirect();
        String str = message.getContent().toString();
        // Drops a 14-character prefix before parsing. Content shorter than 14 characters throws
        // StringIndexOutOfBoundsException.
        String taskjson = str.substring(14, str.length());
        jsonObject = JSON.parseObject(taskjson);
        teamId = jsonObject.getString("teamId");
        nickName = jsonObject.getString("nickName");
        avatar = jsonObject.getString("avatar");
        // The inviter id is the sender's account, not a JSON field, so it is set even when the
        // JSON lacks one.
        inviterId = message.getFromAccount();
        mHeadImageView.loadBuddyAvatar(inviterId);
        // A missing nickName prints as "null" before the fixed suffix.
        invitationTv.setText(nickName + "邀请您加入群聊");
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }
}
