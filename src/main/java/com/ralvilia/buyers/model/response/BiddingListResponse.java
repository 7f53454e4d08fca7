/*
 * Bidding car list together with the server time string; the server time has a setter as well as a
 * getter.
 */
package com.ralvilia.buyers.model.response;

import com.ralvilia.buyers.model.CarItemInfo;

import java.util.List;

/**
 * 竞拍中车辆列表。sys_time 为服务器时间（yyyy-MM-dd HH:mm:ss）。
 */
public class BiddingListResponse {

    private List<CarItemInfo> list;
    private String sys_time;

    public List<CarItemInfo> getList() {
        return list;
    }

    public String getSys_time() {
        return sys_time;
    }

    public void setSys_time(String sys_time) {
        this.sys_time = sys_time;
    }
}
