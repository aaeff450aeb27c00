package com.netease.nim.uikit.recent.bean;

/**
 * 类说明：把某人移动黑名单和解除匹配时的对象
 */
public class MoveToBlackListAndDeaMatchBean {

    /**
     * Starts at -1 and keeps that value until setActiionCode is called.
     */
    private int actiionCode = -1;


    public int getActiionCode() {
        return actiionCode;
    }

    public void setActiionCode(int actiionCode) {
        this.actiionCode = actiionCode;
    }
}
