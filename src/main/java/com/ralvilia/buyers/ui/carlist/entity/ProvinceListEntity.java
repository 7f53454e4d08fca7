package com.ralvilia.buyers.ui.carlist.entity;

import java.util.ArrayList;

/**
 * Wrapper for a list of ProvinceEntity; list stays null until set by Gson.
 */
public class ProvinceListEntity {
    private ArrayList<ProvinceEntity> list;

    public ArrayList<ProvinceEntity> getList() {
        return list;
    }
}
