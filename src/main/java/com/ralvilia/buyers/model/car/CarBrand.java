/*
 * Describes a serializable car brand with a display name, spelling, icon path, vehicle type and a
 * type flag; the spelling also drives an upper-case initial that is derived, never set directly.
 */
package com.ralvilia.buyers.model.car;

import android.text.TextUtils;

import java.io.Serializable;

public class CarBrand implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private int id = 0;
	private String text = "";
	private String full_spell = "";
	private String initial = "";
	private String vehicle_type = "";
	private String icon_path = "";
	public static final int TYPE_NORMAL = 0x1001;
	public static final int TYPE_HOT = 0x1000;
	/**
	 * Defaults to TYPE_NORMAL; setType accepts any int, not only the two constants.
	 */
	private int type = TYPE_NORMAL;
	
	public CarBrand() {}
	
	public CarBrand(int id, String name, String spell) {
		this.id = id;
		this.text = name;
		this.full_spell = spell;
		// spell must not be null, since trim is called on it; a blank spell leaves initial as "",
		// while " abc " gives "A".
		if (!TextUtils.isEmpty(spell.trim()))
			this.initial = spell.trim().substring(0, 1).toUpperCase();
	}

	public String getInitial() {
		return initial;
	}

	public String getVehicle_type() {
		return vehicle_type;
	}

	public void setVehicle_type(String vehicle_type) {
		this.vehicle_type = vehicle_type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return text;
	}

	public void setName(String name) {
		this.text = name;
	}

	public String getSpell() {
		return full_spell;
	}

	public void setSpell(String spell) {
		this.full_spell = spell;
		// When the new spell is blank, initial keeps its previous value instead of being cleared.
		if (!TextUtils.isEmpty(spell.trim()))
			initial = spell.trim().substring(0, 1).toUpperCase();
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public int getType() {
		return type;
	}
	
	public String getImage() {
		return icon_path;
	}
	public void setImage(String image) {
		this.icon_path = image;
	}

	@Override
	public String toString() {
		return "CarBrand [id=" + id + ", name=" + text + ", spell=" + full_spell
				+ "]";
	}

}
