package com.brileTra.together.bean;

import java.util.ArrayList;

/**
 * Carries a play or pause request for group members: a tag, a position, the clicked
 * NearGroupPerson and the list of persons to play.
 */
public class GroupItemPlayerBean {
    /**
     * Static and not final, so any code can reassign these values, and every comparison against
     * them sees the change.
     */
    public static String PLAYTAG="play";//播放：开始播放
    public static String PAUSETAG="pause";//播放：暂停播放
    private  String tag;
    private int pos;
    /**
     * Held by reference; the getter returns the same list instance the caller set.
     */
    private ArrayList<NearGroupBean.NearGroupItem.NearGroupPerson> playDatas;
    private NearGroupBean.NearGroupItem.NearGroupPerson clickedItem;

    public NearGroupBean.NearGroupItem.NearGroupPerson getClickedItem() {
        return clickedItem;
    }

    public void setClickedItem(NearGroupBean.NearGroupItem.NearGroupPerson clickedItem) {
        this.clickedItem = clickedItem;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public ArrayList<NearGroupBean.NearGroupItem.NearGroupPerson> getPlayDatas() {
        return playDatas;
    }

    public void setPlayDatas(ArrayList<NearGroupBean.NearGroupItem.NearGroupPerson> playDatas) {
        this.playDatas = playDatas;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
    /**
     * Only the tag is set here; pos defaults to 0 and both object fields remain null.
     */
    public GroupItemPlayerBean(String tag) {
        this.tag = tag;
    }
    /**
     * The no-argument form leaves tag null until setTag is called.
     */
    public GroupItemPlayerBean() {
    }
}
