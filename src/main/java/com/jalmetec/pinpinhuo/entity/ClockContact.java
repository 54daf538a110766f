/*
 * Holds one site record as a serializable bean: contact name and mobile, coordinates, address,
 * arrival status and time, sign-off fields and two image lists. getLinkman, getMobile and
 * getShopName rewrite a null or literal "null" field to "" in place, while the other getters
 * return the stored value. Images are held in the nested ImageUrl class, which pairs a URL string
 * with a Glide target.
 */
package com.jalmetec.pinpinhuo.entity;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.Target;

import java.io.Serializable;
import java.util.List;

/**
 * 打卡分站点model类
 */

public class ClockContact implements Serializable {
    private String id;
    /**
     * Stored as a primitive long, so an unset time reads as 0.
     */
    private long arrivestatusDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getArrivestatusDate() {
        return arrivestatusDate;
    }

    public void setArrivestatusDate(long arrivestatusDate) {
        this.arrivestatusDate = arrivestatusDate;
    }

    /**
     * This is an inner, non-static class, so each ImageUrl holds a reference to its enclosing
     * ClockContact and must be created through an instance, as in clockContact.new ImageUrl().
     */
    public class ImageUrl implements Serializable {
        /**
         * Holds a Glide target next to the URL so that the target set for this image can be read
         * back later through getTarget.
         */
        private Target<Drawable> target;
        /**
         * The field is public as well as exposed through accessors, so it can be read or written
         * directly.
         */
        public String imgUrl;

        public Target<Drawable> getTarget() {
            return target;
        }

        public void setTarget(Target<Drawable> target) {
            this.target = target;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }

    private String linkman;//联系人
    private String mobile;//手机号码

    public String getLinkman() {
        // Normalizes the field itself, so after this call linkman is never null. getMobile and
        // getShopName follow the same pattern.
        if (linkman == null||linkman.equals("null")) {
            linkman = "";
        }
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getMobile() {
        if (mobile == null||mobile.equals("null")) {
            mobile = "";
        }
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * 经度
     */
    private double lng;
    /**
     * 纬度
     */
    private double lat;
    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    /**
     * 地址
     */
    private String address;
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * 打卡状态
     */
    private String arrivestatus;//0=未到达、1=出发、2=已到达

    /**
     * Returns the raw code ("0", "1" or "2" per the field note) with no defaulting, so it can be
     * null.
     */
    public String getArrivestatus() {
        return arrivestatus;
    }

    public void setArrivestatus(String arrivestatus) {
        this.arrivestatus = arrivestatus;
    }

    private String shopName;
    public String getShopName() {
        if (shopName==null||shopName.equals("null")) {
            shopName ="";
        }
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    private String sign;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    private String signremark;

    public String getSignremark() {
        return signremark;
    }

    public void setSignremark(String signremark) {
        this.signremark = signremark;
    }

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Both image lists start null, and their getters never create them.
     */
    private List<ImageUrl> imgSign;

    public List<ImageUrl> getImgSign() {
        return imgSign;
    }

    public void setImgSign(List<ImageUrl> imgSign) {
        this.imgSign = imgSign;
    }

    private List<ImageUrl> imgClock;

    public List<ImageUrl> getImgClock() {
        return imgClock;
    }

    public void setImgClock(List<ImageUrl> imgClock) {
        this.imgClock = imgClock;
    }
}
