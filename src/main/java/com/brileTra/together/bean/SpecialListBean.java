/*
 * Holds a success flag and a list of entries, each with an id, a title and the two flags open and
 * subscribed. Every field is read-only, so none of these values can be changed through this class.
 */
package com.brileTra.together.bean;

import java.util.List;

/**
 * Server reply of APIService.getSpecialList.
 */
public class SpecialListBean {
    private boolean success;
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String title;
        private boolean open;
        private boolean subscribed;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public boolean isOpen() {
            return open;
        }

        public boolean isSubscribed() {
            return subscribed;
        }
    }
}
