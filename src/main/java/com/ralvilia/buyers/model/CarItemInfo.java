/*
 * Holds one car listing: its ids, title, cover photo, one_price and max_bid_price, begin and end
 * times, mileage, card_time, look and bid counts, province and city codes with captions, status
 * codes with a caption, room details, my_max_price and follow-up user fields. It is Serializable,
 * and its _id field carries the xUtils @Id annotation, so the same object can be stored in the
 * local xUtils database and passed through Java serialization. Most fields are private behind
 * one-line accessors, while a few are public with no accessors. No method computes anything, and
 * toString only joins field values.
 */
package com.ralvilia.buyers.model;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, the JVM derives one from the class layout, so adding,
 * removing or retyping a field makes instances serialized earlier fail to deserialize.
 */
public class CarItemInfo implements Serializable {
    /**
     * These are named values of the status field. The doc comment below lists codes 1, 5, 6, 7 and
     * 8, but only 1, 6 and 7 have constants here, so the other codes have to be compared as bare
     * numbers.
     */
    public static final int STATUS_BARGAIN = 7;
    public static final int STATUS_DEAL = 6;
    public static final int STATUS_SECKILL = 1;

    /**
     * This is the local key for the xUtils database, separate from the id field below, and no code
     * here copies one into the other.
     */
    @Id
    public int _id;

    /**
     * id : 12345 car_sale_id : 12345 status : 1 //状态，1:秒杀中8:付款中（开拍后24小时内未付款状态） 7:议价中,6:成交成功,5:成交失败；
     * one_price : 89000 //一口价 max_bid_price : 1000000 //最高价 end_time : 最后截止时间 kilometer : 55000
     * //公里数(如果有小数点直接截取) card_time
     * : //上牌时间 look_num : 1 //围观人数 bid_user_num : 1 //出价人数 bid_num : 1 //出价次数 status_caption
     * : 竞拍中 //状态说明
     */
    private int id;
    private String title;
    private String cover_photo;
    /**
     * Prices are ints, so a value like one_price 89000 from the sample above fits, but no
     * fractional part can be held.
     */
    private int one_price;
    private int max_bid_price;
    /**
     * Times are kept as raw strings, and nothing in this class parses or compares them.
     */
    private String end_time;//截至时间
    /**
     * bgn_time is public, has no accessors and is not printed by toString.
     */
    public String bgn_time;//开始时间
    /**
     * Per the sample above, a fractional mileage is cut off before it reaches this int, so it
     * arrives as a whole number.
     */
    private int kilometer;
    private String card_time;
    private int look_num;
    private int bid_user_num;
    private int bid_num;
    /**
     * time is a long, unlike the string end_time and card_time, and this class never converts
     * between them.
     */
    private long time;
    /**
     * These are numeric region codes. province_caption and city_caption hold the matching text,
     * and no setter updates one from the other, so each pair must be set together.
     */
    private int province;
    private int city;
    private String province_caption;
    private String city_caption;
    /**
     * status is compared against STATUS_SECKILL, STATUS_DEAL and STATUS_BARGAIN. check_status is a
     * separate int with no constants of its own.
     */
    private int status;
    private int check_status;
    private int car_sale_id;//crm车辆id

    /**
     * Starts as an empty string rather than null, so a fresh instance returns "" from
     * getStatus_caption until something assigns another value.
     */
    private String status_caption = "";//状态说明
    private String room_id;
    private String room_name;

    private int have_hy;
    private int is_promised_kilometer;
    /**
     * Its accessors are named getBidId and setBidId, not getBid_id, so search by the method name
     * as well as the field name.
     */
    private int bid_id;
    private int my_max_price;

    /**
     * 排放标准名称
     */
    public String emission_standards_caption;
    /**
     * 交易类型，1：线上（秒杀、直播、议价）10：线下
     */
    private int auc_type;
    //成交价格
    private int trade_price;
    //购车跟进人
    public int follow_user_id;
    /**
     * follow_user_id and follow_user_mobile are public with no accessors, yet both appear in
     * toString.
     */
    public String follow_user_mobile;

    private String feature_tags;//车源描述
    /**
     * is_activity_car and popularity are public, have no accessors and are left out of toString.
     */
    public int is_activity_car;
    public int popularity;

    public int getAuc_type() {
        return auc_type;
    }

    public void setAuc_type(int auc_type) {
        this.auc_type = auc_type;
    }

    public int getTrade_price() {
        return trade_price;
    }

    public void setTrade_price(int trade_price) {
        this.trade_price = trade_price;
    }

