/*
 * Keeps app settings as key-value entries: server-supplied page URLs, a contact phone, flags, the
 * access token, a Bluetooth device, and a chosen location and plate region. saveConfig spreads one
 * ConfigResponse across many entries. saveLocation and savePlate each split a LocationEntity into
 * four string entries, and getLocation rebuilds a location by parsing the stored ids. syncToken
 * fetches a token over Volley and stores it through saveToken. Most entries share the "ralvilia"
 * file, but the push count goes to a file named after the current user.
 */
package com.ralvilia.buyers.config;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralvilia.buyers.application.BuyerApplication;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.http.HttpRequest;
import com.ralvilia.buyers.http.VolleyUtil;
import com.ralvilia.buyers.model.TokenEntity;
import com.ralvilia.buyers.ui.carlist.entity.LocationEntity;
import com.ralvilia.buyers.util.LogUtil;
import com.ralvilia.buyers.util.PreferenceUitl;

import java.util.HashMap;
import java.util.Map;

/**
 * Static accessors over the "ralvilia" preferences file. pref is created when the class loads, so
 * the first use must come after BuyerApplication.onCreate has set the context.
 */
public class AppInfoManager {
    /**
     * Captures the context once. A later BuyerApplication.setAppContext call does not change which
     * context this instance uses.
     */
    private static PreferenceUitl pref = new PreferenceUitl(BuyerApplication.getAppContext(), "ralvilia", Context.MODE_PRIVATE);
    private static String GUIDE = "guide";
    private static String PAY_STATE = "pay_state";
    private static String KEY_TOKEN = "token";
    private static String BLUETOOTH_NAME = "bluetooth_name";
    private static String BLUETOOTH_ADDRESS = "bluetooth_address";
    private static String PHONE_NUM = "phone_num";
    private static String CAR_DETAIL_URL = "car_detail_url";
    private static String ORDER_DATAIL_URL = "order_detail_url";
    private static String ABOUT_URL = "about_url";
    private static String ARTICLE_URL = "article_url";
    private static String RULE_URL = "rule_url";
    private static String AGREEMENT_URL = "agreement_url";
    private static String TOOL_URL = "tool_url";
    private static String LOGISTICS_FLOW_URL = "logistics_flow_url";
    private static String SELF_FLOW_URL = "self_flow_url";
    private static String JOIN_SALE_URL = "join_sale_url";
    private static String LOCATION_PROVINCE_ID = "location_province_id";
    private static String LOCATION_PROVINCE = "location_province";
    private static String LOCATION_CITY_ID = "location_city_id";
    private static String LOCATION_CITY = "location_city";
    private static String SEARCH_PARAMS = "search_params";
    /**
     * Stored in the per-user file built in savePUSH_NUM and getPUSH_NUM, not in pref.
     */
    private static String PUSH_NUM = "push_num";
    /**
     * DEPOSIT_FOLLOW and IS_DEPOSIT_FOLLOW hold the same key string, so both accessor pairs read
     * and write a single entry.
     */
    private static String DEPOSIT_FOLLOW = "is_deposit_follow";
    private static String BUY_REG_URL = "buy_reg_url";
    private static String IS_DEPOSIT_FOLLOW = "is_deposit_follow";
    private static String BUY_CENTER_URL = "buy_center_url";
    private static String PAY_MEMBER_URL = "pay_member_url";
    private static String PAY_DEPOSIT = "pay_member_deposit_url";
    private static String ORDER_CONFIRM = "order_confirm_url";
    private static String BID_PRICE_NOTE = "bid_price_note";
    private static String PUSH_STATUS = "setting_push_status";
    private static String REG_UPLOAD_PHOTO_URL = "reg_upload_photo_url";
    private static String BUYER_ORDER_LIST_URL = "buyer_order_list_url";
    private static String SELLER_ORDER_LIST_URL = "seller_order_list_url";
    /**
     * These plate keys mirror the location keys but form a separate set, so saving a plate region
     * leaves the saved location untouched.
     */
    private static String PLATE_PROVINCE_ID = "plate_province_id";
    private static String PLATE_PROVINCE = "plate_province";
    private static String PLATE_CITY_ID = "plate_city_id";
    private static String PLATE_CITY = "plate_city";

    /**
     * Separate from PUSH_STATUS. savePushSet stores a boolean here, while savePUSH_STATUS stores
     * an int under its own key.
     */
    private static String PUSH_SET = "push_set";

    /**
     * Reads false until setGUIDE(true) has been stored.
     */
    public static boolean getGuide(){
        return pref.getBoolean(GUIDE,false);
    }
    public static void setGUIDE(boolean guide){
        pref.putBoolean(GUIDE, guide);
    }
    public static boolean getPayState(){
        return pref.getBoolean(PAY_STATE,false);
    }
    /**
     * The parameter is named guide but holds the pay state written under PAY_STATE.
     */
    public static void setPayState(boolean guide){
        pref.putBoolean(PAY_STATE, guide);
    }

