/*
 * Holds the profile returned by my.basicInfo; the field names match the nickname, companyName and
 * avatar keys that AccountTest reads from that response.
 */
package com.elmedex.android.bean;

/**
 * 个人信息实体 (my.basicInfo)
 */
public class MyinfosBean {

    private String nickname;
    private String mobile;
    /**
     * A path as returned by the server, such as the uploads/... value AccountTest saves, not a
     * full URL.
     */
    private String avatar;
    private String companyName;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
