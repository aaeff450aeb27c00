package com.brileTra.together.bean;

/**
 * EventBus event: stop the header voice of a home page.
 */
public class StopHomePageMainPlay {
}
