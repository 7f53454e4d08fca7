/*
 * Holds public fields for account credentials, a passport, ease_* login details and an int id.
 */
package com.ralvilia.buyers.model;

public class JsRegistEntity {
    public String username;
    public String password;
    public String passport;
    public String ease_username;
    public String ease_password;
    public String ease_nickname;
    public int id;
}
