/*
 * Lets the user build an advanced car search as a list of key/value rows and return it to the
 * calling screen. The rows come from the launching intent. When that extra is absent or empty,
 * they come from three parallel string arrays instead. The adapter shows the same list object, so
 * each change is followed by notifyDataSetChanged. Tapping a row starts a picker with the row
 * position as request code, and onActivityResult writes the picked display text and value back
 * into the row at that index. Confirm returns the rows and saves any picked city, and clear
 * rebuilds the defaults.
 */
package com.ralvilia.buyers.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.AppInfoManager;
import com.ralvilia.buyers.model.KeyValuePairs;
import com.ralvilia.buyers.ui.adapter.SeniorSearchAdapter;
import com.ralvilia.buyers.ui.carlist.CarActivity;
import com.ralvilia.buyers.ui.carlist.entity.CarEntity;
import com.ralvilia.buyers.ui.carlist.entity.LocationEntity;
import com.ralvilia.buyers.ui.carlist.province_city.ProvinceCityActivity;
import com.ralvilia.buyers.ui.select.SelectCarAgeActivity;
import com.ralvilia.buyers.ui.select.SelectCarTypeActivity;
import com.ralvilia.buyers.ui.select.SelectEmissionActivity;
import com.ralvilia.buyers.ui.select.SelectKilometerActivity;
import com.ralvilia.buyers.ui.select.SelectPriceActivity;
import com.ralvilia.buyers.util.LogUtil;
import com.ralvilia.buyers.widget.TitleLayoutView;

import java.util.ArrayList;

/**
 * 高级搜索
 */
