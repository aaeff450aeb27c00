/*
 * Holds an error text and a data object that wraps a firstLike flag and a list of voice entries.
 * Unlike SoundFMListBean, the list sits one level deeper under data.voiceList, and the entries
 * carry myId instead of id and have no distance. myId is the only value that can be changed after
 * the object is built.
 */
package com.brileTra.together.bean;

import java.util.List;

/**
 * Server reply of APIService.soundRadioList.
 */
public class SoundRadioListBean {
    private String errorInfo;
    private DataBean data;

    public String getErrorInfo() {
        return errorInfo;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * firstLike is a single flag for the whole reply, not one per entry.
         */
        private boolean firstLike;
        private List<VoiceListBean> voiceList;

        public boolean isFirstLike() {
            return firstLike;
        }

        public List<VoiceListBean> getVoiceList() {
            return voiceList;
        }

        public static class VoiceListBean {
            private int myId;
            private int userId;
            private String nickname;
            private String headPic;
            private int sex;
            private int age;
            private String briefRegionName;
            private String voiceUrl;

            public int getMyId() {
                return myId;
            }

            /**
             * This is the file's only setter, so callers can store their own value in myId after
             * reading the reply.
             */
            public void setMyId(int myId) {
                this.myId = myId;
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

            public String getVoiceUrl() {
                return voiceUrl;
            }
        }
    }
}
