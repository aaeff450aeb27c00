/*
 * Holds a success flag and a list of entries. Each entry has two int ids, a nickname, a head
 * picture, a voice URL and a long createTime. Only currentActionState and clicked have setters, so
 * list code can change them on the same objects that came in the reply.
 */
package com.brileTra.together.bean;

import java.util.List;

/**
 * Server reply of APIService.queryGreet.
 */
public class GreetBean {
    private boolean success;
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private int userId;
        private String nickname;
        private String headPic;
        private String newVoiceUrl;
        private long createTime;
        /**
         * An int state whose values this class does not define; it starts at 0.
         */
        private int currentActionState;
        /**
         * Starts false and changes only through setClicked.
         */
        private boolean clicked;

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

        public String getNewVoiceUrl() {
            return newVoiceUrl;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getCurrentActionState() {
            return currentActionState;
        }

        public void setCurrentActionState(int currentActionState) {
            this.currentActionState = currentActionState;
        }

        public boolean isClicked() {
            return clicked;
        }

        public void setClicked(boolean clicked) {
            this.clicked = clicked;
        }
    }
}
