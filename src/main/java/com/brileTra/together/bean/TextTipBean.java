/*
 * Holds a success flag, an error text and a list of tip entries, each an id with its content text.
 * Compared with SearchPersonTextTipBean, the entries here also carry an id, and the reply carries
 * a status.
 */
package com.brileTra.together.bean;

import java.util.List;

/**
 * Server reply of APIService.runText, voiceText.
 */
public class TextTipBean {
    private boolean success;
    private String errorInfo;
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String content;

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }
    }
}