    public static void saveToken(String token) {
        pref.putString(KEY_TOKEN, token);
    }

    /**
     * Returns whatever saveToken last stored, including the value syncToken saves on a successful
     * response.
     */
    public static String getToken() {
        return pref.getString(KEY_TOKEN);
    }
    public static void savePushSet(boolean token) {
        pref.putBoolean(PUSH_SET, token);
    }
    public static boolean getPushSet() {
        return pref.getBoolean(PUSH_SET,false);
    }


    public static void setBluetoothAddress(String address){
        pref.putString(BLUETOOTH_ADDRESS, address);
    }
    public static String getBluetoothAddress(){
        return pref.getString(BLUETOOTH_ADDRESS);
    }
    public static void setBluetoothName(String name){
        pref.putString(BLUETOOTH_NAME, name);
    }

    public static String getBluetoothName() {
        return pref.getString(BLUETOOTH_NAME);
    }

    public static void saveCarDetailUrl(String carDeatailUrl){
        pref.putString(CAR_DETAIL_URL, carDeatailUrl);
    }

    public static String getCarDetailUrl(){
        return pref.getString(CAR_DETAIL_URL);
    }

    public static void saveOrderDetailUrl(String order_detail_url){
        pref.putString(ORDER_DATAIL_URL,order_detail_url);
    }

    public static String getOrderDetailUrl(){
        return pref.getString(ORDER_DATAIL_URL);
    }

    public static void saveAboutUrl(String aboutUrl){
        pref.putString(ABOUT_URL,aboutUrl);
    }
    public static String getAboutUrl(){
        // Passes an explicit "" fallback, unlike getters that call the one-argument getString,
        // whose fallback is decided inside PreferenceUitl.
        return pref.getString(ABOUT_URL,"");
    }
    public static void savePUSH_NUM(int num){
        // The file name comes from UserInfoManager.getUSERNAME(), so each user has a separate
        // counter and a new PreferenceUitl is built on every call.
        PreferenceUitl p = new PreferenceUitl(BuyerApplication.getAppContext(), UserInfoManager.getUSERNAME(), Context.MODE_PRIVATE);
        p.putInt(PUSH_NUM, num);
    }
    public static int getPUSH_NUM(){
        PreferenceUitl p = new PreferenceUitl(BuyerApplication.getAppContext(), UserInfoManager.getUSERNAME(), Context.MODE_PRIVATE);
        // A user with no stored count reads 0, for example right after switching to a new account.
        return p.getInt(PUSH_NUM,0);
    }

    public static void saveDEPOSIT_FOLLOW(int is_deposit_follow){
        pref.putInt(DEPOSIT_FOLLOW, is_deposit_follow);
    }
    public static int getDEPOSIT_FOLLOW(){
        // Reads the same entry as getIS_DEPOSIT_FOLLOW, because both key constants hold the same
        // string.
        return pref.getInt(DEPOSIT_FOLLOW);
    }

    public static void saveRuleUrl(String aboutUrl){
        pref.putString(RULE_URL,aboutUrl);
    }
    public static String getRuleUrl(){
        return pref.getString(RULE_URL,"");
    }
    public static void saveToolUrl(String toolUrl){
        pref.putString(TOOL_URL,toolUrl);
    }

    public static String getToolUrl(){
        return pref.getString(TOOL_URL,"");
    }
    public static void setJoinSaleUrl(String value){
        pref.putString(JOIN_SALE_URL,value);
    }

    public static String getJoinSaleUrl(){
        return pref.getString(JOIN_SALE_URL,"");
    }

    public static void saveAgreementUrl(String agreement_url){
        pref.putString(AGREEMENT_URL,agreement_url);
    }
    public static String getAgreementUrl(){
        return pref.getString(AGREEMENT_URL,"");
    }
    public static void saveLogisticsFlowUrl(String aboutUrl){
        pref.putString(LOGISTICS_FLOW_URL,aboutUrl);
    }
    public static String getLogisticsFlowUrl(){
        return pref.getString(LOGISTICS_FLOW_URL,"");
    }
    public static void saveSelfFlowUrl(String aboutUrl){
        pref.putString(SELF_FLOW_URL,aboutUrl);
    }
    public static String getSelfFlowUrl(){
        return pref.getString(SELF_FLOW_URL,"");
    }

    public static void saveArticleUrl(String aboutUrl){
        pref.putString(ARTICLE_URL,aboutUrl);
    }
    public static String getArticleUrl(){
        return pref.getString(ARTICLE_URL,"");
    }

