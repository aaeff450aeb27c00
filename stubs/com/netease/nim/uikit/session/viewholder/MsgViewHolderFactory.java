// Stand-in for the NetEase chat UI kit's core (com.netease.nim.uikit), outside code not served here.
package com.netease.nim.uikit.session.viewholder;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Picks the view holder of a message by the marker its content starts with, the one the
 * holder itself strips: "[[system]]" a centred tip, "[[invitation]]" a team invitation card,
 * "[[task]]" a task card (in a team session the team's card), "[[gtsk]]" a group task card.
 * Anything else is text, which also shows "[[img]]" pictures and "[[voice]]" voices.
 */
public class MsgViewHolderFactory {

    public static final String SYSTEM = "[[system]]";
    public static final String INVITATION = "[[invitation]]";
    public static final String TASK = "[[task]]";
    public static final String GROUP_TASK = "[[gtsk]]";

    private static final int TYPE_TEXT = 0;
    private static final int TYPE_SYSTEM = 1;
    private static final int TYPE_INVITATION = 2;
    private static final int TYPE_TASK = 3;
    private static final int TYPE_TEAM_TASK = 4;
    private static final int TYPE_GROUP_TASK = 5;

    public static int getViewType(IMMessage message) {
        String content = message.getContent() == null ? "" : message.getContent();
        if (content.startsWith(SYSTEM)) {
            return TYPE_SYSTEM;
        } else if (content.startsWith(INVITATION)) {
            return TYPE_INVITATION;
        } else if (content.startsWith(TASK)) {
            return message.getSessionType() == SessionTypeEnum.Team ? TYPE_TEAM_TASK : TYPE_TASK;
        } else if (content.startsWith(GROUP_TASK)) {
            return TYPE_GROUP_TASK;
        }
        return TYPE_TEXT;
    }

    public static MsgViewHolderBase create(int viewType, BaseMultiItemFetchLoadAdapter adapter) {
        switch (viewType) {
            case TYPE_SYSTEM:
                return new MsgViewHolderSystem(adapter);
            case TYPE_INVITATION:
                return new MsgViewHolderInvitationFriend(adapter);
            case TYPE_TASK:
                return new MsgViewHolderTask(adapter);
            case TYPE_TEAM_TASK:
                return new TeamViewHolderTask(adapter);
            case TYPE_GROUP_TASK:
                return new MsgViewHolderGroupTask(adapter);
            default:
                return new MsgViewHolderText(adapter);
        }
    }
}
