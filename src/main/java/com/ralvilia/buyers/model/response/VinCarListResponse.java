/*
 * Wraps a list of VinCarInfor objects behind a getter and setter.
 */
package com.ralvilia.buyers.model.response;

import com.ralvilia.buyers.model.publish.VinCarInfor;

import java.util.List;

public class VinCarListResponse {
    private List<VinCarInfor> list;

    public List<VinCarInfor> getList() {
        return list;
    }

    public void setList(List<VinCarInfor> list) {
        this.list = list;
    }
}
