/*
 * Wraps a single public list of BrandEntity objects.
 */
package com.ralvilia.buyers.model.response;

import com.ralvilia.buyers.ui.carlist.entity.BrandEntity;

import java.util.List;

public class BrandListResponse {
    public List<BrandEntity> list;
}
