/*
 * Holds a success flag and one data object describing the latest release: its number, two integer
 * flags, a describe text and an update URL.
 */
package com.brileTra.together.bean;

/**
 * Server reply of APIService.getLatestVersionInfo.
 */
public class UpdateBean {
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
         * number is a string, so the caller compares versions on text.
         */
        private String number;
        /**
         * isForceUpdate is an int, not a boolean; its values are not defined here.
         */
        private int isForceUpdate;
        private int updateType;
        private String describe;
        private String updateUrl;

        public String getNumber() {
            return number;
        }

        public int getIsForceUpdate() {
            return isForceUpdate;
        }

        public int getUpdateType() {
            return updateType;
        }

        public String getDescribe() {
            return describe;
        }

        public String getUpdateUrl() {
            return updateUrl;
        }
    }
}
