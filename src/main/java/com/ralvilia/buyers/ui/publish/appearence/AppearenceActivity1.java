/*
 * Builds the four inspection rows of the appearance group titled 左前 (left front). initView looks
 * up the row LinearLayouts, takes the result array draft.appearance.one and the row labels from
 * appearence_items_1, and fills one DetectItem per row. Each DetectItem is then passed to
 * DetectItemViewUpdater.initDetectItemView. Rows 0, 2 and 3 get a photoIndex and this activity as
 * listener. Row 1 uses DetectItem.MODE_SINGLE and has neither. The items are kept in the inherited
 * detectItems array.
 */
package com.ralvilia.buyers.ui.publish.appearence;

import android.widget.LinearLayout;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.model.publish.DetectItem;
import com.ralvilia.buyers.model.publish.DetectResult;
import com.ralvilia.buyers.util.DetectItemViewUpdater;

public class AppearenceActivity1 extends BaseAppearenceActivity {

	private LinearLayout llItem1;
	private LinearLayout llItem2;
	private LinearLayout llItem3;
	private LinearLayout llItem4;

	/**
	 * Sizes detectItems, but indexes 0 to 3 are filled by hand below, so changing this value
	 * without adding or removing a row block leaves null slots or throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int itemCount = 4;

	
	@Override
	protected String getActivityTag() {
		return "InteriorActivity1";
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_appearence1;
	}

	@Override
	protected void initView() {
		initTopBar("左前");
		
		llItem1 = (LinearLayout) findViewById(R.id.llApearenceItem1);
		llItem2 = (LinearLayout) findViewById(R.id.llApearenceItem2);
		llItem3 = (LinearLayout) findViewById(R.id.llApearenceItem3);
		llItem4 = (LinearLayout) findViewById(R.id.llApearenceItem4);
		
		// Row i reads results[i] and subName[i], so both arrays must hold at least four entries or
		// the indexed lookups below throw.
		DetectResult [] results = draft.appearance.one;
		String [] subName = getResources().getStringArray(R.array.appearence_items_1);
		
		detectItems = new DetectItem[itemCount];
		
		detectItems[0] = new DetectItem();
		detectItems[0].context = this;
		detectItems[0].convertView = llItem1;
		detectItems[0].position = 0;
		detectItems[0].subName = subName[0];
		detectItems[0].values = getResources().getStringArray(R.array.detect_item_values_23);
		detectItems[0].item = results[0];
		detectItems[0].needPhoto = true;
		detectItems[0].photoIndex = 4;
		detectItems[0].listener = this;
		// Every field is set before this call, so the updater sees the row's final values at the
		// moment it builds the view.
		DetectItemViewUpdater.initDetectItemView(detectItems[0]);
		
		detectItems[1] = new DetectItem();
		detectItems[1].context = this;
		detectItems[1].convertView = llItem2;
		detectItems[1].position = 1;
		detectItems[1].subName = subName[detectItems[1].position];
		detectItems[1].item = results[detectItems[1].position];
		detectItems[1].values = getResources().getStringArray(R.array.detect_item_values_2);
		detectItems[1].needPhoto = false;
		// The single-mode row sets no listener or photoIndex, so those fields keep whatever
		// defaults DetectItem gives them.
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
		// needPhoto is false here, yet the row still carries photoIndex 0 and this activity as
		// listener.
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
