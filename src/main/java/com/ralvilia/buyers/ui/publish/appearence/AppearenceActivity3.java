/*
 * Builds the four inspection rows of the appearance group titled 右前 (right front). initView looks
 * up the row LinearLayouts, takes draft.appearance.three and the labels in appearence_items_3, and
 * fills one DetectItem per row. Each item goes to DetectItemViewUpdater.initDetectItemView. The
 * row setup matches the 左前 screen: rows 0, 2 and 3 get a photoIndex and this activity as listener,
 * and row 1 uses DetectItem.MODE_SINGLE. Only the layout ids, the result array and the label array
 * differ.
 */
package com.ralvilia.buyers.ui.publish.appearence;

import android.widget.LinearLayout;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.model.publish.DetectItem;
import com.ralvilia.buyers.model.publish.DetectResult;
import com.ralvilia.buyers.util.DetectItemViewUpdater;

public class AppearenceActivity3 extends BaseAppearenceActivity {

	private LinearLayout llItem1;
	private LinearLayout llItem2;
	private LinearLayout llItem3;
	private LinearLayout llItem4;

	/**
	 * Sizes detectItems; indexes 0 to 3 are filled by hand, so this value and the number of row
	 * blocks must change together.
	 */
	private int itemCount = 4;

	
	@Override
	protected String getActivityTag() {
		return "AppearenceActivity3";
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_appearence3;
	}

	@Override
	protected void initView() {
		initTopBar("右前");
		
		llItem1 = (LinearLayout) findViewById(R.id.llApearenceItem31);
		llItem2 = (LinearLayout) findViewById(R.id.llApearenceItem32);
		llItem3 = (LinearLayout) findViewById(R.id.llApearenceItem33);
		llItem4 = (LinearLayout) findViewById(R.id.llApearenceItem34);	
		
		// Each row reads results[position] and subName[position], so both arrays need at least
		// four entries or the lookups throw.
		DetectResult [] results = draft.appearance.three;
		String [] subName = getResources().getStringArray(R.array.appearence_items_3);

		detectItems = new DetectItem[itemCount];
		
		detectItems[0] = new DetectItem();
		detectItems[0].context = this;
		detectItems[0].convertView = llItem1;
		detectItems[0].position = 0;
		detectItems[0].subName = subName[detectItems[0].position];
		detectItems[0].values = getResources().getStringArray(R.array.detect_item_values_23);
		detectItems[0].item = results[detectItems[0].position];
		detectItems[0].needPhoto = true;
		detectItems[0].photoIndex = 4;
		detectItems[0].listener = this;
		// The item is fully populated before this call, so the updater builds the row from its
		// final values.
		DetectItemViewUpdater.initDetectItemView(detectItems[0]);
		
		detectItems[1] = new DetectItem();
		detectItems[1].context = this;
		detectItems[1].convertView = llItem2;
		detectItems[1].position = 1;
		detectItems[1].subName = subName[detectItems[1].position];
		detectItems[1].item = results[detectItems[1].position];
		detectItems[1].values = getResources().getStringArray(R.array.detect_item_values_2);
		// This single-mode row sets no listener or photoIndex.
		detectItems[1].needPhoto = false;
		detectItems[1].mode = DetectItem.MODE_SINGLE;
		DetectItemViewUpdater.initDetectItemView(detectItems[1]);
		
		detectItems[2] = new DetectItem();
		detectItems[2].context = this;
		detectItems[2].convertView = llItem3;
		detectItems[2].position = 2;
		detectItems[2].subName = subName[detectItems[2].position];
		detectItems[2].item = results[detectItems[2].position];
		detectItems[2].values = getResources().getStringArray(R.array.detect_item_values_3);
		detectItems[2].needPhoto = false;
		// needPhoto is false, yet photoIndex 0 and this activity as listener are still assigned.
		detectItems[2].photoIndex = 0;
		detectItems[2].listener = this;
		DetectItemViewUpdater.initDetectItemView(detectItems[2]);
		
		detectItems[3] = new DetectItem();
		detectItems[3].context = this;
		detectItems[3].convertView = llItem4;
		detectItems[3].position = 3;
		detectItems[3].subName = subName[detectItems[3].position];
		detectItems[3].item = results[detectItems[3].position];
		detectItems[3].values = getResources().getStringArray(R.array.detect_item_values_4);
		detectItems[3].needPhoto = true;
		detectItems[3].photoIndex = 1;
		detectItems[3].listener = this;
		DetectItemViewUpdater.initDetectItemView(detectItems[3]);
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initListener() {
		
	}
}
