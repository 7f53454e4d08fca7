/*
 * Builds the eleven detection rows of one appearance page and binds each to the draft's
 * `appearance.eight` results. Each row takes its `LinearLayout` from the layout, its label from
 * `appearence_items_8` and its result from `results`, both by the same index. Each row also gets a
 * choice list from a `detect_item_values_*` array. Rows that can carry photos get a `photoIndex`
 * and this activity as listener, so photo actions go to the base class. The other rows use
 * `MODE_SINGLE`. Saving on back is left to the base class.
 */
package com.ralvilia.buyers.ui.publish.appearence;

import android.widget.LinearLayout;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.model.publish.DetectItem;
import com.ralvilia.buyers.model.publish.DetectResult;
import com.ralvilia.buyers.util.DetectItemViewUpdater;

public class AppearenceActivity8 extends BaseAppearenceActivity{
	private LinearLayout llItem1;
	private LinearLayout llItem2;
	private LinearLayout llItem3;
	private LinearLayout llItem4;
	private LinearLayout llItem5;
	private LinearLayout llItem6;
	private LinearLayout llItem7;
	private LinearLayout llItem8;
	private LinearLayout llItem9;
	private LinearLayout llItem10;
	private LinearLayout llItem11;
	/**
	 * Sizes `detectItems` and must equal the number of rows filled below. `subName` and `results`
	 * are read at positions 0 to 10, so each needs at least eleven entries or an
	 * `ArrayIndexOutOfBoundsException` is thrown.
	 */
	private int itemCount = 11;
	
	@Override
	protected String getActivityTag() {
		return "AppearenceActivity8";
	}
	
	@Override
	protected int getLayoutResID() {
		return R.layout.activity_appearence8;
	}

