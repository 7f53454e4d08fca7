/*
 * Holds a user's numeric id, nickname and head_photo string.
 */
package com.ralvilia.buyers.model.response;

public class EaseUserResponse {

    public int id;
    public String nickname;
    public String head_photo;
}
