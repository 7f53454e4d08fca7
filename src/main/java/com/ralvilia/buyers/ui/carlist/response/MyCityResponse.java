/*
 * Wraps a response whose single data field carries a CityListEntity, read and written through a
 * plain getter and setter.
 */
package com.ralvilia.buyers.ui.carlist.response;

import com.ralvilia.buyers.ui.carlist.entity.CityListEntity;

public class MyCityResponse {

    private CityListEntity data;

    public CityListEntity getData() {
        return data;
    }

    public void setData(CityListEntity data) {
        this.data = data;
    }

}
