/*
 * Holds the theme id, the group id and the one-more flag needed to start a group from the
 * recommended-theme screen.
 */
package com.brileTra.together.bean;

//从推荐主题界面进入开始组队
public class EnterGroupByRecommendRoup {
    private String themeId;
    private String tId;
    private boolean isOneMore;
    public boolean isOneMore() {
        return isOneMore;
    }

    public void setOneMore(boolean oneMore) {
        isOneMore = oneMore;
    }

    /**
     * The accessor keeps the field's lowercase t, so it is gettId rather than getTId.
     */
    public String gettId() {
        return tId;
    }

    public void settId(String tId) {
        this.tId = tId;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }
}
