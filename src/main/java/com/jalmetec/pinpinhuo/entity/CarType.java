/*
 * Holds one vehicle-type option as a serializable bean: board identity and image, pricing values,
 * truck size, volume and weight, an intercity value and a per-order service rate, all kept as
 * Strings exactly as set, with plain getters and setters and no validation or parsing.
 */
package com.jalmetec.pinpinhuo.entity;

import java.io.Serializable;

/**
 * All fields are Strings and none is transient, so each one is included when an instance goes
 * through Java serialization.
 */
public class CarType implements Serializable{
    private String boardId;
    private String boardName;
    private String img;
    /**
     * Mileage and price values are Strings, so callers must parse them before doing arithmetic;
     * nothing here checks that they are numeric.
     */
    private String fromMileage;
    private String fromPrice;
    private String intercity;
    private String name;
    /**
     * Truck size, volume and weight are stored as given, and their units and format are up to
     * whoever sets and reads them.
     */
    private String truckSize;
    private String truckVolume;
    private String truckWeight;
    private String type;
    private String orderPrice;
    private String overPrice;
    private String serviceRate;//服务费/单

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFromPrice() {
        return fromPrice;
    }

    public void setFromPrice(String fromPrice) {
        this.fromPrice = fromPrice;
    }

    public String getFromMileage() {
        return fromMileage;
    }

    public void setFromMileage(String fromMileage) {
        this.fromMileage = fromMileage;
    }

    public String getOverPrice() {
        return overPrice;
    }

    public void setOverPrice(String overPrice) {
        this.overPrice = overPrice;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getTruckSize() {
        return truckSize;
    }

    public void setTruckSize(String truckSize) {
        this.truckSize = truckSize;
    }

    public String getTruckWeight() {
        return truckWeight;
    }

    public void setTruckWeight(String truckWeight) {
        this.truckWeight = truckWeight;
    }

    public String getTruckVolume() {
        return truckVolume;
    }

    public void setTruckVolume(String truckVolume) {
        this.truckVolume = truckVolume;
    }

    public String getServiceRate() {
        return serviceRate;
    }

    public void setServiceRate(String serviceRate) {
        this.serviceRate = serviceRate;
    }

    public String getIntercity() {
        return intercity;
    }

    public void setIntercity(String intercity) {
        this.intercity = intercity;
    }

    public String getBoardName() {
        return boardName;
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }

    /**
     * Like every getter in this class, it returns the field as stored, which is null when the
     * setter was never called.
     */
    public String getBoardId() {
        return boardId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
