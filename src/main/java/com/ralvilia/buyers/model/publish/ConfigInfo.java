/*
 * Holds a vehicle's configuration values as strings, plus brand, series and model ids with their
 * display strings, in a shape Gson maps to and from JSON through the @SerializedName keys.
 * getStatus reports 1 or 2 depending on whether vin and brand_str are both filled. clone copies
 * the whole object, and toString joins most string fields into one line.
 */
package com.ralvilia.buyers.model.publish;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigInfo implements Cloneable {
    @Expose
    @SerializedName("vin")
    public String vin;

    @Expose
    @SerializedName("electrically_seat")
    public String electrically_seat;

    @Expose
    @SerializedName("reverse_view")
    public String reverse_view;

    @Expose
    @SerializedName("air")
    public String air;

    @Expose
    @SerializedName("rear_tire_size")
    public String rear_tire_size;

    @Expose
    @SerializedName("tool")
    public String tool;

    @Expose
    @SerializedName("variable_suspension")
    public String variable_suspension;

    @Expose
    @SerializedName("leather_seats")
    public String leather_seats;

    @Expose
    @SerializedName("front_tire_size")
    public String front_tire_size;

    @Expose
    @SerializedName("hub_material")
    public String hub_material;//轮毂材料 key

    @Expose
    @SerializedName("centre_console_lcd")
    public String centre_console_lcd;

    @Expose
    @SerializedName("smart_key")
    public String smart_key;

    @Expose
    @SerializedName("window")
    public String window;

    @Expose
    @SerializedName("auto_adapt_drive")
    public String auto_adapt_drive;

    @Expose
    @SerializedName("spare_tire")
    public String spare_tire;

    @Expose
    @SerializedName("abs")
    public String abs;

    @Expose
    @SerializedName("electrically_window")
    public String electrically_window;

    @Expose
    @SerializedName("back_mirror_electrically")
    public String back_mirror_electrically;

    @Expose
    @SerializedName("dvd")
    public String dvd;

    @Expose
    @SerializedName("airbag")
    public String airbag;

    @Expose
    @SerializedName("sound_system")
    public String sound_system;

    @Expose
    @SerializedName("reverse_radar")
    public String reverse_radar;

    @Expose
    @SerializedName("gps_navigator")
    public String gps_navigator;

    @Expose
    @SerializedName("booster_type")
    public String booster_type;

    @Expose
    @SerializedName("car_engines")
    public String car_engines;

    @Expose
    @SerializedName("retro_items")
    public String retro_items;

    @Expose
    @SerializedName("trans_type")
    public String trans_type;

    @Expose
    @SerializedName("trans_type_key")
    public String trans_type_key;

    /**
     * Ids start at -1 and keep it until assigned, so -1 tells an unset id apart from any assigned
     * id of 0 or more; series_id and model_id follow the same rule.
     */
    @Expose
    @SerializedName("brand_id")
    public int brand_id = -1;

    @Expose
    @SerializedName("brand_str")
    public String brand_str;

    @Expose
    @SerializedName("series_id")
    public int series_id = -1;

    @Expose
    @SerializedName("series_str")
    public String series_str;

    @Expose
    @SerializedName("model_id")
    public int model_id = -1;

    @Expose
    @SerializedName("model_str")
    public String model_str;

    /**
     * Field-by-field copy from Object.clone; every field is a String or an int, so the copy shares
     * nothing that can change under it. If super.clone throws, the stack trace is printed and null
     * is returned.
     */
    @Override
    public ConfigInfo clone() {
        ConfigInfo info = null;
        try {
            info = (ConfigInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Returns 2 only when vin and brand_str are both non-empty, else 1. The loop sets 2 after each
     * passing field and stops at the first empty one: with vin "X" and brand_str null, the first
     * pass sets 2 and the second resets it to 1.
     */
    public int getStatus() {
        int ret = 1;

        //基本必填车型信息
        String[] arr = {
                vin, brand_str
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

    /**
     * Joins 27 of the string fields in array order, each followed by two spaces; null fields print
     * as "null". retro_items, trans_type_key, series_str, model_str and the three ids are left
     * out.
     */
    @Override
    public String toString() {
        String[] arr = {vin, electrically_seat, reverse_view, air, rear_tire_size,
                tool, variable_suspension, leather_seats, front_tire_size,
                hub_material, centre_console_lcd, smart_key, window, auto_adapt_drive,
                spare_tire, abs, electrically_window, back_mirror_electrically, dvd,
                airbag, sound_system, reverse_radar, gps_navigator, booster_type, car_engines,
                trans_type, brand_str};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < arr.length; i++) {
            sb.append(arr[i] + "  ");
        }

        return sb.toString();
    }
}
