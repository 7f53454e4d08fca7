/*
 * Holds configuration values: a set of page URL strings, a tel string, a few int settings and
 * popup text strings. Values are stored as given, and nothing here checks, builds or joins URLs.
 * The private fields are reached only through getters and setters, while the public block near the
 * end has no accessors and is read directly. The class is not Serializable.
 */
package com.ralvilia.buyers.model;

public class ConfigUrlEntity {
    /**
     * 返回完整网页url
     */
    private String rule_url;
    /**
     * The rule_url doc says it holds a complete page URL. The other _url fields are plain strings
     * with no such check.
     */
    private String about_url;
    private String article_url;
    private String dealer_settled_url;
    private String detail_url;
    private String order_detail_url;
    private String order_sale_detail_url;

    /**
     * tel is a String, so leading zeros or symbols are kept exactly as given.
     */
    private String tel;
    private String seller_center_url;
    private String sale_reg_url;
    private String buyer_order_list_url;
    /**
     * This field is public even though getSeller_order_list_url and setSeller_order_list_url also
     * exist, so it can be read or written either way with the same result.
     */
    public String seller_order_list_url;
    private String self_flow_url;
    private String logistics_flow_url;
    private String sale_map_url;
    private String agreement_url;
    private String sale_rule_url;
    private String preview_detail_url;
    private String outline_rule_url;

    /**
     * finish_wait_time and is_deposit_follow are ints whose unit and allowed values are not stated
     * in this class, and both are 0 when unset.
     */
    private int finish_wait_time;
    private int is_deposit_follow;
    private String pay_member_deposit_url;
    private String post_auction_note;

    /**
     * This block has no getters or setters. gujia_url, activity_name, activity_url and
     * car_import_url are strings, and has_activity is an int rather than a boolean that defaults
     * to 0.
     */
    public String gujia_url;
    public int has_activity;
    public String activity_name;
    public String activity_url;
    public String car_import_url;

    /**
     * The popup texts are public and have no accessors, like the block above, and they stay null
     * until assigned.
     */
    public String text_popup_seckill;
    public String text_popup_seckill_bid;
    public String text_popup_free_bid;


    /**
     * The accessors below are one-line reads and writes with no default values, so a missing value
     * comes back as null or 0.
     */
    public String getPost_auction_note() {
        return post_auction_note;
    }

    public void setPost_auction_note(String post_auction_note) {
        this.post_auction_note = post_auction_note;
    }

    public String getPay_member_deposit_url() {
        return pay_member_deposit_url;
    }

    public void setPay_member_deposit_url(String pay_member_deposit_url) {
        this.pay_member_deposit_url = pay_member_deposit_url;
    }

    public int getIs_deposit_follow() {
        return is_deposit_follow;
    }

    public void setIs_deposit_follow(int is_deposit_follow) {
        this.is_deposit_follow = is_deposit_follow;
    }

    public int getFinish_wait_time() {
        return finish_wait_time;
    }

    public void setFinish_wait_time(int finish_wait_time) {
        this.finish_wait_time = finish_wait_time;
    }

    public String getOutline_rule_url() {
        return outline_rule_url;
    }

    public void setOutline_rule_url(String outline_rule_url) {
        this.outline_rule_url = outline_rule_url;
    }

    public String getPreview_detail_url() {
        return preview_detail_url;
    }

    public void setPreview_detail_url(String preview_detail_url) {
        this.preview_detail_url = preview_detail_url;
    }

    public String getSale_rule_url() {
        return sale_rule_url;
    }

    public void setSale_rule_url(String sale_rule_url) {
        this.sale_rule_url = sale_rule_url;
    }

    public String getAgreement_url() {
        return agreement_url;
    }

    public void setAgreement_url(String agreement_url) {
        this.agreement_url = agreement_url;
    }

    public String getSale_map_url() {
        return sale_map_url;
    }

    public void setSale_map_url(String sale_map_url) {
        this.sale_map_url = sale_map_url;
    }

    public String getLogistics_flow_url() {
        return logistics_flow_url;
    }

    public void setLogistics_flow_url(String logistics_flow_url) {
        this.logistics_flow_url = logistics_flow_url;
    }

    public String getSelf_flow_url() {
        return self_flow_url;
    }

    public void setSelf_flow_url(String self_flow_url) {
        this.self_flow_url = self_flow_url;
    }

    public String getRule_url() {
        return rule_url;
    }

    public void setRule_url(String rule_url) {
        this.rule_url = rule_url;
    }

    public String getAbout_url() {
        return about_url;
    }

    public void setAbout_url(String about_url) {
        this.about_url = about_url;
    }

    public String getArticle_url() {
        return article_url;
    }

    public void setArticle_url(String article_url) {
        this.article_url = article_url;
    }

    public String getDealer_settled_url() {
        return dealer_settled_url;
    }

    public void setDealer_settled_url(String dealer_settled_url) {
        this.dealer_settled_url = dealer_settled_url;
    }

    public String getDetail_url() {
        return detail_url;
    }

    public void setDetail_url(String detail_url) {
        this.detail_url = detail_url;
    }

    public String getOrder_detail_url() {
        return order_detail_url;
    }

    public void setOrder_detail_url(String order_detail_url) {
        this.order_detail_url = order_detail_url;
    }

    public String getOrder_sale_detail_url() {
        return order_sale_detail_url;
    }

    public void setOrder_sale_detail_url(String order_sale_detail_url) {
        this.order_sale_detail_url = order_sale_detail_url;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getSeller_center_url() {
        return seller_center_url;
    }

    public void setSeller_center_url(String seller_center_url) {
        this.seller_center_url = seller_center_url;
    }

    public String getSale_reg_url() {
        return sale_reg_url;
    }

    public void setSale_reg_url(String sale_reg_url) {
        this.sale_reg_url = sale_reg_url;
    }

    public String getBuyer_order_list_url() {
        return buyer_order_list_url;
    }

    public void setBuyer_order_list_url(String buyer_order_list_url) {
        this.buyer_order_list_url = buyer_order_list_url;
    }

    /**
     * Reads the same field as the public seller_order_list_url.
     */
    public String getSeller_order_list_url() {
        return seller_order_list_url;
    }

    public void setSeller_order_list_url(String seller_order_list_url) {
        this.seller_order_list_url = seller_order_list_url;
    }
}
