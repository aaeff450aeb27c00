// Stand-in for the NetEase chat UI kit's core (com.netease.nim.uikit), outside code not served here.
package com.netease.nim.uikit.session.activity;

import android.os.Bundle;

import com.netease.nim.uikit.session.fragment.MessageFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * One-to-one chat with the account in the intent extra "account", titled with its name.
 */
public class P2PMessageActivity extends BaseMessageActivity {

    @Override
    protected MessageFragment fragment() {
        Bundle arguments = new Bundle();
        arguments.putString("account", sessionId);
        arguments.putSerializable("type", SessionTypeEnum.P2P);
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return 0;
    }

    @Override
    protected void initToolBar() {
        NimUserInfo info = NIMClient.getService(UserService.class).getUserInfo(sessionId);
        setTitle(info != null ? info.getName() : sessionId);
    }
}
