/*
 * Wraps a response whose single data field carries a ProvinceListEntity, read and written through
 * a plain getter and setter, nothing more.
 */
package com.ralvilia.buyers.ui.carlist.response;

import com.ralvilia.buyers.ui.carlist.entity.ProvinceListEntity;

public class MyProvinceResponse {

    private ProvinceListEntity data;

    public ProvinceListEntity getData() {
        return data;
    }

    public void setData(ProvinceListEntity data) {
        this.data = data;
    }

}
