/*
 * Declares a class without fields or methods, so it holds no state.
 */
package com.brileTra.together.bean;

public class ShowPopDog {
}
