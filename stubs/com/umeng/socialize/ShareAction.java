/*
 * Stand-in for UMeng UMShare 6.x (com.umeng.socialize).
 * Why: UMShare is served by no registry here (Central has only com.umeng.umsdk:common), and its
 * share and sign-in work goes through the WeChat/QQ/Weibo apps and UMeng's servers.
 * share() records the action in UMShareAPI.shared, then, as UMShare does, fails through the
 * listener when the platform's app is not installed; otherwise it hands the link to that app with
 * a plain ACTION_SEND and reports success.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private UMWeb media;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public UMWeb getMedia() {
        return media;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public void share() {
        UMShareAPI.shared.add(this);
        if (listener != null) {
            listener.onStart(platform);
        }
        String pkg = platform == SHARE_MEDIA.QQ ? "com.tencent.mobileqq"
                : platform == SHARE_MEDIA.SINA ? "com.sina.weibo" : "com.tencent.mm";
        try {
            activity.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            if (listener != null) {
                listener.onError(platform, new Throwable("2008 没有安装应用: " + pkg));
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(pkg).setType("text/plain");
        if (media != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, media.getTitle());
            intent.putExtra(Intent.EXTRA_TEXT, (media.getTitle() == null ? "" : media.getTitle() + " ") + media.getUrl());
        }
        activity.startActivity(intent);
        if (listener != null) {
            listener.onResult(platform);
        }
    }
}
