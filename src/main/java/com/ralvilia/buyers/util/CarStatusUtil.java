/*
 * Loads a listed car for editing with two chained GET requests and turns the results into a
 * publish draft. modifyCarInfo opens a progress dialog and fetches the car's details. Its success
 * handler passes the parsed CarInfoResponse to getCarReport, which fetches the report for the same
 * id. The report JSON becomes the base CarDraft, and setCarInfo overwrites its fields from the car
 * details. The finished draft and the id are stored in the DraftManager singleton before the
 * publish detect screen starts and a data change broadcast is sent; the one progress dialog spans
 * both requests.
 */
package com.ralvilia.buyers.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.http.HttpRequest;
import com.ralvilia.buyers.http.VolleyUtil;
import com.ralvilia.buyers.manager.DataChangeWorker;
import com.ralvilia.buyers.manager.DraftManager;
import com.ralvilia.buyers.model.PhotoEntity;
import com.ralvilia.buyers.model.publish.AttachInfo;
import com.ralvilia.buyers.model.publish.BaseInfo;
import com.ralvilia.buyers.model.publish.CarDraft;
import com.ralvilia.buyers.model.publish.ConfigInfo;
import com.ralvilia.buyers.model.publish.Photo;
import com.ralvilia.buyers.model.publish.TradeInfo;
import com.ralvilia.buyers.model.publish.UseInfo;
import com.ralvilia.buyers.model.response.CarInfoResponse;
import com.ralvilia.buyers.ui.publish.PublishDetectActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 更改车辆信息
 */
public class CarStatusUtil {

