/*
 * Holds a serializable row of a bid list: the bid's id, the bidder's head_photo, nickname,
 * buyer_mobile, user_id and location captions, the bid price and created_at, an is_max_price flag,
 * bid counts and two extra status ints. Most fields are private with one-line accessors. nickname,
 * buyer_mobile, car_status and confirm_status are public with no accessors, while head_photo is
 * public and also has accessors.
 */
package com.ralvilia.buyers.model;

import java.io.Serializable;

public class ToPriceListItem implements Serializable {
    /**
     * id is a String while user_id is an int, so the two cannot be compared directly.
     */
    private String id;
    public String head_photo;//头像
    public String nickname;
    /**
     * buyer_mobile has no accessors and is left out of toString.
     */
    public String buyer_mobile;
    private int all_bid_num;//该车总投标次数
    private String city_caption;//出价人所在地市
    private String created_at;//出价时间
    private int is_max_price;//是否是当先出价的最高价
    private int max_demand;//当前出价的价格区间（格式为: 3-5/5-10 等）
    private int price;//当前出价
    private String province_caption;//出价人所在省份
    private int user_id;//出价人ID
    //----------------- extend params
    public int car_status;
    /**
     * confirm_status and car_status above it are public, have no accessors and are not printed by
     * toString.
     */
    public int confirm_status;



    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHead_photo() {
        return head_photo;
    }

    public void setHead_photo(String head_photo) {
        this.head_photo = head_photo;
    }

    public int getAll_bid_num() {
        return all_bid_num;
    }

    public void setAll_bid_num(int all_bid_num) {
        this.all_bid_num = all_bid_num;
    }

    /**
     * Reads bid_num, which is declared further down; Java lets methods use fields declared later
     * in the class.
     */
    public int getBid_num() {
        return bid_num;
    }

    public void setBid_num(int bid_num) {
        this.bid_num = bid_num;
    }

    public String getCity_caption() {
        return city_caption;
    }

    public void setCity_caption(String city_caption) {
        this.city_caption = city_caption;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public int getIs_max_price() {
        return is_max_price;
    }

    public void setIs_max_price(int is_max_price) {
        this.is_max_price = is_max_price;
    }

    public int getMax_demand() {
        return max_demand;
    }

    public void setMax_demand(int max_demand) {
        this.max_demand = max_demand;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getProvince_caption() {
        return province_caption;
    }

    public void setProvince_caption(String province_caption) {
        this.province_caption = province_caption;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    private int bid_num;//该卖家的投标次数


    @Override
    public String toString() {
        // Omits buyer_mobile, car_status and confirm_status. String fields are quoted and ints are
        // not.
        return "ToPriceListItem{" +
                "id='" + id + '\'' +
                ", user_id=" + user_id +
                ", price=" + price +
                ", bid_num=" + bid_num +
                ", province_caption='" + province_caption + '\'' +
                ", city_caption='" + city_caption + '\'' +
                ", max_demand=" + max_demand +
                ", all_bid_num=" + all_bid_num +
                ", created_at='" + created_at + '\'' +
                ", is_max_price=" + is_max_price +
                ", head_photo='" + head_photo + '\'' +
                ", nickname='" + nickname + '\'' +
                '}';
    }
}
