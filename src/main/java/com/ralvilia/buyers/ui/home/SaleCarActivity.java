/*
 * Hosts three tabs (on sale, waiting for sale and finished), each backed by its own fragment
 * inside a MyTabView. The activity opens on the tab given by the "index" intent extra, which
 * defaults to 0. The page-change listener keeps the top title in step with the current tab. The
 * static instance field points at this activity from onCreate until its own onDestroy.
 */
package com.ralvilia.buyers.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.ui.baidu.BaseActForBaidu;
import com.ralvilia.buyers.widget.MyTabView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaleCarActivity extends BaseActForBaidu {
    /**
     * Titles by tab position. initTitleBar indexes this array, so the index extra must be 0, 1 or
     * 2, or setText's lookup throws.
     */
    String[] titles = new String[]{"在售车辆", "待售车辆", "已结束车辆"};
    private MyTabView tabView;
    private int tabIndex;

    @Override
    public String getTAGName() {
        return "SaleCarActivity";
    }

    @Override
    public void initFragment() {
    }

    public static SaleCarActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_sale_car);
        tabIndex = getIntent().getIntExtra("index", 0);
        initTitleBar(tabIndex);
        tabView = (MyTabView) findViewById(R.id.tabSaleCar);
        // This local list hides the titles field. Each map holds one tab name with a null value,
        // and the order must match the fragments list below.
        List<Map<String, Integer>> titles = new ArrayList<>();
        Map<String, Integer> map = new HashMap<>();
        map.put("在售车辆", null);
        titles.add(map);
        Map<String, Integer> map1 = new HashMap<>();
        map1.put("待售车辆", null);
        titles.add(map1);
        Map<String, Integer> map2 = new HashMap<>();
        map2.put("已结束车辆", null);
        titles.add(map2);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new SellingFragment());
        fragments.add(new WaitSaleFragment());
        fragments.add(new FinishFragment());
        tabView.createView(titles, fragments, getSupportFragmentManager());
        tabView.showPageContent(tabIndex);
        tabView.setPageChangeListener(new MyTabView.PageChangeListener() {
            @Override
            public void onPageChanged(int i, String s) {
                tabIndex = i;
                initTitleBar(i);
            }
        });
    }

    /**
     * Runs on every tab change, so the back listener is set again each time; only the title text
     * depends on position.
     */
    public void initTitleBar(int position) {
        findViewById(R.id.btnTopBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tvTopTitle)).setText(titles[position]);
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points here, so a newer activity that set itself in its own
        // onCreate is not wiped.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean isProgressDialogShowing() {
        return false;
    }

    @Override
    public void showProgressDialog(String message) {
    }

    @Override
    public void cancelProgressDialog() {

    }
}
