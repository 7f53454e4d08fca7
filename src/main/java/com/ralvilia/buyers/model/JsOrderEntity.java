package com.ralvilia.buyers.model;

/**
 * Public fields only. price is a double and order_id a String.
 */
public class JsOrderEntity {
    public double price;
    public String order_id;//car order id
    public String title;
}
