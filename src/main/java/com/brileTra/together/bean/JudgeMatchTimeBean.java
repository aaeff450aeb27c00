/*
 * Only the success flag can be used, because the nested DataBean declares no fields.
 */
package com.brileTra.together.bean;

/**
 * Server reply of APIService.judgeMatchTime.
 */
public class JudgeMatchTimeBean {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
    }
}
