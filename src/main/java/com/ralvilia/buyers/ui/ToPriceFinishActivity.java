/*
 * Hosts ToPriceFinishFragment for the ToPriceResponse passed in the "entity" extra, and passes
 * canFinish as true so that a successful submit closes this activity. The progress-dialog
 * callbacks do nothing.
 */
package com.ralvilia.buyers.ui;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.model.response.ToPriceResponse;
import com.ralvilia.buyers.ui.baidu.BaseActForBaidu;

public class ToPriceFinishActivity extends BaseActForBaidu {
	private ToPriceResponse entity;
	
	@Override
	public String getTAGName() {
		return "ToPriceFinishActivity";
	}

	@Override
	public void initFragment() {
		entity = (ToPriceResponse) getIntent().getSerializableExtra("entity");
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frag_content, ToPriceFinishFragment.getInstance(entity, true))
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
