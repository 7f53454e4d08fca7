/*
 * Hosts a BannerDetailFragment in frag_content. The "url" intent extra is passed on as params_url,
 * together with params_finish and params_back set to true and an empty params_title.
 */
package com.ralvilia.buyers.ui.wap;

import android.os.Bundle;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.ui.baidu.BaseActForBaidu;

public class BannerDetailActivity extends BaseActForBaidu {

	private String url;
	@Override
	public String getTAGName() {
		return "BannerDetailActivity";
	}


	@Override
	public void initFragment() {
		url = getIntent().getStringExtra("url");
		BannerDetailFragment fragment = new BannerDetailFragment();
		Bundle b = new Bundle();
		b.putBoolean("params_finish", true);
		b.putBoolean("params_back", true);
		b.putString("params_url", url);
		b.putString("params_title", "");
		fragment.setArguments(b);
		getSupportFragmentManager().beginTransaction().replace(R.id.frag_content, fragment)
				.commit();
	}

	/**
	 * Progress-dialog hooks do nothing and always report no dialog showing.
	 */
	@Override
	public boolean isProgressDialogShowing() {
		return false;
	}

	@Override
	public void showProgressDialog(String message) {

	}

	@Override
	public void cancelProgressDialog() {

	}
	
}
