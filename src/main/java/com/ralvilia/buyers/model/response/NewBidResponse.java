/*
 * Holds a list of NewBidEntity objects with the server's sys_time and a bid_nums count.
 */
package com.ralvilia.buyers.model.response;

import com.ralvilia.buyers.model.NewBidEntity;

import java.util.List;

public class NewBidResponse {

    /**
     * Kept as the raw string; nothing here parses it into a time value.
     */
    private String sys_time;
    /**
     * Set independently of list, so it need not match list.size().
     */
    private int bid_nums;
    private List<NewBidEntity> list;

    public String getSys_time() {
        return sys_time;
    }

    public void setSys_time(String sys_time) {
        this.sys_time = sys_time;
    }

    public int getBid_nums() {
        return bid_nums;
    }

    public void setBid_nums(int bid_nums) {
        this.bid_nums = bid_nums;
    }

    public List<NewBidEntity> getList() {
        return list;
    }

    public void setList(List<NewBidEntity> list) {
        this.list = list;
    }
}
