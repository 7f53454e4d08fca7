/*
 * Wraps a list of CarOrderItemInfo objects behind a getter and setter.
 */
package com.ralvilia.buyers.model.response;

import com.ralvilia.buyers.model.CarOrderItemInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of this object succeeds only if the list and every item in it are
 * serializable too.
 */
public class CarOrderItemInfoResponse implements Serializable {
	private List<CarOrderItemInfo> list;

	public List<CarOrderItemInfo> getList() {
		return list;
	}

	public void setList(List<CarOrderItemInfo> list) {
		this.list = list;
	}
}
