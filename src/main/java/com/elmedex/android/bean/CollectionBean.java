/*
 * Holds one saved entry as parsed from the collect list; every field is a string. The class is
 * Serializable, so entries can be passed in an Intent or Bundle.
 */
package com.elmedex.android.bean;

import java.io.Serializable;

/**
 * 收藏实体 (get.collectList)，isSelect 只在本地标记是否选中
 */
public class CollectionBean implements Serializable {

    /**
     * Identifies the saved entry itself; wordsid below identifies the word it points to.
     */
    private String collectId;
    private String wordsid;
    private String type;
    private String wordsName;
    private String resultName;
    /**
     * Set only on the device to mark a row as chosen, stored as text rather than a boolean.
     */
    private String isSelect;

    public String getCollectId() {
        return collectId;
    }

    public void setCollectId(String collectId) {
        this.collectId = collectId;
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

    public String getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(String isSelect) {
        this.isSelect = isSelect;
    }
}
