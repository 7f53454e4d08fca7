/*
 * Wraps a single public list of Banner objects.
 */
package com.ralvilia.buyers.model.response;

import com.ralvilia.buyers.widget.Banner;

import java.util.List;

public class BannerListResponse {
    public List<Banner> list;
}
