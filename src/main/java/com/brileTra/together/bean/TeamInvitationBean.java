/*
 * Holds a success flag and one data object with four strings: title, subtitle, image and shareUrl.
 * None of them is checked or changed here, so each is passed on as given.
 */
package com.brileTra.together.bean;

/**
 * Server reply of APIService.getTeamInvitation.
 */
public class TeamInvitationBean {
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String subtitle;
        private String image;
        private String shareUrl;

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getImage() {
            return image;
        }

        public String getShareUrl() {
            return shareUrl;
        }
    }
}
