package com.netease.nim.uikit.session.bean;

/**
 * 类说明：结束自己
 */
public class FinishSelf {
}
