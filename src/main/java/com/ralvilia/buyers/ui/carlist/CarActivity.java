/*
 * Car picker that drills from brand to series to model inside R.id.content, with each fragment
 * calling back through its listener. Every pick rebuilds a Serializable CarEntity and sets it as
 * the activity result under EXTRA_DATA, so leaving after any step still returns the choice so far.
 * The NEEDMODEL extra decides whether a series pick goes on to models or finishes the activity.
 * NEEDNULL is passed on to the brand and series fragments. The breadcrumb views tvBrand, tv1 and
 * tvSeries inside ll show the path and let the user jump back.
 */
package com.ralvilia.buyers.ui.carlist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.ui.carlist.entity.CarEntity;
import com.ralvilia.buyers.ui.carlist.fragment.FragmentBrand;
import com.ralvilia.buyers.ui.carlist.fragment.FragmentModel;
import com.ralvilia.buyers.ui.carlist.fragment.FragmentSeries;
import com.ralvilia.buyers.util.LogUtil;

public class CarActivity extends BaseActivity implements
		FragmentBrand.IBrandClickListener, FragmentModel.IModelClickListener,
		FragmentSeries.ISeriesClickListener {
	
	/**
	 * Result code set after a model pick; it replaces RESULT_OK for the caller.
	 */
	public static final int RESULT_ALL = 101;

	private LinearLayout ll;
	private TextView tv1;
	private TextView tvBrand;
	private TextView tvSeries;

	private FragmentManager fm;
	private FragmentTransaction ft;
	private FragmentBrand fBrand;// 品牌
	private FragmentSeries fSeries;// 车系
	private FragmentModel fModel;// 车款
	private int bId;
	private String bName;
	private int sId;
	private String sName;
	private int mId;
	private String mName;
	private Bundle bundle;
	private CarEntity carEntity;
	private Intent intent;
	public static final String EXTRA_DATA = "extra_data_carEntity";
	public static final String NEEDMODEL = "needModel";
	public static final String NEEDNULL = "needNull";
	private boolean needModel = false;
	public boolean needNull = false;

	@Override
	protected String getActivityTag() {
		return "CarActivity";
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_car;
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.tv_title_name)).setText("车辆选择");
		carEntity = new CarEntity();
		ll = ((LinearLayout) findViewById(R.id.ll_container));
		tvBrand = ((TextView) findViewById(R.id.tv_brand));
		tvSeries = ((TextView) findViewById(R.id.tv_series));
		tv1 = ((TextView) findViewById(R.id.tv_1));
		ll.setVisibility(View.GONE);
		setTvGone();

		// Extras are read only when present; otherwise both flags stay false, so a series pick
		// finishes the activity.
		if (getIntent().getExtras() != null) {
			needModel = getIntent().getBooleanExtra(NEEDMODEL,false);
			needNull = getIntent().getBooleanExtra(NEEDNULL,false);
		}

		fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		fBrand = new FragmentBrand();
		Bundle bundle = new Bundle();
		bundle.putBoolean(NEEDNULL, needNull);
		fBrand.setArguments(bundle);
		ft.replace(R.id.content, fBrand);
		ft.commit();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListener() {

		findViewById(R.id.title_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}

				});

		tvBrand.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Goes back to the same fBrand instance and hides the whole breadcrumb row.
				ft = fm.beginTransaction();
				ft.replace(R.id.content, fBrand);
				ft.commit();

				setTvGone();

				ll.setVisibility(View.GONE);

			}
		});

		tvSeries.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reloads the series list for the stored bId, showing only the brand breadcrumb
				// and its separator.
				Bundle args = new Bundle();
				args.putInt("carBrandId", bId);
				args.putBoolean("needNull", needNull);

				fSeries.setArguments(args);
				ft = fm.beginTransaction();
				ft.replace(R.id.content, fSeries);

				setTvGone();
				setTvVisible(tvBrand);
				setTvVisible(tv1);

				ft.commit();
			}
		});

	}

	@Override
	public void onBrandClick(int brandId, String brandName) {
		ll.setVisibility(View.VISIBLE);
		bId = brandId;
		bName = brandName;
		// A brandId of 0 does not open the series list, but the code below still returns a
		// brand-only result with bId 0.
		if (brandId != 0) {
			Bundle args = new Bundle();
			args.putInt("carBrandId", bId);
			args.putBoolean("needNull", needNull);
			setTvGone();
			setTvVisible(tvBrand);
			tvBrand.setText(brandName);
			if (fSeries == null) {
				fSeries = new FragmentSeries();
			}

			fSeries.setArguments(args);
			ft = fm.beginTransaction();
			ft.replace(R.id.content, fSeries);
			ft.commit();
		}
		// 直接提交品牌传值
		carEntity = new CarEntity();
		sId = 0;
		sName = null;
		mId = 0;
		mName = null;
		carEntity.setbId(bId);
		carEntity.setbName(bName);
		intent = new Intent();
		bundle = new Bundle();
		bundle.putSerializable(EXTRA_DATA, carEntity);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
	}

	@Override
	public void onSeriesClick(int seriesId, String seriesName) {
		sId = seriesId;
		sName = seriesName;

		Bundle args = new Bundle();
		args.putInt("carSeriesId", seriesId);

		setTvGone();
		setTvVisible(tvBrand);
		tvBrand.setText(bName);
		setTvVisible(tv1);
		setTvVisible(tvSeries);
		tvSeries.setText(seriesName);

		// 直接提交品牌-车系传值
		carEntity.setsId(sId);
		carEntity.setsName(sName);
		intent = new Intent();
		bundle = new Bundle();
		bundle.putSerializable(EXTRA_DATA, carEntity);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		// With needModel false the activity closes right away, returning the brand-series result
		// just set.
		if (needModel) {
			if (fModel == null) {
				fModel = new FragmentModel();
			}

			fModel.setArguments(args);
			ft = fm.beginTransaction();
			ft.replace(R.id.content, fModel);

			ft.commit();
		} else {
			CarActivity.this.finish();
		}

	}

	/**
	 * Hides all three breadcrumb views; callers then re-show only the ones for the current depth.
	 */
	public void setTvGone() {
		tvBrand.setVisibility(View.GONE);
		tvSeries.setVisibility(View.GONE);
		tv1.setVisibility(View.GONE);
	}

	public void setTvVisible(TextView tv) {
		tv.setVisibility(View.VISIBLE);
	}

	@Override
	public void onModelClick(int modelId, String modelName) {
		// A modelId of 0 keeps the previous mId, and a name of "0" becomes "" (a null name throws
		// NullPointerException).
		if (modelId != 0) {
			mId = modelId;
		}
		if (!modelName.equals("0")) {
			mName = modelName;
		} else {
			mName = "";
		}
		carEntity.setmId(mId);
		carEntity.setmName(mName);
		intent = new Intent();
		bundle = new Bundle();
		bundle.putSerializable(EXTRA_DATA, carEntity);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		// The second call overwrites the first, so the caller receives RESULT_ALL (101) with the
		// full entity; the activity stays open.
		setResult(RESULT_ALL, intent);

		LogUtil.e("bId:" + bId + "sId:" + sId + "mId:" + mId + "bName:" + bName
				+ "sName:" + sName + "mName:" + mName);
	}
}
