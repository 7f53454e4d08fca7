/*
 * Holds a serializable pair of an id and max_bid_price, both as strings. The no-arg constructor
 * leaves both null, while the two-arg constructor sets them together.
 */
package com.ralvilia.buyers.model;

import java.io.Serializable;

public class MaxBidEntity implements Serializable {
    public MaxBidEntity() {

    }

    public MaxBidEntity(String id, String max_bid_price) {
        this.id = id;
        this.max_bid_price = max_bid_price;
    }

    private String id;
    private String max_bid_price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMax_bid_price() {
        return max_bid_price;
    }

    public void setMax_bid_price(String max_bid_price) {
        this.max_bid_price = max_bid_price;
    }
}
