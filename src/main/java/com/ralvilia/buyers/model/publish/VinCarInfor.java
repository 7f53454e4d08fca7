/*
 * Holds vehicle details returned for a VIN lookup, every value a String, which Gson reads through
 * @SerializedName keys that match the field names. Many features come as a code field plus a
 * matching _caption field for display. Nothing carries @Expose, so a Gson built to require @Expose
 * would skip every field, and Serializable lets instances go through Java object serialization.
 */
package com.ralvilia.buyers.model.publish;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * vincode 查证信息
 */
public class VinCarInfor implements Serializable {

    @SerializedName("displacement")
    public String displacement;

    @SerializedName("airbag_num")
    public String airbag_num;

    @SerializedName("series_name")
    public String series_name;

    @SerializedName("model_name")
    public String model_name;

    /**
     * brand_id, series_id and model_id are Strings here while ConfigInfo keeps them as ints, so
     * copying them across needs parsing.
     */
    @SerializedName("brand_id")
    public String brand_id;

    @SerializedName("brand_name")
    public String brand_name;

    @SerializedName("series_id")
    public String series_id;

    @SerializedName("model_id")
    public String model_id;

    @SerializedName("maker_id")
    public String maker_id;

    @SerializedName("title")
    public String title;

    @SerializedName("make_date")
    public String make_date;

    @SerializedName("export_flag")
    public String export_flag;

    @SerializedName("export_flag_caption")
    public String export_flag_caption;

    @SerializedName("abs")
    public String abs;

    @SerializedName("abs_caption")
    public String abs_caption;

    /**
     * The code key is seat_electrically but its caption is electrically_seat_caption, and
     * ConfigInfo names this value electrically_seat.
     */
    @SerializedName("seat_electrically")
    public String seat_electrically;

    @SerializedName("electrically_seat_caption")
    public String electrically_seat_caption;

    @SerializedName("screen_split_show")
    public String screen_split_show;

    @SerializedName("gearbox_type")
    public String gearbox_type;

    @SerializedName("gearbox_type_caption")
    public String gearbox_type_caption;

    @SerializedName("drive_type")
    public String drive_type;

    @SerializedName("drive_type_caption")
    public String drive_type_caption;

    /**
     * air_conditioner's caption is air_caption, and the ConfigInfo field of that name is air.
     */
    @SerializedName("air_conditioner")
    public String air_conditioner;

    @SerializedName("air_caption")
    public String air_caption;

    @SerializedName("dvd")
    public String dvd;

    @SerializedName("dvd_caption")
    public String dvd_caption;

    @SerializedName("booster_type")
    public String booster_type;

    @SerializedName("booster_type_caption")
    public String booster_type_caption;

    @SerializedName("fuel_type")
    public String fuel_type;

    @SerializedName("fuel_type_caption")
    public String fuel_type_caption;

    @SerializedName("brand_caption")
    public String brand_caption;

    @SerializedName("reverse_view")
    public String reverse_view;

    @SerializedName("reverse_view_caption")
    public String reverse_view_caption;

    @SerializedName("electrically_window")
    public String electrically_window;

    @SerializedName("electrically_window_caption")
    public String electrically_window_caption;

    /**
     * rate_cruise, up_electrically_window, screen_split_show, displacement and airbag_num have no
     * _caption partner.
     */
    @SerializedName("rate_cruise")
    public String rate_cruise;

    @SerializedName("up_electrically_window")
    public String up_electrically_window;

    @SerializedName("spare_tire_caption")
    public String spare_tire_caption;

    @SerializedName("back_mirror_electrically_caption")
    public String back_mirror_electrically_caption;

    @SerializedName("rear_tire_size")
    public String rear_tire_size;

    @SerializedName("spare_tire")
    public String spare_tire;

    @SerializedName("gps_navigator")
    public String gps_navigator;

    /**
     * window_caption has no window code field in this class, while spare_tire_caption and
     * back_mirror_electrically_caption do have theirs.
     */
    @SerializedName("window_caption")
    public String window_caption;

    @SerializedName("id")
    public String id;

    @SerializedName("back_mirror_electrically")
    public String back_mirror_electrically;

    @SerializedName("gps_navigator_caption")
    public String gps_navigator_caption;

    @SerializedName("remote_control_key")
    public String remote_control_key;

    @SerializedName("hub_material")
    public String hub_material;

    @SerializedName("hub_material_caption")
    public String hub_material_caption;

    @SerializedName("variable_suspension")
    public String variable_suspension;

    @SerializedName("leather_seats")
    public String leather_seats;

    @SerializedName("front_tire_size")
    public String front_tire_size;

    @SerializedName("leather_seats_caption")
    public String leather_seats_caption;

    /**
     * reverse_radar, like rear_tire_size, front_tire_size, variable_suspension and leather_seats,
     * uses the same key as a ConfigInfo String field, so its value can be copied across as it is.
     */
    @SerializedName("reverse_radar")
    public String reverse_radar;

}
