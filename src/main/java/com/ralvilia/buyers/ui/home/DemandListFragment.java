/*
 * Shows cars matching the user's purchase requirements, fetched from MY_CAR, in a pull-to-refresh
 * list. A header link opens the requirements screen and tapping a row opens the car's detail page.
 * initData sets page 0 and calls loadData. The response restores the page the request was sent
 * with and hands the list to updateView, which replaces the adapter on page 0, appends otherwise,
 * then increments pageNo. The request carries no parameters, so pageNo only decides whether a
 * response replaces or extends the list.
 */
package com.ralvilia.buyers.ui.home;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.http.HttpRequest;
import com.ralvilia.buyers.model.CarItemInfo;
import com.ralvilia.buyers.model.response.CarListResponse;
import com.ralvilia.buyers.ui.CarDetailInfoWebFragment;
import com.ralvilia.buyers.ui.adapter.CarShowListAdapter;
import com.ralvilia.buyers.ui.baidu.BaseFragForBaidu;
import com.ralvilia.buyers.ui.user.requirement.RequirementFragment;
import com.ralvilia.buyers.util.ToastUtil;
import com.ralvilia.buyers.widget.TitleLayoutView;
import com.ralvilia.buyers.widget.library.PullToRefreshBase;
import com.ralvilia.buyers.widget.library.PullToRefreshListView;
import com.ralvilia.ulibrary.fragment.FragmentMrg;

import java.util.List;

public class DemandListFragment extends BaseFragForBaidu implements View.OnClickListener, PullToRefreshBase
        .OnRefreshListener2 {

    private CarShowListAdapter adapter;
    private PullToRefreshListView lvData;
    /**
     * 0 means the next response replaces the list; any other value means it is appended.
     * updateView increments it, and pull-down resets it.
     */
    private int pageNo;
    private int pageSize;
    private TitleLayoutView titleLayoutView;

    public static synchronized BaseFragForBaidu getInstance() {
        return new DemandListFragment();
    }


    @Override
    protected String getActivityTag() {
        return "DemandListFragment";
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_demand_list;
    }

    @Override
    public void initListener() {
        findViewById(R.id.tv_my_demand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toFragment(RequirementFragment.getInstance(), true);
            }
        });

        // getItemAtPosition resolves the row through the ListView's own adapter, so the position
        // needs no manual offset.
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                CarItemInfo item = (CarItemInfo) adapterView.getItemAtPosition(i);
                toFragment(CarDetailInfoWebFragment.getInstance(
                        item.getTitle().split(" ")[0]
                        ,item.getId() + ""
                        , item
                        , false)
                        , true
                        , true);

            }
        });
    }

    @Override
    public void initData() {
        pageNo = 0;
        pageSize = 10;

        loadData();
    }

    @Override
    public void initView() {
        titleLayoutView = (TitleLayoutView) findViewById(R.id.ll_title);
        lvData = (PullToRefreshListView) findViewById(R.id.lvData);
        titleLayoutView.setData("我的采购", this);

        // Only pull-down is enabled, so in this mode the pull-up gesture does not reach
        // onPullUpToRefresh.
        lvData.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lvData.setOnRefreshListener(this);

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_no_data, null);
        ((TextView) v.findViewById(R.id.tvNoData)).setText("当前暂无符合采购需求的车辆~");
        // The list shows this "no matching cars" view whenever its adapter is empty.
        lvData.setEmptyView(v);
    }

    public void loadData() {
        // The page is captured when the request is sent. Its response is applied to that page even
        // if a pull-down reset pageNo in the meantime.
        final int requestPage = pageNo;
        Request req = HttpRequest.getRequest(Request.Method.GET, Api.Action.MY_CAR, null, new Response.Listener<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                lvData.onRefreshComplete();
                CarListResponse entity = new Gson().fromJson(response, CarListResponse.class);
                pageNo = requestPage;
                updateView(entity.list);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                lvData.onRefreshComplete();
                ToastUtil.showToast(error.getMessage(), true);
            }
        });

        addQueue(req);
    }

    public void updateView(List<CarItemInfo> data) {
        // For example, after the first response pageNo is 1, so the next response is appended and
        // pageNo becomes 2.
        if (pageNo != 0 && adapter != null) {
            adapter.getmData().addAll(data);
            adapter.notifyDataSetChanged();
        } else {
            adapter = new CarShowListAdapter(mContext, data);
            lvData.setAdapter(adapter);
        }

        pageNo++;
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                // Only the title back button is handled; other clicks do nothing.
                FragmentMrg.toBack(this);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting to 0 makes the next response replace the list.
        pageNo = 0;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadData();
    }
}
