/*
 * Builds the option lists for the advanced search screen from paired string-array resources. Each
 * getter reads a display-text array and a value array, then pairs them by position. The index,
 * price, age, kilometer and emission getters go through toPair to make KeyValuePairs. getCarType
 * builds CarType objects instead and skips options whose value is empty. Nothing is cached: every
 * call reads the resources again and returns a new list.
 */
package com.ralvilia.buyers.manager;

import android.content.Context;
import android.text.TextUtils;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.model.KeyValuePairs;
import com.ralvilia.buyers.model.car.CarType;

import java.util.ArrayList;

/**
 * 缓存管理类
 *
 */
public class CacheDataManager {
    private static CacheDataManager instance = null;

    public static CacheDataManager getInstance() {
        return instance == null ? new CacheDataManager() : instance;
    }

    /**
     * Each returned pair keeps the display text as its string value and the matching entry of the
     * values array as its value.
     */
    public ArrayList<KeyValuePairs> getIndex(Context context) {
        String[] indexedKeys = context.getResources().getStringArray(R.array.senior_search_index_title_show);
        String[] indexedValues = context.getResources().getStringArray(R.array.senior_search_index_values);
        return toPair(indexedKeys, indexedValues);
    }

    /**
     * The two arrays are matched by index, so the values array must be at least as long as the
     * keys array, or an ArrayIndexOutOfBoundsException is thrown. Extra values are ignored, and an
     * empty keys array gives an empty list, not null.
     */
    private ArrayList<KeyValuePairs> toPair(String[] indexedKeys, String[] indexedKeyValues) {
        ArrayList<KeyValuePairs> datas = new ArrayList<>();
        for (int i = 0; i < indexedKeys.length; i++) {
            KeyValuePairs item = new KeyValuePairs();
            item.setStrValue(indexedKeys[i]);
            item.setValue(indexedKeyValues[i]);
            datas.add(item);
        }
        return datas;
    }

    /**
     * For example, an entry "SUV" at the same index as the value "3" becomes CarType(3, "SUV",
     * ""). Values must parse as integers, or a NumberFormatException is thrown.
     */
    public ArrayList<CarType> getCarType(Context context) {
        ArrayList<CarType> carTypeList = null;
        String[] typeEntries = context.getResources().getStringArray(R.array.senior_search_type_entries);
        String[] typeValues = context.getResources().getStringArray(R.array.senior_search_type_values);
        for (int i = 0; i < typeEntries.length; i++) {
            // The list is created inside the loop, so an empty entries array makes this method
            // return null rather than an empty list.
            if (null == carTypeList) {
                carTypeList = new ArrayList<CarType>();
            }
            // Positions whose value is empty are left out of the list, so the list can be shorter
            // than the entries array.
            if (!TextUtils.isEmpty(typeValues[i])) {
                carTypeList.add(new CarType(Integer.parseInt(typeValues[i]), typeEntries[i], ""));
            }
        }
        return carTypeList;
    }

    public ArrayList<KeyValuePairs> getPrice(Context context) {
        String[] priceKeys = context.getResources().getStringArray(R.array.senior_search_price_entries);
        String[] priceValues = context.getResources().getStringArray(R.array.senior_search_price_values);
        return toPair(priceKeys, priceValues);
    }

    public ArrayList<KeyValuePairs> getAge(Context context) {
        String[] priceKeys = context.getResources().getStringArray(R.array.senior_search_age_entries);
        String[] priceValues = context.getResources().getStringArray(R.array.senior_search_age_values);
        return toPair(priceKeys, priceValues);
    }

    public ArrayList<KeyValuePairs> getKilometer(Context context) {
        String[] priceKeys = context.getResources().getStringArray(R.array.senior_search_kilometer_entries);
        String[] priceValues = context.getResources().getStringArray(R.array.senior_search_kilometer_values);
        return toPair(priceKeys, priceValues);
    }

    public ArrayList<KeyValuePairs> getEmission(Context context) {
        String[] priceKeys = context.getResources().getStringArray(R.array.senior_search_emission_entries);
        String[] priceValues = context.getResources().getStringArray(R.array.senior_search_emission_values);
        return toPair(priceKeys, priceValues);
    }
}
