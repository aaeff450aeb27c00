/*
 * A single mutable picture URL, which MultiGalleryAdapter passes to Glide as the image of one
 * page.
 */
package com.brileTra.together.bean;

/**
 * One picture shown by MultiGalleryActivity.
 */
public class MultiGalleryPicBean {
    private String picUrl;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
