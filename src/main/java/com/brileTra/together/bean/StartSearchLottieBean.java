package com.brileTra.together.bean;

/**
 * EventBus event: restart the search animation.
 */
public class StartSearchLottieBean {
}