    /**
     * Private, so within this class the phone number is written only through saveConfig.
     */
    private static void saveCONFIG_PHONE(String phoneNum){
        pref.putString(PHONE_NUM,phoneNum);
    }
    public static String getCONFIG_PHONE(){
        return pref.getString(PHONE_NUM,"");
    }

    public static void saveProvince(String province){
        pref.putString(LOCATION_PROVINCE,province);
    }
    public static void saveProvinceId(String provinceId){
        pref.putString(LOCATION_PROVINCE_ID,provinceId);
    }
    public static void saveCity(String city){
        pref.putString(LOCATION_CITY,city);
    }
    public static void saveCityId(String cityId){
        pref.putString(LOCATION_CITY_ID,cityId);
    }
    public static String getProvince(){
        return pref.getString(LOCATION_PROVINCE);
    }
    public static String getProvinceId(){
        // Falls back to "0" so that getLocation's Integer.parseInt yields 0 when no province has
        // been saved.
        return pref.getString(LOCATION_PROVINCE_ID,"0");
    }
    public static String getCity(){
        return pref.getString(LOCATION_CITY);
    }
    public static String getCityId(){
        return pref.getString(LOCATION_CITY_ID,"0");
    }

    public static void saveSerchParams(String params){
        pref.putString(SEARCH_PARAMS,params);
    }
    public static String getSerchParams(){
        return pref.getString(SEARCH_PARAMS);
    }

    public static void saveBUY_REG_URL(String params){
        pref.putString(BUY_REG_URL,params);
    }
    public static String getBUY_REG_URL(){
        return pref.getString(BUY_REG_URL);
    }

    public static void saveIS_DEPOSIT_FOLLOW(int params){
        pref.putInt(IS_DEPOSIT_FOLLOW, params);
    }
    public static int getIS_DEPOSIT_FOLLOW(){
        return pref.getInt(IS_DEPOSIT_FOLLOW);
    }
    public static String getBuyCenterUrl(){
        return pref.getString(BUY_CENTER_URL);
    }
    public static void saveBuyCenterUrl(String params){
        pref.putString(BUY_CENTER_URL, params);
    }
    public static String getPAY_MEMBER_URL(){
        return pref.getString(PAY_MEMBER_URL);
    }
    public static void savePAY_MEMBER_URL(String params){
        pref.putString(PAY_MEMBER_URL, params);
    }
    public static String getPAY_DEPOSIT(){
        return pref.getString(PAY_DEPOSIT);
    }
    public static void savePAY_DEPOSIT(String params){
        pref.putString(PAY_DEPOSIT, params);
    }
    public static void savePUSH_STATUS(int status){
        pref.putInt(PUSH_STATUS, status);
    }
    public static int getPUSH_STATUS(){
        // Defaults to 1 when no status has been saved.
        return pref.getInt(PUSH_STATUS,1);
    }

    public static void saveBID_PRICE_NOTE(String params){
        pref.putString(BID_PRICE_NOTE, params);
    }
    public static String getBID_PRICE_NOTE(){
        return pref.getString(BID_PRICE_NOTE);
    }

    public static void saveORDER_CONFIRM(String params){
        pref.putString(ORDER_CONFIRM, params);
    }
    public static String getORDER_CONFIRM(){
        return pref.getString(ORDER_CONFIRM);
    }
    public static void saveREG_UPLOAD_PHOTO_URL(String params){
        pref.putString(REG_UPLOAD_PHOTO_URL, params);
    }
    public static String getREG_UPLOAD_PHOTO_URL(){
        return pref.getString(REG_UPLOAD_PHOTO_URL);
    }

    public static String getBUYER_ORDER_LIST_URL(){
        return pref.getString(BUYER_ORDER_LIST_URL);
    }
    public static void saveBUYER_ORDER_LIST_URL(String params){
        pref.putString(BUYER_ORDER_LIST_URL, params);
    }

    public static String getSELLER_ORDER_LIST_URL(){
        return pref.getString(SELLER_ORDER_LIST_URL);
    }
    public static void saveSELLER_ORDER_LIST_URL(String params){
        pref.putString(SELLER_ORDER_LIST_URL, params);
    }

    public static void savePlate(String province){
        pref.putString(PLATE_PROVINCE,province);
    }
    public static void savePlateId(String provinceId){
        pref.putString(PLATE_PROVINCE_ID,provinceId);
    }
    public static void savePlateCity(String city){
        pref.putString(PLATE_CITY,city);
    }
    public static void savePlateCityId(String cityId){
        pref.putString(PLATE_CITY_ID,cityId);
    }
    public static String getPlate(){
        return pref.getString(PLATE_PROVINCE);
    }
    public static String getPlateId(){
        return pref.getString(PLATE_PROVINCE_ID,"0");
    }
    public static String getPlateCity(){
        return pref.getString(PLATE_CITY);
    }
    public static String getPlateCityId(){
        return pref.getString(PLATE_CITY_ID,"0");
    }

