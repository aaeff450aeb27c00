/*
 * Wraps a match result: code, errorInfo, success and a DataBean payload. The payload describes the
 * matched user (id, nickname, head picture, age, sex, voice, tag, region text, account id) and
 * carries the current user's tag and account id, two match ids, an end time and a distance. Only
 * the nested DataBean implements Serializable; the outer wrapper does not. So Java serialization
 * can carry the payload alone, but not the wrapper around it.
 */
package com.brileTra.together.bean;

import java.io.Serializable;

public class MatchUser {

    private int code;
    private String errorInfo;
    /**
     * Null until setData runs. getData returns the same instance, so edits made through it are
     * visible through this MatchUser.
     */
    private DataBean data;
    private boolean success;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Prints data through DataBean.toString, so a missing payload shows as data=null.
     */
    @Override
    public String toString() {
        return "MatchUser{" +
                "code=" + code +
                ", errorInfo='" + errorInfo + '\'' +
                ", data=" + data +
                ", success=" + success +
                '}';
    }

    /**
     * A static nested class, so it can be built and serialized without a MatchUser. Its five int
     * fields (matchUserId, matchUserAge, matchUserSex, matchId, matchUserMatchId) read 0 until
     * set; its eleven String fields read null.
     */
    public static class DataBean implements Serializable {

        private String type;
        private int matchUserId;
        private String matchUserNickName;
        private String matchUserHeadPic;
        private int matchUserAge;
        /**
         * Stored as a raw int; this class maps no values to meanings.
         */
        private int matchUserSex;
        private String matchUserVoice;
        private String matchUserTag;
        private String userTag;
        private String userAccid;
        private String matchUserAccid;
        /**
         * Kept as a string with no parsing here, as is distance; anything needing a time or a
         * number must convert it first and handle a null or malformed value.
         */
        private String endTime;
        private String matchUserRegionText;
        private int matchId;
        private int matchUserMatchId;
        private String distance;

        /**
         * Prints every field except distance, quoting the strings and leaving the ints bare. For
         * example, a fresh instance shows matchUserAge=0 and userAccid='null'.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "type='" + type + '\'' +
                    ", matchUserId=" + matchUserId +
                    ", matchUserNickName='" + matchUserNickName + '\'' +
                    ", matchUserHeadPic='" + matchUserHeadPic + '\'' +
                    ", matchUserAge=" + matchUserAge +
                    ", matchUserSex=" + matchUserSex +
                    ", matchUserVoice='" + matchUserVoice + '\'' +
                    ", matchUserTag='" + matchUserTag + '\'' +
                    ", userTag='" + userTag + '\'' +
                    ", userAccid='" + userAccid + '\'' +
                    ", matchUserAccid='" + matchUserAccid + '\'' +
                    ", endTime='" + endTime + '\'' +
                    ", matchUserRegionText='" + matchUserRegionText + '\'' +
                    ", matchId=" + matchId +
                    ", matchUserMatchId=" + matchUserMatchId +
                    '}';
        }

        public String getMatchUserRegionText() {
            return matchUserRegionText;
        }

        public void setMatchUserRegionText(String matchUserRegionText) {
            this.matchUserRegionText = matchUserRegionText;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getMatchUserId() {
            return matchUserId;
        }

        public void setMatchUserId(int matchUserId) {
            this.matchUserId = matchUserId;
        }

        public String getMatchUserNickName() {
            return matchUserNickName;
        }

        public void setMatchUserNickName(String matchUserNickName) {
            this.matchUserNickName = matchUserNickName;
        }

        public String getMatchUserHeadPic() {
            return matchUserHeadPic;
        }

        public void setMatchUserHeadPic(String matchUserHeadPic) {
            this.matchUserHeadPic = matchUserHeadPic;
        }

        public int getMatchUserAge() {
            return matchUserAge;
        }

        public void setMatchUserAge(int matchUserAge) {
            this.matchUserAge = matchUserAge;
        }

        public int getMatchUserSex() {
            return matchUserSex;
        }

        public void setMatchUserSex(int matchUserSex) {
            this.matchUserSex = matchUserSex;
        }

        public String getMatchUserVoice() {
            return matchUserVoice;
        }

        public void setMatchUserVoice(String matchUserVoice) {
            this.matchUserVoice = matchUserVoice;
        }

        public String getMatchUserTag() {
            return matchUserTag;
        }

        public void setMatchUserTag(String matchUserTag) {
            this.matchUserTag = matchUserTag;
        }

        public String getUserTag() {
            return userTag;
        }

        public void setUserTag(String userTag) {
            this.userTag = userTag;
        }

        public String getUserAccid() {
            return userAccid;
        }

        public void setUserAccid(String userAccid) {
            this.userAccid = userAccid;
        }

        public String getMatchUserAccid() {
            return matchUserAccid;
        }

        public void setMatchUserAccid(String matchUserAccid) {
            this.matchUserAccid = matchUserAccid;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public int getMatchId() {
            return matchId;
        }

        public void setMatchId(int matchId) {
            this.matchId = matchId;
        }

        public int getMatchUserMatchId() {
            return matchUserMatchId;
        }

        public void setMatchUserMatchId(int matchUserMatchId) {
            this.matchUserMatchId = matchUserMatchId;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }
    }
}
