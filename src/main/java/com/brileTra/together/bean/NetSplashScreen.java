/*
 * Wraps a code, errorInfo, success flag and SplashScreenBean payload, which holds four strings and
 * two ints (singleStatus and reverseTabs). Neither class overrides toString, so printing one shows
 * only its class name and hash code.
 */
package com.brileTra.together.bean;

import java.io.Serializable;

public class NetSplashScreen implements Serializable {

    private int code;
    private String errorInfo;
    private boolean success;
    private SplashScreenBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }


    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }



    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }


    public SplashScreenBean getData() {
        return data;
    }

    public void setData(SplashScreenBean data) {
        this.data = data;
    }

    /**
     * A non-static inner class. Each instance keeps a hidden reference to the NetSplashScreen that
     * created it, so it must be built as outer.new SplashScreenBean(). Serializing it also writes
     * that enclosing object, whose data field may point back to it.
     */
    public class SplashScreenBean implements Serializable {

        private String splashScreen;
        private String singleDogStartScreen;
        private String singleDudedMessage;
        private String singleThemeText;
        /**
         * singleStatus and reverseTabs are ints that read 0 until set; this class interprets
         * neither value.
         */
        private int singleStatus;
        private int reverseTabs;

        public int getReverseTabs() {
            return reverseTabs;
        }

        public void setReverseTabs(int reverseTabs) {
            this.reverseTabs = reverseTabs;
        }

        public String getSplashScreen() {
            return splashScreen;
        }

        public void setSplashScreen(String splashScreen) {
            this.splashScreen = splashScreen;
        }

        public int getSingleStatus() {
            return singleStatus;
        }

        public void setSingleStatus(int singleStatus) {
            this.singleStatus = singleStatus;
        }

        public String getSingleThemeText() {
            return singleThemeText;
        }

        public void setSingleThemeText(String singleThemeText) {
            this.singleThemeText = singleThemeText;
        }

        public String getSingleDudedMessage() {
            return singleDudedMessage;
        }

        public void setSingleDudedMessage(String singleDudedMessage) {
            this.singleDudedMessage = singleDudedMessage;
        }

        public String getSingleDogStartScreen() {
            return singleDogStartScreen;
        }

        public void setSingleDogStartScreen(String singleDogStartScreen) {
            this.singleDogStartScreen = singleDogStartScreen;
        }
    }
}
