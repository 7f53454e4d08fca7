/*
 * Sets up the four inspection rows of the left-rear appearance screen from draft.appearance.seven.
 * Each row view from activity_appearence7 gets the label from appearence_items_7 and the
 * DetectResult at its own index. The filled DetectItem then goes to
 * DetectItemViewUpdater.initDetectItemView. Rows 0 and 3 need a photo and use this activity as
 * listener; rows 1 and 2 do not.
 */
package com.ralvilia.buyers.ui.publish.appearence;

import android.widget.LinearLayout;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.model.publish.DetectItem;
import com.ralvilia.buyers.model.publish.DetectResult;
import com.ralvilia.buyers.util.DetectItemViewUpdater;

/**
 * 外观检测-左后
 * 
 */
public class AppearenceActivity7 extends BaseAppearenceActivity {

	private LinearLayout llItem1, llItem2, llItem3, llItem4;
	/**
	 * Fixes the array size; results and subName need at least four entries each.
	 */
	private int itemCount = 4;

	@Override
	protected String getActivityTag() {
		return "AppearenceActivity7";
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_appearence7;
	}

	@Override
	protected void initView() {
		initTopBar("左后");

		llItem1 = (LinearLayout) this.findViewById(R.id.llApearenceItem1);
		llItem2 = (LinearLayout) this.findViewById(R.id.llApearenceItem2);
		llItem3 = (LinearLayout) this.findViewById(R.id.llApearenceItem3);
		llItem4 = (LinearLayout) this.findViewById(R.id.llApearenceItem4);

		DetectResult[] results = draft.appearance.seven;
		final String[] subName = getResources().getStringArray(R.array.appearence_items_7);
		detectItems = new DetectItem[itemCount];
		detectItems[0] = new DetectItem();
		detectItems[0].context = this;
		detectItems[0].convertView = llItem1;
		detectItems[0].position = 0;
		detectItems[0].subName = subName[0];
		// Row 0 matches the photo rows of the right-side screen: option list detect_item_values_23
		// and photoIndex 4.
		detectItems[0].values = getResources().getStringArray(R.array.detect_item_values_23);
		detectItems[0].item = results[0];
		detectItems[0].needPhoto = true;
		detectItems[0].photoIndex = 4;
		detectItems[0].listener = this;
		DetectItemViewUpdater.initDetectItemView(detectItems[0]);

		detectItems[1] = new DetectItem();
		detectItems[1].context = this;
		detectItems[1].convertView = llItem2;
		detectItems[1].position = 1;
		detectItems[1].subName = subName[detectItems[1].position];
		detectItems[1].item = results[detectItems[1].position];
		detectItems[1].values = getResources().getStringArray(R.array.detect_item_values_2);
		detectItems[1].needPhoto = false;
		// Only row 1 is MODE_SINGLE on this screen; the other rows keep DetectItem's default mode.
		detectItems[1].mode = DetectItem.MODE_SINGLE;
		DetectItemViewUpdater.initDetectItemView(detectItems[1]);

		detectItems[2] = new DetectItem();
		detectItems[2].context = this;
		detectItems[2].convertView = llItem3;
		detectItems[2].position = 2;
		detectItems[2].subName = subName[detectItems[2].position];
		detectItems[2].item = results[detectItems[2].position];
		// Row 2 needs no photo and has no listener, with option list detect_item_values_3.
		detectItems[2].values = getResources().getStringArray(R.array.detect_item_values_3);
		detectItems[2].needPhoto = false;
		DetectItemViewUpdater.initDetectItemView(detectItems[2]);

		detectItems[3] = new DetectItem();
		detectItems[3].context = this;
		detectItems[3].convertView = llItem4;
		detectItems[3].position = 3;
		detectItems[3].subName = subName[detectItems[3].position];
		detectItems[3].item = results[detectItems[3].position];
		detectItems[3].values = getResources().getStringArray(R.array.detect_item_values_4);
		detectItems[3].needPhoto = true;
		// Row 3 is the only row here with photoIndex 1 and option list detect_item_values_4.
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
