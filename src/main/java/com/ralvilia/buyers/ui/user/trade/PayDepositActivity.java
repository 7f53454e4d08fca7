/*
 * Hosts the deposit payment page by placing a PayDepositFragment in R.id.frag_content; the three
 * progress-dialog hooks do nothing.
 */
package com.ralvilia.buyers.ui.user.trade;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.AppInfoManager;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.ui.baidu.BaseActForBaidu;

public class PayDepositActivity extends BaseActForBaidu {

	@Override
	public String getTAGName() {
		return "PayDepositActivity";
	}

	@Override
	public void initFragment() {
		// The deposit URL template gets the user's passport for {_passport} and "buy" for
		// {appname}; the final true makes the fragment finish this activity rather than step back.
		getSupportFragmentManager().beginTransaction().replace(R.id.frag_content,
				PayDepositFragment.getInstance("支付保证金",AppInfoManager.getPAY_DEPOSIT()
				.replace("{_passport}", UserInfoManager.getPASS_PORT())
				.replace("{appname}", "buy"), true, true)).commit();
	}

	@Override
	public void showProgressDialog(String str_tip) {

	}

	@Override
	public boolean isProgressDialogShowing() {
		return false;
	}

	@Override
	public void cancelProgressDialog() {

	}

}
