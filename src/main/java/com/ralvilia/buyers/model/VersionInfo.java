/*
 * Read-only update descriptor: version code and name, release note, a constraint flag and the
 * installer package address.
 */
package com.ralvilia.buyers.model;

import com.google.gson.annotations.SerializedName;

/**
 * 版本信息。constraint 为 1 时必须更新，download_url（接口字段 url）为安装包地址。
 */
public class VersionInfo {

    private int version_code;
    private String version_name;
    private String note;
    private int constraint;
    /**
     * Gson fills this field from the JSON key url, not from a key named download_url.
     */
    @SerializedName("url")
    private String download_url;

    public int getVersion_code() {
        return version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public String getNote() {
        return note;
    }

    public int getConstraint() {
        return constraint;
    }

    public String getDownload_url() {
        return download_url;
    }
}
