/*
 * Holds an error text and a flat list of voice entries, each with the speaker's ids, profile
 * fields, distance and a voice URL. The entry type is nested inside an otherwise empty DataBean,
 * so callers name it SoundFMListBean.DataBean.VoiceListBean. Every field is read-only here.
 */
package com.brileTra.together.bean;

import java.util.List;

/**
 * Server reply of APIService.soundRadioList.
 */
public class SoundFMListBean {
    private String errorInfo;
    private List<DataBean.VoiceListBean> data;

    public String getErrorInfo() {
        return errorInfo;
    }

    public List<DataBean.VoiceListBean> getData() {
        return data;
    }

    /**
     * DataBean has no fields of its own; it only encloses VoiceListBean.
     */
    public static class DataBean {

        public static class VoiceListBean {
            private int id;
            private int userId;
            private String nickname;
            private String headPic;
            private int sex;
            private int age;
            private String briefRegionName;
            /**
             * distance is kept as text, not a number, so no arithmetic is done on it here.
             */
            private String distance;
            private String voiceUrl;

            public int getId() {
                return id;
            }

            public int getUserId() {
                return userId;
            }

            public String getNickname() {
                return nickname;
            }

            public String getHeadPic() {
                return headPic;
            }

            public int getSex() {
                return sex;
            }

            public int getAge() {
                return age;
            }

            public String getBriefRegionName() {
                return briefRegionName;
            }

            public String getDistance() {
                return distance;
            }

            public String getVoiceUrl() {
                return voiceUrl;
            }
        }
    }
}
