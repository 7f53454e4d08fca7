/*
 * Holds attachment details as Gson-mapped strings: two prices, an invoice, and a configuration
 * form with its path, URL and key. Equality compares the Gson JSON of both objects, and getStatus
 * reports 1 or 2 from which fields are filled.
 */
package com.ralvilia.buyers.model.publish;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AttachInfo implements Cloneable {

	@Expose
    @SerializedName("naked_car_price")
	public String naked_car_price;
	
	@Expose
    @SerializedName("full_car_price")
	public String full_car_price;
	
	@Expose
    @SerializedName("invoice_key")
	public String invoice_key = "0";
	
	@Expose
    @SerializedName("invoice")
	public String invoice;
	
	@Expose
    @SerializedName("config_form_path")
	public String config_form_path;
	
	@Expose
    @SerializedName("config_form_url")
	public String config_form_url;
	
	@Expose
    @SerializedName("config_form_key")
	public String config_form_key = "0";
	
	@Expose
    @SerializedName("config_form")
	public String config_form;
	
	@Override
    public AttachInfo clone() throws CloneNotSupportedException {
        return (AttachInfo) super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || (getClass() != obj.getClass())) {
            return false;
        }
        AttachInfo attachInfo = getClass().cast(obj);
        // Two instances are equal when new Gson() writes the same JSON for both, which covers
        // every field, including the two keys that default to "0".
        return attachInfo.toString().equals(this.toString());
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

	public int getStatus() {
		String[] datas = new String[]{
				invoice, config_form
		};
		for (int i = 0; i < datas.length; i++) {
			if (TextUtils.isEmpty(datas[i])) {
				return 1;// 未完成
			}
		}
		// When config_form is "有" a config_form_path is also required; e.g. invoice and
		// config_form filled but the path empty gives 1.
		if("有".equals(config_form)){
			if(!TextUtils.isEmpty(config_form_path)){
				return 2;// 已完成
			}else{
				return 1;
			}
		}
		return 2;// 已完成
	}
}
