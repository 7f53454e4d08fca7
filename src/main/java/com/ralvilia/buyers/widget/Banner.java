/*
 * Serializable data holder for one banner entry, with public fields for title, id, photo, target
 * activity name, link and a nested model, and no logic of its own.
 */
package com.ralvilia.buyers.widget;

import com.ralvilia.buyers.model.BannerModel;

import java.io.Serializable;

public class Banner implements Serializable {

	private static final long serialVersionUID = 8364152313708014095L;

	public static final String ACT_TYPE = "buycar";

	public String title;
	public int id;
	public String photo;
	/**
	 * 专题跳过去的类名
	 */
	public String toActivity;
	public String url;
	public BannerModel model;

}
