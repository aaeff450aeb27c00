package com.netease.nim.uikit.session.bean;

/**
 * EventBus event: open the say-hello window of a team.
 */
public class SayHelloBean {
}
