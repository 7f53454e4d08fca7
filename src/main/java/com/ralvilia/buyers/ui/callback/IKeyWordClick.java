/*
 * Callback for a clicked keyword string and for a chosen list type.
 */
package com.ralvilia.buyers.ui.callback;

public interface IKeyWordClick {

	void keyWordClick(String keyWord);
	
	void setListType(String listType);
}
