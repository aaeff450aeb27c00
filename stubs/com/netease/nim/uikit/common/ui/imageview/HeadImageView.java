// Stand-in for the NetEase chat UI kit's core (com.netease.nim.uikit), outside code not served here.
package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

/**
 * A round avatar of an IM account, loaded from the avatar address in its user info.
 */
public class HeadImageView extends CircleImageView {

    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadBuddyAvatar(String account) {
        UserInfoProvider provider = NimUIKit.getUserInfoProvider();
        UserInfoProvider.UserInfo info = provider.getUserInfo(account);
        int def = provider.getDefaultIconResId();
        if (info == null || info.getAvatar() == null || info.getAvatar().isEmpty()) {
            setImageResource(def);
        } else {
            Glide.with(getContext()).load(info.getAvatar()).placeholder(def).error(def).dontAnimate().into(this);
        }
    }

    public void loadBuddyAvatar(IMMessage message) {
        loadBuddyAvatar(message.getFromAccount());
    }
}
