/*
 * Holds one alternative meaning of an entry; both flags arrive as strings, not booleans.
 */
package com.elmedex.android.bean;

/**
 * 其他释义实体
 */
public class OtherExplain {

    private String text;
    /**
     * Text flags: callers compare their string value and do not parse it.
     */
    private String isRecomend;
    private String isCollect;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getIsRecomend() {
        return isRecomend;
    }

    public void setIsRecomend(String isRecomend) {
        this.isRecomend = isRecomend;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }
}
