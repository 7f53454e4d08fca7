/*
 * Read-only holder of a customer service chat target: display title, chat user name and a message
 * string.
 */
package com.ralvilia.buyers.model.response;

/**
 * 客服聊天对象：service_name 为标题，im_name 为聊天用户名，message 为提示信息。
 */
public class CusSvrResponse {

    private String service_name;
    private String im_name;
    private String message;

    public String getService_name() {
        return service_name;
    }

    public String getIm_name() {
        return im_name;
    }

    public String getMessage() {
        return message;
    }
}