    /**
     * Requests the car details with app_name "sale" and the given id. The progress dialog opened
     * here stays up until getCarReport finishes, so this method's success handler does not close
     * it.
     */
    public static void modifyCarInfo(final Context mContext, final int id) {
        ProgressDialogUtil.showProgressDlg(mContext, "获取数据");
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_name", "sale");
        map.put("id", id + "");
        Request<JsonObject> req = HttpRequest.getRequest(
                Request.Method.GET, Api.Action.GET_CAR_INFO, map,
                new Response.Listener<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        // The parsed details are not used here; they are carried into the second
                        // request, which needs them to fill the draft.
                        CarInfoResponse bean = new Gson().fromJson(response, CarInfoResponse.class);

                        getCarReport(mContext, id, bean);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //dismiss dialog
                        ProgressDialogUtil.dismissProgressDlg();
                        // When the first request fails, the chain stops here and getCarReport is
                        // never called.
                        T.showShort(mContext, "获取数据失败");
                    }
                });
        VolleyUtil.getInstance().getRequestQueue().add(req);
    }

    /**
     * Fetches the report for the car and merges it with carInfo into the draft held by
     * DraftManager. It expects the progress dialog to be open already, as modifyCarInfo leaves it.
     */
    public static void getCarReport(final Context mContext, final int id, final CarInfoResponse carInfo) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id + "");
        Request<JsonObject> req = HttpRequest.getRequest(
                Request.Method.GET, Api.Action.GET_REPORT, map,
                new Response.Listener<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        ProgressDialogUtil.dismissProgressDlg();
                        // Any exception while building or storing the draft lands here, such as a
                        // NumberFormatException from a non-numeric price in setCarInfo. The screen
                        // is then not opened and only a toast is shown.
                        try {
                            DraftManager dm = DraftManager.getInstance(mContext);
                            // The draft and carSaleId are both set before the activity is started,
                            // so they are in place when the publish detect screen is launched.
                            dm.setCarDraft(setCarInfo(response.toString(), carInfo));
                            dm.carSaleId = id;//car_sale_id

                            //jump
                            mContext.startActivity(new Intent(mContext, PublishDetectActivity.class));
                            DataChangeWorker.sendDataChangeBroadcast(mContext);
                        } catch (Exception e) {
                            e.printStackTrace();
                            T.showShort(mContext, "获取数据失败");
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //dismiss dialog
                        ProgressDialogUtil.dismissProgressDlg();
                        T.showShort(mContext, "获取数据失败");
                    }
                });
        VolleyUtil.getInstance().getRequestQueue().add(req);
    }

    /**
     * Builds a draft from the report JSON, then copies the car details over it. Fields set here
     * replace what the report carried, and fields this method does not touch keep the report's
     * values.
     */
    public static CarDraft setCarInfo(String draftJson, CarInfoResponse carInfo) {
        CarDraft draft = new Gson().fromJson(draftJson, CarDraft.class);

        // Each missing section is created first, so the assignments below can write into nested
        // objects without a null check on every line.
        if (null == draft.configInfo) {
            draft.configInfo = new ConfigInfo();
        }
        if (null == draft.baseInfo) {
            draft.baseInfo = new BaseInfo();
        }
        if (null == draft.baseInfo.use_info) {
            draft.baseInfo.use_info = new UseInfo();
        }
        if (null == draft.baseInfo.trade_info) {
            draft.baseInfo.trade_info = new TradeInfo();
        }
        if (null == draft.baseInfo.attach_info) {
            draft.baseInfo.attach_info = new AttachInfo();
        }

        draft.configInfo.vin = carInfo.vin;
        draft.configInfo.brand_id = carInfo.brand_id;
        draft.configInfo.series_id = carInfo.series_id;
        draft.configInfo.model_id = carInfo.model_id;

        // Numeric codes are stored as text by string concatenation, so a zero or unset int becomes
        // "0" rather than an empty string.
        draft.configInfo.trans_type_key = carInfo.gearbox_type + "";
        draft.configInfo.car_engines = carInfo.displacement + "";
        draft.baseInfo.use_info.emission_standards_key = carInfo.emission_standards + "";
        draft.baseInfo.trade_info.buyer_live_key = carInfo.transfer_need_buyer + "";//需要买家
        // The key and the caption are derived together: a value of 2 gives key "2" with the "不需要"
        // caption, and any other value, 0 included, gives the "需要" caption.
        draft.baseInfo.trade_info.buyer_live = carInfo.transfer_need_buyer == 2 ? "不需要" : "需要";

        draft.baseInfo.feature_tags = carInfo.feature_tags;
        draft.baseInfo.use_info.card_time = carInfo.card_time;
        draft.baseInfo.use_info.factory_date = carInfo.factory_date;
        // The kilometer count is passed with 10000.0 to Arith.div, and the result is stored as
        // text.
        draft.baseInfo.use_info.kilometer = Arith.div(carInfo.kilometer, 10000.0) + "";
        draft.baseInfo.use_info.color_key = carInfo.car_color + "";
        draft.baseInfo.trade_info.year_check_time = carInfo.year_check_time;
        draft.baseInfo.trade_info.insurance_time = carInfo.safe_force_time;
        draft.baseInfo.trade_info.transfer_num_key = carInfo.transfer_num + "";

        draft.baseInfo.use_info.province_id = carInfo.province;
        draft.baseInfo.use_info.city_id = carInfo.city;
        draft.baseInfo.use_info.plate_province = carInfo.plate_province;
        draft.baseInfo.use_info.plate_city = carInfo.plate_city;

        draft.baseInfo.note = carInfo.note;
        draft.baseInfo.trade_info.mention_day = carInfo.mention_day + "";//提车时间

        draft.configInfo.abs = carInfo.abs;
        draft.configInfo.airbag = carInfo.airbag_num + "";
        draft.configInfo.leather_seats = carInfo.leather_seats;
        draft.configInfo.electrically_window = carInfo.electrically_window;
        draft.configInfo.window = carInfo.up_electrically_window;
        draft.configInfo.gps_navigator = carInfo.gps_navigator;
        draft.configInfo.booster_type = carInfo.booster_type;
        draft.configInfo.electrically_seat = carInfo.seat_electrically;
        draft.configInfo.air = carInfo.air_conditioner;
        draft.configInfo.sound_system = carInfo.cd;
        draft.configInfo.auto_adapt_drive = carInfo.rate_cruise;
        draft.configInfo.back_mirror_electrically = carInfo.back_mirror_electrically;
        draft.configInfo.smart_key = carInfo.remote_control_key;
        draft.configInfo.dvd = carInfo.dvd;
        draft.configInfo.reverse_radar = carInfo.reverse_radar;
        draft.configInfo.reverse_view = carInfo.reverse_view;
        draft.configInfo.centre_console_lcd = carInfo.screen_split_show;
        draft.configInfo.variable_suspension = carInfo.variable_suspension;
        draft.configInfo.tool = carInfo.driver_tool;
        draft.configInfo.hub_material = carInfo.hub_material;
        draft.configInfo.front_tire_size = carInfo.front_tire_size;
        draft.configInfo.rear_tire_size = carInfo.rear_tire_size;
        draft.configInfo.spare_tire = carInfo.spare_tire_size;
        draft.configInfo.retro_items = carInfo.installation_project;


        // Prices are converted only when the text is non-empty, so a null or empty price leaves
        // the report's value in place. Non-numeric text makes Double.valueOf throw, which
        // getCarReport catches.
        if (!TextUtils.isEmpty(carInfo.naked_price)) {
            draft.baseInfo.attach_info.naked_car_price = Arith.div(Double.valueOf(carInfo.naked_price), 10000.0) + "";
        }
        if (!TextUtils.isEmpty(carInfo.full_price)) {
            draft.baseInfo.attach_info.full_car_price = Arith.div(Double.valueOf(carInfo.full_price), 10000.0) + "";
        }
        draft.baseInfo.attach_info.invoice_key = carInfo.is_invoice;
        // Calling equals on the "1" literal means a null flag gives the "无" caption instead of
        // throwing; only exactly "1" gives "有".
        draft.baseInfo.attach_info.invoice = "1".equals(carInfo.is_invoice)? "有":"无";

        draft.baseInfo.attach_info.config_form_key = carInfo.is_car_config;
        draft.baseInfo.attach_info.config_form = "1".equals(carInfo.is_car_config)? "有":"无";
        draft.baseInfo.attach_info.config_form_url = carInfo.config_photo;

        draft.baseInfo.use_info.is_promised_kilometer = carInfo.is_promised_kilometer;
        draft.baseInfo.trade_info.support_postponed_mention = carInfo.support_postponed_mention;
        draft.baseInfo.trade_info.support_postponed_mention_caption = carInfo.support_postponed_mention_caption;

        draft.baseInfo.use_info.car_spec = carInfo.car_spec;
        draft.baseInfo.use_info.is_have_service = carInfo.is_have_service;
        draft.baseInfo.use_info.support_logistics = carInfo.support_logistics;


        // fill at most 28 photo slots; slot 0 is skipped when the first photo has object type 4
        if (carInfo.photos_list != null) {
            int i = 0;
            for (PhotoEntity entity : carInfo.photos_list) {
                if (i < 28) {
                    // When the first photo has object type 4, it goes to slot 1, the next photo to
                    // slot 2, and so on. The bound is checked before the skip, so the highest slot
                    // written is 27 in either case.
                    if (i == 0 && entity.object_type == 4) {
                        i++;
                    }
                    Photo photo = new Photo();
                    photo.name = entity.note;
                    photo.pic_url = entity.file_path;
                    draft.photo[i] = photo;
                    i++;
                } else {
                    break;
                }
            }
        }

        return draft;
    }

}
