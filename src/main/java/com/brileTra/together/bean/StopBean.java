package com.brileTra.together.bean;

/**
 * EventBus event: stop playing.
 */
public class StopBean {
}
