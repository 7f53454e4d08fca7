/*
 * Base screen for picking one value from an indexed list and handing it back to the caller.
 * onCreate reads the title and the "all" flag from the launching Intent, inflates the layout,
 * wires the title bar's back action to finish and makes this activity the list's click listener.
 * Subclasses build the adapter in setupAdapter and attach it in setAdapter, and they must store it
 * in the adapter field. A tap on a KeyValuePairs item returns its string and value with RESULT_OK,
 * and the screen closes on every tap.
 */
package com.ralvilia.buyers.ui.select;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.model.KeyValuePairs;
import com.ralvilia.buyers.widget.IndexableListView;
import com.ralvilia.buyers.widget.TitleLayoutView;

public abstract class SelectActivity extends BaseActivity implements OnItemClickListener {
	public static final String EXTRA_VALUE = "extra_value";

	public static final String EXTRA_STR_VALUE = "extra_strValue";

	public static final String EXTRA_TITLE = "extra_title";

	public static final String EXTRA_HAS_ALL = "has_all";

	protected TitleLayoutView titleLayout = null;

	protected boolean hasAll = false;
	protected IndexableListView listView = null;

	protected BaseAdapter adapter = null;

	/*
	 *
	 * 标题
	 */
	protected String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_index_select);
		Intent intent = getIntent();
		// getStringExtra returns null when the caller sent no title, so the empty default is
		// replaced by null in that case.
		title = intent.getStringExtra(EXTRA_TITLE);
		hasAll = intent.getBooleanExtra(EXTRA_HAS_ALL, false);
		initView();
		setGestureListener(mBaseGestureListener);
		dealConflictWithOtherView(listView);
	}

	private void initView() {
		titleLayout = (TitleLayoutView) findViewById(R.id.titleLayout);
		titleLayout.setData(title, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (IndexableListView) findViewById(R.id.index_select_list);
		listView.setOnItemClickListener(this);

	}



	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// This relies on a subclass having assigned adapter before the first tap; the position
		// maps straight to the adapter's item.
		Object obj = adapter.getItem(position);
		if (obj instanceof KeyValuePairs) {
			Intent intent = new Intent();
			intent.putExtra(EXTRA_STR_VALUE, ((KeyValuePairs) obj).getStrValue());
			intent.putExtra(EXTRA_VALUE, ((KeyValuePairs) obj).getValue());
			setResult(Activity.RESULT_OK, intent);

		}
		// If the item is not a KeyValuePairs, no result is set, so the caller receives the default
		// RESULT_CANCELED.
		finish();
	}

	@Override
	protected void onActivityResult(int reqeustCode, int resultCode, Intent data) {
		super.onActivityResult(reqeustCode, resultCode, data);

	}

	/**
	 * Meant to build the list adapter and store it in the adapter field.
	 */
	public abstract void setupAdapter();

	/**
	 * Meant to attach the built adapter to listView; it runs after setupAdapter.
	 */
	public abstract void setAdapter();



	/**
	 * Constant key strings, one for each search filter field.
	 */
	public static class SearchKey {

		public static final String PRICE = "one_price";

		public static final String EMISSION = "emission_standards";

		public static final String CAR_BRAND = "brand_id";

		public static final String CAR_FAMILY = "series_id";

		public static final String CAR_MODEL = "model_id";


		public static final String CAR_AGE = "card_time";


		public static final String CAR_TYPE = "type_id";


		public static final String KILOMETER = "kilometer";


	}


}
