/*
 * Mutable string holder for one word entry, with its translation, collect flag, history id, word
 * id and type. The fields have no access modifier, so classes in this package can read them
 * without the getters.
 */
package com.elmedex.android.bean;

/**
 * 常用语实体
 */
public class CommenBean {

    String wordsName;
    String resultName;
    /**
     * The collect flag is a string, so callers compare its text instead of testing a boolean.
     */
    String isCollect;
    /**
     * Both ids stay null until set, and nothing here checks that they are present.
     */
    String historyid;
    String wordsid;
    String type;

    public String getHistoryid() {
        return historyid;
    }

    public void setHistoryid(String historyid) {
        this.historyid = historyid;
    }

    public String getWordsid() {
        return wordsid;
    }

    public void setWordsid(String wordsid) {
        this.wordsid = wordsid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWordsName() {
        return wordsName;
    }

    public void setWordsName(String wordsName) {
        this.wordsName = wordsName;
    }

    public String getResultName() {
        return resultName;
    }

    public void setResultName(String resultName) {
        this.resultName = resultName;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }
}
