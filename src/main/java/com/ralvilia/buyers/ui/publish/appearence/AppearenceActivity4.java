/*
 * Builds the four inspection rows of the appearance group titled 左侧 (left side). initView looks up
 * the row LinearLayouts, takes draft.appearance.four and the labels in appearence_items_4, and
 * fills one DetectItem per row. Each item goes to DetectItemViewUpdater.initDetectItemView. The
 * rows alternate in type: rows 0 and 2 are photo rows over detect_item_values_23 with photoIndex 4
 * and this activity as listener. Rows 1 and 3 are single-mode rows over detect_item_values_12.
 */
package com.ralvilia.buyers.ui.publish.appearence;

import android.widget.LinearLayout;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.model.publish.DetectItem;
import com.ralvilia.buyers.model.publish.DetectResult;
import com.ralvilia.buyers.util.DetectItemViewUpdater;

public class AppearenceActivity4 extends BaseAppearenceActivity {

	private LinearLayout llItem1;
	private LinearLayout llItem2;
	private LinearLayout llItem3;
	private LinearLayout llItem4;

	/**
	 * Sizes detectItems; indexes 0 to 3 are written by hand, so a different value either leaves
	 * null slots or throws on assignment.
	 */
	private int itemCount = 4;

	
	@Override
	protected String getActivityTag() {
		return "AppearenceActivity4";
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_appearence4;
	}

	@Override
	protected void initView() {
		initTopBar("左侧");
		
		llItem1 = (LinearLayout) findViewById(R.id.llApearenceItem41);
		llItem2 = (LinearLayout) findViewById(R.id.llApearenceItem42);
		llItem3 = (LinearLayout) findViewById(R.id.llApearenceItem43);
		llItem4 = (LinearLayout) findViewById(R.id.llApearenceItem44);	
		
		// results and subName are indexed by each row's position, so both must hold at least four
		// entries.
		DetectResult [] results = draft.appearance.four;
		String [] subName = getResources().getStringArray(R.array.appearence_items_4);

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
		// Every field is set before this call, so the updater works from the row's final values.
		DetectItemViewUpdater.initDetectItemView(detectItems[0]);
		
		detectItems[1] = new DetectItem();
		detectItems[1].context = this;
		detectItems[1].convertView = llItem2;
		detectItems[1].position = 1;
		detectItems[1].subName = subName[detectItems[1].position];
		detectItems[1].item = results[detectItems[1].position];
		detectItems[1].values = getResources().getStringArray(R.array.detect_item_values_12);
		detectItems[1].needPhoto = false;
		// Single-mode rows set neither listener nor photoIndex.
		detectItems[1].mode = DetectItem.MODE_SINGLE;
		DetectItemViewUpdater.initDetectItemView(detectItems[1]);
		
		detectItems[2] = new DetectItem();
		detectItems[2].context = this;
		detectItems[2].convertView = llItem3;
		detectItems[2].position = 2;
		detectItems[2].subName = subName[detectItems[2].position];
		detectItems[2].item = results[detectItems[2].position];
		detectItems[2].values = getResources().getStringArray(R.array.detect_item_values_23);
		detectItems[2].needPhoto = true;
		// Rows 0 and 2 both use photoIndex 4.
		detectItems[2].photoIndex = 4;
		detectItems[2].listener = this;
		DetectItemViewUpdater.initDetectItemView(detectItems[2]);
		
		detectItems[3] = new DetectItem();
		detectItems[3].context = this;
		detectItems[3].convertView = llItem4;
		detectItems[3].position = 3;
		detectItems[3].subName = subName[detectItems[3].position];
		detectItems[3].item = results[detectItems[3].position];
		detectItems[3].values = getResources().getStringArray(R.array.detect_item_values_12);
		detectItems[3].needPhoto = false;
		detectItems[3].mode = DetectItem.MODE_SINGLE;
		DetectItemViewUpdater.initDetectItemView(detectItems[3]);
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initListener() {
		
	}
}
