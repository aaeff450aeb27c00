/*
 * Holds a success flag, an error text and, inside data, a single tid string.
 */
package com.brileTra.together.bean;

/**
 * Server reply of APIService.createGroup.
 */
public class CreateGroupBean {
    private boolean success;
    private String errorInfo;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String tid;

        public String getTid() {
            return tid;
        }
    }
}
