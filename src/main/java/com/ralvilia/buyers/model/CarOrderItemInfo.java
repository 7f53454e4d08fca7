/*
 * Holds an order record for one car: card_time, cover photo, title, mileage and location, the
 * order id, an extract type with caption, a status with caption, a trade price, and the full
 * CarItemInfo under carinfo. Almost every field is a String here, including province, city, status
 * and trade_price, which CarItemInfo holds as ints. The accessors are plain field reads and
 * writes, and toString nests carinfo's own toString.
 */
package com.ralvilia.buyers.model;

import java.io.Serializable;

/**
 * Serializing an instance also serializes carinfo, which works because CarItemInfo implements
 * Serializable. With no serialVersionUID declared, field changes stop older serialized forms from
 * being read.
 */
public class CarOrderItemInfo implements Serializable {

    /**
     * card_time : 2017-01 cover_photo : xxxxxxxxxxxxx trade_price : 30 kilometer :
     * 10000
     * province : 11 city : 1202 province_caption : 北京市 city_caption : 北京市 extract_type : 2 status : 2 status_caption : 成交失败
     */

    private String card_time;
    private String city_caption;
    private String cover_photo;
    private String extract_type;
    private String extract_type_caption;
    private String title;
    /**
     * kilometer is the only int field, and the sample value 10000 fits directly.
     */
    private int kilometer;
    private String order_id;
    private String province_caption;
    /**
     * These are kept as text, such as province "11" and city "1202" in the sample, so comparing
     * them with CarItemInfo's int codes needs a parse.
     */
    private String city;
    private String province;
    /**
     * status is a String, so it cannot be checked against the CarItemInfo.STATUS_* ints without
     * parsing; the sample shows status "2".
     */
    private String status;
    private String status_caption;
    private String trade_price;
    /**
     * carinfo is null until set, and toString then prints carinfo=null.
     */
    private CarItemInfo carinfo;//订单的车详情


    public String getCard_time() {
        return card_time;
    }

    public void setCard_time(String card_time) {
        this.card_time = card_time;
    }

    public String getCity_caption() {
        return city_caption;
    }

    public void setCity_caption(String city_caption) {
        this.city_caption = city_caption;
    }

    public String getCover_photo() {
        return cover_photo;
    }

    public void setCover_photo(String cover_photo) {
        this.cover_photo = cover_photo;
    }

    public String getExtract_type() {
        return extract_type;
    }

    public void setExtract_type(String extract_type) {
        this.extract_type = extract_type;
    }

    public String getExtract_type_caption() {
        return extract_type_caption;
    }

    public void setExtract_type_caption(String extract_type_caption) {
        this.extract_type_caption = extract_type_caption;
    }

    public int getKilometer() {
        return kilometer;
    }

    public void setKilometer(int kilometer) {
        this.kilometer = kilometer;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getProvince_caption() {
        return province_caption;
    }

    public void setProvince_caption(String province_caption) {
        this.province_caption = province_caption;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_caption() {
        return status_caption;
    }

    public void setStatus_caption(String status_caption) {
        this.status_caption = status_caption;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTrade_price() {
        return trade_price;
    }

    public void setTrade_price(String trade_price) {
        this.trade_price = trade_price;
    }

    /**
     * Returns the held object itself, so edits made to it are seen through this order.
     */
    public CarItemInfo getCarinfo() {
        return carinfo;
    }

    public void setCarinfo(CarItemInfo carinfo) {
        this.carinfo = carinfo;
    }

    @Override
    public String toString() {
        // The field order here differs from the declaration order, and carinfo expands to
        // CarItemInfo's full toString.
        return "CarOrderItemInfo{" +
                "card_time='" + card_time + '\'' +
                ", order_id='" + order_id + '\'' +
                ", title='" + title + '\'' +
                ", cover_photo='" + cover_photo + '\'' +
                ", trade_price='" + trade_price + '\'' +
                ", kilometer=" + kilometer +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", province_caption='" + province_caption + '\'' +
                ", city_caption='" + city_caption + '\'' +
                ", extract_type='" + extract_type + '\'' +
                ", extract_type_caption='" + extract_type_caption + '\'' +
                ", status='" + status + '\'' +
                ", status_caption='" + status_caption + '\'' +
                ", carinfo=" + carinfo +
                '}';
    }
}
