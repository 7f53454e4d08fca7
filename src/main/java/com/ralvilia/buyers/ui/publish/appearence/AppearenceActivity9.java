/*
 * Builds the four detection rows of another appearance page from `draft.appearance.nine`, in the
 * same way as the other numbered pages. Row k takes label k from `appearence_items_9` and result k
 * from `results`. The first and last rows accept photos; the middle two do not.
 */
package com.ralvilia.buyers.ui.publish.appearence;

import android.widget.LinearLayout;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.model.publish.DetectItem;
import com.ralvilia.buyers.model.publish.DetectResult;
import com.ralvilia.buyers.util.DetectItemViewUpdater;

public class AppearenceActivity9 extends BaseAppearenceActivity{
	private LinearLayout llItem1;
	private LinearLayout llItem2;
	private LinearLayout llItem3;
	private LinearLayout llItem4;
	/**
	 * Must match the four rows filled below and not exceed the lengths of `subName` or `results`.
	 */
	private int itemCount = 4;
	
	@Override
	protected String getActivityTag() {
		return "AppearenceActivity9";
	}
	
	@Override
	protected int getLayoutResID() {
		return R.layout.activity_appearence9;
	}

	@Override
	protected void initView() {
		// Runs before `draft` is read, because `initTopBar` loads it.
		initTopBar("右后");

		llItem1 = (LinearLayout) findViewById(R.id.llApearenceItem1);
		llItem2 = (LinearLayout) findViewById(R.id.llApearenceItem2);
		llItem3 = (LinearLayout) findViewById(R.id.llApearenceItem3);
		llItem4 = (LinearLayout) findViewById(R.id.llApearenceItem4);
		
		DetectResult[] results = draft.appearance.nine;
		String[] subName = getResources().getStringArray(R.array.appearence_items_9);
		
		detectItems = new DetectItem[itemCount];
		
		int offset = 0;
		detectItems[offset] = new DetectItem();
		detectItems[offset].context = this;
		detectItems[offset].convertView = llItem1;
		detectItems[offset].position = offset;
		detectItems[offset].subName = subName[offset];
		detectItems[offset].values = getResources().getStringArray(R.array.detect_item_values_23);
		detectItems[offset].item = results[offset];
		detectItems[offset].needPhoto = true;
		// Result indexes 4 and above on this row need a photo for `hasExceptionImg` to return
		// true.
		detectItems[offset].photoIndex = 4;
		detectItems[offset].listener = this;
		DetectItemViewUpdater.initDetectItemView(detectItems[offset]);

		offset = offset + 1;
		// `0 + offset` is the same slot as `offset`; `position` still equals the slot, so label
		// and result stay aligned.
		detectItems[0 + offset] = new DetectItem();
		detectItems[0 + offset].context = this;
		detectItems[0 + offset].convertView = llItem2;
		detectItems[0 + offset].position = offset;
		detectItems[0 + offset].subName = subName[detectItems[0 + offset].position];
		detectItems[0 + offset].item = results[detectItems[0 + offset].position];
		detectItems[0 + offset].values = getResources().getStringArray(R.array.detect_item_values_2);
		detectItems[0 + offset].needPhoto = false;
		detectItems[0 + offset].mode = DetectItem.MODE_SINGLE;
		DetectItemViewUpdater.initDetectItemView(detectItems[0 + offset]);
		
		offset = offset + 1;
		detectItems[0 + offset] = new DetectItem();
		detectItems[0 + offset].context = this;
		detectItems[0 + offset].convertView = llItem3;
		detectItems[0 + offset].position = offset;
		detectItems[0 + offset].subName = subName[detectItems[0 + offset].position];
		detectItems[0 + offset].item = results[detectItems[0 + offset].position];
		detectItems[0 + offset].values = getResources().getStringArray(R.array.detect_item_values_3);
		detectItems[0 + offset].needPhoto = false;
		// This row sets neither `mode` nor listener, so both keep the defaults of a new
		// `DetectItem`.
		DetectItemViewUpdater.initDetectItemView(detectItems[0 + offset]);
		
		offset = offset + 1;
		detectItems[0 + offset] = new DetectItem();
		detectItems[0 + offset].context = this;
		detectItems[0 + offset].convertView = llItem4;
		detectItems[0 + offset].position = offset;
		detectItems[0 + offset].subName = subName[detectItems[0 + offset].position];
		detectItems[0 + offset].item = results[detectItems[0 + offset].position];
		detectItems[0 + offset].values = getResources().getStringArray(R.array.detect_item_values_4);
		detectItems[0 + offset].needPhoto = true;
		// With `photoIndex` 1, any chosen result except index 0 requires at least one photo. For
		// example, result [2] with an empty `pic_list` makes `hasExceptionImg` false.
		detectItems[0 + offset].photoIndex = 1;
		detectItems[0 + offset].listener = this;
		DetectItemViewUpdater.initDetectItemView(detectItems[0 + offset]);
	}

	@Override
	protected void initListener() {
	}
	
	@Override
	protected void initData() {
	}
}
