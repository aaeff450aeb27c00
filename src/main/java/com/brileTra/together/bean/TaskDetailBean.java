/*
 * Holds a success flag, an error text and one data object that groups five parts: the task, the
 * user, the friend, and each side's answer. The user and friend types repeat the same four profile
 * fields. Only UserInfoBean adds a voice, and only MyAnswerBean adds taskVisible.
 */
package com.brileTra.together.bean;

/**
 * Server reply of APIService.getBothMatchTask.
 */
public class TaskDetailBean {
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

    /**
     * Each getter returns the stored part itself, so a change made to it, such as through
     * TaskBean.setTaskStatus, is seen by every holder of this DataBean.
     */
    public static class DataBean {
        private TaskBean task;
        private UserInfoBean userInfo;
        private FriendUserInfoBean friendUserInfo;
        private MyAnswerBean myAnswer;
        private FriendAnswerBean friendAnswer;

        public TaskBean getTask() {
            return task;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public FriendUserInfoBean getFriendUserInfo() {
            return friendUserInfo;
        }

        public MyAnswerBean getMyAnswer() {
            return myAnswer;
        }

        public FriendAnswerBean getFriendAnswer() {
            return friendAnswer;
        }

        public static class TaskBean {
            private String title;
            private String taskStatus;

            public String getTitle() {
                return title;
            }

            public void setTaskStatus(String taskStatus) {
                this.taskStatus = taskStatus;
            }
        }

        public static class UserInfoBean {
            /**
             * neteaseAccid is kept exactly as given; the class neither checks nor formats it.
             */
            private String neteaseAccid;
            private String nickName;
            private String headPic;
            /**
             * sex is an integer code; no values for it are defined or checked in this class.
             */
            private int sex;
            private String voice;

            public String getNeteaseAccid() {
                return neteaseAccid;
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

            public String getVoice() {
                return voice;
            }
        }

        /**
         * FriendUserInfoBean repeats UserInfoBean's fields except voice, but the two are separate
         * types, so one method cannot take both without converting.
         */
        public static class FriendUserInfoBean {
            private String neteaseAccid;
            private String nickName;
            private String headPic;
            private int sex;

            public String getNeteaseAccid() {
                return neteaseAccid;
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
        }

        public static class MyAnswerBean {
            private String taskContent;
            /**
             * taskVisible is a string, not a boolean, and this class does not parse it.
             */
            private String taskVisible;

            public String getTaskContent() {
                return taskContent;
            }

            public String getTaskVisible() {
                return taskVisible;
            }
        }

        /**
         * Holds only the friend's answer text, without the taskVisible that MyAnswerBean carries.
         */
        public static class FriendAnswerBean {
            private String taskContent;

            public String getTaskContent() {
                return taskContent;
            }
        }
    }
}
