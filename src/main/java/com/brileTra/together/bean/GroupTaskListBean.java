/*
 * The outer class has no fields and only wraps DataBean, one task row. A row holds the task text,
 * the matched user's id, nickname and avatar, a completion status and a completion time, all as
 * strings and all read-only.
 */
package com.brileTra.together.bean;

/**
 * Group task list rows.
 */
public class GroupTaskListBean {

    public static class DataBean {
        private String taskContent;
        private String matchUserId;
        private String matchUserNickName;
        private String matchUserAvatar;
        /**
         * The status is a string, so comparisons need equals, not ==.
         */
        private String completeStatus;
        private String completeTimeStr;

        public String getTaskContent() {
            return taskContent;
        }

        public String getMatchUserId() {
            return matchUserId;
        }

        public String getMatchUserNickName() {
            return matchUserNickName;
        }

        public String getMatchUserAvatar() {
            return matchUserAvatar;
        }

        public String getCompleteStatus() {
            return completeStatus;
        }

        public String getCompleteTimeStr() {
            return completeTimeStr;
        }
    }
}
