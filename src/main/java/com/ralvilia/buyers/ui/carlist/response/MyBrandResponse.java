/*
 * Wraps a response whose single data field carries a BrandListEntity, read and written through a
 * plain getter and setter.
 */
package com.ralvilia.buyers.ui.carlist.response;

import com.ralvilia.buyers.ui.carlist.entity.BrandListEntity;

public class MyBrandResponse {

    private BrandListEntity data;

    public BrandListEntity getData() {
        return data;
    }

    public void setData(BrandListEntity data) {
        this.data = data;
    }

}
