/*
 * Holds one search hit: its id plus the term in Chinese, English and Japanese, named after the zh,
 * en and jp codes that TranslationTypeUtil produces.
 */
package com.elmedex.android.bean;

/**
 * 翻译搜索结果实体 (get.search)，id 即词条的 wordsid
 */
public class TranslationResultBean {

    /**
     * Passed on as "wordsid" when a hit is opened in TranslateFragment02.itemClick.
     */
    private String id;
    private String zh;
    private String en;
    private String jp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getZh() {
        return zh;
    }

    public void setZh(String zh) {
        this.zh = zh;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public String getJp() {
        return jp;
    }

    public void setJp(String jp) {
        this.jp = jp;
    }
}
