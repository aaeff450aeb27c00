package com.netease.nim.uikit.recent.bean;

/**
 *  刷新会话列表
 */

public class RefreshRecentChatListBean {
}
