/*
 * Holds a list of ModelEntity items, which stays null until setList is called.
 */
package com.ralvilia.buyers.ui.carlist.entity;

import java.util.List;

public class ModelListEntity {
    private List<ModelEntity> list;

    public List<ModelEntity> getList() {
        return list;
    }

    public void setList(List<ModelEntity> list) {
        this.list = list;
    }
}
