/*
 * Holds a bid update: an int id, max_price as a double and an int new_bid_num, all behind plain
 * getters and setters.
 */
package com.ralvilia.buyers.model;

public class NewBidEntity {
    private int id;
    private double max_price;
    private int new_bid_num;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getMax_price() {
        return max_price;
    }

    public void setMax_price(double max_price) {
        this.max_price = max_price;
    }

    public int getNew_bid_num() {
        return new_bid_num;
    }

    public void setNew_bid_num(int new_bid_num) {
        this.new_bid_num = new_bid_num;
    }
}
