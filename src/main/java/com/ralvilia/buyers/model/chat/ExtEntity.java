/*
 * Wraps one CarItemInfo in ext, passed through a plain getter and setter.
 */
package com.ralvilia.buyers.model.chat;

import com.ralvilia.buyers.model.CarItemInfo;

public class ExtEntity {

	private CarItemInfo ext;

	public CarItemInfo getExt() {
		return ext;
	}

	public void setExt(CarItemInfo ext) {
		this.ext = ext;
	}
	
}
