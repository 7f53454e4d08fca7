/*
 * Selectable car type list item with a string id, a name, an optional initial letter and a mutable
 * selected flag.
 */
package com.ralvilia.buyers.model.car;

/**
 * 车型（多选列表项）。"全部"一项的 id 为 "#"。
 */
public class CarType {

    private String id;
    private String name;
    private String initial;
    private boolean isSelected;

    public CarType(int id, String name, String initial) {
        // Numeric ids are stored as text, so 12 becomes "12" and can be compared with the string
        // ids passed to the other constructor.
        this.id = String.valueOf(id);
        this.name = name;
        this.initial = initial;
    }

    /**
     * The argument order here is name first, then id, and the initial stays null.
     */
    public CarType(String name, String id) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
