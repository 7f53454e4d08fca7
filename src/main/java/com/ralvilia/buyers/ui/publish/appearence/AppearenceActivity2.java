/*
 * Builds the eleven inspection rows of the appearance group titled 正前 (front). initView finds the
 * eleven row layouts, takes draft.appearance.two and the labels in appearence_items_2, and fills
 * one DetectItem per row before passing it to DetectItemViewUpdater.initDetectItemView. Rows 0 to
 * 4 and row 8 register this activity as listener with a photoIndex. The other five rows use
 * DetectItem.MODE_SINGLE without a listener. Several rows reuse the same values array, so their
 * option lists match. All rows are built inside initView, and the two other hooks are left empty.
 */
package com.ralvilia.buyers.ui.publish.appearence;

import android.widget.LinearLayout;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.model.publish.DetectItem;
import com.ralvilia.buyers.model.publish.DetectResult;
import com.ralvilia.buyers.util.DetectItemViewUpdater;

public class AppearenceActivity2 extends BaseAppearenceActivity {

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
	 * Must equal the number of hand-written blocks in initView (indexes 0 to 10); a smaller value
	 * makes an assignment throw, a larger one leaves trailing null entries in detectItems.
	 */
	private int itemCount = 11;

	
	@Override
	protected String getActivityTag() {
		return "AppearenceActivity2";
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_appearence2;
	}

