// Stand-in for the NetEase chat UI kit's core (com.netease.nim.uikit), outside code not served here.
package com.netease.nim.uikit.model;

public class ToolBarOptions {

    public String titleString;

    public int logoId;

    public void setLogoId(int logoId) {
        this.logoId = logoId;
    }
}