    public String getEmission_standards_caption() {
        return emission_standards_caption;
    }

    public void setEmission_standards_caption(String emission_standards_caption) {
        this.emission_standards_caption = emission_standards_caption;
    }

    public String getFeature_tags() {
        return feature_tags;
    }

    public void setFeature_tags(String feature_tags) {
        this.feature_tags = feature_tags;
    }

    public int getHave_hy() {
        return have_hy;
    }

    public void setHave_hy(int have_hy) {
        this.have_hy = have_hy;
    }

    public int getIs_promised_kilometer() {
        return is_promised_kilometer;
    }

    public void setIs_promised_kilometer(int is_promised_kilometer) {
        this.is_promised_kilometer = is_promised_kilometer;
    }

    public int getCheck_status() {
        return check_status;
    }

    public void setCheck_status(int check_status) {
        this.check_status = check_status;
    }

    public int getBid_num() {
        return bid_num;
    }

    public void setBid_num(int bid_num) {
        this.bid_num = bid_num;
    }

    public int getBid_user_num() {
        return bid_user_num;
    }

    public void setBid_user_num(int bid_user_num) {
        this.bid_user_num = bid_user_num;
    }

    public String getCover_photo() {
        return cover_photo;
    }

    public void setCover_photo(String cover_photo) {
        this.cover_photo = cover_photo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getKilometer() {
        return kilometer;
    }

    public void setKilometer(int kilometer) {
        this.kilometer = kilometer;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public int getLook_num() {
        return look_num;
    }

    public String getCity_caption() {
        return city_caption;
    }

    public void setCity_caption(String city_caption) {
        this.city_caption = city_caption;
    }

    public String getProvince_caption() {
        return province_caption;
    }

    public void setProvince_caption(String province_caption) {
        this.province_caption = province_caption;
    }

    public void setLook_num(int look_num) {
        this.look_num = look_num;
    }

    public int getMax_bid_price() {
        return max_bid_price;
    }

    public void setMax_bid_price(int max_bid_price) {
        this.max_bid_price = max_bid_price;
    }

    public int getOne_price() {
        return one_price;
    }

    public void setOne_price(int one_price) {
        this.one_price = one_price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getCard_time() {
        return card_time;
    }

    public void setCard_time(String card_time) {
        this.card_time = card_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_caption() {
        return status_caption;
    }

    public void setStatus_caption(String status_caption) {
        this.status_caption = status_caption;
    }

    public int getCar_sale_id() {
        return car_sale_id;
    }

    public void setCar_sale_id(int car_sale_id) {
        this.car_sale_id = car_sale_id;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public int getBidId() {
        return bid_id;
    }

    public void setBidId(int bid_id) {
        this.bid_id = bid_id;
    }

    public int getMy_max_price() {
        return my_max_price;
    }

    public void setMy_max_price(int my_max_price) {
        this.my_max_price = my_max_price;
    }

    /**
     * Prints every field except _id, bgn_time, auc_type, is_activity_car and popularity. String
     * fields are wrapped in single quotes, so a null title shows as title='null'.
     */
    @Override
    public String toString() {
        return "CarItemInfo{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", cover_photo='" + cover_photo + '\'' +
                ", one_price=" + one_price +
                ", max_bid_price=" + max_bid_price +
                ", end_time='" + end_time + '\'' +
                ", kilometer=" + kilometer +
                ", card_time='" + card_time + '\'' +
                ", look_num=" + look_num +
                ", bid_user_num=" + bid_user_num +
                ", bid_num=" + bid_num +
                ", time=" + time +
                ", province=" + province +
                ", city=" + city +
                ", province_caption='" + province_caption + '\'' +
                ", city_caption='" + city_caption + '\'' +
                ", status=" + status +
                ", check_status=" + check_status +
                ", car_sale_id=" + car_sale_id +
                ", status_caption='" + status_caption + '\'' +
                ", room_id='" + room_id + '\'' +
                ", room_name='" + room_name + '\'' +
                ", have_hy=" + have_hy +
                ", is_promised_kilometer=" + is_promised_kilometer +
                ", bid_id=" + bid_id +
                ", my_max_price=" + my_max_price +
                ", emission_standards_caption='" + emission_standards_caption + '\'' +
                ", trade_price=" + trade_price +
                ", follow_user_id=" + follow_user_id +
                ", follow_user_mobile='" + follow_user_mobile + '\'' +
                ", feature_tags='" + feature_tags + '\'' +
                '}';
    }
}
