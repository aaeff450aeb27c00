/*
 * Holds a success flag and a data object with matchUserAccid, matchNickname and a separate
 * nickname string.
 */
package com.brileTra.together.bean;

/**
 * Server reply of APIService.hasNotEndMatch.
 */
public class HasNotEndMatchBean {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String matchUserAccid;
        /**
         * matchNickname and nickname are two separate strings; nothing here relates one to the
         * other.
         */
        private String matchNickname;
        private String nickname;

        public String getMatchUserAccid() {
            return matchUserAccid;
        }

        public String getMatchNickname() {
            return matchNickname;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
