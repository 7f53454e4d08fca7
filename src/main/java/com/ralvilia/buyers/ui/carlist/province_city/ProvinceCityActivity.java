/*
 * This activity lets the user pick a location from two lists read from the local database. Tapping
 * a province loads its cities into the second list, and tapping a city returns a LocationEntity
 * through setResult and closes. Two shortcut rows also return a result: the "all" row (全国 with ids
 * 0) and the row built from the app's BDLocation, whose names are mapped to database ids. The
 * isUnlimited extra decides whether 不限城市 is prepended to each city list and whether the "all" row
 * shows. EXTRA_IS_SAVE decides whether each choice is also saved through AppInfoManager.
 */
package com.ralvilia.buyers.ui.carlist.province_city;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.application.BuyerApplication;
import com.ralvilia.buyers.config.AppInfoManager;
import com.ralvilia.buyers.ui.carlist.BaseActivity;
import com.ralvilia.buyers.ui.carlist.db.CarDbHelper;
import com.ralvilia.buyers.ui.carlist.entity.CityEntity;
import com.ralvilia.buyers.ui.carlist.entity.LocationEntity;
import com.ralvilia.buyers.ui.carlist.entity.ProvinceEntity;

import java.util.ArrayList;

public class ProvinceCityActivity extends BaseActivity implements View.OnClickListener{
    /**
     * The chosen LocationEntity is put into the result intent under this key.
     */
    public static final String EXTRA_LOCATION = "extra_location";
    /**
     * It is a boolean extra; when true, each chosen location is also passed to
     * AppInfoManager.saveLocation.
     */
    public static final String EXTRA_IS_SAVE = "extra_is_save";
    private ListView provinceView, cityView;

    private ArrayList<ProvinceEntity> provinceList;
    private ArrayList<CityEntity> cityList;

    private ProvinceAdapter provinceAdapter;
    private CityAdapter cityAdapter;

    public static final int UNLIMITEDNONE = 0;// 无不限选项
    public static final int UNLIMITEDCITY = 1;// 不限城市
    public static final int UNLIMITEDALL = 2;// 不限及全国

    private LinearLayout container;
    /**
     * It is built from BDLocation in initView and stays null when no province or city name is
     * known.
     */
    private LocationEntity locationEntity;
    private int unlimited;
    /**
     * These hold the last tapped province; the city fields are set when a city is tapped.
     */
    private int provinceId, cityId;
    private String cityName, provinceName;
    private boolean isSaveLocationToLocal = false;

    @Override
    protected String getActivityTag() {
        return "ProvinceCityActivity";
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_province_city;
    }