	@Override
	protected void initView() {
		initTopBar("正前");
		
		llItem1 = (LinearLayout) findViewById(R.id.llApearenceItem21);
		llItem2 = (LinearLayout) findViewById(R.id.llApearenceItem22);
		llItem3 = (LinearLayout) findViewById(R.id.llApearenceItem23);
		llItem4 = (LinearLayout) findViewById(R.id.llApearenceItem24);
		llItem5 = (LinearLayout) findViewById(R.id.llApearenceItem25);
		llItem6 = (LinearLayout) findViewById(R.id.llApearenceItem26);
		llItem7 = (LinearLayout) findViewById(R.id.llApearenceItem27);
		llItem8 = (LinearLayout) findViewById(R.id.llApearenceItem28);
		llItem9 = (LinearLayout) findViewById(R.id.llApearenceItem29);
		llItem10 = (LinearLayout) findViewById(R.id.llApearenceItem210);
		llItem11 = (LinearLayout) findViewById(R.id.llApearenceItem211);
		
		// results and subName are both indexed by each row's position, so each needs at least
		// eleven entries. Row 10, for example, reads results[10] and subName[10].
		DetectResult [] results = draft.appearance.two;
		String [] subName = getResources().getStringArray(R.array.appearence_items_2);
		
		
		
		detectItems = new DetectItem[itemCount];
		// Each block fills one DetectItem in full, and only then hands it to the updater, so the
		// view is built from the final field values.
		detectItems[0] = new DetectItem();
		detectItems[0].context = this;
		detectItems[0].convertView = llItem1;
		detectItems[0].position = 0;
		detectItems[0].subName = subName[0];
		detectItems[0].values = getResources().getStringArray(R.array.detect_item_values_5);
		detectItems[0].item = results[0];
		// needPhoto is false for this row, but it still receives photoIndex 4 and this activity as
		// listener.
		detectItems[0].needPhoto = false;
		detectItems[0].photoIndex = 4;
		detectItems[0].listener = this;
		DetectItemViewUpdater.initDetectItemView(detectItems[0]);
		
		detectItems[1] = new DetectItem();
		detectItems[1].context = this;
		detectItems[1].convertView = llItem2;
		detectItems[1].position = 1;
		detectItems[1].subName = subName[detectItems[1].position];
		detectItems[1].values = getResources().getStringArray(R.array.detect_item_values_24);
		detectItems[1].item = results[detectItems[1].position];
		detectItems[1].needPhoto = true;
		detectItems[1].photoIndex = 3;
		detectItems[1].listener = this;
		DetectItemViewUpdater.initDetectItemView(detectItems[1]);
		
		detectItems[2] = new DetectItem();
		detectItems[2].context = this;
		detectItems[2].convertView = llItem3;
		detectItems[2].position = 2;
		detectItems[2].subName = subName[detectItems[2].position];
		detectItems[2].values = getResources().getStringArray(R.array.detect_item_values_7);
		detectItems[2].item = results[detectItems[2].position];
		detectItems[2].needPhoto = true;
		detectItems[2].photoIndex = 1;
		detectItems[2].listener = this;
		DetectItemViewUpdater.initDetectItemView(detectItems[2]);
		
		// Rows 3 and 4 share detect_item_values_8 and photoIndex 2, and differ only in layout,
		// label and result slot.
		detectItems[3] = new DetectItem();
		detectItems[3].context = this;
		detectItems[3].convertView = llItem4;
		detectItems[3].position = 3;
		detectItems[3].subName = subName[detectItems[3].position];
		detectItems[3].values = getResources().getStringArray(R.array.detect_item_values_8);
		detectItems[3].item = results[detectItems[3].position];
		detectItems[3].needPhoto = true;
		detectItems[3].photoIndex = 2;
		detectItems[3].listener = this;
		DetectItemViewUpdater.initDetectItemView(detectItems[3]);
		
		detectItems[4] = new DetectItem();
		detectItems[4].context = this;
		detectItems[4].convertView = llItem5;
		detectItems[4].position = 4;
		detectItems[4].subName = subName[detectItems[4].position];
		detectItems[4].values = getResources().getStringArray(R.array.detect_item_values_8);
		detectItems[4].item = results[detectItems[4].position];
		detectItems[4].needPhoto = true;
		detectItems[4].photoIndex = 2;
		detectItems[4].listener = this;
		DetectItemViewUpdater.initDetectItemView(detectItems[4]);
		
		// Rows 5, 6, 9 and 10 are identical single-mode rows over detect_item_values_9 that set no
		// photoIndex or listener, so a change meant for all of them must be made in four places.
		detectItems[5] = new DetectItem();
		detectItems[5].context = this;
		detectItems[5].convertView = llItem6;
		detectItems[5].position = 5;
		detectItems[5].subName = subName[detectItems[5].position];
		detectItems[5].values = getResources().getStringArray(R.array.detect_item_values_9);
		detectItems[5].item = results[detectItems[5].position];
		detectItems[5].needPhoto = false;
		detectItems[5].mode = DetectItem.MODE_SINGLE;
		DetectItemViewUpdater.initDetectItemView(detectItems[5]);
		
		detectItems[6] = new DetectItem();
		detectItems[6].context = this;
		detectItems[6].convertView = llItem7;
		detectItems[6].position = 6;
		detectItems[6].subName = subName[detectItems[6].position];
		detectItems[6].values = getResources().getStringArray(R.array.detect_item_values_9);
		detectItems[6].item = results[detectItems[6].position];
		detectItems[6].needPhoto = false;
		detectItems[6].mode = DetectItem.MODE_SINGLE;
		DetectItemViewUpdater.initDetectItemView(detectItems[6]);
		
		// Row 7 is the only single-mode row with its own option list, detect_item_values_10.
		detectItems[7] = new DetectItem();
		detectItems[7].context = this;
		detectItems[7].convertView = llItem8;
		detectItems[7].position = 7;
		detectItems[7].subName = subName[detectItems[7].position];
		detectItems[7].values = getResources().getStringArray(R.array.detect_item_values_10);
		detectItems[7].item = results[detectItems[7].position];
		detectItems[7].needPhoto = false;
		detectItems[7].mode = DetectItem.MODE_SINGLE;
		DetectItemViewUpdater.initDetectItemView(detectItems[7]);
		
		// Row 8 is a photo row that shares photoIndex 4 with row 0.
		detectItems[8] = new DetectItem();
		detectItems[8].context = this;
		detectItems[8].convertView = llItem9;
		detectItems[8].position = 8;
		detectItems[8].subName = subName[detectItems[8].position];
		detectItems[8].values = getResources().getStringArray(R.array.detect_item_values_25);
		detectItems[8].item = results[detectItems[8].position];
		detectItems[8].needPhoto = true;
		detectItems[8].photoIndex = 4;
		detectItems[8].listener = this;
		DetectItemViewUpdater.initDetectItemView(detectItems[8]);
		
		detectItems[9] = new DetectItem();
		detectItems[9].context = this;
		detectItems[9].convertView = llItem10;
		detectItems[9].position = 9;
		detectItems[9].subName = subName[detectItems[9].position];
		detectItems[9].values = getResources().getStringArray(R.array.detect_item_values_9);
		detectItems[9].item = results[detectItems[9].position];
		detectItems[9].needPhoto = false;
		detectItems[9].mode = DetectItem.MODE_SINGLE;
		DetectItemViewUpdater.initDetectItemView(detectItems[9]);
		
		// The final block: position 10 is itemCount minus one, the highest index the array allows.
		detectItems[10] = new DetectItem();
		detectItems[10].context = this;
		detectItems[10].convertView = llItem11;
		detectItems[10].position = 10;
		detectItems[10].subName = subName[detectItems[10].position];
		detectItems[10].values = getResources().getStringArray(R.array.detect_item_values_9);
		detectItems[10].item = results[detectItems[10].position];
		detectItems[10].needPhoto = false;
		detectItems[10].mode = DetectItem.MODE_SINGLE;
		DetectItemViewUpdater.initDetectItemView(detectItems[10]);
		
		
	}

	/**
	 * Empty, because every row and its listener are set up in initView.
	 */
	@Override
	protected void initData() {
		
	}

	/**
	 * Empty, because listeners are attached per row through each DetectItem's listener field.
	 */
	@Override
	protected void initListener() {
		
	}
}
