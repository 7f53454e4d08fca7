/*
 * Multi-select screen for car types that replaces the parent's pick-and-close behaviour.
 * setupAdapter puts an "all" entry first, appends the cached types and pre-marks those whose ids
 * appear in the comma-separated "values" extra. Taps only toggle the flags. The title bar's commit
 * button joins the selected ids and names into comma strings and returns them as the result.
 */
package com.ralvilia.buyers.ui.select;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.manager.CacheDataManager;
import com.ralvilia.buyers.model.car.CarType;
import com.ralvilia.buyers.ui.adapter.CarTypeAdapter;
import com.ralvilia.buyers.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectCarTypeActivity extends SelectOtherActivity {
	private String valuesIntent = "";

	@Override
	public void setupAdapter() {
		List<CarType> carTypes = new ArrayList<CarType>();
		// This entry must stay at position 0, because onItemClick treats position 0 as clear-all.
		CarType carAll = new CarType(getString(R.string.search_all), "#");
		carTypes.add(carAll);
		carTypes.addAll(CacheDataManager.getInstance().getCarType(context));
		valuesIntent = this.getIntent().getStringExtra("values");
		LogUtil.d("", "ws-----valuesIntent=》" + valuesIntent);
		// When the extra is empty, every flag keeps whatever value the cached objects already
		// hold.
		if (!TextUtils.isEmpty(valuesIntent)) {
			List<String> selectedList = Arrays.asList(valuesIntent.split(","));
			LogUtil.d("", "ws---selectedList.size->" + selectedList.size());
			for (CarType type : carTypes) {
				// 已经选过的要显示选中
				if (selectedList.contains("" + type.getId())) {
					type.setIsSelected(true);
				} else {
					type.setIsSelected(false);
				}
			}
		}
		adapter = new CarTypeAdapter(context, carTypes);
		titleLayout.setRightData(this.getResources().getString(R.string.commit), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				String ids = "";
				String names = "";
				for (CarType type : ((CarTypeAdapter) adapter).getDatas()) {
					if (type.isSelected()) {
						// For example, selected types with ids 2 and 5 and names A and B give ids
						// "2,5" and names "A,B".
						if (ids.length() > 0) {
							ids +=  ","  + type.getId();
							names += "," + type.getName();
						} else {
							ids = "" + type.getId();
							names = type.getName();
						}
					}
				}
				// With nothing selected, the ids string stays empty and the name becomes the fixed
				// label 不限.
				if (ids.isEmpty()) {
					names = "不限";
				}
				intent.putExtra(EXTRA_STR_VALUE, names);
				intent.putExtra(EXTRA_VALUE, ids);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object obj = adapter.getItem(position);
		if (obj instanceof CarType) {
			CarType select = (CarType) obj;
			// Row 0 is the "all" entry, and tapping it clears every flag, its own included.
			if (position == 0) {// 不限
				for (CarType type : ((CarTypeAdapter) adapter).getDatas()) {
					type.setIsSelected(false);
				}
			} else {
				// Any other row flips its own flag and leaves the others alone.
				select.setIsSelected(!select.isSelected());
			}
			adapter.notifyDataSetChanged();
		}
	}
}
