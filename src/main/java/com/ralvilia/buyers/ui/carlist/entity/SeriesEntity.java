/*
 * Mutable bean for one car series record. initial is never set directly. It comes from the
 * four-argument constructor, or it is recomputed whenever setFull_spell receives text with a
 * non-blank character, so the last such call decides its value.
 */
package com.ralvilia.buyers.ui.carlist.entity;

import android.text.TextUtils;

/**
 * Series row from car_series. initial is the index letter; like BrandEntity it is derived from
 * full_spell when that is set.
 */
public class SeriesEntity {
    private int id;
    private int brand_id;
    private int type_id;
    private int import_id;
    private String name;
    private String full_spell;
    private String initial;

    public SeriesEntity() {
    }

    /**
     * Leaves type_id and import_id at 0 and full_spell null; initial is taken as given, not
     * derived from a spelling.
     */
    public SeriesEntity(int id, int brand_id, String name, String initial) {
        this.id = id;
        this.brand_id = brand_id;
        this.name = name;
        this.initial = initial;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(int brand_id) {
        this.brand_id = brand_id;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public int getImport_id() {
        return import_id;
    }

    public void setImport_id(int import_id) {
        this.import_id = import_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFull_spell() {
        return full_spell;
    }

    public void setFull_spell(String full_spell) {
        this.full_spell = full_spell;
        // Both checks are needed. The first guards null and empty. The second skips
        // whitespace-only text, whose trimmed form is empty and would make substring(0, 1) throw.
        // For " bmw" initial becomes "B"; for "  " initial keeps its previous value.
        if (!TextUtils.isEmpty(full_spell) && !TextUtils.isEmpty(full_spell.trim()))
            this.initial = full_spell.trim().substring(0, 1).toUpperCase();
    }

    public String getInitial() {
        return initial;
    }
}
