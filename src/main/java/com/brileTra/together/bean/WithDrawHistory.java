/*
 * The reply holds a list of AllApplyInfo days, each a date with its DayApplyInfo entries.
 * DayApplyInfo also carries its own date and a showDate flag. Both have setters, so they can be
 * filled after the reply arrives, unlike the amount, time and status fields.
 */
package com.brileTra.together.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of HttpUtils.doPost(WITHDRAWHISTORY_URL): withdrawals grouped by day.
 */
public class WithDrawHistory {
    private boolean success;
    private List<AllApplyInfo> data;

    public boolean isSuccess() {
        return success;
    }

    public List<AllApplyInfo> getData() {
        return data;
    }

    public static class AllApplyInfo {
        private String date;
        /**
         * Declared as ArrayList rather than List, so getData hands out the concrete type.
         */
        private ArrayList<DayApplyInfo> data;

        public String getDate() {
            return date;
        }

        public ArrayList<DayApplyInfo> getData() {
            return data;
        }
    }

    public static class DayApplyInfo {
        private String date;
        private boolean showDate;
        /**
         * amount is text, not a number; nothing here parses it or adds it up.
         */
        private String amount;
        private String time;
        private String status;
        /**
         * status and statusText are kept apart, and no mapping between them is done here.
         */
        private String statusText;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public boolean isShowDate() {
            return showDate;
        }

        public void setShowDate(boolean showDate) {
            this.showDate = showDate;
        }

        public String getAmount() {
            return amount;
        }

        public String getTime() {
            return time;
        }

        public String getStatus() {
            return status;
        }

        public String getStatusText() {
            return statusText;
        }
    }
}
