/*
 * Adds picture path and URL lists to ResultIntArray. clone goes through ResultIntArray.clone to
 * Object.clone, which keeps the runtime class, so the cast holds; both lists stay shared with the
 * original.
 */
package com.ralvilia.buyers.model.publish;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResultIntArrayPics extends ResultIntArray implements Cloneable {
	@Expose
	@SerializedName("pic_path_list")
	public ArrayList<String> pic_path_list = new ArrayList<String>();
	
	// 图片URL，上传之后会有这个
	@Expose
	@SerializedName("pic_url_list")
	public ArrayList<String> pic_url_list = new ArrayList<String>();
	
	@Override
	public ResultIntArrayPics clone() throws CloneNotSupportedException {
		return (ResultIntArrayPics) super.clone();
	}
}
