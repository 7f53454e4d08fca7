/*
 * Holds a public int id and a double max_bid_price, with no accessors.
 */
package com.ralvilia.buyers.model;

public class NewBidReqEntity {
    public int id;
    public double max_bid_price;
}
