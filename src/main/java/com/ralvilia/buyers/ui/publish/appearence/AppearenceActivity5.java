/*
 * Builds the fourteen inspection rows of one appearance-check screen from the draft's
 * appearance.five results. initView looks up fourteen LinearLayout rows from activity_appearence5.
 * It pairs each row with the label from appearence_items_5 and the DetectResult at the same index,
 * fills a DetectItem with an option list, photo settings and mode, and passes it to
 * DetectItemViewUpdater.initDetectItemView. The items go into the inherited detectItems array in
 * layout order, and each item's position equals its array index. Every row that needs a photo gets
 * this activity as its listener; initData and initListener add nothing.
 */
package com.ralvilia.buyers.ui.publish.appearence;

import android.widget.LinearLayout;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.model.publish.DetectItem;
import com.ralvilia.buyers.model.publish.DetectResult;
import com.ralvilia.buyers.util.DetectItemViewUpdater;

/**
 * 
 * 类描述：外观检测-顶部及ABC柱
 */
public class AppearenceActivity5 extends BaseAppearenceActivity {

	/**
	 * One row view per inspection item; llItem1 belongs to detectItems[0], so each field number is
	 * one ahead of its array slot.
	 */
	private LinearLayout llItem1, llItem2, llItem3, llItem4, llItem5, llItem6, llItem7, llItem8, llItem9, llItem10,
			llItem11, llItem12, llItem13, llItem14;
	/**
	 * Sizes detectItems; results and subName are read at indexes 0 to 13, so both arrays need at
	 * least fourteen entries or an ArrayIndexOutOfBoundsException is thrown.
	 */
	private int itemCount = 14;

	/**
	 * Fixed string that does not follow the class name, so renaming the class leaves it unchanged.
	 */
	@Override
	protected String getActivityTag() {
		return "AppearenceActivity5";
	}

	/**
	 * Layout that must contain the ids llApearenceItem1 to llApearenceItem14 looked up in
	 * initView.
	 */
	@Override
	protected int getLayoutResID() {
		return R.layout.activity_appearence5;
	}

