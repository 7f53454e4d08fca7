/*
 * Finishes the select screen's startup: it builds and attaches the adapter once the base onCreate
 * has found the views.
 */
package com.ralvilia.buyers.ui.select;

import android.os.Bundle;

import com.ralvilia.buyers.model.KeyValuePairs;

import java.util.ArrayList;

public abstract class SelectOtherActivity extends SelectActivity {

	protected ArrayList<KeyValuePairs> datas = new ArrayList<KeyValuePairs>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must follow super.onCreate, because setupAdapter and setAdapter use titleLayout and
		// listView.
		setupAdapter();
		setAdapter();
	}

	@Override
	public void setAdapter() {

		listView.setAdapter(adapter);
		listView.setFastScrollEnabled(false);

	}
}
