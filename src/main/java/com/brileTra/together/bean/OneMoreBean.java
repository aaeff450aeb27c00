/*
 * Declares an empty class: its instances carry no data, only their type.
 */
package com.brileTra.together.bean;

public class OneMoreBean {
}
