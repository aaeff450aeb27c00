/*
 * Declares a class with no members; only its type can be told apart.
 */
package com.brileTra.together.bean;

public class SendGroupTaskTipsBean {
}
