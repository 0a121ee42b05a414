/*
 * Mutable data holder of six string fields, with a getter and setter for each field. Every field
 * stays null until it is set.
 */
package com.elmedex.android.bean;

/**
 * 实体基本类
 */
public class BaseBean {

    /**
     * The ids and the count are kept as strings, so callers parse them if they need numbers.
     */
    private String menusid;
    private String menusclassid;
    private String menusName;
    private String memberid;
    private String className;
    /**
     * The count field is a string, and null until set.
     */
    private String num;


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
}
