package com.brileTra.together.bean;

/**
 * EventBus event: start polling for a match.
 */
public class StartMatcherUserBean {
}
