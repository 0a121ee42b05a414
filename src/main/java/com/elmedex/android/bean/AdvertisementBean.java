/*
 * Holds one advertisement as parsed from JSON; every field is a string, read and written only
 * through plain getters and setters with no checks.
 */
package com.elmedex.android.bean;

/**
 * 广告实体 (data.ad)
 */
public class AdvertisementBean {

    /**
     * Kept as a raw string, like every field here; nothing converts or validates the values.
     */
    private String adid;
    private String title;
    private String description;
    private String http;
    private String type;
    private String imgurl;

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHttp() {
        return http;
    }

    public void setHttp(String http) {
        this.http = http;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
