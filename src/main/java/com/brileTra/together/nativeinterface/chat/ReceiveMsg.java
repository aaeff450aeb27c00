/*
 * Turns a chat message from the IM SDK into a flat bean whose enum fields become plain ints.
 * Sender name, text, account, session id, direction, session type and message type are copied
 * first, and the later steps then overwrite some of them. For message type 100, the content is
 * replaced by a field read from the Gson serialization of the whole message. For an InviteMember
 * notification, the content becomes a welcome line and the avatar is the invitee's. Any other
 * message gets the sender's avatar from the local user-info lookup. The list overload applies the
 * same conversion to each message.
 */
package com.brileTra.together.nativeinterface.chat;

import android.util.Log;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReceiveMsg {
    //会话id
    private String sessionId;
    //会话内容
    private String content;
    //会话消息类型
    private int msgType;
    //消息发送人姓名
    private String nickName = "测试";
    //消息发送人账号
    private String fromAccount;
    //消息发送人头像
    private String avator;
    // 消息方向（接收/发送）
    private int direct;
    // 会话类型
    private int sessionType;

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public int getDirect() {
        return direct;
    }

    public void setDirect(int direct) {
        this.direct = direct;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
    /**
     * Failures in the JSON parsing or the user lookups below are caught and printed, so a bean is
     * always returned. In that case avator stays null and the content keeps whatever was set last.
     */
    public static ReceiveMsg fromIMMessage(IMMessage imMessage) {
        ReceiveMsg msg = new ReceiveMsg();
        msg.setNickName(imMessage.getFromNick());
        msg.setContent(imMessage.getContent());
        msg.setFromAccount(imMessage.getFromAccount());
        msg.setSessionId(imMessage.getSessionId());
        msg.setDirect(imMessage.getDirect().getValue());
        msg.setSessionType(imMessage.getSessionType().getValue());
        msg.setMsgType(imMessage.getMsgType().getValue());
        // 消息类型 100：内容取自消息序列化后的 "n" 字段
        if (100 == imMessage.getMsgType().getValue()) {

            // Logs every payload-bearing field, which helps compare them with the serialized form
            // read below.
            Log.i(ChatModule.TAG, "100: "
                + "attachment:" + imMessage.getAttachment() + ", "
                + "content: " + imMessage.getContent() + ", "
                + "LocalExtension: " + imMessage.getLocalExtension() + ", "
                + "pushContent: " + imMessage.getPushContent() + ", "
                + "pushPayload: " + imMessage.getPushPayload() + ", "
                + "remoteExtension: " + imMessage.getRemoteExtension() + ","
            );
            try{
                // Gson serializes the message by its Java field names. If there is no "n" key,
                // getString throws, the catch runs, and the content stays as getContent().
                String json = new Gson().toJson(imMessage);
                JSONObject objects = new JSONObject(json);
                String content = objects.getString("n");
                msg.setContent(content);
                Log.i(ChatModule.TAG, new Gson().toJson(msg));
            }catch (Exception e){
                e.printStackTrace();
            }
            // Runs whether or not the "n" lookup succeeded.
            Log.i(ChatModule.TAG, "json: " +  new Gson().toJson(imMessage));
        }
        // This check is separate from the type-100 branch. A type-100 message is not a
        // notification, so it still reaches the else branch and gets the sender's avatar.
        if (imMessage.getMsgType() == MsgTypeEnum.notification) {
            if (imMessage.getAttachment() instanceof NotificationAttachment) {
                NotificationAttachment notificationAttachment = (NotificationAttachment) imMessage.getAttachment();
                // Only InviteMember rewrites the content. Other notification types keep
                // getContent() and leave avator null.
                if (notificationAttachment.getType() == NotificationType.InviteMember) {
                    String json = new Gson().toJson(notificationAttachment);
                    try {
                        JSONObject objects = new JSONObject(json);
                        // Only the first target is used. For targets ["a","b"] the text welcomes
                        // "a" alone. An empty array, or a null result from getUserInfo, throws and
                        // falls back to the generic welcome text.
                        JSONArray targets = objects.getJSONArray("targets");
                        NimUserInfo nimUser = NIMClient.getService(UserService.class).getUserInfo(targets.get(0).toString());
                        msg.setAvator(nimUser.getAvatar());
                        msg.setContent("欢迎" + nimUser.getName() + "加入");
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg.setContent("欢迎新朋友加入");
                    }
                }
            }
        } else {
            try {
                // Only the avatar comes from the profile; the nickname stays as getFromNick().
                NimUserInfo nimUser = NIMClient.getService(UserService.class).getUserInfo(imMessage.getFromAccount());
                msg.setAvator(nimUser.getAvatar());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return msg;
    }
    /**
     * Produces exactly one bean per message in input order, without dropping any.
     */
    public static List<ReceiveMsg> fromIMMessage(List<IMMessage> imMessageList) {
        List<ReceiveMsg> msgList = new ArrayList<>();
        for (IMMessage imMessage : imMessageList) {
            msgList.add(fromIMMessage(imMessage));
        }
        return msgList;
    }
}
