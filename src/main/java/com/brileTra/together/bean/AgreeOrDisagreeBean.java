package com.brileTra.together.bean;

/**
 * Server reply of APIService.agree, disagree.
 */
public class AgreeOrDisagreeBean {
}
