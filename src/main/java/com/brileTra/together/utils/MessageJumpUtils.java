package com.brileTra.together.utils;

import android.app.Activity;

import com.brileTra.together.mvp.activity.TeamMessageImplActivity;
import com.netease.nim.uikit.session.constant.UserCache;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Opens a team's chat (TeamMessageImplActivity), at the anchor message when one is given. The
 * team becomes the open team the chat holders read through UserCache.gettId().
 */
public class MessageJumpUtils {
    public static void startTeamSession(Activity activity, String teamId, IMMessage anchor) {
        UserCache.settId(teamId);
        TeamMessageImplActivity.start(activity, teamId, null, null, anchor);
    }
}
