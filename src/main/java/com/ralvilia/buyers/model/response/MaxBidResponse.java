/*
 * Holds a list of MaxBidEntity objects together with a separate new_num count.
 */
package com.ralvilia.buyers.model.response;

import com.ralvilia.buyers.model.MaxBidEntity;

import java.util.List;

public class MaxBidResponse {

    private List<MaxBidEntity> list;
    /**
     * Set independently of list, so it need not equal list.size().
     */
    private int new_num;

    public List<MaxBidEntity> getList() {
        return list;
    }

    public void setList(List<MaxBidEntity> list) {
        this.list = list;
    }

    public int getNew_num() {
        return new_num;
    }

    public void setNew_num(int new_num) {
        this.new_num = new_num;
    }
}
