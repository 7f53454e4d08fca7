/*
 * Search condition that can be passed between screens as either a Parcelable or a Serializable. It
 * holds four strings: an API parameter name and value, plus their display texts, each with a
 * getter and a setter.
 */
package com.ralvilia.buyers.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 搜索条件：key 为接口参数名，strKey 为显示名称，value 为参数值，strValue 为显示的值。
 */
public class KeyValuePairs implements Parcelable, Serializable {

    private String key;
    private String strKey;
    private String value;
    private String strValue;

    public KeyValuePairs() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them (key, strKey, value, strValue).
     * Changing one order without the other would shift values into the wrong fields.
     */
    protected KeyValuePairs(Parcel in) {
        key = in.readString();
        strKey = in.readString();
        value = in.readString();
        strValue = in.readString();
    }

    /**
     * Required by Parcelable so the platform can rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<KeyValuePairs> CREATOR = new Creator<KeyValuePairs>() {
        @Override
        public KeyValuePairs createFromParcel(Parcel in) {
            return new KeyValuePairs(in);
        }

        @Override
        public KeyValuePairs[] newArray(int size) {
            return new KeyValuePairs[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are written as null and read back as null.
        dest.writeString(key);
        dest.writeString(strKey);
        dest.writeString(value);
        dest.writeString(strValue);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getStrKey() {
        return strKey;
    }

    public void setStrKey(String strKey) {
        this.strKey = strKey;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getStrValue() {
        return strValue;
    }

    public void setStrValue(String strValue) {
        this.strValue = strValue;
    }
}
