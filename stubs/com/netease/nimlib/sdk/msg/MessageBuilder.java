// In-memory stand-in for the NetEase IM SDK (com.netease.nimlib), which needs native libraries, a remote process and the vendor's servers.
package com.netease.nimlib.sdk.msg;

import android.graphics.BitmapFactory;

import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

public class MessageBuilder {
    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return NimServer.get().createMessage(sessionId, sessionType, MsgTypeEnum.text, text, null, System.currentTimeMillis());
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file) {
        ImageAttachment attachment = new ImageAttachment();
        attachment.setPath(file.getPath());
        attachment.setSize(file.length());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        attachment.setWidth(bounds.outWidth);
        attachment.setHeight(bounds.outHeight);
        return NimServer.get().createMessage(sessionId, sessionType, MsgTypeEnum.image, "", attachment, System.currentTimeMillis());
    }

    /** An unsent, unstored message that only marks a point in time, used as a history anchor. */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        return NimServer.get().createMessage(sessionId, sessionType, MsgTypeEnum.undef, null, null, time);
    }
}
