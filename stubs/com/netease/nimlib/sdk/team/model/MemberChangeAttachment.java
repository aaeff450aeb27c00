// In-memory stand-in for the NetEase IM SDK (com.netease.nimlib), which needs native libraries, a remote process and the vendor's servers.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Team notification naming the accounts a member change touched (invited, joined, left, new owner).
 */
public class MemberChangeAttachment extends NotificationAttachment {
    private ArrayList<String> targets;

    public MemberChangeAttachment(NotificationType type, ArrayList<String> targets) {
        super(type);
        this.targets = targets;
    }

    public ArrayList<String> getTargets() {
        return targets;
    }

    @Override
    public String toJson(boolean send) {
        try {
            return new JSONObject().put("id", getType().getValue())
                    .put("data", new JSONObject().put("ids", new JSONArray(targets))).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
