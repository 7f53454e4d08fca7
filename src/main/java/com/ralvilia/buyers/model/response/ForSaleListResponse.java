/*
 * Wraps a list of CarForSaleBean objects behind a getter and setter.
 */
package com.ralvilia.buyers.model.response;

import com.ralvilia.buyers.model.CarForSaleBean;

import java.util.List;

public class ForSaleListResponse {
    private List<CarForSaleBean> list;

    public List<CarForSaleBean> getList() {
        return list;
    }

    public void setList(List<CarForSaleBean> list) {
        this.list = list;
    }
}
