package com.netease.nim.uikit.session.bean;

/**
 * 类说明：结束招呼语
 */

public class DismissSayHelloBean {
}
