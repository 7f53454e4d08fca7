/*
 * Mutable state of one inspection form item. Its input kind is fixed at construction. Depending on
 * that kind, the chosen answer is kept as a single value, a list of values or free text, alongside
 * a flag that asks for input focus.
 */
package com.ralvilia.buyers.model.publish;

import java.util.ArrayList;

/**
 * 检测配置项。valueType：0x10 二选一，8 三选一，4 单选，2 多选，1 文本输入。
 * header 为分组标题，text 为名称，key 为单位，resId 为选项数组。
 */
public class Detection {

    /**
     * Set only by the constructor; it decides which of value, values or strValue carries the
     * answer.
     */
    private int valueType;
    private String header;
    private String text;
    private String key;
    /**
     * Stays 0 until setResId is called.
     */
    private int resId;
    private int value;
    /**
     * Starts as an empty list, so getValues never returns null unless setValues passes null.
     * getValues hands out this live list, and setValues replaces the list object itself.
     */
    private ArrayList<Integer> values = new ArrayList<Integer>();
    private String strValue;
    private boolean requestFocus;

    public Detection(int valueType) {
        this.valueType = valueType;
    }

    public int getValueType() {
        return valueType;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getKey() {
        return key;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public ArrayList<Integer> getValues() {
        return values;
    }

    public void setValues(ArrayList<Integer> values) {
        this.values = values;
    }

    public String getStrValue() {
        return strValue;
    }

    public void setStrValue(String strValue) {
        this.strValue = strValue;
    }

    public boolean isRequestFocus() {
        return requestFocus;
    }

    public void setRequestFocus(boolean requestFocus) {
        this.requestFocus = requestFocus;
    }
}
