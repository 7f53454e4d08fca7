/*
 * Callback receiving a price range as minimum and maximum strings.
 */
package com.ralvilia.buyers.ui.callback;

public interface IMainPriceClick {

	void priceClick(String minPrice,String maxPrice);
}
