/*
 * Holds a list of tip entries, each reduced to its content text; getData returns the stored list
 * itself, not a copy.
 */
package com.brileTra.together.bean;

import java.util.List;

/**
 * Server reply of APIService.searchPersonRunText.
 */
public class SearchPersonTextTipBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
