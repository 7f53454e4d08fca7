/*
 * Wraps a response whose single data field carries a SeriesListEntity, read and written through a
 * plain getter and setter.
 */
package com.ralvilia.buyers.ui.carlist.response;

import com.ralvilia.buyers.ui.carlist.entity.SeriesListEntity;

public class MySeriesResponse {

    private SeriesListEntity data;

    public SeriesListEntity getData() {
        return data;
    }

    public void setData(SeriesListEntity data) {
        this.data = data;
    }

}
