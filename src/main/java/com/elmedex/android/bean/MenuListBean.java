/*
 * Mutable string holder that combines six menu fields matching BaseBean, two display flags, and
 * menu word fields similar to CommenBean's. It does not extend either class, so values must be
 * copied field by field to convert between them. Every field is null until set.
 */
package com.elmedex.android.bean;

public class MenuListBean {

    /**
     * These six fields have the same names and types as in BaseBean.
     */
    private String menusid;
    private String menusclassid;
    private String menusName;
    private String memberid;
    private String className;
    private String num;
    /**
     * Both flags are strings, so callers compare their text.
     */
    private String isShow;
    private String isSelect;

    /**
     * Id of the word's link within a menu, kept apart from wordsid, which is the word's own id.
     */
    private String menusWordsid;
    private String wordsName;
    private String resultName;
    /**
     * The word id and the type are strings, both null until set.
     */
    private String wordsid;
    private String type;

    public String getMenusWordsid() {
        return menusWordsid;
    }

    public void setMenusWordsid(String menusWordsid) {
        this.menusWordsid = menusWordsid;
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

    public String getMenusid() {
        return menusid;
    }

    public void setMenusid(String menusid) {
        this.menusid = menusid;
    }

    public String getMenusclassid() {
        return menusclassid;
    }

    public void setMenusclassid(String menusclassid) {
        this.menusclassid = menusclassid;
    }

    public String getMenusName() {
        return menusName;
    }

    public void setMenusName(String menusName) {
        this.menusName = menusName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public String getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(String isSelect) {
        this.isSelect = isSelect;
    }
}
