/*
 * Holds a list of SeriesEntity items, which stays null until setList is called.
 */
package com.ralvilia.buyers.ui.carlist.entity;

import java.util.List;

public class SeriesListEntity {
   private List<SeriesEntity> list;

    public List<SeriesEntity> getList() {
        return list;
    }

    public void setList(List<SeriesEntity> list) {
        this.list = list;
    }
}
