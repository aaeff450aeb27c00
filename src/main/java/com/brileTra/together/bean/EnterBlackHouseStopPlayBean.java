package com.brileTra.together.bean;

/**
 * Empty class with no state or methods, so only its type distinguishes it.
 */
public class EnterBlackHouseStopPlayBean {
}
