/*
 * Shows a rules page in the inherited web view with the title bar hidden; setUrl swaps pages by
 * saving the address and loading it immediately.
 */
package com.ralvilia.buyers.ui.view;

import android.view.View;

import com.ralvilia.buyers.ui.WebBaseFragment;

/***
 * 规则说明界面
 *
 */
public class BidPriceNoteFragment extends WebBaseFragment {

	@Override
	protected void changeTitle() {
	}

	@Override
	protected String getActivityTag() {
		return "BidPriceNoteFragment";
	}

	@Override
	public void initListener() {

	}

	@Override
	public void initData() {
		super.initData();
		mTitleLayout.setVisibility(View.GONE);

	}
	
	public void setUrl(String url){
		this.url = url;
		this.webView.loadUrl(url);
	}
	
}