    /**
     * These values are sent as the appid and secret parameters of the token request in syncToken.
     */
    public static class Info {
        public static String APP_ID="YOUR_APP_ID";
        public static String APP_SECRET="YOUR_APP_SECRET";
    }

    /**
     * Queues a GET to Api.Action.TOKEN, tagged with KEY_TOKEN. Success and failure both end by
     * cancelling every queued request with that tag, so if syncToken runs twice in a row, the
     * first reply to arrive cancels the other request that is still pending.
     */
    public static void syncToken() {
        Map<String, String> map = new HashMap<>();
        map.put("appid", Info.APP_ID);
        map.put("secret", Info.APP_SECRET);
        Request req = HttpRequest.getRequest(Request.Method.GET, Api.Action.TOKEN, map, new Response.Listener<JsonObject>() {

            @Override
            public void onResponse(JsonObject response) {
                // Gson maps the JSON body onto TokenEntity before its token is saved.
                TokenEntity entity = new Gson().fromJson(response, TokenEntity.class);
                saveToken(entity.getToken());
                VolleyUtil.getInstance().getRequestQueue().cancelAll(KEY_TOKEN);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e(error.getMessage());
                // On failure the stored token is left as it was and only the error message is
                // logged.
                VolleyUtil.getInstance().getRequestQueue().cancelAll(KEY_TOKEN);
            }
        });
        // The tag is set before the request is added to the queue, so the cancelAll calls in the
        // listeners can match it.
        req.setTag(KEY_TOKEN);
        VolleyUtil.getInstance().getRequestQueue().add(req);
    }

    /**
     * Each call overwrites every entry it touches with the response's values. The shared
     * is_deposit_follow entry is written twice with the same getter result.
     */
    public static void saveConfig(ConfigResponse configInfo){
        saveCONFIG_PHONE(configInfo.getTel());
        saveCarDetailUrl(configInfo.getDetail_url());
        saveAboutUrl(configInfo.getAbout_url());
        saveArticleUrl(configInfo.getArticle_url());
        saveOrderDetailUrl(configInfo.getOrder_detail_url());
        saveRuleUrl(configInfo.getRule_url());

        saveLogisticsFlowUrl(configInfo.getLogistics_flow_url());
        saveSelfFlowUrl(configInfo.getSelf_flow_url());

        saveAgreementUrl(configInfo.getAgreement_url());

        saveToolUrl(configInfo.getTool_url());
        setJoinSaleUrl(configInfo.getJoin_sale_url());

        saveDEPOSIT_FOLLOW(configInfo.getIs_deposit_follow());
        saveBUY_REG_URL(configInfo.getBuy_reg_url());
        saveIS_DEPOSIT_FOLLOW(configInfo.getIs_deposit_follow());
        saveBuyCenterUrl(configInfo.getBuy_center_url());

        savePAY_DEPOSIT(configInfo.getPay_member_deposit_url());
        saveBID_PRICE_NOTE(configInfo.getBid_price_note());

        saveORDER_CONFIRM(configInfo.getOrder_confirm_url());
        saveREG_UPLOAD_PHOTO_URL(configInfo.getReg_upload_photo_url());
        saveBUYER_ORDER_LIST_URL(configInfo.getBuyer_order_list_url());
        saveSELLER_ORDER_LIST_URL(configInfo.getSeller_order_list_url());
    }

    /**
     * Integer ids are stored as strings through +"". For example, province id 11 becomes "11", and
     * getLocation parses it back.
     */
    public static void saveLocation(LocationEntity entity){
        saveProvince(entity.getProvinceName());
        saveProvinceId(entity.getProviceId()+"");
        saveCity(entity.getCityName());
        saveCityId(entity.getCityId()+"");
    }


    /**
     * This overload writes to the plate keys, not the location keys, through the single-string
     * savePlate above.
     */
    public static void savePlate(LocationEntity entity){
        savePlate(entity.getProvinceName());
        savePlateId(entity.getProviceId()+"");
        savePlateCity(entity.getCityName());
        savePlateCityId(entity.getCityId()+"");
    }

    /**
     * Empties the saved search parameters and resets the saved location to zero ids and empty
     * names.
     */
    public static void clearParams(){
        saveSerchParams("");
        clearLocation();
    }

    public static void clearLocation(){
        // After this call, getProvinceId and getCityId return "0", and getLocation gives ids of 0
        // and empty names.
        saveLocation(new LocationEntity(0,"",0,""));
    }
    public static LocationEntity getLocation(){
        // Arguments follow the same order as in clearLocation: city id, city name, province id,
        // province name. Integer.parseInt throws NumberFormatException if a stored id is not an
        // integer string.
        return new LocationEntity(Integer.parseInt(getCityId()),getCity(),Integer.parseInt(getProvinceId()),getProvince());
    }
}
