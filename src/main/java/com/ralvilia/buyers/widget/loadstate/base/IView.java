package com.ralvilia.buyers.widget.loadstate.base;

/**
 * Called during construction; RalviLiaRelativeLayout fixes their order.
 */
public interface IView{	
	void initDataBeforView();
	void initView();
	void initListener();
	void initDataAfterView();
}
