/*
 * Stores a search keyword, with _id marked as the xUtils database key.
 */
package com.ralvilia.buyers.model;

import com.lidroid.xutils.db.annotation.Id;

public class SearchEntity {
    @Id
    public int _id;
    public String keyword;
}
