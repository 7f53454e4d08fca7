/*
 * Holds a bid list with its status, sys_time, max_price and bid counters as public fields.
 */
package com.ralvilia.buyers.model.response;

import com.ralvilia.buyers.model.ToPriceListItem;

import java.util.List;

public class ToPriceListResponse {
    public String sys_time;  //系统时间
    public int status;  //竞价状态

    public List<ToPriceListItem> list;  //list :竞价列表
    public int max_price;
    public String head_photo;

    public int bid_id;//竞价id
    public int bid_num;
    public int bid_user_num;

    @Override
    public String toString() {
        // Prints only list, max_price, sys_time and status; max_price is quoted though it is an
        // int, and the bid counters are left out.
        return "ToPriceListResponse{" +
                "list=" + list +
                ", max_price='" + max_price + '\'' +
                ", sys_time='" + sys_time + '\'' +
                ", status=" + status +
                '}';
    }
}
