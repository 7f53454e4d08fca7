/*
 * Hosts ToPriceListFragment for the CarItemInfo passed in the "data" extra, with both flags set to
 * true. The progress-dialog callbacks do nothing, and isProgressDialogShowing always returns
 * false.
 */
package com.ralvilia.buyers.ui;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.model.CarItemInfo;
import com.ralvilia.buyers.ui.baidu.BaseActForBaidu;

public class ToPriceListActivity extends BaseActForBaidu {
	@Override
	public String getTAGName() {
		return "ToPriceListActivity";
	}

	@Override
	public void initFragment() {
		CarItemInfo entity = (CarItemInfo) getIntent().getSerializableExtra("data");
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frag_content, ToPriceListFragment.getInstance(entity, true, true))
				.commit();
	}

	@Override
	public boolean isProgressDialogShowing() {
		return false;
	}

	@Override
	public void showProgressDialog(String msg) {

	}

	@Override
	public void cancelProgressDialog() {

	}

}
