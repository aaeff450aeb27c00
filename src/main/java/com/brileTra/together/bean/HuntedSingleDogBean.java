/*
 * Holds a success flag, an error text and one data object. The data holds a list of SingleDog
 * entries, int counts and amounts, balance and withdraw texts, the messages and singleSplashPage
 * string lists, and four share fields (title, subtitle, URL, logo URL). Each SingleDog has a user
 * id, nickname, avatar, level, two int amounts and an Stt. An Stt holds an int val, three texts, a
 * link, and RuleTip entries that pair an optional state with a description. Every field is
 * read-only here.
 */
package com.brileTra.together.bean;

import java.util.ArrayList;

/**
 * Server reply of APIService.singleDogs.
 */
public class HuntedSingleDogBean {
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

    public static class DataBean {
        private ArrayList<SingleDog> dogs;
        private int catchedCount;
        /**
         * The amounts are ints, so only whole values fit; this class does no conversion.
         */
        private int totalAmount;
        private int withdrawAmount;
        private int availableBalance;
        private String balanceDesc;
        private String withdrawSInfo;
        private String allHumanIns;
        /**
         * Plain string lists with no further structure.
         */
        private ArrayList<String> messages;
        private ArrayList<String> singleSplashPage;
        private String shareTitle;
        private String shareSubTitle;
        private String shareUrl;
        private String shareLogoUrl;

        public ArrayList<SingleDog> getDogs() {
            return dogs;
        }

        public int getCatchedCount() {
            return catchedCount;
        }

        public int getTotalAmount() {
            return totalAmount;
        }

        public int getWithdrawAmount() {
            return withdrawAmount;
        }

        public int getAvailableBalance() {
            return availableBalance;
        }

        public String getBalanceDesc() {
            return balanceDesc;
        }

        public String getWithdrawSInfo() {
            return withdrawSInfo;
        }

        public String getAllHumanIns() {
            return allHumanIns;
        }

        public ArrayList<String> getMessages() {
            return messages;
        }

        public ArrayList<String> getSingleSplashPage() {
            return singleSplashPage;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public String getShareSubTitle() {
            return shareSubTitle;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public String getShareLogoUrl() {
            return shareLogoUrl;
        }
    }

    public static class SingleDog {
        private int userId;
        private String nickname;
        private String avatar;
        private int dogLevel;
        private int amount;
        /**
         * amount and returnAmount are separate ints; neither is derived from the other here.
         */
        private int returnAmount;
        private Stt stt;

        public int getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getDogLevel() {
            return dogLevel;
        }

        public int getAmount() {
            return amount;
        }

        public int getReturnAmount() {
            return returnAmount;
        }

        public Stt getStt() {
            return stt;
        }
    }

    public static class Stt {
        /**
         * A numeric status code whose values this class does not define.
         */
        private int val;
        private String itemStatusTxt;
        private String statusTxt;
        private String linkTxt;
        private String link;
        private ArrayList<RuleTip> statusDescriptions;

        public int getVal() {
            return val;
        }

        public String getItemStatusTxt() {
            return itemStatusTxt;
        }

        public String getStatusTxt() {
            return statusTxt;
        }

        public String getLinkTxt() {
            return linkTxt;
        }

        public String getLink() {
            return link;
        }

        public ArrayList<RuleTip> getStatusDescriptions() {
            return statusDescriptions;
        }
    }

    public static class RuleTip {
        /**
         * Integer rather than int, so a missing state stays null instead of 0; unboxing it to int
         * without a null check throws NullPointerException.
         */
        private Integer state;
        private String desc;

        public Integer getState() {
            return state;
        }

        public String getDesc() {
            return desc;
        }
    }
}
