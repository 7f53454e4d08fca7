/*
 * Carries a type string plus three CarItemInfo slots named car, bid and sale_bid. Each slot is
 * null until set, and nothing here links type to which slot is filled.
 */
package com.ralvilia.buyers.model;

public class PushData {
    private String type;
    private CarItemInfo car;
    private CarItemInfo bid;
    private CarItemInfo sale_bid;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public CarItemInfo getCar() {
        return car;
    }

    public void setCar(CarItemInfo car) {
        this.car = car;
    }

    public CarItemInfo getBid() {
        return bid;
    }

    public void setBid(CarItemInfo bid) {
        this.bid = bid;
    }

    public CarItemInfo getSale_bid() {
        return sale_bid;
    }

    public void setSale_bid(CarItemInfo sale_bid) {
        this.sale_bid = sale_bid;
    }
}
