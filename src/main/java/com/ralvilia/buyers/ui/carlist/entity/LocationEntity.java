/*
 * Serializable pair of a chosen province and city, each with an id and a name, set through the
 * constructor or the setters.
 */
package com.ralvilia.buyers.ui.carlist.entity;

import java.io.Serializable;

/**
 * 选择的省市。cityId 为 -1 表示整个省，0 表示不限。
 */
public class LocationEntity implements Serializable {
    /**
     * Spelled proviceId, so its accessors are getProviceId and setProviceId.
     */
    private int proviceId;
    private String provinceName;
    private int cityId;
    private String cityName;

    /**
     * Leaves both ids at 0 and both names null.
     */
    public LocationEntity() {
    }

    /**
     * The arguments come city first, then province, which is the reverse of the field order.
     */
    public LocationEntity(int cityId, String cityName, int proviceId, String provinceName) {
        this.cityId = cityId;
        this.cityName = cityName;
        this.proviceId = proviceId;
        this.provinceName = provinceName;
    }

    public int getProviceId() {
        return proviceId;
    }

    public void setProviceId(int proviceId) {
        this.proviceId = proviceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
