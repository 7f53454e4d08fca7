/*
 * Holds the token string returned by the token response, which can only be read.
 */
package com.ralvilia.buyers.model;

/**
 * token 接口返回的数据。
 */
public class TokenEntity {

    private String token;

    public String getToken() {
        return token;
    }
}
