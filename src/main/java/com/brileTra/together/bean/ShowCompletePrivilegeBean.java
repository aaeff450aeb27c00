/*
 * Pairs an IMMessage with a posNimId string. message is protected, so subclasses and same-package
 * code can set it directly, skipping setMessage.
 */
package com.brileTra.together.bean;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public class ShowCompletePrivilegeBean  {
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
