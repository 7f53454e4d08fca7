/*
 * Adds status, auction_status, alert_message and a double price behind accessors to BaseCarBean's
 * fields.
 */
package com.ralvilia.buyers.model;

public class CarForSaleBean extends BaseCarBean {

    public int status;

    public String auction_status;

    public String alert_message;

    private double price;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
