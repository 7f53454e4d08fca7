/*
 * Wraps a single public list of CarItemInfo objects.
 */
package com.ralvilia.buyers.model.response;

import com.ralvilia.buyers.model.CarItemInfo;

import java.util.List;

public class CarListResponse {
    public List<CarItemInfo> list;
}
