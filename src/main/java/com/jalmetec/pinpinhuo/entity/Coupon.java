/*
 * Mall coupon bean whose identity is its id. Because equals and hashCode both use only the id, two
 * instances with the same id are the same coupon when held in a set or looked up in a list.
 */
package com.jalmetec.pinpinhuo.entity;

/**
 * Mall coupon; money is taken off orders of at least cargoTotal. Equal when the ids are equal.
 */
public class Coupon {
    private String id;
    private String name;
    private double money;
    /**
     * The minimum order total is kept as text, so it must be parsed before comparing it with an
     * order amount.
     */
    private String cargoTotal;
    private String fromDate;
    private String endDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getCargoTotal() {
        return cargoTotal;
    }

    public void setCargoTotal(String cargoTotal) {
        this.cargoTotal = cargoTotal;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    @Override
    public boolean equals(Object o) {
        // A coupon whose id is null is equal to no coupon, including itself, so contains and
        // indexOf never find it.
        return o instanceof Coupon && id != null && id.equals(((Coupon) o).id);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0. This stays consistent with equals, because only coupons with the
        // same non-null id are equal.
        return id == null ? 0 : id.hashCode();
    }
}
