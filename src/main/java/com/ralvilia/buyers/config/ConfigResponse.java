/*
 * Holds a set of configuration values as plain fields: one integer flag, a telephone string, a
 * bid-price note and a series of URL strings. Each field has a matching getter and setter that
 * reads or replaces it with no checks, so unset strings read as null and the integer reads as 0.
 * toString builds a one-line summary of most of the fields.
 */
package com.ralvilia.buyers.config;

public class ConfigResponse {

    /**
     * An int rather than a boolean. Nothing here limits its range, and it stays 0 until
     * setIs_deposit_follow is called.
     */
    private int is_deposit_follow;
    private String tel;
    /**
     * Field names keep their underscores, and every accessor below repeats the name as-is after
     * get or set, so renaming a field means renaming its pair of accessors too.
     */
    private String detail_url;
    private String about_url;
    private String order_detail_url;
    private String article_url;
    private String rule_url;
    private String logistics_flow_url;
    private String self_flow_url;
    private String agreement_url;
    private String tool_url;
    private String join_sale_url;
    private String buy_reg_url;
    private String pay_member_url;
    private String reg_upload_photo_url;
    /**
     * bid_price_note is the only String field here that is neither a URL nor the telephone number;
     * like the others it is stored unchanged.
     */
    private String bid_price_note;
    private String sale_center_url;
    private String pay_member_deposit_url;
    private String order_confirm_url;
    private String buy_center_url;
    /**
     * These last two fields are public, unlike the rest, so besides their accessors any code can
     * read or assign them directly.
     */
    public String buyer_order_list_url;
    public String seller_order_list_url;

    /**
     * Accessors in this class do no validation or copying; a getter returns exactly the reference
     * last passed to its setter, or null if none was.
     */
    public String getBid_price_note() {
        return bid_price_note;
    }

    public void setBid_price_note(String bid_price_note) {
        this.bid_price_note = bid_price_note;
    }

    public String getBuy_center_url() {
        return buy_center_url;
    }

    public void setBuy_center_url(String buy_center_url) {
        this.buy_center_url = buy_center_url;
    }

    public String getOrder_confirm_url() {
        return order_confirm_url;
    }

    public void setOrder_confirm_url(String order_confirm_url) {
        this.order_confirm_url = order_confirm_url;
    }

    public String getPay_member_deposit_url() {
        return pay_member_deposit_url;
    }

    public void setPay_member_deposit_url(String pay_member_deposit_url) {
        this.pay_member_deposit_url = pay_member_deposit_url;
    }

    public String getSale_center_url() {
        return sale_center_url;
    }

    public void setSale_center_url(String sale_center_url) {
        this.sale_center_url = sale_center_url;
    }

    /**
     * Returns the raw int; the class treats it as an ordinary number, so callers decide which
     * values mean what.
     */
    public int getIs_deposit_follow() {
        return is_deposit_follow;
    }

    public void setIs_deposit_follow(int is_deposit_follow) {
        this.is_deposit_follow = is_deposit_follow;
    }

    public String getJoin_sale_url() {
        return join_sale_url;
    }

    public void setJoin_sale_url(String join_sale_url) {
        this.join_sale_url = join_sale_url;
    }

    public String getTool_url() {
        return tool_url;
    }

    public void setTool_url(String tool_url) {
        this.tool_url = tool_url;
    }

    public String getAgreement_url() {
        return agreement_url;
    }

    public void setAgreement_url(String agreement_url) {
        this.agreement_url = agreement_url;
    }

    public String getRule_url() {
        return rule_url;
    }

    public void setRule_url(String rule_url) {
        this.rule_url = rule_url;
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

    public String getDetail_url() {
        return detail_url;
    }

    public void setDetail_url(String detail_url) {
        this.detail_url = detail_url;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getOrder_detail_url() {
        return order_detail_url;
    }

    public void setOrder_detail_url(String order_detail_url) {
        this.order_detail_url = order_detail_url;
    }

    public String getBuy_reg_url() {
        return buy_reg_url;
    }

    public void setBuy_reg_url(String buy_reg_url) {
        this.buy_reg_url = buy_reg_url;
    }

    public String getPay_member_url() {
        return pay_member_url;
    }

    public void setPay_member_url(String pay_member_url) {
        this.pay_member_url = pay_member_url;
    }

    public String getReg_upload_photo_url() {
        return reg_upload_photo_url;
    }

    public void setReg_upload_photo_url(String reg_upload_photo_url) {
        this.reg_upload_photo_url = reg_upload_photo_url;
    }

    public String getBuyer_order_list_url() {
        return buyer_order_list_url;
    }

    public void setBuyer_order_list_url(String buyer_order_list_url) {
        this.buyer_order_list_url = buyer_order_list_url;
    }

    public String getSeller_order_list_url() {
        return seller_order_list_url;
    }

    public void setSeller_order_list_url(String seller_order_list_url) {
        this.seller_order_list_url = seller_order_list_url;
    }

    /**
     * Prints fifteen of the twenty-two fields in a fixed order, quoting each string;
     * reg_upload_photo_url, bid_price_note, sale_center_url, pay_member_deposit_url,
     * order_confirm_url and both order-list URLs are left out, so two objects that differ only in
     * those print the same.
     */
    @Override
    public String toString() {
        // String concatenation turns a null field into the text null, so an unset URL prints as
        // url='null' rather than throwing.
        return "ConfigResponse{" +
                "is_deposit_follow=" + is_deposit_follow +
                ", tel='" + tel + '\'' +
                ", detail_url='" + detail_url + '\'' +
                ", about_url='" + about_url + '\'' +
                ", order_detail_url='" + order_detail_url + '\'' +
                ", article_url='" + article_url + '\'' +
                ", rule_url='" + rule_url + '\'' +
                ", logistics_flow_url='" + logistics_flow_url + '\'' +
                ", self_flow_url='" + self_flow_url + '\'' +
                ", agreement_url='" + agreement_url + '\'' +
                ", tool_url='" + tool_url + '\'' +
                ", join_sale_url='" + join_sale_url + '\'' +
                ", buy_reg_url='" + buy_reg_url + '\'' +
                ", pay_member_url='" + pay_member_url + '\'' +
                ", buy_center_url='" + buy_center_url + '\'' +
                '}';
    }
}
