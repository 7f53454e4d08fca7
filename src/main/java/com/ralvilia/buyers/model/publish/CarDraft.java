/*
 * Gathers one car draft: config and basic info, appearance and interior inspections, function,
 * engine and extra-config results, and 33 photo slots, with a version field defaulting to 2.
 * toJson writes it with a plain Gson, which ignores @Expose, so configInfo, baseInfo and photo are
 * included too.
 */
package com.ralvilia.buyers.model.publish;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CarDraft implements Cloneable {

	@Expose
    @SerializedName("version")
	public int version = 2;
	public ConfigInfo configInfo = new ConfigInfo();
	public BaseInfo baseInfo = new BaseInfo();

	@Expose
    @SerializedName("appearance")
	public AppearanceInfo appearance = new AppearanceInfo();
	@Expose
    @SerializedName("interior")
	public InteriorInfo interior = new InteriorInfo();
	@Expose
    @SerializedName("function")
	public DetectResult[] function = new DetectResult[27];
	@Expose
    @SerializedName("extraConfig")
	public ArrayList<DetectResult> extraConfig = new ArrayList<DetectResult>();
	@Expose
    @SerializedName("engine")
	public DetectResult[] engine = new DetectResult[6];
	
	public Photo[] photo = new Photo[33];

	{
		int i = 0;
		// function and engine slots get a DetectResult built from their index, 27 and 6 of them;
		// photo slots stay null.
		for (i = 0; i < function.length; i++) {
			if (function[i] == null) {
				function[i] = new DetectResult(i);
			}
		}
		for (i = 0; i < extraConfig.size(); i++) {
			if (extraConfig.get(i) == null) {
				extraConfig.set(i, new DetectResult(i));
			}
		}
		for (i = 0; i < engine.length; i++) {
			if (engine[i] == null) {
				engine[i] = new DetectResult(i);
			}
		}
	}

	public String toJson() {
		return new Gson().toJson(this);
	}

	@Override
	public CarDraft clone() {
		CarDraft carDraft = null;
		try {
			carDraft = (CarDraft) super.clone();
			// Only these four sub-objects are copied; function, extraConfig, engine and photo are
			// shared with the original after super.clone.
			carDraft.configInfo = configInfo.clone();
			carDraft.baseInfo = baseInfo.clone();
			carDraft.appearance = appearance.clone();
			carDraft.interior = interior.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return carDraft;
	}
}
