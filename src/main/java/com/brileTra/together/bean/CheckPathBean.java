/*
 * The only payload is a data object holding a single pathUrl string.
 */
package com.brileTra.together.bean;

/**
 * Server reply of APIService.checkPath.
 */
public class CheckPathBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String pathUrl;

        public String getPathUrl() {
            return pathUrl;
        }
    }
}
