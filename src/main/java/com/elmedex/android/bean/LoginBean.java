/*
 * Holds the login response, with an error code and message plus the user's profile fields, all
 * kept as strings. AccountTest reads errno "0" from the same login endpoint as success.
 */
package com.elmedex.android.bean;

/**
 * 登录返回实体
 */
public class LoginBean {

    /**
     * A string, so callers compare it with "0" rather than with a number.
     */
    private String errno;
    private String errmsg;
    /**
     * Used as the user id for later requests such as the my.basicInfo query in AccountTest.
     */
    private String uid;
    private String nickname;
    private String avatar;
    private String mobile;
    private String companyName;

    public String getErrno() {
        return errno;
    }

    public void setErrno(String errno) {
        this.errno = errno;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
