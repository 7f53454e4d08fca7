/*
 * Callback invoked with the brand entity the user picked.
 */
package com.ralvilia.buyers.ui.callback;

import com.ralvilia.buyers.ui.carlist.entity.BrandEntity;

public interface IMainBrandClick {

	void brandClick(BrandEntity entity);
}
