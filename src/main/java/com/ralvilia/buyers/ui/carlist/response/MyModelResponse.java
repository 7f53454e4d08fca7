/*
 * Wraps a response whose single data field carries a ModelListEntity, read and written through a
 * plain getter and setter.
 */
package com.ralvilia.buyers.ui.carlist.response;

import com.ralvilia.buyers.ui.carlist.entity.ModelListEntity;

public class MyModelResponse {

    private ModelListEntity data;

    public ModelListEntity getData() {
        return data;
    }

    public void setData(ModelListEntity data) {
        this.data = data;
    }

}