	@Override
	protected void initView() {
		initTopBar("顶部及ABC柱");

		// findViewById returns null for an id missing from the current content view, so an absent
		// id would leave that row with a null convertView.
		llItem1 = (LinearLayout) this.findViewById(R.id.llApearenceItem1);
		llItem2 = (LinearLayout) this.findViewById(R.id.llApearenceItem2);
		llItem3 = (LinearLayout) this.findViewById(R.id.llApearenceItem3);
		llItem4 = (LinearLayout) this.findViewById(R.id.llApearenceItem4);
		llItem5 = (LinearLayout) this.findViewById(R.id.llApearenceItem5);
		llItem6 = (LinearLayout) this.findViewById(R.id.llApearenceItem6);
		llItem7 = (LinearLayout) this.findViewById(R.id.llApearenceItem7);
		llItem8 = (LinearLayout) this.findViewById(R.id.llApearenceItem8);
		llItem9 = (LinearLayout) this.findViewById(R.id.llApearenceItem9);
		llItem10 = (LinearLayout) this
				.findViewById(R.id.llApearenceItem10);
		llItem11 = (LinearLayout) this
				.findViewById(R.id.llApearenceItem11);
		llItem12 = (LinearLayout) this
				.findViewById(R.id.llApearenceItem12);
		llItem13 = (LinearLayout) this
				.findViewById(R.id.llApearenceItem13);
		llItem14 = (LinearLayout) this
				.findViewById(R.id.llApearenceItem14);

		// draft and draft.appearance must be non-null here; each item stores the same DetectResult
		// object held by the draft, so a change to a row's item is a change to the draft's object.
		DetectResult[] results = draft.appearance.five;
		// Row labels in layout order; subName[i] labels row i.
		final String[] subName = getResources().getStringArray(R.array.appearence_items_5);
		// A new array replaces the inherited one on each call, dropping items from any earlier
		// initView.
		detectItems = new DetectItem[itemCount];
		// Rows 0 to 5 differ only in view, position, label and result: each uses option list
		// detect_item_values_1, needs a photo with photoIndex 2 and has this activity as listener,
		// while mode is not set, so it keeps DetectItem's default.
		detectItems[0] = new DetectItem();
		detectItems[0].context = this;
		detectItems[0].convertView = llItem1;
		detectItems[0].position = 0;
		detectItems[0].subName = subName[0];
		detectItems[0].values = getResources().getStringArray(R.array.detect_item_values_1);
		detectItems[0].item = results[0];
		detectItems[0].needPhoto = true;
		detectItems[0].photoIndex = 2;
		detectItems[0].listener = this;
		// Called after every field is assigned so the updater receives the complete item; moving
		// it up would hand it a partly filled one.
		DetectItemViewUpdater.initDetectItemView(detectItems[0]);

		detectItems[1] = new DetectItem();
		detectItems[1].context = this;
		detectItems[1].convertView = llItem2;
		detectItems[1].position = 1;
		detectItems[1].subName = subName[1];
		detectItems[1].values = getResources().getStringArray(R.array.detect_item_values_1);
		detectItems[1].item = results[1];
		detectItems[1].needPhoto = true;
		detectItems[1].photoIndex = 2;
		detectItems[1].listener = this;
		DetectItemViewUpdater.initDetectItemView(detectItems[1]);

		detectItems[2] = new DetectItem();
		detectItems[2].context = this;
		detectItems[2].convertView = llItem3;
		detectItems[2].position = 2;
		detectItems[2].subName = subName[2];
		detectItems[2].values = getResources().getStringArray(R.array.detect_item_values_1);
		detectItems[2].item = results[2];
		detectItems[2].needPhoto = true;
		detectItems[2].photoIndex = 2;
		detectItems[2].listener = this;
		DetectItemViewUpdater.initDetectItemView(detectItems[2]);

		detectItems[3] = new DetectItem();
		detectItems[3].context = this;
		detectItems[3].convertView = llItem4;
		detectItems[3].position = 3;
		detectItems[3].subName = subName[3];
		detectItems[3].values = getResources().getStringArray(R.array.detect_item_values_1);
		detectItems[3].item = results[3];
		detectItems[3].needPhoto = true;
		detectItems[3].photoIndex = 2;
		detectItems[3].listener = this;
		DetectItemViewUpdater.initDetectItemView(detectItems[3]);

		detectItems[4] = new DetectItem();
		detectItems[4].context = this;
		detectItems[4].convertView = llItem5;
		detectItems[4].position = 4;
		detectItems[4].subName = subName[4];
		detectItems[4].values = getResources().getStringArray(R.array.detect_item_values_1);
		detectItems[4].item = results[4];
		detectItems[4].needPhoto = true;
		detectItems[4].photoIndex = 2;
		detectItems[4].listener = this;
		DetectItemViewUpdater.initDetectItemView(detectItems[4]);

		detectItems[5] = new DetectItem();
		detectItems[5].context = this;
		detectItems[5].convertView = llItem6;
		detectItems[5].position = 5;
		detectItems[5].subName = subName[5];
		detectItems[5].values = getResources().getStringArray(R.array.detect_item_values_1);
		detectItems[5].item = results[5];
		detectItems[5].needPhoto = true;
		detectItems[5].photoIndex = 2;
		detectItems[5].listener = this;
		DetectItemViewUpdater.initDetectItemView(detectItems[5]);

		// Row 6 switches to option list detect_item_values_26 and photoIndex 3, still leaving mode
		// at its default.
		detectItems[6] = new DetectItem();
		detectItems[6].context = this;
		detectItems[6].convertView = llItem7;
		detectItems[6].position = 6;
		detectItems[6].subName = subName[6];
		detectItems[6].values = getResources().getStringArray(R.array.detect_item_values_26);
		detectItems[6].item = results[6];
		detectItems[6].needPhoto = true;
		detectItems[6].photoIndex = 3;
		detectItems[6].listener = this;
		DetectItemViewUpdater.initDetectItemView(detectItems[6]);

		// Row 7 is the only row on this screen without a photo, so it gets neither photoIndex nor
		// listener, and it is set to MODE_SINGLE with option list have_entries.
		detectItems[7] = new DetectItem();
		detectItems[7].context = this;
		detectItems[7].convertView = llItem8;
		detectItems[7].position = 7;
		detectItems[7].subName = subName[7];
		detectItems[7].values = getResources().getStringArray(R.array.have_entries);
		detectItems[7].item = results[7];
		detectItems[7].needPhoto = false;
		detectItems[7].mode = DetectItem.MODE_SINGLE;
		DetectItemViewUpdater.initDetectItemView(detectItems[7]);

		// Rows 8 to 13 share option list detect_item_values_13, photoIndex 3, this activity as
		// listener and MODE_SINGLE.
		detectItems[8] = new DetectItem();
		detectItems[8].context = this;
		detectItems[8].convertView = llItem9;
		detectItems[8].position = 8;
		detectItems[8].subName = subName[8];
		detectItems[8].values = getResources().getStringArray(R.array.detect_item_values_13);
		detectItems[8].item = results[8];
		detectItems[8].needPhoto = true;
		detectItems[8].photoIndex = 3;
		detectItems[8].listener = this;
		detectItems[8].mode = DetectItem.MODE_SINGLE;
		DetectItemViewUpdater.initDetectItemView(detectItems[8]);

		detectItems[9] = new DetectItem();
		detectItems[9].context = this;
		detectItems[9].convertView = llItem10;
		detectItems[9].position = 9;
		detectItems[9].subName = subName[9];
		detectItems[9].values = getResources().getStringArray(R.array.detect_item_values_13);
		detectItems[9].item = results[9];
		detectItems[9].needPhoto = true;
		detectItems[9].photoIndex = 3;
		detectItems[9].listener = this;
		detectItems[9].mode = DetectItem.MODE_SINGLE;
		DetectItemViewUpdater.initDetectItemView(detectItems[9]);

		detectItems[10] = new DetectItem();
		detectItems[10].context = this;
		detectItems[10].convertView = llItem11;
		detectItems[10].position = 10;
		// Label and result are indexed through the position field, so they follow position:
		// position 10 selects subName[10] and results[10], the eleventh label and result.
		detectItems[10].subName = subName[detectItems[10].position];
		detectItems[10].values = getResources().getStringArray(R.array.detect_item_values_13);
		detectItems[10].item = results[detectItems[10].position];
		detectItems[10].needPhoto = true;
		detectItems[10].photoIndex = 3;
		detectItems[10].listener = this;
		detectItems[10].mode = DetectItem.MODE_SINGLE;
		DetectItemViewUpdater.initDetectItemView(detectItems[10]);

		detectItems[11] = new DetectItem();
		detectItems[11].context = this;
		detectItems[11].convertView = llItem12;
		detectItems[11].position = 11;
		detectItems[11].subName = subName[detectItems[11].position];
		detectItems[11].values = getResources().getStringArray(R.array.detect_item_values_13);
		detectItems[11].item = results[detectItems[11].position];
		detectItems[11].needPhoto = true;
		detectItems[11].photoIndex = 3;
		detectItems[11].listener = this;
		detectItems[11].mode = DetectItem.MODE_SINGLE;
		DetectItemViewUpdater.initDetectItemView(detectItems[11]);

		detectItems[12] = new DetectItem();
		detectItems[12].context = this;
		detectItems[12].convertView = llItem13;
		detectItems[12].position = 12;
		detectItems[12].subName = subName[detectItems[12].position];
		detectItems[12].values = getResources().getStringArray(R.array.detect_item_values_13);
		detectItems[12].item = results[detectItems[12].position];
		detectItems[12].needPhoto = true;
		detectItems[12].photoIndex = 3;
		detectItems[12].listener = this;
		detectItems[12].mode = DetectItem.MODE_SINGLE;
		DetectItemViewUpdater.initDetectItemView(detectItems[12]);

		detectItems[13] = new DetectItem();
		detectItems[13].context = this;
		detectItems[13].convertView = llItem14;
		detectItems[13].position = 13;
		detectItems[13].subName = subName[detectItems[13].position];
		detectItems[13].values = getResources().getStringArray(R.array.detect_item_values_13);
		detectItems[13].item = results[detectItems[13].position];
		detectItems[13].needPhoto = true;
		detectItems[13].photoIndex = 3;
		detectItems[13].listener = this;
		detectItems[13].mode = DetectItem.MODE_SINGLE;
		DetectItemViewUpdater.initDetectItemView(detectItems[13]);
	}

	/**
	 * No data is loaded here; initView reads the draft results directly.
	 */
	@Override
	protected void initData() {

	}

	/**
	 * Nothing is wired here; photo rows receive this activity as their listener in initView.
	 */
	@Override
	protected void initListener() {

	}

}
