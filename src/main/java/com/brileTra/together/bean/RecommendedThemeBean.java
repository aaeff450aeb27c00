/*
 * Wraps a code, errorInfo, success flag and a list of RecommendedThemeDataBean entries. Each entry
 * describes a theme with strings (name, address, banner, picture, description, opening day and
 * time, per-capita text, ids), an int member count, a flag and a list of ThemeMemberBean. A member
 * carries an account id, an int gender, a picture, a voice and two flags. Nothing here copies
 * lists or overrides toString, so every getter hands out the exact list it stores.
 */
package com.brileTra.together.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendedThemeBean implements Serializable {

    private int code;
    private String errorInfo;
    private boolean success;
    /**
     * Null until setData runs, since no list is created up front; check it before iterating.
     */
    private ArrayList<RecommendedThemeDataBean> data;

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

    public ArrayList<RecommendedThemeDataBean> getData() {
        return data;
    }

    public void setData(ArrayList<RecommendedThemeDataBean> data) {
        this.data = data;
    }

    /**
     * A non-static inner class. Every ThemeMemberBean holds a reference to an enclosing
     * RecommendedThemeBean and must be created as outer.new ThemeMemberBean(). Serializing one
     * also writes that outer object, together with its whole data list.
     */
    public class ThemeMemberBean implements Serializable {
        private boolean isPlayIng;
        private boolean isVisiable;
        private String accid;
        /**
         * Stored as a raw int that reads 0 until set; no value is mapped to a meaning here.
         */
        private int gender;
        private String pic;
        private String voice;

        public boolean isPlayIng() {
            return isPlayIng;
        }

        public void setPlayIng(boolean playIng) {
            isPlayIng = playIng;
        }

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
            return this.accid;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public int getGender() {
            return this.gender;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getPic() {
            return this.pic;
        }

        public void setVoice(String voice) {
            this.voice = voice;
        }

        public String getVoice() {
            return this.voice;
        }

    }

    /**
     * Also a non-static inner class, so the same creation and serialization rules apply. Its
     * members list holds ThemeMemberBean objects whose own enclosing instance may differ from this
     * one's.
     */
    public class RecommendedThemeDataBean implements Serializable {
        private String address;
        private String banner;
        private String emotionDesc;
        private ArrayList<ThemeMemberBean> members;
        private String openDay;
        private String openTime;
        private String percapita;
        private String pic;
        private String themeName;

        /**
         * Stored apart from members and never derived from members.size(). For example, three
         * entries in members with memberCount 5 is accepted as is.
         */
        private int memberCount;
        private String themeId;
        private String townerAccid;

        private String tid;

        /**
         * Starts false. As with the other flags, the accessors drop the "is" prefix, giving a
         * property named oneMore.
         */
        private boolean isOneMore;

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
            return this.tid;
        }

        public void setTownerAccid(String townerAccid) {
            this.townerAccid = townerAccid;
        }

        public String getTownerAccid() {
            return this.townerAccid;
        }

        /**
         * Keeps the caller's list by reference, so later changes to it show up here; null is
         * accepted.
         */
        public void setMembers(ArrayList<ThemeMemberBean> members) {
            this.members = members;
        }

        public ArrayList<ThemeMemberBean> getMembers() {
            return this.members;
        }

        public void setThemeId(String themeId) {
            this.themeId = themeId;
        }

        public String getThemeId() {
            return this.themeId;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public String getBanner() {
            return this.banner;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getPic() {
            return this.pic;
        }

        public void setThemeName(String themeName) {
            this.themeName = themeName;
        }

        public String getThemeName() {
            return this.themeName;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAddress() {
            return this.address;
        }

        public void setOpenDay(String openDay) {
            this.openDay = openDay;
        }

        public String getOpenDay() {
            return this.openDay;
        }

        public void setOpenTime(String openTime) {
            this.openTime = openTime;
        }

        public String getOpenTime() {
            return this.openTime;
        }

        public void setPercapita(String percapita) {
            this.percapita = percapita;
        }

        public String getPercapita() {
            return this.percapita;
        }

        public void setMemberCount(int memberCount) {
            this.memberCount = memberCount;
        }

        public int getMemberCount() {
            return this.memberCount;
        }

    }
}
