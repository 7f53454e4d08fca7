/*
 * Holds the vehicle's location, plate, dates, mileage, colour and emission details for Gson, with
 * value equality through JSON and a completeness check. The numeric ids start at -1, and several
 * display and plate fields carry no @Expose.
 */
package com.ralvilia.buyers.model.publish;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UseInfo implements Cloneable {
    /**
     * city_id and province_id keep -1 until assigned.
     */
    @Expose
    @SerializedName("city_id")
    public int city_id = -1;

    @Expose
    @SerializedName("city")
    public String city; //车辆所在地

    @Expose
    @SerializedName("province_id")
    public int province_id = -1;

    @Expose
    @SerializedName("province")
    public String province;//车辆所在地

    @Expose
    @SerializedName("emission_standards_key")
    public String emission_standards_key;//排放标准 key

    @Expose
    @SerializedName("emission_standards")
    public String emission_standards;//排放标准

    public String car_spec_caption;//车辆规格 传递显示

    @Expose
    @SerializedName("car_spec")
    public String car_spec; //车辆规格

    @Expose
    @SerializedName("color")
    public String color;//车辆颜色

    @Expose
    @SerializedName("color_key")
    public String color_key;//车辆颜色 key

    @Expose
    @SerializedName("factory_date")
    public String factory_date;//出厂日期

    @Expose
    @SerializedName("kilometer")
    public String kilometer;//表显公里数数

    @Expose
    @SerializedName("card_time")
    public String card_time;//发证日期

    public String plateProvince; //车牌省份

    public String plateCity;//车牌城市

    public int plate_province;

    public int plate_city;

    @Expose
    @SerializedName("is_promised_kilometer")
    public int is_promised_kilometer = -1; // 是否保证公里数属实

    public int is_have_service = 0; //是否搬运服务

    public String supportLogistics; //是否支撑物流

    public String support_logistics; //是否支持物流 key

    @Override
    public UseInfo clone() throws CloneNotSupportedException {
        UseInfo info = (UseInfo) super.clone();
        return info;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        UseInfo useinfo = getClass().cast(obj);
        return useinfo.toString().equals(this.toString());

    }

    @Override
    public String toString() {

        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Returns 2 only if all nine strings, from province to emission_standards, are non-empty; the
     * first empty one stops the loop at 1. For example, every field set but color gives 1.
     */
    public int getStatus() {
        int ret = 1;

        String[] arr = {
                province, city, plateProvince, plateCity, card_time, kilometer, factory_date, color,emission_standards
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
