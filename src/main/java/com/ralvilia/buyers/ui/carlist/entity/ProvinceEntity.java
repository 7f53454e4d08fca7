/*
 * Mutable bean for one province record: each of the four fields has a plain getter and setter that
 * store and return the value unchanged, with no validation or derived fields.
 */
package com.ralvilia.buyers.ui.carlist.entity;

/**
 * Province row from the province table (id, name, first_char, full_spell).
 */
public class ProvinceEntity {
    private int id;
    private String name;
    /**
     * Kept in snake_case, so the getter and setter names carry the underscore too.
     */
    private String first_char;
    private String full_spell;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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
