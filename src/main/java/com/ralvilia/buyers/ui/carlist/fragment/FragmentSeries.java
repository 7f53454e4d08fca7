/*
 * Lists the series of one brand, read from the local database by the "carBrandId" argument, and
 * reports the tapped series to the host activity. When "needNull" is set, a "不限" entry with id 0
 * heads the list. A brand with no series closes the activity at once without any callback.
 * onAttach captures the host, which receives onSeriesClick only if it implements
 * ISeriesClickListener.
 */
package com.ralvilia.buyers.ui.carlist.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.ui.baidu.BaseFragForBaidu;
import com.ralvilia.buyers.ui.carlist.adapter.SeriesAdapter;
import com.ralvilia.buyers.ui.carlist.db.CarDbHelper;
import com.ralvilia.buyers.ui.carlist.entity.SeriesEntity;

import java.util.ArrayList;

/**
 * 描述: 车系选择fragment
 */
public class FragmentSeries extends BaseFragForBaidu {
    private int brandId;
    private String brandName;

    private ListView seriesListView;
    private SeriesAdapter adapter;
    private ISeriesClickListener listener;
    private ArrayList<SeriesEntity> seriesList;

    @Override
    protected String getActivityTag() {
        return "FragmentSeries";
    }

    public FragmentSeries() {
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_series;
    }

    @Override
    public void initView() {
        seriesListView = (ListView) findViewById(R.id.series);
    }

    @Override
    public void initData() {
        brandId = getArguments().getInt("carBrandId");
        seriesList = CarDbHelper.getCarSeries(getActivity(), brandId);
        if (seriesList.size() > 0) {
            boolean needNull = getArguments().getBoolean("needNull");
            if (needNull) {
                SeriesEntity seriesEntity = new SeriesEntity();
                seriesEntity.setId(0);
                seriesEntity.setName("不限");
                seriesEntity.setFull_spell("#");
                // The placeholder is inserted only when real series exist, so an empty brand never
                // shows the placeholder alone.
                seriesList.add(0,seriesEntity);
            }
            adapter = new SeriesAdapter(getActivity(), seriesList);
            seriesListView.setAdapter(adapter);
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void initListener() {
        seriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int sId = ((SeriesEntity) adapter.getItem(position)).getId();
                String sName = ((SeriesEntity) adapter.getItem(position)).getName();
                // Any series named "不限" is reported with an empty name, so the placeholder reaches
                // the host as (0, "").
                if (sName.equals("不限")) {
                    sName = "";
                }
                if (listener != null) {
                    listener.onSeriesClick(sId, sName);
                }
                // The rewrite above sets sName to the "" literal, so a "不限" pick closes the
                // activity here, while picks with other names keep it open.
                if (sName == "")
                    getActivity().finish();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the host lacks the interface, listener stays null and clicks are not reported.
            listener = (ISeriesClickListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    public interface ISeriesClickListener {
        void onSeriesClick(int mId, String mName);
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
    }
}
