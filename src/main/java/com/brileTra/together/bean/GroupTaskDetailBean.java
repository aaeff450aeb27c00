/*
 * Holds a success flag and one data object with the task title, answer type, a time string,
 * myAnswer and a list of members' answers. Each TaskAnswer holds one member's accid, nickname,
 * head picture, age, sex code, time string and answer. Every field is read-only here.
 */
package com.brileTra.together.bean;

import java.util.ArrayList;

/**
 * Server reply of APIService.getGroupTask.
 */
public class GroupTaskDetailBean {
    private boolean success;
    private GroupTaskDetailBeanData data;

    public boolean isSuccess() {
        return success;
    }

    public GroupTaskDetailBeanData getData() {
        return data;
    }

    public static class GroupTaskDetailBeanData {
        private String teamTaskTitle;
        private String answerType;
        /**
         * Time arrives as a string, both here and in each TaskAnswer, not as a number.
         */
        private String timeStr;
        private String myAnswer;
        /**
         * There is no initial list, so getAnswersList returns null unless the reply filled it.
         */
        private ArrayList<TaskAnswer> answersList;

        public String getTeamTaskTitle() {
            return teamTaskTitle;
        }

        public String getAnswerType() {
            return answerType;
        }

        public String getTimeStr() {
            return timeStr;
        }

        public String getMyAnswer() {
            return myAnswer;
        }

        public ArrayList<TaskAnswer> getAnswersList() {
            return answersList;
        }

        public static class TaskAnswer {
            private String accid;
            private String nickName;
            private String headPic;
            private String age;
            /**
             * A raw int code, matching GroupItemTaskDetailBean.setSex.
             */
            private int sex;
            private String timeStr;
            private String answer;

            public String getAccid() {
                return accid;
            }

            public String getNickName() {
                return nickName;
            }

            public String getHeadPic() {
                return headPic;
            }

            public String getAge() {
                return age;
            }

            public int getSex() {
                return sex;
            }

            public String getTimeStr() {
                return timeStr;
            }

            public String getAnswer() {
                return answer;
            }
        }
    }
}
