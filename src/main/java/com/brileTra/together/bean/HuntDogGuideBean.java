/*
 * Holds one guide entry as a URL string and an int resource value; guideRes defaults to 0 until it
 * is set.
 */
package com.brileTra.together.bean;

public class HuntDogGuideBean {
    private String guideUrl;
    private int guideRes;
    public String getGuideUrl() {
        return guideUrl;
    }

    public void setGuideUrl(String guideUrl) {
        this.guideUrl = guideUrl;
    }

    public int getGuideRes() {
        return guideRes;
    }

    public void setGuideRes(int guideRes) {
        this.guideRes = guideRes;
    }
}
