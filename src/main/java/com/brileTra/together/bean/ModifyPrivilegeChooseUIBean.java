/*
 * Pairs an IMMessage with a posNimId string. message is protected, so subclasses and classes in
 * this package can read or replace it without the setter.
 */
package com.brileTra.together.bean;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public class ModifyPrivilegeChooseUIBean {
    protected IMMessage message;
    private String posNimId;

    public IMMessage getMessage() {
        return message;
    }

    public void setMessage(IMMessage message) {
        this.message = message;
    }


    public String getPosNimId() {
        return posNimId;
    }

    public void setPosNimId(String posNimId) {
        this.posNimId = posNimId;
    }
}
