/*
 * Holds the id of the created order as a string, which can only be read.
 */
package com.ralvilia.buyers.model.response;

/**
 * 生成的订单。
 */
public class CreateOrderResponse {

    private String order_id;

    public String getOrder_id() {
        return order_id;
    }
}
