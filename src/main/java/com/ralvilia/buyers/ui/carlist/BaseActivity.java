/*
 * Base FragmentActivity that fixes the setup order in onCreate. The onSetting hook runs first,
 * then the layout from getLayoutResID, then TAG from the subclass, then initView, initData and
 * initListener, in that order.
 */
package com.ralvilia.buyers.ui.carlist;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public abstract class BaseActivity extends FragmentActivity {
	
	protected String TAG = "BaseActivity";
	
	protected void onSetting() {
	}

	/** 获取Activity的TAG名称 */
	abstract protected String getActivityTag();

	/** 获取布局的id */
	abstract protected int getLayoutResID();

	/** 初始化视图 */
	abstract protected void initView();

	/** 初始化数据 */
	abstract protected void initData();

	/** 初始化事件监听 */
	abstract protected void initListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onSetting();
		// The layout must be set before init() runs, or findViewById in initView returns null.
		setContentView(getLayoutResID());
		TAG = getActivityTag();
		init();
	}

	protected void init() {
		initView();
		initData();
		initListener();
	}
}
