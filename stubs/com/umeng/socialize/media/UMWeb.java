/*
 * Stand-in for UMeng UMShare 6.x (com.umeng.socialize.media).
 * Why: UMShare is served by no registry here (Central has only com.umeng.umsdk:common), and its
 * share and sign-in work goes through the WeChat/QQ/Weibo apps and UMeng's servers. It keeps what it is given.
 */
package com.umeng.socialize.media;

public class UMWeb {
    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public UMImage getThumb() {
        return thumb;
    }
}
