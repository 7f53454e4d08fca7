/*
 * An activity for picking several brands at once: a grid of hot brands sits above a letter-indexed
 * list of all brands, and the picks come back as result code 3. initView must run before initData.
 * It loads the hot brands into list, reads earlier picks from the "SELECTED" extra into selected,
 * and copies the hot ones into hotSelected. initData links the two adapters, so a toggle in either
 * one is mirrored into the other selection and that view is refreshed. The commit button merges
 * both selections and returns them under "BRANDS".
 */
package com.ralvilia.buyers.ui.carlist.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.ui.carlist.BaseActivity;
import com.ralvilia.buyers.ui.carlist.SideBar;
import com.ralvilia.buyers.ui.carlist.adapter.BrandGridAdapter;
import com.ralvilia.buyers.ui.carlist.adapter.BrandHotAdapter;
import com.ralvilia.buyers.ui.carlist.db.CarDbHelper;
import com.ralvilia.buyers.ui.carlist.entity.BrandEntity;
import com.ralvilia.buyers.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class FragmentBrandHot extends BaseActivity implements View.OnClickListener {
    private GridView gridView;
    private SideBar sideBar;
    private TextView dialog;
    private ListView sortListView;
    private BrandHotAdapter adapter;
    private BrandGridAdapter hotAdapter;
    private List<BrandEntity> SourceDateList;
    private ISelect iSelect;
    /**
     * Brands picked in the full list. This is passed to the list adapter and edited by the grid's
     * toggle callback.
     */
    private ArrayList<BrandEntity> selected;
    /**
     * Picks among the hot brands. This code adds a brand here only when list contains it.
     */
    private ArrayList<BrandEntity> hotSelected;
    /**
     * Hot brands from the database. Membership here decides whether a pick made in the full list
     * is mirrored into hotSelected.
     */
    private ArrayList<BrandEntity> list;

    public FragmentBrandHot() {
        super();
    }

    @Override
    protected String getActivityTag() {
        return "FragmentBrandHot";
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_brand_hot;
    }

    @Override
    public void initListener() {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });
    }

    @Override
    public void initData() {
        // list is loaded in initView, so initView must have run first.
        LogUtil.d("zzh", list.toString());
        // Both branches build the same grid adapter over hotSelected, so picks mirrored from the
        // full list show checked in the grid.
        if (hotSelected != null && hotSelected.size() > 0) {
            hotAdapter = new BrandGridAdapter(this, list, hotSelected, new BrandGridAdapter.IBrand() {
                @Override
                public void onFinish(ArrayList list) {
                    // The grid hands back its current selection, and that list is the one sent on
                    // commit.
                    hotSelected = list;
                }
            }, new ISelect() {
                @Override
                public void onSelect(BrandEntity brandEntity) {
                    // contains and remove match by brand id. A brand tapped in the grid therefore
                    // toggles the same brand in the full list, even though the two objects came
                    // from different queries.
                    if (selected.contains(brandEntity)) {
                        selected.remove(brandEntity);
                    } else {
                        selected.add(brandEntity);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            hotAdapter = new BrandGridAdapter(this, list, hotSelected, new BrandGridAdapter.IBrand() {
                @Override
                public void onFinish(ArrayList list) {
                    hotSelected = list;
                }
            }, new ISelect() {
                @Override
                public void onSelect(BrandEntity brandEntity) {
                    if (selected.contains(brandEntity)) {
                        selected.remove(brandEntity);
                    } else {
                        selected.add(brandEntity);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }
        gridView.setAdapter(hotAdapter);

        SourceDateList = CarDbHelper.getCarBrand(this);
        // initView always leaves selected non-null, so once it has run, this first branch is
        // taken.
        if (selected != null) {
            adapter = new BrandHotAdapter(this, SourceDateList, selected, new BrandHotAdapter.IOnClickItem() {
                @Override
                public void itemclick(ArrayList arrayList) {
                    selected = arrayList;
                }
            }, new ISelect() {
                @Override
                public void onSelect(BrandEntity brandEntity) {
                    // A pick in the full list is added to hotSelected only when it is also a hot
                    // brand. An unpick removes it wherever it is.
                    if (hotSelected.contains(brandEntity)) {
                        hotSelected.remove(brandEntity);
                    } else {
                        if (list.contains(brandEntity)) {
                            hotSelected.add(brandEntity);
                        }
                    }
                    hotAdapter.notifyDataSetChanged();
                }
            });
        } else {
            adapter = new BrandHotAdapter(this, SourceDateList, new ArrayList<BrandEntity>(), new BrandHotAdapter.IOnClickItem() {
                @Override
                public void itemclick(ArrayList arrayList) {
                    selected = arrayList;
                }
            }, new ISelect() {
                @Override
                public void onSelect(BrandEntity brandEntity) {
                    if (hotSelected.contains(brandEntity)) {
                        hotSelected.remove(brandEntity);
                    } else {
                        if (list.contains(brandEntity)) {
                            hotSelected.add(brandEntity);
                        }
                    }
                    hotAdapter.notifyDataSetChanged();
                }
            });
        }
        sortListView.setAdapter(adapter);
    }

    @Override
    public void initView() {
        // Hot brands are loaded first so the incoming picks can be filtered against them below.
        list = CarDbHelper.getHotCarBrand(this);
        hotSelected = new ArrayList<BrandEntity>();
        Intent intent = getIntent();
        if (intent!=null&&intent.getExtras()!=null){
            // Earlier picks come from the caller's extras. For example, picks with ids 3 and 9
            // where only 3 is hot give a hotSelected that holds just brand 3.
            selected = (ArrayList<BrandEntity>) intent.getExtras().getSerializable("SELECTED");
            if (selected != null) {
                for (BrandEntity brandEntity : selected){
                    if (list.contains(brandEntity)){
                        hotSelected.add(brandEntity);
                    }
                }
            }
        }
        // From here on selected is non-null, even when there are no extras.
        if (selected==null){
            selected =new ArrayList<BrandEntity>();
        }
        TextView back = (TextView) findViewById(R.id.title_back);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.tv_title_name);
        title.setText("专营品牌");
        // The title is registered as well, but onClick has no case for it, so tapping it does
        // nothing.
        title.setOnClickListener(this);
        TextView commit = (TextView) findViewById(R.id.title_right);
        commit.setText("确认提交");
        commit.setVisibility(View.VISIBLE);
        findViewById(R.id.right_tv_container).setVisibility(View.VISIBLE);
        commit.setOnClickListener(this);
        gridView= (GridView) findViewById(R.id.brand_hot);
        sideBar = (SideBar) findViewById(R.id.side_bar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        sortListView = (ListView) findViewById(R.id.car_brand);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                // Back closes the activity without setting a result.
                finish();
                break;
            case R.id.title_right:
                Bundle bundle1 = new Bundle();
                // Both lists are null only if initView has not run. If just one is null, the other
                // is returned unchanged.
                if (hotSelected == null && selected==null) {
                    finish();
                } else {
                    if (hotSelected==null){
                        bundle1.putSerializable("BRANDS", selected);
                        setResult(3, new Intent().putExtras(bundle1));
                        finish();
                    }else if (selected ==null){
                        bundle1.putSerializable("BRANDS", hotSelected);
                        setResult(3, new Intent().putExtras(bundle1));
                        finish();
                    }else {
                        // Removing and then re-adding the picks keeps one entry per id. For
                        // example, a hotSelected of [C, A] and a selected of [A, B] become [C],
                        // then [C, A, B].
                        if (selected!=null&&selected.size()>0){
                            hotSelected.removeAll(selected);
                            hotSelected.addAll(selected);
                        }

                        LogUtil.d("zzh",hotSelected.toString());
                        bundle1.putSerializable("BRANDS", hotSelected);
                        setResult(3, new Intent().putExtras(bundle1));
                        finish();

                    }
                }
                break;
        }
    }

    /**
     * Both adapters use this callback to report a toggled brand, so the other selection can follow
     * it.
     */
    public interface ISelect {
        void onSelect(BrandEntity brandEntity);
    }
}
