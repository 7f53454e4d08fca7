/*
 * Gson maps the JSON keys code, msg and data onto these fields. data stays an unparsed JsonObject,
 * and toString writes the whole object back out as JSON.
 */
package com.ralvilia.buyers.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class Response {

    /**
     * code : 1 msg : OK data : {"msg_time":1451919733,"uid":1}
     */

    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;
    @SerializedName("data")
    public JsonObject data;

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
