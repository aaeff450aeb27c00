/*
 * Holds a success flag, an error text and a plain list of strings as data.
 */
package com.brileTra.together.bean;

import java.util.List;

/**
 * Server reply of APIService.getEg.
 */
public class EgBean {
    private boolean success;
    private String errorInfo;
    private List<String> data;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public List<String> getData() {
        return data;
    }
}
