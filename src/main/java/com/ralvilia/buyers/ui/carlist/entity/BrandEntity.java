/*
 * Holds a car brand row from the car_brand table and lets it sit in a letter-indexed picker
 * through IndexSelectItem. Setting the full spelling also sets the one-letter initial, which
 * getIndexSelectAlpha returns as the grouping key. Two brands are equal when their ids match, so
 * contains and remove on lists match brands read by separate queries.
 */
package com.ralvilia.buyers.ui.carlist.entity;

import android.text.TextUtils;

public class BrandEntity extends IndexSelectItem {
    private int id;
    private String initial;//首字母
    private String name;
    private String full_spell;
    private String icon_path;
    private String path;
    private int is_hot;//品牌是否是热门品牌
    /**
     * 查询所有品牌
     */
    public static final String SEARCH_ALL_BRIND = "select * from car_brand ORDER BY lower(full_spell);";
    /**
     * 查询热点品牌
     */
    public static final String SEARCH_HOT_BRIND = "select * from car_brand where is_hot = 1 ORDER BY lower(full_spell);";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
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
        // full_spell must not be null, because trim runs before the emptiness check. A blank value
        // keeps whatever initial was set before. Otherwise the first character is upper-cased, so
        // " bmw" gives "B" and "#" gives "#".
        if (!TextUtils.isEmpty(full_spell.trim()))
            this.initial = full_spell.trim().substring(0, 1).toUpperCase();
    }

    public String getIcon_path() {
        return icon_path;
    }

    public void setIcon_path(String icon_path) {
        this.icon_path = icon_path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(int is_hot) {
        this.is_hot = is_hot;
    }

    @Override
    public String getIndexSelectAlpha() {
        // This stays null until full_spell or initial has been set.
        return initial;
    }

    @Override
    public String getIndexSelectName() {
        return name;
    }

    public BrandEntity() {
    }

    public BrandEntity(int id, String name, String full_spell) {
        this.id = id;
        this.name = name;
        this.full_spell = full_spell;
        // This uses the same derivation as setFull_spell and has the same non-null requirement on
        // full_spell.
        if (!TextUtils.isEmpty(full_spell.trim()))
            this.initial = full_spell.trim().substring(0, 1).toUpperCase();
    }
    @Override
    public boolean equals(Object other) {
        if (other==null) {
            return false;
        }
        if (other instanceof BrandEntity) {
            BrandEntity rhs = (BrandEntity) other;
            // Only the id is compared, so a placeholder with id 0 equals any other brand whose id
            // is 0.
            return rhs.getId() == getId() ;
        }
        return false;
    }

    @Override
    public String toString() {
        return "BrandEntity{" +
                "id=" + id +
                ", initial='" + initial + '\'' +
                ", name='" + name + '\'' +
                ", full_spell='" + full_spell + '\'' +
                ", icon_path='" + icon_path + '\'' +
                ", path='" + path + '\'' +
                ", is_hot=" + is_hot +
                '}';
    }
}
