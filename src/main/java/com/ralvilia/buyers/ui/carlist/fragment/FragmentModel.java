/*
 * Lists the car models of one series, read from the local database by the "carSeriesId" argument.
 * It reports the tapped model to the host activity and then closes it. The host is captured in
 * onAttach and receives onModelClick only if it implements IModelClickListener.
 */
package com.ralvilia.buyers.ui.carlist.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.ui.baidu.BaseFragForBaidu;
import com.ralvilia.buyers.ui.carlist.adapter.ModelAdapter;
import com.ralvilia.buyers.ui.carlist.db.CarDbHelper;
import com.ralvilia.buyers.ui.carlist.entity.ModelEntity;

import java.util.ArrayList;

/**
 * 描述: 车型选择fragment
 */
public class FragmentModel extends BaseFragForBaidu {
    private int brandId;
    private String modelName;
    private int seriesId;
    private ListView modelListView;
    private ModelAdapter adapter;
    private IModelClickListener listener;
    private ArrayList<ModelEntity> modelList;
    private int modelId;

    @Override
    protected String getActivityTag() {
        return "FragmentModel";
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_model;
    }

    @Override
    public void initView() {
        modelListView = (ListView) findViewById(R.id.model);
    }

    @Override
    public void initData() {
        seriesId = getArguments().getInt("carSeriesId");
        modelList = CarDbHelper.getCarModel(getActivity(), seriesId);
        // With no models, the host is told (0, "0") and finishing begins. The adapter below is
        // still built over the empty list.
        if(modelList.size()==0){
            if (listener != null) {
                listener.onModelClick(0, "0");
            }
            getActivity().finish();
        }
        adapter = new ModelAdapter(getActivity(), modelList);
        modelListView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        modelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = ((ModelEntity) adapter.getItem(position)).getName();
                modelId = ((ModelEntity) adapter.getItem(position)).getId();
                // The label is the year, a space, then the name. A model year "2016" and a name
                // "1.6L" give "2016 1.6L".
                String year = ((ModelEntity) adapter.getItem(position)).getModel_year() + " ";
                modelName = year + name;
                if (listener != null) {
                    listener.onModelClick(modelId, modelName);
                }
                // Every pick closes the activity right after the callback, so the host has to act
                // inside onModelClick.
                getActivity().finish();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host without the interface only gets a logged stack trace, and it receives no
            // callbacks.
            listener = (IModelClickListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

    }

    public interface IModelClickListener {
        void onModelClick(int mId, String mName);
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
    }
}
