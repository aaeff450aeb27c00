/*
 * Holds six user fields that only the constructor sets. There are no getters or setters, so the
 * values are reached only through the constructor or by reflection.
 */
package com.brileTra.together.model;

/**
 * User saved as JSON by DBModule.saveUser.
 */
public class UserInfo {
    private String avator;
    private String username;
    private Integer userId;
    private String userToken;
    private String token;
    private String account;

    public UserInfo(String avator, String username, Integer userId, String userToken, String token, String account) {
        this.avator = avator;
        this.username = username;
        this.userId = userId;
        this.userToken = userToken;
        this.token = token;
        this.account = account;
    }
}
