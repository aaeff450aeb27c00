/*
 * Declares an empty class whose instances hold no values, only their type.
 */
package com.brileTra.together.bean;

public class ShowRadiaoBean {
}
