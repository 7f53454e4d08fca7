/*
 * Holds a public url and title pair, with no logic.
 */
package com.ralvilia.buyers.model;

public class NewsInfo {
    public String url;
    public String title;
}