public class SeniorSearchActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Intent key used both for the rows passed in and for the rows returned on confirm.
	 */
	public static final String EXTRA_DATAS = "extra_datas";

	private TitleLayoutView mTitleLly;

	private ListView mListView = null;
	private SeniorSearchAdapter mAdapter = null;
	/**
	 * Shared with the adapter by reference, so after initView the rows must be changed in place,
	 * not replaced by a new list.
	 */
	private ArrayList<KeyValuePairs> mDatas = new ArrayList<KeyValuePairs>();

	private Button mSureBtn;// 确认按钮
	private Button mCleanBtn;// 清空按钮

	/**
	 * City picked in this session. It is written to the stored location only on confirm, and clear
	 * drops it.
	 */
	private LocationEntity cityEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_select_condition);
		// Rows must exist before initView hands the list to the adapter.
		initDatas();

		initView();
	}

	@SuppressWarnings("unchecked")
	private void initDatas() {
		if (getIntent().hasExtra(EXTRA_DATAS)) {
			mDatas = (ArrayList<KeyValuePairs>) getIntent().getSerializableExtra(EXTRA_DATAS);
		}
		// With no extra, mDatas is still the field's empty list, so this defaults path also clears
		// the stored location. A non-empty passed list is used as is.
		if (mDatas == null || mDatas.size() == 0) {
			initDefaultDatas();
		}
	}

	private void initView() {
		// 头部信息
		mTitleLly = (TitleLayoutView) findViewById(R.id.title_layout);
		mTitleLly.setData(getResources().getString(R.string.search_more), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 确认按钮
		this.mSureBtn = (Button) this.findViewById(R.id.select_codition_btn);
		this.mSureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The city is persisted only here, so leaving through the title's back action
				// never changes the stored location.
				if (cityEntity != null) {
					AppInfoManager.saveLocation(cityEntity);
				}
				Intent intent = new Intent();
				intent.putParcelableArrayListExtra(EXTRA_DATAS, mDatas);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

		// 清空按钮
		this.mCleanBtn = (Button) this.findViewById(R.id.select_clear_btn);
		this.mCleanBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearDatas();
			}
		});

		mAdapter = new SeniorSearchAdapter(this, mDatas);
		mListView = (ListView) this.findViewById(R.id.select_codition_list);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(this);

	}

	/**
	 * 清空选项
	 */
	public void clearDatas() {

		initDefaultDatas();
		// Resetting the city keeps a later confirm from saving a selection the user has just
		// cleared.
		cityEntity = null;
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 初始化默认值
	 */
	private void initDefaultDatas() {

		// A null list can only come from an intent extra holding null. It is replaced without
		// touching the stored location, while an existing list is emptied and the stored city is
		// cleared.
		if (null == mDatas) {
			mDatas = new ArrayList<KeyValuePairs>();
		} else {
			mDatas.clear();
			// 将本地城市信息重置为不限时，要将本地存储的城市信息清空。
			AppInfoManager.clearLocation();
		}

		Resources res = getResources();

		String[] entries = res.getStringArray(R.array.senior_search_entries);
		String[] values = res.getStringArray(R.array.senior_search_values);
		String[] strValues = res.getStringArray(R.array.senior_search_values_entries);
		
		// The three arrays are read by the same index, so values and the display-value array must
		// be at least as long as entries. For example, row 2 gets key values[2], title entries[2],
		// an empty value and default text strValues[2].
		for(int i = 0;i<entries.length;i++)
		{
			KeyValuePairs item = new KeyValuePairs();
			item.setKey(values[i]);
			item.setStrKey(entries[i]);
			item.setValue("");
			item.setStrValue(strValues[i]);
			
			mDatas.add(item);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent();
		// Positions 0 and 1 are fixed as city and brand, and every other row is dispatched by its
		// key. The position doubles as the request code, so the result is written back to the same
		// row.
		if (position == 0) {
			goCitySelect(i, position);
		} else if (position == 1) {
			goBrandSelect(i, position);
		} else {
			goSeniorSearch(i, position);
		}

	}

	private void goCitySelect(Intent intent, int position) {
		intent.setClass(this, ProvinceCityActivity.class);
		intent.putExtra("extra_is_save", false);
		startActivityForResult(intent, position);
	}

	private void goBrandSelect(Intent intent, int position) {
		intent.setClass(this, CarActivity.class);
		intent.putExtra("needNull", true);
		startActivityForResult(intent, position);
	}

	private void goSeniorSearch(Intent intent, int position) {
		// The picker is chosen by comparing the row key case-insensitively. Only the car type
		// picker also receives the row's current value, and every picker gets the row title as
		// extra_title.
		String key = mDatas.get(position).getKey();

		if ("one_price".equalsIgnoreCase(key)) {
			intent.setClass(this, SelectPriceActivity.class);
		}
		if ("card_time".equalsIgnoreCase(key)) {
			intent.setClass(this, SelectCarAgeActivity.class);
		}
		if ("type_id".equalsIgnoreCase(key)) {
			intent.putExtra("values", mDatas.get(position).getValue());
			intent.setClass(this, SelectCarTypeActivity.class);
		}
		if ("kilometer".equalsIgnoreCase(key)) {
			intent.setClass(this, SelectKilometerActivity.class);
		}
		if ("emission_standards".equalsIgnoreCase(key)) {
			intent.setClass(this, SelectEmissionActivity.class);
		}
		intent.putExtra("extra_title", mDatas.get(position).getStrKey());
		startActivityForResult(intent, position);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled picker leaves the row unchanged. On success, request code 0 is the city row,
		// 1 is the brand row, and any other code is used directly as the row index.
		if (Activity.RESULT_OK == resultCode) {
			if (0 == requestCode) {
				onResultCity(requestCode, data);
			} else if (1 == requestCode) {
				onResultCarBrand(requestCode, data);
			} else {
				doResultOthers(requestCode, data);
			}

			mAdapter.notifyDataSetChanged();
		}
	}

	private void doResultOthers(int requestCode, Intent data) {
		// Both extras are required. If either is missing, the row keeps its previous text and
		// value.
		if (data.hasExtra("extra_strValue") && data.hasExtra("extra_value")) {
			String strValue = data.getStringExtra("extra_strValue");
			String value = data.getStringExtra("extra_value");
			LogUtil.d("", "ws---doResultOthers-->" + strValue + "   " + value);
			mDatas.get(requestCode).setStrValue(strValue);
			mDatas.get(requestCode).setValue(value);
		}

	}

	private void onResultCarBrand(int requestCode, Intent data) {
		if (data.hasExtra("extra_data_carEntity")) {
			CarEntity carEntity = (CarEntity) data.getSerializableExtra("extra_data_carEntity");
			// 两者都为0，表示不限，则设置默认显示信息
			if (carEntity.getbId() == 0 && carEntity.getsId() == 0) {
				mDatas.get(requestCode).setStrValue("不限");
			}
			// 只选了品牌，未选车系
			else if (carEntity.getbId() != 0 && carEntity.getsId() == 0) {
				mDatas.get(requestCode).setStrValue(carEntity.getbName());
			} else {
				// 再次选择则在原基础上进行覆盖
				mDatas.get(requestCode).setStrValue(carEntity.getbName() + " " + carEntity.getsName());
			}
			// The value is always "bId,sId", so brand 12 without a series gives "12,0".
			mDatas.get(requestCode).setValue(carEntity.getbId() + "," + carEntity.getsId());

		}
	}

	private void onResultCity(int requestCode, Intent data) {
		if (data.hasExtra("extra_location")) {
			cityEntity = (LocationEntity) data.getSerializableExtra("extra_location");
			// 不限返回的城市名称不限，则显示省市即可
			if (cityEntity.getCityName().equals("不限")) {
				mDatas.get(requestCode).setStrValue(cityEntity.getProvinceName());
			} else {
				// 再次选择则在原基础上进行覆盖
				mDatas.get(requestCode).setStrValue(cityEntity.getProvinceName() + " " + cityEntity.getCityName());
			}
			mDatas.get(requestCode).setValue(cityEntity.getProviceId() + "," + cityEntity.getCityId());

		}
	}

}
