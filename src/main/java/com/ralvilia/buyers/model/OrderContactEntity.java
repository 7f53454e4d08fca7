/*
 * Holds one order contact value, the buyer field, which can only be read.
 */
package com.ralvilia.buyers.model;

/**
 * 订单联系方式：buyer 为买家电话。
 */
public class OrderContactEntity {

    private String buyer;

    public String getBuyer() {
        return buyer;
    }
}
