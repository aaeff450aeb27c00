/*
 * Holds a success flag and a list of groups, each with a tid, name, banner and a list of members.
 * Each member carries a picture string, a voice string and two boolean flags, visiable and
 * playIng. Only the flags have setters, so list code can flip them on each member object.
 */
package com.brileTra.together.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Server reply of APIService.getNearGroup.
 */
public class NearGroupBean {
    private boolean success;
    private List<NearGroupItem> data;

    public boolean isSuccess() {
        return success;
    }

    public List<NearGroupItem> getData() {
        return data;
    }

    public static class NearGroupItem {
        private String tid;
        private String tname;
        private String banner;
        private ArrayList<NearGroupPerson> members;

        public String getTid() {
            return tid;
        }

        public String getTname() {
            return tname;
        }

        public String getBanner() {
            return banner;
        }

        public ArrayList<NearGroupPerson> getMembers() {
            return members;
        }

        public static class NearGroupPerson {
            private String pic;
            private String voice;
            /**
             * Both flags start false and are independent; nothing here links one member's flags to
             * another member's.
             */
            private boolean visiable;
            private boolean playIng;

            public String getPic() {
                return pic;
            }

            public String getVoice() {
                return voice;
            }

            public boolean isVisiable() {
                return visiable;
            }

            public void setVisiable(boolean visiable) {
                this.visiable = visiable;
            }

            public boolean isPlayIng() {
                return playIng;
            }

            public void setPlayIng(boolean playIng) {
                this.playIng = playIng;
            }
        }
    }
}
