/*
 * Shows cars for sale in a pull-to-refresh list, fetching pages of pageSize items from
 * WAIT_CAR_LIST by offset and limit. pageNo is the next page to fetch. Pull-down and
 * DataChangeWorker notifications reset it to 0, while pull-up leaves it alone. Each successful
 * response first sets it back to the page that was requested; updateView then replaces or appends
 * the items and advances it. The worker is started in init and stopped in onDestroy.
 */
package com.ralvilia.buyers.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.http.HttpRequest;
import com.ralvilia.buyers.manager.DataChangeWorker;
import com.ralvilia.buyers.model.response.ForSaleListResponse;
import com.ralvilia.buyers.ui.adapter.CarForSaleAdapter;
import com.ralvilia.buyers.util.LogUtil;
import com.ralvilia.buyers.util.T;
import com.ralvilia.buyers.widget.library.PullToRefreshBase;
import com.ralvilia.buyers.widget.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

/**
 * 待售车辆：每页 10 条，DataChangeWorker 通知数据变化时从第一页重新加载。
 */
public class WaitSaleFragment extends TabBaseFragment implements
        DataChangeWorker.DataChangeCallback, PullToRefreshBase.OnRefreshListener2 {

    private CarForSaleAdapter adapter;
    private PullToRefreshListView lvData;
    private int pageNo;
    private int pageSize;
    private DataChangeWorker worker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_wait_sale, container, false);
        init();
        initView();
        loadData();
        return mRoot;
    }

    @Override
    public void onDestroy() {
        // Stops change notifications so refreshData is no longer triggered once the fragment is
        // destroyed.
        worker.stopWork();
        super.onDestroy();
    }

    public void init() {
        pageNo = 0;
        pageSize = 10;
        // If onCreateView runs again while the fragment lives, this keeps the previous worker from
        // running alongside the new one.
        if (worker != null) {
            worker.stopWork();
        }
        worker = new DataChangeWorker(getActivity(), this);
        worker.startWork();
    }

    public void initView() {
        lvData = (PullToRefreshListView) mRoot.findViewById(R.id.lvData);
        lvData.setMode(PullToRefreshBase.Mode.BOTH);
        lvData.setOnRefreshListener(this);

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_no_data, null);
        ((TextView) v.findViewById(R.id.tvNoData)).setText("当前暂无待售车辆~");
        lvData.setEmptyView(v);
    }

    public void loadData() {
        // Captures the page this request is for, because pageNo may change while the request is in
        // flight; for example, a pull-down sets it to 0.
        final int requestPage = pageNo;
        Map<String, String> map = new HashMap<>();
        map.put("app_name", "sale");
        // The offset is counted in items: page 2 with pageSize 10 asks for offset 20, limit 10.
        map.put("offset", pageNo * pageSize + "");
        map.put("limit", pageSize + "");

        Request req = HttpRequest.getRequest(Request.Method.GET, Api.Action.WAIT_CAR_LIST, map, new Response.Listener<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                LogUtil.d("ws---waitCarList-->", response.toString());
                lvData.onRefreshComplete();
                ForSaleListResponse entity = new Gson().fromJson(response, ForSaleListResponse.class);
                // Makes updateView choose between replace and append by the page this response
                // belongs to, not by whatever pageNo became meanwhile.
                pageNo = requestPage;
                updateView(entity);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                lvData.onRefreshComplete();
                T.showShort(mContext, error.getMessage());
            }
        }, true);

        addQueue(req);
    }

    public void updateView(ForSaleListResponse data) {
        // A null body or list leaves the shown items and pageNo unchanged, so the next pull-up
        // asks for the same page again.
        if (data == null || data.getList() == null) {
            T.showShort(mContext, "没有数据了");
            return;
        }
        // 第一页替换列表，之后的页追加
        if (pageNo != 0 && adapter != null) {
            adapter.getmData().addAll(data.getList());
            adapter.notifyDataSetChanged();
        } else {
            adapter = new CarForSaleAdapter(mContext, data.getList());
            lvData.setAdapter(adapter);
        }
        // After the first page pageNo is 1, so the next pull-up requests offset 10. An empty but
        // non-null list still advances it.
        pageNo++;
    }

    /**
     * 刷新数据
     */
    @Override
    public void refreshData(int which) {
        // Reloads from the first page for any value of which; the response then replaces the whole
        // list.
        pageNo = 0;
        loadData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageNo = 0;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Keeps pageNo, which after each success already points at the next page.
        loadData();
    }

    @Override
    protected String getActivityTag() {
        return "WaitSaleFragment";
    }
}
