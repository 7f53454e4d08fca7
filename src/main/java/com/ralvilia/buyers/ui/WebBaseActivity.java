/*
 * Opens WebCommentFragment with the title, URL and back/finish flags read from the launching
 * intent. Both flags default to true when the intent omits them.
 */
package com.ralvilia.buyers.ui;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.ui.baidu.BaseActForBaidu;
import com.ralvilia.buyers.ui.user.center.WebCommentFragment;

public class WebBaseActivity extends BaseActForBaidu {
	private String title;
	private String url;
	private boolean canBack;
	private boolean canFinish;
	
	@Override
	public String getTAGName() {
		return "WebBaseActivity";
	}

	@Override
	public void initFragment() {
		Intent data = getIntent();
		title = data.getStringExtra("params_title");
		url = data.getStringExtra("params_url");
		canBack = data.getBooleanExtra("params_back", true);
		canFinish = data.getBooleanExtra("params_finish", true);
		FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
		WebCommentFragment fragment = WebCommentFragment.getInstance(title, url,canBack,canFinish); 
		t.replace(R.id.frag_content, fragment);
		// 事务提交
        t.commitAllowingStateLoss();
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
