/*
 * Mutable string holder for one word's full details: a Chinese, English and Japanese form, each
 * with two extra variants, plus spelling, ordering, time, collect and delete fields. The fields
 * have no access modifier, so classes in this package can use them without the getters. Getter and
 * setter names keep the underscores of the variant fields, such as getZh_1.
 */
package com.elmedex.android.bean;

public class WordsDetailBean {
    String alif;
    /**
     * The _1 and _2 fields of each language are separate strings, so a variant can be set while
     * the base form is null.
     */
    String en;
    String en_1;
    String en_2;
    String id;
    /**
     * The input time and the list order are strings, and are not parsed or checked here.
     */
    String inputtime;
    /**
     * Both flags are strings, so callers compare their text instead of testing a boolean.
     */
    String isCollect;
    String isdel;
    String jp;
    String jp_1;
    String jp_2;
    String listorder;
    /**
     * The spelling is a plain string, with no link to the zh field kept by this class.
     */
    String spell;
    String zh;
    String zh_1;
    String zh_2;


    public String getZh_1() {
        return zh_1;
    }

    public void setZh_1(String zh_1) {
        this.zh_1 = zh_1;
    }

    public String getZh_2() {
        return zh_2;
    }

    public void setZh_2(String zh_2) {
        this.zh_2 = zh_2;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getListorder() {
        return listorder;
    }

    public void setListorder(String listorder) {
        this.listorder = listorder;
    }

    public String getInputtime() {
        return inputtime;
    }

    public void setInputtime(String inputtime) {
        this.inputtime = inputtime;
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

    public String getEn_1() {
        return en_1;
    }

    public void setEn_1(String en_1) {
        this.en_1 = en_1;
    }

    public String getEn_2() {
        return en_2;
    }

    public void setEn_2(String en_2) {
        this.en_2 = en_2;
    }

    public String getJp_1() {
        return jp_1;
    }

    public void setJp_1(String jp_1) {
        this.jp_1 = jp_1;
    }

    public String getJp_2() {
        return jp_2;
    }

    public void setJp_2(String jp_2) {
        this.jp_2 = jp_2;
    }

    public String getAlif() {
        return alif;
    }

    public void setAlif(String alif) {
        this.alif = alif;
    }

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }

    public String getIsdel() {
        return isdel;
    }

    public void setIsdel(String isdel) {
        this.isdel = isdel;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }
}
