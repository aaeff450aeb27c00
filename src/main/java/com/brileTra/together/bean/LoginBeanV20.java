/*
 * Holds a success flag, an error text and a DataBean with the user's id, token, IM accid and
 * token, profile fields, region and voice strings. DataBean and RegionData implement Serializable,
 * so the whole profile can go into Intent extras or a Bundle. Only token and userLastFmVoice can
 * be changed after the reply is read.
 */
package com.brileTra.together.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Server reply of APIService.getFriendInfo, getUserInfo, login, updateUserInfos.
 */
public class LoginBeanV20 {
    private boolean success;
    private String errorInfo;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int id;
        /**
         * A separate value from neteaseToken, so setToken replaces it without touching the IM
         * pair.
         */
        private String token;
        private String neteaseAccid;
        private String neteaseToken;
        private String nickName;
        private String headPic;
        private int sex;
        /**
         * Age and birthday are both strings, and no age is worked out from the birthday here.
         */
        private String age;
        private String birthday;
        /**
         * Integer, so it can be null; unboxing it to int without a null check throws
         * NullPointerException.
         */
        private Integer regionCode;
        /**
         * Region data is held twice: a single regionCode above and two code and text lists here.
         * Nothing in this class keeps them in step.
         */
        private RegionData regionInformation;
        private String voice;
        private String availableVoice;
        private String userLastFmVoice;

        public int getId() {
            return id;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getNeteaseAccid() {
            return neteaseAccid;
        }

        public String getNeteaseToken() {
            return neteaseToken;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadPic() {
            return headPic;
        }

        public int getSex() {
            return sex;
        }

        public String getAge() {
            return age;
        }

        public String getBirthday() {
            return birthday;
        }

        public Integer getRegionCode() {
            return regionCode;
        }

        public RegionData getRegionInformation() {
            return regionInformation;
        }

        public String getVoice() {
            return voice;
        }

        public String getAvailableVoice() {
            return availableVoice;
        }

        public String getUserLastFmVoice() {
            return userLastFmVoice;
        }

        public void setUserLastFmVoice(String userLastFmVoice) {
            this.userLastFmVoice = userLastFmVoice;
        }
    }

    public static class RegionData implements Serializable {
        /**
         * The two lists are separate, and nothing checks that they have the same length, so check
         * both sizes before indexing them together.
         */
        private List<String> regionCode;
        private List<String> regionText;

        public List<String> getRegionCode() {
            return regionCode;
        }

        public List<String> getRegionText() {
            return regionText;
        }
    }
}
