/*
 * Declares an empty class; an instance carries nothing but its type.
 */
package com.brileTra.together.bean;

public class ShowPicPopBean {
}
