/*
 * Holds trade details as strings for Gson, with value equality and a completeness check. equals
 * and toString both go through the JSON of a fresh Gson, and getStatus reports 1 or 2 from five
 * required fields.
 */
package com.ralvilia.buyers.model.publish;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TradeInfo implements Cloneable {
    @Expose
    @SerializedName("transfer_num_key")
    public String transfer_num_key;
    @Expose
    @SerializedName("transfer_num")
    public String transfer_num;

    @Expose
    @SerializedName("insurance_time")
    public String insurance_time;

    @Expose
    @SerializedName("year_check_time")
    public String year_check_time;

    @Expose
    @SerializedName("buyer_live_key")
    public String buyer_live_key = "2";//默认否

    @Expose
    @SerializedName("buyer_live")
    public String buyer_live;//买方可否外地上牌 yes or no

    @Expose
    @SerializedName("mention_day")
    public String mention_day;

    public int support_postponed_mention = 0;//是否支持延车 1支持 0不支持

    public String support_postponed_mention_caption; //是否支持延车 显示

    @Override
    public TradeInfo clone() throws CloneNotSupportedException {
        TradeInfo info = (TradeInfo) super.clone();
        return info;
    }

    /**
     * Two objects are equal when their Gson JSON strings match; plain Gson leaves null fields out,
     * so a field counts only when it is non-null on at least one side.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        TradeInfo useinfo = getClass().cast(obj);
        return useinfo.toString().equals(this.toString());

    }

    @Override
    public String toString() {

        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Returns 2 when transfer_num, insurance_time, year_check_time, buyer_live and mention_day are
     * all non-empty, else 1; the _key fields are not checked. For example, every field set but
     * mention_day gives 1.
     */
    public int getStatus() {
        int ret = 1;

        String[] arr = {
                transfer_num, insurance_time, year_check_time, buyer_live,
                mention_day
        };

        for (int i = 0; i < arr.length; i++) {
            if (TextUtils.isEmpty(arr[i])) {
                ret = 1;
                break;
            }
            ret = 2;
        }
        return ret;
    }
}
