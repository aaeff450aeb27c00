/*
 * A plain data holder for a chat-type response: a status code, error text, a success flag and a
 * nested DataBean payload describing one chat. Every field has a matching getter and setter with
 * no validation, so unset fields keep the Java defaults of null, 0 and false. toString prints the
 * outer fields and calls DataBean.toString for data, printing "null" when data is absent.
 */
package com.netease.nim.uikit.session.bean;

public class ChatTypeBean {

    /**
     * code and success are separate fields, and nothing here keeps them consistent with each
     * other.
     */
    private int code;
    private String errorInfo;
    private DataBean data;
    private boolean success;

    @Override
    public String toString() {
        return "ChatTypeBean{" +
                "code=" + code +
                ", errorInfo='" + errorInfo + '\'' +
                ", data=" + data +
                ", success=" + success +
                '}';
    }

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * The payload fields are chatId, chatName, friendHeadPic and source, plus chatTimeCountDown as
     * an int and deadLine kept as an unparsed string.
     */
    public static class DataBean {

        private String chatId;
        private int chatTimeCountDown;
        private String deadLine;
        private String chatName;
        private String friendHeadPic;
        private int source;

        /**
         * String fields are wrapped in single quotes and numbers are not. For example, chatId "a"
         * and source 2 print as chatId='a' and source=2.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "chatId='" + chatId + '\'' +
                    ", chatTimeCountDown=" + chatTimeCountDown +
                    ", deadLine='" + deadLine + '\'' +
                    ", chatName='" + chatName + '\'' +
                    ", friendHeadPic='" + friendHeadPic + '\'' +
                    ", source=" + source +
                    '}';
        }

        public String getChatId() {
            return chatId;
        }

        public void setChatId(String chatId) {
            this.chatId = chatId;
        }

        public int getChatTimeCountDown() {
            return chatTimeCountDown;
        }

        public void setChatTimeCountDown(int chatTimeCountDown) {
            this.chatTimeCountDown = chatTimeCountDown;
        }

        public String getDeadLine() {
            return deadLine;
        }

        public void setDeadLine(String deadLine) {
            this.deadLine = deadLine;
        }

        public String getChatName() {
            return chatName;
        }

        public void setChatName(String chatName) {
            this.chatName = chatName;
        }

        public String getFriendHeadPic() {
            return friendHeadPic;
        }

        public void setFriendHeadPic(String friendHeadPic) {
            this.friendHeadPic = friendHeadPic;
        }

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }
    }
}
