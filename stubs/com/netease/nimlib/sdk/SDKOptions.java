// In-memory stand-in for the NetEase IM SDK (com.netease.nimlib), which needs native libraries, a remote process and the vendor's servers.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public class SDKOptions {
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public UserInfoProvider userInfoProvider;
    public String sdkStorageRootPath;
    public boolean preloadAttach;
    public int thumbnailSize;
}
