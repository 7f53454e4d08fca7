/*
 * Holds one page of car items, the server's sys_time string and a total count, exposed through
 * plain getters and setters.
 */
package com.ralvilia.buyers.model.response;

import com.ralvilia.buyers.model.CarItemInfo;

import java.util.List;

public class AllCarsListResponse {
    private String sys_time;
    private List<CarItemInfo> list;
    /**
     * Kept apart from list, so nothing here makes it equal list.size().
     */
    private int total;

    public String getSys_time() {
        return sys_time;
    }

    public void setSys_time(String sys_time) {
        this.sys_time = sys_time;
    }

    public List<CarItemInfo> getList() {
        return list;
    }

    public void setList(List<CarItemInfo> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        // Prints list first, then sys_time in quotes, then total, e.g.
        // AllCarsListResponse{list=[...], sys_time='t', total=3}.
        return "AllCarsListResponse{" +
                "list=" + list +
                ", sys_time='" + sys_time + '\'' +
                ", total=" + total +
                '}';
    }
}
