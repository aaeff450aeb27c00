/*
 * Holds a success flag and a list of DataBean entries that declare no fields, so only the flag and
 * the list's size can be read.
 */
package com.brileTra.together.bean;

import java.util.List;

/**
 * Server reply of APIService.getLabels.
 */
public class LabelBean {
    private boolean success;
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
