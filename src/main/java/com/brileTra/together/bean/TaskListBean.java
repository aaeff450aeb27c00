/*
 * Holds a success flag, an error text and a list of task entries. Each entry describes one task
 * between a user and a friend: both sides' ids, names, pictures and voices, the task's title,
 * content, source and answer type, and several state values. DataBean is Serializable, so an entry
 * can travel through Java serialization on its own, while the outer TaskListBean cannot.
 * taskVisible, the three action states and showSetOption can be changed after the list arrives;
 * everything else is read-only.
 */
package com.brileTra.together.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Server reply of APIService.getFriendTaskList, getTaskList.
 */
public class TaskListBean {
    private boolean success;
    private String errorInfo;
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * DataBean declares no serialVersionUID, so the JVM derives one from the class shape; adding
     * or renaming a field changes it and makes entries serialized earlier unreadable.
     */
    public static class DataBean implements Serializable {
        /**
         * eventType is an integer code; this class defines and checks none of its values.
         */
        private int eventType;
        private int personalTaskId;
        /**
         * The user ids are strings here, while personalTaskId is an int.
         */
        private String userId;
        private String nickname;
        private String headPic;
        private String userVoice;
        private String friendUserId;
        private String friendNickname;
        /**
         * The other side's picture and voice use the meetUser prefix, unlike friendUserId and
         * friendNickname.
         */
        private String meetUserHeadPic;
        private String meetUserVoice;
        private String taskTitle;
        private String taskContent;
        private String taskSource;
        private String answerType;
        /**
         * createTime is kept as text; no parsing or ordering by time happens in this class.
         */
        private String createTime;
        private String taskVisible;
        /**
         * Three separate action states are kept, each with its own setter, and nothing here keeps
         * them in step.
         */
        private int currentActionState;
        private int userCurrentActionState;
        private int mmeetUserCurrentActionState;
        /**
         * showSetOption has a setter, so the flag can be changed on an entry in place.
         */
        private boolean showSetOption;

        public int getEventType() {
            return eventType;
        }

        public int getPersonalTaskId() {
            return personalTaskId;
        }

        public String getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadPic() {
            return headPic;
        }

        public String getUserVoice() {
            return userVoice;
        }

        public String getFriendUserId() {
            return friendUserId;
        }

        public String getFriendNickname() {
            return friendNickname;
        }

        public String getMeetUserHeadPic() {
            return meetUserHeadPic;
        }

        public String getMeetUserVoice() {
            return meetUserVoice;
        }

        public String getTaskTitle() {
            return taskTitle;
        }

        public String getTaskContent() {
            return taskContent;
        }

        public String getTaskSource() {
            return taskSource;
        }

        public String getAnswerType() {
            return answerType;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getTaskVisible() {
            return taskVisible;
        }

        public void setTaskVisible(String taskVisible) {
            this.taskVisible = taskVisible;
        }

        public int getCurrentActionState() {
            return currentActionState;
        }

        public void setCurrentActionState(int currentActionState) {
            this.currentActionState = currentActionState;
        }

        public int getUserCurrentActionState() {
            return userCurrentActionState;
        }

        public void setUserCurrentActionState(int userCurrentActionState) {
            this.userCurrentActionState = userCurrentActionState;
        }

        public int getMmeetUserCurrentActionState() {
            return mmeetUserCurrentActionState;
        }

        public void setMmeetUserCurrentActionState(int mmeetUserCurrentActionState) {
            this.mmeetUserCurrentActionState = mmeetUserCurrentActionState;
        }

        public boolean isShowSetOption() {
            return showSetOption;
        }

        public void setShowSetOption(boolean showSetOption) {
            this.showSetOption = showSetOption;
        }
    }
}
