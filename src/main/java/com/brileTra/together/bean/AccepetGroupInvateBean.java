/*
 * Models a server reply to a group invitation. It holds a status code, an error text, a success
 * flag and one nested theme record. The theme record describes a group theme, its chat group and
 * its members, and each member is an inner bean with its own playback and visibility flags. Every
 * class here implements Serializable, and all members are plain stored values with getters and
 * setters.
 */
package com.brileTra.together.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The reply envelope: code, errorInfo and success are stored independently, and nothing here
 * derives one from another.
 */
public class AccepetGroupInvateBean implements Serializable{
    private int code;
    private String errorInfo;
    private boolean success;

    /**
     * Stays null until set; callers reading theme details go through getData() first.
     */
    private RecommendedThemeDataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public RecommendedThemeDataBean getData() {
        return data;
    }

    public void setData(RecommendedThemeDataBean data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so each instance holds a reference to its enclosing
     * AccepetGroupInvateBean, and Java serialization writes that enclosing object as well. The
     * outer class is Serializable, so this works.
     */
    public class RecommendedThemeDataBean implements Serializable {
        private String themeId;
        private String  banner;
        private String pic;
        private String themeName;
        private String address;
        private String openDay;
        private String openTime;
        private String percapita;
        /**
         * Stored separately from members, so nothing here keeps it equal to the size of the
         * members list.
         */
        private int memberCount;
        private String tid;//群id
        private String townerAccid;//群主accid
        /**
         * Null until setMembers is called; the getter returns the same list object, so changes
         * made by callers are seen here.
         */
        private ArrayList<ThemeMemberBean> members;//群成员
        private String emotionDesc;//情绪标签
        /**
         * The accessors drop the is prefix (isOneMore() and setOneMore), so bean-style tools see a
         * property named oneMore while the field is named isOneMore.
         */
        private boolean isOneMore;
        private String shareUrl;

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public boolean isOneMore() {
            return isOneMore;
        }

        public void setOneMore(boolean oneMore) {
            isOneMore = oneMore;
        }

        public String getEmotionDesc() {
            return emotionDesc;
        }

        public void setEmotionDesc(String emotionDesc) {
            this.emotionDesc = emotionDesc;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public String getTid() {
            return tid;
        }

        public void setTownerAccid(String townerAccid) {
            this.townerAccid = townerAccid;
        }

        public String getTownerAccid() {
            return townerAccid;
        }

        public void setMembers(ArrayList<ThemeMemberBean> members) {
            this.members = members;
        }

        public ArrayList<ThemeMemberBean> getMembers() {
            return members;
        }

        public void setThemeId(String themeId) {
            this.themeId = themeId;
        }

        public String getThemeId() {
            return themeId;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public String getBanner() {
            return banner;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getPic() {
            return pic;
        }

        public void setThemeName(String themeName) {
            this.themeName = themeName;
        }

        public String getThemeName() {
            return themeName;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public void setOpenDay(String openDay) {
            this.openDay = openDay;
        }

        public String getOpenDay() {
            return openDay;
        }

        public void setOpenTime(String openTime) {
            this.openTime = openTime;
        }

        public String getOpenTime() {
            return openTime;
        }

        public void setPercapita(String percapita) {
            this.percapita = percapita;
        }

        public String getPercapita() {
            return percapita;
        }

        public void setMemberCount(int memberCount) {
            this.memberCount = memberCount;
        }

        public int getMemberCount() {
            return memberCount;
        }
    }

    /**
     * Also a non-static inner class, so creating one needs an instance of AccepetGroupInvateBean,
     * and it keeps a reference to that instance.
     */
    public class ThemeMemberBean implements Serializable{
        private String accid;
        private int gender;
        private String pic;
        private String voice;

        /**
         * Defaults to false until set. The accessors isPlayIng and setPlayIng only read and store
         * it and do not touch voice.
         */
        private boolean isPlayIng;

        public boolean isPlayIng() {
            return isPlayIng;
        }

        public void setPlayIng(boolean playIng) {
            isPlayIng = playIng;
        }

        /**
         * Defaults to false; nothing in this class sets or reads it apart from its own getter and
         * setter.
         */
        private boolean isVisiable;

        public boolean isVisiable() {
            return isVisiable;
        }

        public void setVisiable(boolean visiable) {
            isVisiable = visiable;
        }

        public void setAccid(String accid) {
            this.accid = accid;
        }

        public String getAccid() {
            return accid;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public int getGender() {
            return gender;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getPic() {
            return pic;
        }

        public void setVoice(String voice) {
            this.voice = voice;
        }

        public String getVoice() {
            return voice;
        }
    }
}
