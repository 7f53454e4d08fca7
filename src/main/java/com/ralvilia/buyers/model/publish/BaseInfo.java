/*
 * Groups use, trade and attachment sub-objects with a description, feature tags and a note. clone
 * copies the three sub-objects through their own clone methods, and equals compares them with
 * desc_info, leaving feature_tags and note out. getStatusNew and getStatus rate completion, 1 for
 * unfinished and 2 for finished, from which use_info and trade_info strings are empty, getStatus
 * optionally with a toast.
 */
package com.ralvilia.buyers.model.publish;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvilia.buyers.util.ToastUtil;

public class BaseInfo implements Cloneable {
	@Expose
    @SerializedName("use_info")
    public UseInfo use_info = new UseInfo();
	@Expose
    @SerializedName("trade_info")
	public TradeInfo trade_info = new TradeInfo();
	@Expose
    @SerializedName("attach_info")
	public AttachInfo attach_info = new AttachInfo();
	@Expose
    @SerializedName("desc_info")
	public String desc_info = "";
	@Expose
    @SerializedName("feature_tags")
	public String feature_tags = "";
	public String note = "";
	
	@Override
	public BaseInfo clone() {
		BaseInfo baseInfo = null;
		try {
			baseInfo = (BaseInfo) super.clone();
			// super.clone shares the sub-object references, so each is replaced by its own clone;
			// the strings can stay shared because they are immutable.
			baseInfo.use_info = use_info.clone();
			baseInfo.trade_info = trade_info.clone();
			baseInfo.attach_info = attach_info.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return baseInfo;
	}
	
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || this.getClass() != obj.getClass()) {
			return false;
		}
		BaseInfo ibi = (BaseInfo) obj;
		 // Each sub-object's equals decides its part; AttachInfo compares by JSON.
		 if(!use_info.equals(ibi.use_info)){
			 return false;
		 }else if(!trade_info.equals(ibi.trade_info)){
			 return false;
		 }else if(!attach_info.equals(ibi.attach_info)){
			 return false;
		 }else if(!desc_info.equals(ibi.desc_info)){
			 return false;
		 }
		 return true;
	}
    
	public int getStatus(){
		return getStatus(false);
	}
	
	/**
	 * 基本信息编辑状态
	 * 
	 */
	public int getStatusNew(){
		// All eleven strings must be non-empty before is_promised_kilometer is looked at; with
		// every string set, a value of -1 still gives 1.
		String[] datas = new String[]{
				use_info.city,
				use_info.plateCity,
				use_info.card_time,
				use_info.kilometer,
				use_info.color,
				use_info.supportLogistics,//是否支持物流
				use_info.emission_standards,
				trade_info.transfer_num,
				trade_info.insurance_time,
				trade_info.year_check_time,
				trade_info.mention_day
		};
		for (int i = 0; i < datas.length; i++) {
			if (TextUtils.isEmpty(datas[i])) {
				return 1;// 未完成
			}
		}
		if (use_info.is_promised_kilometer != -1) {
			return 2; // 已完成
		}
		return 1;
	}
	
	/**
	 * 获取基本信息编辑状态
	 * <br>
	 * 如果有选项未填，则提醒
	 * @param showToast 是否需要显示提示消息
	 * @return 编辑状态
	 */
	public int getStatus(boolean showToast){
		boolean isAllEmpty = true;
		boolean isAllFill = false;
		boolean isApEmpty = false;
		String msg = "";
		String[] appearance_info_datas = new String[]{
		};
		for (String data : appearance_info_datas) {
			if (TextUtils.isEmpty(data)) {
				isAllFill = true;
				msg = "【基本信息】-【手续信息】有项目为空";
				continue;
			} else {
				isAllEmpty = false;
			}
		}
		String[] use_info_datas = new String[]{
				use_info.province,
				use_info.city,
				use_info.card_time,
				use_info.kilometer,
				use_info.color,
				use_info.emission_standards
		};
		// Any empty use_info string sets isApEmpty and the message, which alone forces 1; a filled
		// one clears isAllEmpty. E.g. province set but city "" gives 1 and, with showToast, shows
		// the vehicle-use message.
		for (String data : use_info_datas) {
			if (TextUtils.isEmpty(data)) {
				isApEmpty = true;
				msg = "【基本信息】-【车辆使用信息】有项目为空";
				continue;
			}  else {
				isAllEmpty = false;
			}
		}
		if ((isAllFill && !isAllEmpty) || isApEmpty) {
			if (showToast) {
				ToastUtil.showToastLong(msg);
			}
			return 1; // 未完成
		} else if (!isAllEmpty) {
			return 2; // 已完成
		} else {
			if (showToast) {
				ToastUtil.showToastLong("【基本信息】尚未开始");
			}
			return 0; // 初始未编辑
		}
	}
	
	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
