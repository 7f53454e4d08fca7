package com.ralvilia.buyers.ui.carlist.entity;

import java.util.ArrayList;

/**
 * Wrapper for a list of CityEntity; list stays null until set by Gson.
 */
public class CityListEntity {
    private ArrayList<CityEntity> list;

    public ArrayList<CityEntity> getList() {
        return list;
    }
}
