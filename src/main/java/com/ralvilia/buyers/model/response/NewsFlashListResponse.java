/*
 * Wraps a single public list of NewsInfo objects.
 */
package com.ralvilia.buyers.model.response;

import com.ralvilia.buyers.model.NewsInfo;

import java.util.List;

public class NewsFlashListResponse {
    public List<NewsInfo> list;
}
