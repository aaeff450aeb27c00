/*
 * Holds a success flag and a data object with an int status plus the fmmAccid and fmmAvatar
 * strings.
 */
package com.brileTra.together.bean;

/**
 * Server reply of APIService.likeFMVoice.
 */
public class LikeEachotherBean {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The status values are not defined here; it starts at 0.
         */
        private int status;
        private String fmmAccid;
        private String fmmAvatar;

        public int getStatus() {
            return status;
        }

        public String getFmmAccid() {
            return fmmAccid;
        }

        public String getFmmAvatar() {
            return fmmAvatar;
        }
    }
}
