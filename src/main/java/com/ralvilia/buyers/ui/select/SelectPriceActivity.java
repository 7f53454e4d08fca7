/*
 * Fills the inherited list with the price options from CacheDataManager and binds them through an
 * adapter keyed by SearchKey.PRICE.
 */
package com.ralvilia.buyers.ui.select;

import com.ralvilia.buyers.manager.CacheDataManager;
import com.ralvilia.buyers.ui.adapter.SeniorSearchSelectAdapter;

/**
 * 选择价格（单选），选中项由 SelectActivity.onItemClick 返回
 */
public class SelectPriceActivity extends SelectOtherActivity {

	@Override
	public void setupAdapter() {
		datas.addAll(CacheDataManager.getInstance().getPrice(context));
		adapter = new SeniorSearchSelectAdapter(context, datas, SearchKey.PRICE);
	}
}
