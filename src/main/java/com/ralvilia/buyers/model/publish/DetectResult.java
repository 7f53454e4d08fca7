/*
 * Holds one item's name, slot position, integer result codes and picture lists, which Gson reads
 * and writes through the @Expose keys. pic_path has no @Expose, so a Gson built to honour @Expose
 * skips it.
 */
package com.ralvilia.buyers.model.publish;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DetectResult implements Cloneable {
    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("position")
    public int position;

    @Expose
    @SerializedName("result_str")
    public String result_str;

    @Expose
    @SerializedName("result")
    public ArrayList<Integer> result = new ArrayList<Integer>();

    public ArrayList<String> pic_path = new ArrayList<String>();

    @Expose
    @SerializedName("pic_list")
    public ArrayList<String> pic_list = new ArrayList<String>();

    /**
     * Every constructor seeds result with a single 0, so a new item's result list is [0] rather
     * than empty.
     */
    public DetectResult() {
        result.add(0);
    }

    public DetectResult(String name) {
        this.name = name;
        result.add(0);
    }

    public DetectResult(int position) {
        this.position = position;
        result.add(0);
    }

    public DetectResult(int position, String name) {
        this.position = position;
        this.name = name;
        result.add(0);
    }

    /**
     * Shallow copy: the clone shares the result, pic_path and pic_list lists with this object, so
     * adding to one list shows in both. Returns null if super.clone throws.
     */
    @Override
    public DetectResult clone() {
        DetectResult result = null;
        try {
            result = (DetectResult) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String toString() {
        return "DetectResult{" +
                "name='" + name + '\'' +
                ", position=" + position +
                ", result_str='" + result_str + '\'' +
                ", result=" + result +
                ", pic_path=" + pic_path +
                ", pic_list=" + pic_list +
                '}';
    }
}
