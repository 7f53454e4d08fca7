/*
 * Plain data holder for one city: its id, its province's id, its name, a first character and a
 * full spelling, each with a getter and a setter.
 */
package com.ralvilia.buyers.ui.carlist.entity;

/**
 * City row from the city table (id, province_id, name, first_char, full_spell).
 */
public class CityEntity {
    private int id;
    /**
     * The snake-case names carry into the accessors, such as getProvince_id.
     */
    private int province_id;
    private String name;
    /**
     * Kept as a String without checks, so it may be empty or longer than one character.
     */
    private String first_char;
    private String full_spell;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getProvince_id() {
        return province_id;
    }

    public void setProvince_id(int province_id) {
        this.province_id = province_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirst_char() {
        return first_char;
    }

    public void setFirst_char(String first_char) {
        this.first_char = first_char;
    }

    public String getFull_spell() {
        return full_spell;
    }

    public void setFull_spell(String full_spell) {
        this.full_spell = full_spell;
    }
}
