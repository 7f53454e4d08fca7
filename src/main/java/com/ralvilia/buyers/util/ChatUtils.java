/*
 * Chat helpers: they start a chat with customer service, keep local tables of display names, and
 * read car data carried in a chat message. getCusSvrInfo asks the server which service account to
 * use, opens ChatSellerActivity with it, and saves the account's service name through
 * insertRoomTitle. Room titles and nicknames are kept one row per key by deleting matching rows
 * before saving. The matching getters return the key itself when no row exists or the lookup
 * fails. getCarInfoFromMessage maps message attributes onto a CarItemInfo and uses defaults for
 * absent ones.
 */
package com.ralvilia.buyers.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.chat.EMMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.db.DBManager;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.http.VolleyUtil;
import com.ralvilia.buyers.model.CarItemInfo;
import com.ralvilia.buyers.model.chat.RoomEntity;
import com.ralvilia.buyers.model.chat.UserEntity;
import com.ralvilia.buyers.model.response.CusSvrResponse;
import com.ralvilia.buyers.network.HttpRequest;
import com.ralvilia.buyers.ui.chat.ChatSellerActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatUtils {

    public static String KEY_NICK_NAME = "nick_name";
    public static String KEY_AVATAR_URL = "avatar_url";

    public static String CUR_CHAT_USERNAME = "";

    /**
     * Operation type strings a caller can pass as opType; the chat screen receives the value in
     * the "opType" extra.
     */
    public static class OP_TYPE {
        public static String CAR_LIST = "car_list";
        public static String CAR_DETAIL = "car_detail";
        public static String ORDER_LIST = "order_list";
        public static String ORDER_DETAIL = "order_detail";
        public static String DEMAND = "demand";
        public static String CAR_SALE = "car_sale";
    }

    /**
     * Opens a customer service chat with no operation context, so opType and opVal are sent as
     * empty strings.
     */
    public static void getCusSvrInfo(final Context mContext, String tag) {
        getCusSvrInfo(mContext, tag, "", "");

    }

    /**
     * The request carries the current chat username from UserInfoManager. It is tagged with tag,
     * so a caller can cancel it through the Volley queue by that tag.
     */
    public static void getCusSvrInfo(final Context mContext, String tag, final String opType, final String opVal) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", UserInfoManager.getEASE_USERNAME());
        ProgressDialogUtil.showProgressDlg(mContext, "联系客服");
        Request<JsonObject> req = HttpRequest.getRequest(
                Request.Method.GET, Api.Action.CUS_SVR_ID, params,
                new Response.Listener<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        ProgressDialogUtil.dismissProgressDlg();
                        CusSvrResponse entity = new Gson().fromJson(response, CusSvrResponse.class);
                        // The service name becomes the screen title and the IM account name
                        // becomes the chat target. opType and opVal pass through unchanged as the
                        // "opType" and "extVal" extras.
                        Intent it = new Intent(mContext, ChatSellerActivity.class);
                        it.putExtra("title", entity.getService_name());
                        it.putExtra("userId", entity.getIm_name());
                        it.putExtra("opType", opType);
                        it.putExtra("extVal", opVal);
                        mContext.startActivity(it);

                        if (!TextUtils.isEmpty(entity.getMessage())) {
                            ToastUtil.showToastLong(entity.getMessage());
                        }

                        // Recording the service name against the IM account lets later
                        // getRoomTitle lookups show the name instead of the raw account id.
                        insertRoomTitle(mContext, entity.getIm_name(), entity.getService_name());
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ProgressDialogUtil.dismissProgressDlg();
                        ToastUtil.showToastLong(error.getMessage());
                    }
                });
        req.setTag(tag);
        VolleyUtil.getInstance().getRequestQueue().add(req);
    }

    /**
     * Replaces any stored title for chatId. Matching rows are deleted first and then one new row
     * is saved, so repeated calls leave a single row. A DbException at any step is logged and not
     * rethrown.
     */
    public static void insertRoomTitle(Context context, String chatId, String roomTitle) {
        try {
            RoomEntity entity = new RoomEntity();
            entity.chatId = chatId;
            entity.roomTitle = roomTitle;
            DbUtils db = DBManager.getInstance(context).getDB();
            List<RoomEntity> list = db.findAll(Selector.from(RoomEntity.class).where("chatId", "=", entity.chatId));
            if (list != null && list.size() > 0) {
                db.deleteAll(list);
            }
            db.save(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the stored title for chatId, or chatId itself when no row matches or the query
     * throws.
     */
    public static String getRoomTitle(Context context, String chatId) {
        String result = chatId;
        try {
            DbUtils db = DBManager.getInstance(context).getDB();
            RoomEntity entity = db.findFirst(Selector.from(RoomEntity.class).where("chatId", "=", chatId));
            if (entity != null) {
                result = entity.roomTitle;
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 保存用户昵称
     */
    public static void insertNickname(Context context, String username, String des) {
        // Keeps one row per username by deleting matches before saving. Unlike insertRoomTitle, it
        // catches every Exception, not only DbException.
        try {
            UserEntity entity = new UserEntity();
            entity.username = username;
            entity.nickname = des;
            DbUtils db = DBManager.getInstance(context).getDB();
            List<UserEntity> list = db.findAll(Selector.from(UserEntity.class).where("username", "=", entity.username));
            if (list != null && list.size() > 0) {
                db.deleteAll(list);
            }
            db.save(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the stored nickname, or username itself when no row matches or the lookup throws.
     */
    public static String getNickname(Context context, String username) {
        String result = username;
        try {
            DbUtils db = DBManager.getInstance(context).getDB();
            UserEntity entity = db.findFirst(Selector.from(UserEntity.class).where("username", "=", username));
            if (entity != null) {
                result = entity.nickname;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Each attribute read has a fallback of 0 or "" for when the message lacks it. A message with
     * none of these attributes therefore yields an entity with id 0 and empty text fields.
     */
    public static CarItemInfo getCarInfoFromMessage(EMMessage message) {
        CarItemInfo entity = new CarItemInfo();
        entity.setId(message.getIntAttribute("id", 0));
        entity.setTitle(message.getStringAttribute("title", ""));
        entity.setCover_photo(message.getStringAttribute("cover_photo", ""));
        entity.setOne_price(message.getIntAttribute("one_price", 0));
        entity.setCard_time(message.getStringAttribute("card_time", ""));
        entity.setKilometer(message.getIntAttribute("kilometer", 0));
        entity.setProvince_caption(message.getStringAttribute("province_caption", ""));
        entity.setCity_caption(message.getStringAttribute("city_caption", ""));
        entity.setCar_sale_id(message.getIntAttribute("car_sale_id", 0));
        entity.setMax_bid_price(message.getIntAttribute("max_bid_price", 0));
        entity.setStatus(message.getIntAttribute("status", 0));
        entity.setEnd_time(message.getStringAttribute("end_time", ""));
        // The time is carried as a string and parsed to a long. A missing value parses from "0" to
        // 0, while non-numeric text throws NumberFormatException out of this method.
        entity.setTime(Long.parseLong(message.getStringAttribute("time", "0")));
        entity.setHave_hy(message.getIntAttribute("have_hy", 0));
        entity.setIs_promised_kilometer(message.getIntAttribute("is_promised_kilometer", 0));
        entity.setMy_max_price(message.getIntAttribute("my_max_price", 0));
        entity.setEmission_standards_caption(message.getStringAttribute("emission_standards_caption", ""));
        entity.follow_user_id = message.getIntAttribute("follow_user_id", 0);

        return entity;
    }
}
