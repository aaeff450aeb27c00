/*
 * Pairs an IMMessage with an int maleId that reads 0 until set. message is protected, so
 * subclasses and same-package classes can access it directly.
 */
package com.brileTra.together.bean;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public class ShowPrivilegeChooseBean  {
    protected IMMessage message;
    private int maleId;

    public IMMessage getMessage() {
        return message;
    }

    public void setMessage(IMMessage message) {
        this.message = message;
    }


    public int getMaleId() {
        return maleId;
    }

    public void setMaleId(int maleId) {
        this.maleId = maleId;
    }
}
