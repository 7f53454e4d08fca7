/*
 * Holds a serializable car summary: cover_photo, title, card_time, kilometer and one_price as
 * Strings, an int price and an order_id, all behind plain accessors.
 */
package com.ralvilia.buyers.model;

import java.io.Serializable;

public class SubmitInfo implements Serializable {
    private String cover_photo;
    private String title;
    private String card_time;
    /**
     * kilometer and one_price are text here, unlike the int fields of CarItemInfo, so copying
     * values between the two needs conversion.
     */
    private String kilometer;
    private String one_price;
    /**
     * price is the only int field, and no unit is stated for it here.
     */
    private int price;
    private String order_id;

    /**
     * Leaves every String null and price at 0.
     */
    public SubmitInfo() {
    }

    public String getCover_photo() {
        return cover_photo;
    }

    public void setCover_photo(String cover_photo) {
        this.cover_photo = cover_photo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCard_time() {
        return card_time;
    }

    public void setCard_time(String card_time) {
        this.card_time = card_time;
    }

    public String getKilometer() {
        return kilometer;
    }

    public void setKilometer(String kilometer) {
        this.kilometer = kilometer;
    }

    public String getOne_price() {
        return one_price;
    }

    public void setOne_price(String one_price) {
        this.one_price = one_price;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    @Override
    public String toString() {
        // cover_photo is printed without quotes while the int price is quoted, so a price of 0
        // shows as price='0'.
        return "SubmitInfo{" +
                "cover_photo=" + cover_photo +
                ", title='" + title + '\'' +
                ", card_time='" + card_time + '\'' +
                ", kilometer='" + kilometer + '\'' +
                ", one_price='" + one_price + '\'' +
                ", price='" + price + '\'' +
                ", order_id='" + order_id + '\'' +
                '}';
    }
}
