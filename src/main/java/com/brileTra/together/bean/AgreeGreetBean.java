/*
 * Carries a success flag and, inside data, one chatId string.
 */
package com.brileTra.together.bean;

/**
 * Server reply of APIService.agreeGreet.
 */
public class AgreeGreetBean {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String chatId;

        public String getChatId() {
            return chatId;
        }
    }
}
