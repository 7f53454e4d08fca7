/*
 * Serializable holder for a chosen brand, series and model, each with an id and a name, so it can
 * travel in an Intent or Bundle.
 */
package com.ralvilia.buyers.ui.carlist.entity;

import java.io.Serializable;

/**
 * 品牌、车系、车型的选择结果，id 为 0 表示未选。
 */
public class CarEntity implements Serializable {
    /**
     * The int ids start at 0 and the names at null until their setters run.
     */
    private int bId;
    private int sId;
    private int mId;
    private String bName;
    private String sName;
    private String mName;

    public int getbId() {
        return bId;
    }

    public void setbId(int bId) {
        this.bId = bId;
    }

    public int getsId() {
        return sId;
    }

    public void setsId(int sId) {
        this.sId = sId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public String getbName() {
        return bName;
    }

    public void setbName(String bName) {
        this.bName = bName;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }
}
