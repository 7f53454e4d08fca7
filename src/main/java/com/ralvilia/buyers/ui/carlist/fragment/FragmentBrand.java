/*
 * Shows every car brand from the local database in a letter-indexed list and reports the tapped
 * brand to the host activity. initData loads the brands and may put a "不限" entry with id 0 at the
 * top. initListener makes the side bar jump to a letter group and makes list clicks report the
 * brand. The host is captured in onAttach, and it receives onBrandClick only if it implements
 * IBrandClickListener.
 */
package com.ralvilia.buyers.ui.carlist.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.ui.baidu.BaseFragForBaidu;
import com.ralvilia.buyers.ui.carlist.SideBar;
import com.ralvilia.buyers.ui.carlist.adapter.BrandAdapter;
import com.ralvilia.buyers.ui.carlist.db.CarDbHelper;
import com.ralvilia.buyers.ui.carlist.entity.BrandEntity;

import java.util.List;

public class FragmentBrand extends BaseFragForBaidu {

    private SideBar sideBar;
    private TextView dialog;
    private ListView sortListView;
    private BrandAdapter adapter;
    private List<BrandEntity> sourceDateList;
    private IBrandClickListener listener;

    @Override
    protected String getActivityTag() {
        return "FragmentBrand";
    }

    public FragmentBrand() {
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_brand;
    }

    @Override
    public void initView() {
        sideBar = (SideBar) findViewById(R.id.side_bar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        sortListView = (ListView) findViewById(R.id.car_brand);
    }

    @Override
    public void initData() {
        sourceDateList = CarDbHelper.getCarBrand(getActivity());
        // getArguments() must be non-null here. A missing "needNull" key reads as false.
        boolean needNull = getArguments().getBoolean("needNull");
        if (needNull) {
            BrandEntity brandEntity = new BrandEntity();
            brandEntity.setId(0);
            brandEntity.setName("不限");
            // The "#" spelling gives the placeholder the index initial "#".
            brandEntity.setFull_spell("#");
            // Inserting at index 0 keeps the placeholder first, whatever the alphabetical query
            // order.
            sourceDateList.add(0,brandEntity);
        }
        adapter = new BrandAdapter(getActivity(), sourceDateList);
        sortListView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The first character of the touched label is looked up. A result of -1 is
                // skipped, so the list keeps its position.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int mId = ((BrandEntity) adapter.getItem(position)).getId();
                String mName = ((BrandEntity) adapter.getItem(position)).getName();
                // Id 0 is the "不限" placeholder, or any brand stored with id 0. It notifies the
                // host and also closes the host activity, while other brands only notify.
                if (mId == 0) {
                    if (listener != null) {
                        listener.onBrandClick(mId, mName);
                    }
                    getActivity().finish();
                } else {
                    if (listener != null) {
                        listener.onBrandClick(mId, mName);
                    }
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the host does not implement the interface, the stack trace is only logged and
            // listener stays null. Clicks then skip notification.
            listener = (IBrandClickListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    public interface IBrandClickListener {
        void onBrandClick(int mId, String mName);
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
    }
}
