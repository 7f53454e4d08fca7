/*
 * Read-only holder of the listing fields shared by car items: id, title, cover photo, card time
 * and kilometer value.
 */
package com.ralvilia.buyers.model;

/**
 * 车辆列表的公共字段。
 */
public class BaseCarBean {

    private int id;
    private String title;
    private String cover_photo;
    private String card_time;
    private double kilometer;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover_photo() {
        return cover_photo;
    }

    public String getCard_time() {
        return card_time;
    }

    public double getKilometer() {
        return kilometer;
    }
}
