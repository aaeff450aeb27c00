/*
 * Declares an empty class that carries no data apart from its type.
 */
package com.brileTra.together.bean;

public class RefreshTaskListBean {
}