	@Override
	protected void initView() {
		// Must come first: besides the title, `initTopBar` loads `draft`, which is read a few
		// lines below.
		initTopBar("正后");
		
		llItem1 = (LinearLayout) findViewById(R.id.llApearenceItem1);
		llItem2 = (LinearLayout) findViewById(R.id.llApearenceItem2);
		llItem3 = (LinearLayout) findViewById(R.id.llApearenceItem3);
		llItem4 = (LinearLayout) findViewById(R.id.llApearenceItem4);
		llItem5 = (LinearLayout) findViewById(R.id.llApearenceItem5);
		llItem6 = (LinearLayout) findViewById(R.id.llApearenceItem6);
		llItem7 = (LinearLayout) findViewById(R.id.llApearenceItem7);
		llItem8 = (LinearLayout) findViewById(R.id.llApearenceItem8);
		llItem9 = (LinearLayout) findViewById(R.id.llApearenceItem9);
		llItem10 = (LinearLayout) findViewById(R.id.llApearenceItem10);
		llItem11 = (LinearLayout) findViewById(R.id.llApearenceItem11);
		
		DetectResult[] results = draft.appearance.eight;
		
		String[] subName = getResources().getStringArray(R.array.appearence_items_8);
		
		// Replaces any earlier array, so `hasModify` and `hasExceptionImg` in the base class only
		// see the rows built here.
		detectItems = new DetectItem[itemCount];
		
		// `offset` is both the array slot and the row's `position`, and that `position` picks the
		// label and result. So row k shows label k and edits result k.
		int offset = 0;
		detectItems[offset] = new DetectItem();
		detectItems[offset].context = this;
		detectItems[offset].convertView = llItem1;
		detectItems[offset].position = offset;
		detectItems[offset].subName = subName[offset];
		detectItems[offset].values = getResources().getStringArray(R.array.detect_item_values_23);
		detectItems[offset].item = results[offset];
		detectItems[offset].needPhoto = true;
		// With `photoIndex` 4, choosing any result index of 4 or more makes `hasExceptionImg`
		// return false until this row has a photo. For example, result [4] with an empty
		// `pic_list` gives false.
		detectItems[offset].photoIndex = 4;
		// Only photo rows get a listener. The base class receives `onPhotoAdd` and `onPhotoEdit`
		// from them and records the row in `tmpItem`.
		detectItems[offset].listener = this;
		DetectItemViewUpdater.initDetectItemView(detectItems[offset]);
		
		offset = offset + 1;
		detectItems[offset] = new DetectItem();
		detectItems[offset].context = this;
		detectItems[offset].convertView = llItem2;
		detectItems[offset].position = offset;
		detectItems[offset].subName = subName[offset];
		detectItems[offset].values = getResources().getStringArray(R.array.detect_item_values_9);
		detectItems[offset].item = results[offset];
		detectItems[offset].needPhoto = false;
		// Rows without photos set `MODE_SINGLE` and leave `photoIndex` and listener unset.
		detectItems[offset].mode = DetectItem.MODE_SINGLE;
		DetectItemViewUpdater.initDetectItemView(detectItems[offset]);
		
		offset = offset + 1;
		detectItems[offset] = new DetectItem();
		detectItems[offset].context = this;
		detectItems[offset].convertView = llItem3;
		detectItems[offset].position = offset;
		detectItems[offset].subName = subName[offset];
		detectItems[offset].values = getResources().getStringArray(R.array.detect_item_values_14);
		detectItems[offset].item = results[offset];
		detectItems[offset].needPhoto = false;
		detectItems[offset].mode = DetectItem.MODE_SINGLE;
		DetectItemViewUpdater.initDetectItemView(detectItems[offset]);
		
		offset = offset + 1;
		detectItems[offset] = new DetectItem();
		detectItems[offset].context = this;
		detectItems[offset].convertView = llItem4;
		detectItems[offset].position = offset;
		// Indexing through `position` reads the same slot as `offset`, since `position` was just
		// set to `offset`.
		detectItems[offset].subName = subName[detectItems[offset].position];
		detectItems[offset].values = getResources().getStringArray(R.array.detect_item_values_24);
		detectItems[offset].item = results[detectItems[offset].position];
		detectItems[offset].needPhoto = true;
		// Here result indexes 3 and above need a photo before `hasExceptionImg` can return true.
		detectItems[offset].photoIndex = 3;
		detectItems[offset].listener = this;
		DetectItemViewUpdater.initDetectItemView(detectItems[offset]);
		
		offset = offset + 1;
		detectItems[offset] = new DetectItem();
		detectItems[offset].context = this;
		detectItems[offset].convertView = llItem5;
		detectItems[offset].position = offset;
		detectItems[offset].subName = subName[detectItems[offset].position];
		detectItems[offset].values = getResources().getStringArray(R.array.detect_item_values_16);
		detectItems[offset].item = results[detectItems[offset].position];
		detectItems[offset].needPhoto = false;
		detectItems[offset].mode = DetectItem.MODE_SINGLE;
		DetectItemViewUpdater.initDetectItemView(detectItems[offset]);
		
		offset = offset + 1;
		detectItems[offset] = new DetectItem();
		detectItems[offset].context = this;
		detectItems[offset].convertView = llItem6;
		detectItems[offset].position = offset;
		detectItems[offset].subName = subName[detectItems[offset].position];
		detectItems[offset].values = getResources().getStringArray(R.array.detect_item_values_8);
		detectItems[offset].item = results[detectItems[offset].position];
		detectItems[offset].needPhoto = true;
		// Result indexes 2 and above need a photo. The next row repeats the same values array and
		// threshold.
		detectItems[offset].photoIndex = 2;
		detectItems[offset].listener = this;
		DetectItemViewUpdater.initDetectItemView(detectItems[offset]);
		
		offset = offset + 1;
		detectItems[offset] = new DetectItem();
		detectItems[offset].context = this;
		detectItems[offset].convertView = llItem7;
		detectItems[offset].position = offset;
		detectItems[offset].subName = subName[detectItems[offset].position];
		// Shares `detect_item_values_8` and `photoIndex` 2 with the row before, so both rows apply
		// the same photo rule.
		detectItems[offset].values = getResources().getStringArray(R.array.detect_item_values_8);
		detectItems[offset].item = results[detectItems[offset].position];
		detectItems[offset].needPhoto = true;
		detectItems[offset].photoIndex = 2;
		detectItems[offset].listener = this;
		DetectItemViewUpdater.initDetectItemView(detectItems[offset]);
		
		offset = offset + 1;
		detectItems[offset] = new DetectItem();
		detectItems[offset].context = this;
		detectItems[offset].convertView = llItem8;
		detectItems[offset].position = offset;
		detectItems[offset].subName = subName[detectItems[offset].position];
		// Rows 7, 8 and 10 all use `detect_item_values_9` as their choice list.
		detectItems[offset].values = getResources().getStringArray(R.array.detect_item_values_9);
		detectItems[offset].item = results[detectItems[offset].position];
		detectItems[offset].needPhoto = false;
		detectItems[offset].mode = DetectItem.MODE_SINGLE;
		DetectItemViewUpdater.initDetectItemView(detectItems[offset]);
		
		offset = offset + 1;
		detectItems[offset] = new DetectItem();
		detectItems[offset].context = this;
		detectItems[offset].convertView = llItem9;
		detectItems[offset].position = offset;
		detectItems[offset].subName = subName[detectItems[offset].position];
		detectItems[offset].values = getResources().getStringArray(R.array.detect_item_values_9);
		detectItems[offset].item = results[detectItems[offset].position];
		detectItems[offset].needPhoto = false;
		detectItems[offset].mode = DetectItem.MODE_SINGLE;
		DetectItemViewUpdater.initDetectItemView(detectItems[offset]);
		
		offset = offset + 1;
		detectItems[offset] = new DetectItem();
		detectItems[offset].context = this;
		detectItems[offset].convertView = llItem10;
		detectItems[offset].position = offset;
		detectItems[offset].subName = subName[detectItems[offset].position];
		detectItems[offset].values = getResources().getStringArray(R.array.detect_item_values_10);
		detectItems[offset].item = results[detectItems[offset].position];
		detectItems[offset].needPhoto = false;
		detectItems[offset].mode = DetectItem.MODE_SINGLE;
		DetectItemViewUpdater.initDetectItemView(detectItems[offset]);
		
		// Slot 10 is `itemCount - 1`. Adding a row means raising `itemCount`, adding a field and
		// layout id, and giving the label and result arrays one more entry.
		offset = offset + 1;
		detectItems[offset] = new DetectItem();
		detectItems[offset].context = this;
		detectItems[offset].convertView = llItem11;
		detectItems[offset].position = offset;
		detectItems[offset].subName = subName[detectItems[offset].position];
		detectItems[offset].values = getResources().getStringArray(R.array.detect_item_values_9);
		detectItems[offset].item = results[detectItems[offset].position];
		detectItems[offset].needPhoto = false;
		detectItems[offset].mode = DetectItem.MODE_SINGLE;
		DetectItemViewUpdater.initDetectItemView(detectItems[offset]);
	}

	/**
	 * Left empty because photo actions arrive through each row's listener field.
	 */
	@Override
	protected void initListener() {
	}
	
	@Override
	protected void initData() {
	}
}
