/*
 * Models a result made of an int code, an error text, a success flag and a MatchInfo payload.
 * MatchInfo holds fourteen strings: titles, image addresses, share texts and links, plus
 * lastVoiceUrl and lastVoiceTrans. Both classes implement Serializable, so a whole result, payload
 * included, can be written with Java serialization. Nothing here ties success to code or requires
 * data to be non-null, so callers must check both before using the payload.
 */
package com.brileTra.together.bean;

import java.io.Serializable;

public class MatchInitDataBean implements Serializable {

    /**
     * An int, so it reads 0 on a new instance; this class gives no meaning to any particular code.
     */
    private int code;
    private String errorInfo;
    /**
     * Starts false, and isSuccess is its JavaBean-style getter, so the bean property is named
     * success.
     */
    private boolean success;
    /**
     * May be null. getData returns the same object it holds, so code that dereferences MatchInfo
     * needs a null check, and changes made through it show up in this result.
     */
    private MatchInfo data;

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


    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public MatchInfo getData() {
        return data;
    }

    public void setData(MatchInfo data) {
        this.data = data;
    }


    /**
     * Embeds the payload through MatchInfo.toString, so an unset payload prints as data=null and a
     * set one as data=MatchInfo{...}.
     */
    @Override
    public String toString() {
        return "MatchInitDataBean{" +
                "code=" + code +
                ", errorInfo='" + errorInfo + '\'' +
                ", success=" + success +
                ", data=" + data +
                '}';
    }

    /**
     * A static nested class, so it can be created without an outer instance, e.g. new
     * MatchInitDataBean.MatchInfo(), and serialized on its own. All fourteen fields are strings,
     * null until their setters run, and no setter validates its input.
     */
    public static class MatchInfo implements Serializable {

        private String encounterTitle;
        private String encounterImage;
        private String groupTitle;
        private String groupImage;
        private String specialPerformanceImage;
        private String fullDayRadioImage;
        private String encounterBackground;
        private String womanPrivilegeShareLink;
        private String womanPrivilegeShareDesc;
        private String fullDayRadioShareTitle;
        private String fullDayRadioShareSubtitle;
        private String fullDayRadioShareLink;
        private String lastVoiceUrl;
        private String lastVoiceTrans;

        /**
         * Java serialization compares this value when reading a stored MatchInfo. Changing it
         * makes previously serialized instances unreadable, even if the fields stay the same.
         */
        private static final long serialVersionUID = 416089097075701175L;

        public String getLastVoiceUrl() {
            return lastVoiceUrl;
        }

        public void setLastVoiceUrl(String lastVoiceUrl) {
            this.lastVoiceUrl = lastVoiceUrl;
        }

        public String getLastVoiceTrans() {
            return lastVoiceTrans;
        }

        public void setLastVoiceTrans(String lastVoiceTrans) {
            this.lastVoiceTrans = lastVoiceTrans;
        }

        public String getFullDayRadioShareTitle() {
            return fullDayRadioShareTitle;
        }

        public void setFullDayRadioShareTitle(String fullDayRadioShareTitle) {
            this.fullDayRadioShareTitle = fullDayRadioShareTitle;
        }

        public String getFullDayRadioShareSubtitle() {
            return fullDayRadioShareSubtitle;
        }

        public void setFullDayRadioShareSubtitle(String fullDayRadioShareSubtitle) {
            this.fullDayRadioShareSubtitle = fullDayRadioShareSubtitle;
        }

        public String getFullDayRadioShareLink() {
            return fullDayRadioShareLink;
        }

        public void setFullDayRadioShareLink(String fullDayRadioShareLink) {
            this.fullDayRadioShareLink = fullDayRadioShareLink;
        }

        public String getEncounterImage() {
            return encounterImage;
        }

        public void setEncounterImage(String encounterImage) {
            this.encounterImage = encounterImage;
        }

        public String getEncounterTitle() {
            return encounterTitle;
        }

        public void setEncounterTitle(String encounterTitle) {
            this.encounterTitle = encounterTitle;
        }

        public String getGroupImage() {
            return groupImage;
        }

        public void setGroupImage(String groupImage) {
            this.groupImage = groupImage;
        }

        public String getGroupTitle() {
            return groupTitle;
        }

        public void setGroupTitle(String groupTitle) {
            this.groupTitle = groupTitle;
        }

        public String getSpecialPerformanceImage() {
            return specialPerformanceImage;
        }

        public void setSpecialPerformanceImage(String specialPerformanceImage) {
            this.specialPerformanceImage = specialPerformanceImage;
        }

        public String getFullDayRadioImage() {
            return fullDayRadioImage;
        }

        public void setFullDayRadioImage(String fullDayRadioImage) {
            this.fullDayRadioImage = fullDayRadioImage;
        }

        public String getEncounterBackground() {
            return encounterBackground;
        }

        public void setEncounterBackground(String encounterBackground) {
            this.encounterBackground = encounterBackground;
        }

        public String getWomanPrivilegeShareLink() {
            return womanPrivilegeShareLink;
        }

        public void setWomanPrivilegeShareLink(String womanPrivilegeShareLink) {
            this.womanPrivilegeShareLink = womanPrivilegeShareLink;
        }

        public String getWomanPrivilegeShareDesc() {
            return womanPrivilegeShareDesc;
        }

        public void setWomanPrivilegeShareDesc(String womanPrivilegeShareDesc) {
            this.womanPrivilegeShareDesc = womanPrivilegeShareDesc;
        }

        /**
         * Covers all fourteen fields but not in declaration order: encounterImage comes before
         * encounterTitle, and the three fullDayRadioShare fields and the lastVoice pair come
         * before encounterBackground.
         */
        @Override
        public String toString() {
            return "MatchInfo{" +
                    "encounterImage='" + encounterImage + '\'' +
                    ", encounterTitle='" + encounterTitle + '\'' +
                    ", groupImage='" + groupImage + '\'' +
                    ", groupTitle='" + groupTitle + '\'' +
                    ", specialPerformanceImage='" + specialPerformanceImage + '\'' +
                    ", fullDayRadioImage='" + fullDayRadioImage + '\'' +
                    ", fullDayRadioShareTitle='" + fullDayRadioShareTitle + '\'' +
                    ", fullDayRadioShareSubtitle='" + fullDayRadioShareSubtitle + '\'' +
                    ", fullDayRadioShareLink='" + fullDayRadioShareLink + '\'' +
                    ", lastVoiceUrl='" + lastVoiceUrl + '\'' +
                    ", lastVoiceTrans='" + lastVoiceTrans + '\'' +
                    ", encounterBackground='" + encounterBackground + '\'' +
                    ", womanPrivilegeShareLink='" + womanPrivilegeShareLink + '\'' +
                    ", womanPrivilegeShareDesc='" + womanPrivilegeShareDesc + '\'' +
                    '}';
        }
    }
}