    @Override
    public void initListener() {
        provinceView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                provinceId = provinceList.get(i).getId();
                provinceName = provinceList.get(i).getName();
                // cityList is replaced on each province tap, and the city listener reads this same
                // list, so its positions include any prepended entry.
                cityList = CarDbHelper.getCity(ProvinceCityActivity.this, provinceId);
                if(unlimited==UNLIMITEDCITY || unlimited==UNLIMITEDALL) {
                    CityEntity cityEntity = new CityEntity();
                    cityEntity.setId(0);
                    cityEntity.setName("不限城市");
                    // Example: with UNLIMITEDCITY, a province with cities A and B lists [不限城市, A,
                    // B], and tapping the first row returns city id 0 and city name "".
                    cityList.add(0, cityEntity);
                }
                cityAdapter = new CityAdapter(ProvinceCityActivity.this,cityList, provinceName, unlimited);
                // The city panel is shown only after a province has been tapped.
                container.setVisibility(View.VISIBLE);
                cityView.setAdapter(cityAdapter);
                cityAdapter.notifyDataSetChanged();
            }
        });

        cityView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                cityId = cityList.get(i).getId();
                cityName = cityList.get(i).getName();
                // The comparison is by name, so the result carries the province and an empty city
                // name.
                if (cityName.equals("不限城市"))
                    cityName = "";
                LocationEntity locationEntity = new LocationEntity(cityId, cityName, provinceId, provinceName);
                // Without braces, only the save call below depends on this check.
                if (isSaveLocationToLocal)
                AppInfoManager.saveLocation(locationEntity);
                Intent intent = new Intent();
                intent.putExtra(EXTRA_LOCATION, locationEntity);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        try {
            Bundle bundle = getIntent().getExtras();
            // A missing key gives UNLIMITEDALL. With no extras the bundle is null, and the
            // exception is caught below, which also gives UNLIMITEDALL and leaves saving off.
            unlimited = bundle.getInt("isUnlimited", UNLIMITEDALL);
            isSaveLocationToLocal = getIntent().getBooleanExtra(EXTRA_IS_SAVE, false);
        }catch (Exception e){
            e.printStackTrace();
            unlimited = UNLIMITEDALL;
        }

        provinceView = (ListView) findViewById(R.id.province_list);
        cityView = (ListView) findViewById(R.id.city_list);
        container = (LinearLayout) findViewById(R.id.city_view_container);
        TextView tv = (TextView) findViewById(R.id.title_back);
        TextView all = (TextView) findViewById(R.id.all);
        TextView tvLocatn = (TextView) findViewById(R.id.location);
        View divider = findViewById(R.id.divider_line);
        tv.setOnClickListener(this);
        all.setOnClickListener(this);
        tvLocatn.setOnClickListener(this);

        TextView tx = (TextView) findViewById(R.id.tv_title_name);
        tx.setText("所在地");
        provinceList = CarDbHelper.getProvince(this);

        // The "all" row is shown only for UNLIMITEDALL.
        if (unlimited==UNLIMITEDALL){
            all.setVisibility(View.VISIBLE);
        }

        BDLocation bdLocation = ((BuyerApplication)this.getApplication()).getBdLocation();

        if (bdLocation != null && !TextUtils.isEmpty(bdLocation.getProvince())
                && !TextUtils.isEmpty(bdLocation.getCity())){
            locationEntity = new LocationEntity();
            // Only the first two characters of each name are kept, and these shortened names are
            // the keys for the id lookups below.
            locationEntity.setProvinceName(bdLocation.getProvince().substring(0,2));
            locationEntity.setCityName(bdLocation.getCity().substring(0,2));
            locationEntity.setProviceId(CarDbHelper.getInstance(this).getPIdFromPName(locationEntity.getProvinceName()));
            locationEntity.setCityId(CarDbHelper.getInstance(this).getCIdFromCName(locationEntity.getCityName()));
            // When saving is on, the current location is saved as the screen opens, before any
            // tap.
            if (isSaveLocationToLocal)
            AppInfoManager.saveLocation(locationEntity);
            tvLocatn.setVisibility(View.VISIBLE);
            tvLocatn.setText(locationEntity.getCityName());
        }
        // The divider shows only when both shortcut rows are visible.
        if (all.getVisibility() == View.VISIBLE && tvLocatn.getVisibility() == View.VISIBLE){
            divider.setVisibility(View.VISIBLE);
        }else {
            divider.setVisibility(View.GONE);
        }
        provinceAdapter = new ProvinceAdapter(this,provinceList);
        provinceView.setAdapter(provinceAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_back:
                finish();
                break;
            case R.id.all:
                // 全国 goes out with city and province ids 0 and an empty city name.
                LocationEntity locationEntity = new LocationEntity(0,"",0,"全国");
                if (isSaveLocationToLocal)
                AppInfoManager.saveLocation(locationEntity);
                Intent intent = new Intent();
                intent.putExtra(EXTRA_LOCATION, locationEntity);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.location:
                // A new entity is built from the fields of the one made in initView, rather than
                // returning that object itself.
                LocationEntity locationEntity2 = new LocationEntity(this.locationEntity.getCityId(),
                        this.locationEntity.getCityName(), this.locationEntity.getProviceId(),
                        this.locationEntity.getProvinceName());
                if (isSaveLocationToLocal)
                AppInfoManager.saveLocation(locationEntity2);
                Intent intent1 = new Intent();
                intent1.putExtra(EXTRA_LOCATION, locationEntity2);
                setResult(RESULT_OK, intent1);
                finish();
                break;
        }
    }
}
