package com.netease.nim.uikit.recent.bean;

/**
 *  刷新招呼语
 */

public class RefreshGreeteDesBean {
}
