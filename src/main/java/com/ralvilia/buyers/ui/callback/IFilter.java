/*
 * Callback that receives a BannerModel to filter on.
 */
package com.ralvilia.buyers.ui.callback;

import com.ralvilia.buyers.model.BannerModel;

public interface IFilter {

	void filter(BannerModel model);
}
