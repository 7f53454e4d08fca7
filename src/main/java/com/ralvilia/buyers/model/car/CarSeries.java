/*
 * Describes a serializable car series within a brand, with a name, spelling, import id, a types
 * string and an initial letter derived from the spelling or, failing that, the name; setInitial
 * can override the derived value.
 */
package com.ralvilia.buyers.model.car;

import android.text.TextUtils;

import java.io.Serializable;

public class CarSeries implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private int id = 0;
	private String full_name = "";
	private String full_spell = "";
	private String initial = "";
	private int brand_id = 0;
	private String types = "";
	private int import_id = 0;
	
	public CarSeries() {}
	
	public CarSeries(int id, int brandId, String name, String spell) {
		this.id = id;
		this.brand_id = brandId;
		this.full_name = name;
		this.full_spell = spell;
		// spell must not be null, nor name when spell is blank, since trim is called on them;
		// spell " abc " gives "A", while a blank spell with name " xyz" falls back to "X".
		if (!TextUtils.isEmpty(spell.trim()))
			this.initial = spell.trim().substring(0, 1).toUpperCase();
		else if(!TextUtils.isEmpty(full_name.trim()) && TextUtils.isEmpty(initial)){
			this.initial = full_name.trim().substring(0, 1).toUpperCase();
		}
	}

	public int getImportId() {
		return import_id;
	}

	public void setImportId(int importId) {
		this.import_id = importId;
	}

	public String getTypeIds() {
		return types;
	}

	public void setTypeIds(String typeIds) {
		this.types = typeIds;
	}

	public String getInitial() {
		return initial;
	}

	public void setInitial(String initial) {
		this.initial = initial;
	}

	public int getBrandId() {
		return brand_id;
	}

	public void setBrandId(int brandId) {
		this.brand_id = brandId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return full_name;
	}

	public void setName(String name) {
		this.full_name = name;
	}

	public String getSpell() {
		return full_spell;
	}

	public void setSpell(String spell) {
		this.full_spell = spell;
		
		// Same fallback as the constructor, but it reads whatever full_name holds now, so call
		// setName first; if both are blank, initial keeps its previous value.
		if (spell.trim().length() > 0)
			initial = spell.trim().substring(0, 1).toUpperCase();
		else if (full_name.trim().length() > 0)
			initial = full_name.trim().substring(0, 1).toUpperCase();
	}

	@Override
	public String toString() {
		return "CarFamily [brandId=" + brand_id + ",id=" + id + ", name=" + full_name + ", spell=" + full_spell + "]";
	}

}
