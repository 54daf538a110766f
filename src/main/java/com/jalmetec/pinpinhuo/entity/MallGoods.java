/*
 * A serializable mall-product bean whose getters and setters match the JSON field names. goodsType
 * decides which screen handles the product. Prices use two types: shopPrice is a double that can
 * be used in arithmetic directly, while marketPrice is text, suited to display.
 */
package com.jalmetec.pinpinhuo.entity;

import java.io.Serializable;

/**
 * Mall product; goodsType selects the screen that sells it.
 */
public class MallGoods implements Serializable {
    private String goodsId;
    private String goodsImg;
    private String goodsName;
    private String goodsType;
    private String goodsContent;
    /**
     * A double, so totals are computed directly from it.
     */
    private double shopPrice;
    /**
     * Text, so it must be parsed before it can be compared with shopPrice.
     */
    private String marketPrice;
    /**
     * Sales and visit counts are text and need parsing before any sorting or arithmetic.
     */
    private String saleNum;
    private String visitNum;
    private String shortTitle;
    private String url;
    /**
     * An int that is 0 when the JSON omits it.
     */
    private int scoreMax;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getGoodsContent() {
        return goodsContent;
    }

    public void setGoodsContent(String goodsContent) {
        this.goodsContent = goodsContent;
    }

    public double getShopPrice() {
        return shopPrice;
    }

    public void setShopPrice(double shopPrice) {
        this.shopPrice = shopPrice;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(String saleNum) {
        this.saleNum = saleNum;
    }

    public String getVisitNum() {
        return visitNum;
    }

    public void setVisitNum(String visitNum) {
        this.visitNum = visitNum;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getScoreMax() {
        return scoreMax;
    }

    public void setScoreMax(int scoreMax) {
        this.scoreMax = scoreMax;
    }
}
