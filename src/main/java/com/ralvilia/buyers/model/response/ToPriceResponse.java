/*
 * Serializable bid result holding the session car id, which also has a setter, plus end time and
 * system time strings that can only be read.
 */
package com.ralvilia.buyers.model.response;

import java.io.Serializable;

/**
 * 出价结果。end_time、sys_time 格式为 yyyy-MM-dd HH:mm:ss。
 */
public class ToPriceResponse implements Serializable {

    private String session_car_id;
    private String end_time;
    private String sys_time;

    public String getSession_car_id() {
        return session_car_id;
    }

    public void setSession_car_id(String session_car_id) {
        this.session_car_id = session_car_id;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getSys_time() {
        return sys_time;
    }
}
