package com.brileTra.together.bean;

import java.util.ArrayList;

/**
 * Describes a play or pause request for a list of NearGroupItemHeaderBean items: the tag, the
 * position, the clicked item and the list.
 */
public class GroupInfoItemPlayerBean {
    /**
     * Static and not final, so these tag strings can be reassigned at runtime; whoever reads tag
     * compares it against them.
     */
    public static String PLAYTAG="play";//播放：开始播放
    public static String PAUSETAG="pause";//播放：暂停播放
    private  String tag;
    private int pos;
    private NearGroupItemHeaderBean clickedItem;
    /**
     * Stored by reference, so the getter returns the same list the caller passed in.
     */
    private ArrayList<NearGroupItemHeaderBean> playDatas;

    public ArrayList<NearGroupItemHeaderBean> getPlayDatas() {
        return playDatas;
    }

    public void setPlayDatas(ArrayList<NearGroupItemHeaderBean> playDatas) {
        this.playDatas = playDatas;
    }

    public NearGroupItemHeaderBean getClickedItem() {
        return clickedItem;
    }

    public void setClickedItem(NearGroupItemHeaderBean clickedItem) {
        this.clickedItem = clickedItem;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
    /**
     * Sets only the tag. pos stays 0, and clickedItem and playDatas stay null until their setters
     * are called.
     */
    public GroupInfoItemPlayerBean(String tag) {
        this.tag = tag;
    }
    /**
     * Leaves tag null as well, so readers that compare tag to PLAYTAG or PAUSETAG find no match
     * until setTag is called.
     */
    public GroupInfoItemPlayerBean() {
    }

}
