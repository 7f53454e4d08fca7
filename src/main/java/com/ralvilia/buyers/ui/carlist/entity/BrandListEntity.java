package com.ralvilia.buyers.ui.carlist.entity;

import java.util.ArrayList;

/**
 * Wrapper for a list of BrandEntity; list stays null until set by Gson.
 */
public class BrandListEntity {
    private ArrayList<BrandEntity> list;

    public ArrayList<BrandEntity> getList() {
        return list;
    }
}
