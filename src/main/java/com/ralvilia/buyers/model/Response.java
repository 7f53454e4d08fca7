package com.ralvilia.buyers.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class Response {

    /**
     * code : 1 msg : OK data : {"msg_time":1451919733,"uid":1}
     */

    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;
    /**
     * Gson fills this String only from a JSON string value. A nested object in data does not bind
     * to it.
     */
    @SerializedName("data")
    public String data;

    /**
     * Builds a new Gson on each call. Null msg or data is omitted, since Gson skips nulls by
     * default.
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
