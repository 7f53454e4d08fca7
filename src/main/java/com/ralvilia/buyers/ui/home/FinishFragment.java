/*
 * Lists finished auctions (status_type finish) from AUCTION_LIST as a tab page, 10 per page, with
 * pull-down refresh and pull-up paging. onCreateView inflates the layout, starts a
 * DataChangeWorker whose refreshData callback reloads from page 0, sets up the list and requests
 * the first page. Each response restores the page of its request, then updateView replaces or
 * extends the adapter and increments pageNo, so offsets run 0, 10, 20. The worker is stopped in
 * onDestroy.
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
import com.ralvilia.buyers.model.response.AllCarsListResponse;
import com.ralvilia.buyers.ui.adapter.CarFinishAdapter;
import com.ralvilia.buyers.util.LogUtil;
import com.ralvilia.buyers.util.T;
import com.ralvilia.buyers.widget.library.PullToRefreshBase;
import com.ralvilia.buyers.widget.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

public class FinishFragment extends TabBaseFragment implements
        DataChangeWorker.DataChangeCallback, PullToRefreshBase.OnRefreshListener2{

    private CarFinishAdapter adapter;
    private PullToRefreshListView lvData;
    /**
     * Zero-based page index turned into the request offset. It is reset by init, refreshData and
     * pull-down, and incremented only by updateView.
     */
    private int pageNo;
    private int pageSize;
    /**
     * Created in init and stopped in onDestroy; through the callback it triggers a reload from
     * page 0.
     */
    private DataChangeWorker worker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_selling, container, false);
        init();
        initView();
        loadData();
        return mRoot;
    }

    @Override
    public void onDestroy() {
        worker.stopWork();
        super.onDestroy();
    }

    public void init(){
        pageNo = 0;
        pageSize = 10;
        // Stops a worker left from an earlier onCreateView on the same instance before starting a
        // new one.
        if (worker != null) {
            worker.stopWork();
        }
        worker = new DataChangeWorker(getActivity(),this);
        worker.startWork();
    }

    public void initView(){
        lvData = (PullToRefreshListView) mRoot.findViewById(R.id.lvData);
        lvData.setMode(PullToRefreshBase.Mode.BOTH);
        lvData.setOnRefreshListener(this);

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_no_data,null);
        ((TextView)v.findViewById(R.id.tvNoData)).setText("当前暂无已结束车辆~");
        lvData.setEmptyView(v);
    }

    public void loadData(){
        final int requestPage = pageNo;
        Map<String,String> map = new HashMap<>();
        map.put("app_name","sale");
        map.put("status_type","finish");
        // offset = pageNo * pageSize; page 2 asks for rows 20 to 29.
        map.put("offset",pageNo*pageSize +"");
        map.put("limit",pageSize +"");

        Request req = HttpRequest.getRequest(Request.Method.GET, Api.Action.AUCTION_LIST, map, new Response.Listener<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                LogUtil.d("ws---carList-->",response.toString());
                lvData.onRefreshComplete();
                AllCarsListResponse entity = new Gson().fromJson(response, AllCarsListResponse.class);
                // Restores the page the request was sent with, so updateView decides replace or
                // append from that page.
                pageNo = requestPage;
                updateView(entity);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                lvData.onRefreshComplete();
                T.showShort(mContext, error.getMessage());
            }
        },true);

        addQueue(req);
    }

    public void updateView(AllCarsListResponse data){

        // With no list, only a message is shown and pageNo is not incremented, so the next pull-up
        // asks for the same offset again.
        if(data == null || data.getList() == null){
            T.showShort(mContext, "没有数据了");
            return;
        }

        // Page 0 or a missing adapter builds a new adapter that replaces the list; later pages are
        // added to the existing data.
        if(pageNo != 0 &&  adapter != null){
            adapter.getmData().addAll(data.getList());
            adapter.notifyDataSetChanged();
        }else {
            adapter = new CarFinishAdapter(mContext,data.getList());
            lvData.setAdapter(adapter);
        }
        pageNo ++;
    }

    /**
     * 刷新数据
     */
    @Override
    public void refreshData(int which) {
        // A data-change callback always reloads from the first page, whatever the value of which.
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
        loadData();
    }

    @Override
    protected String getActivityTag() {
        return "FinishFragment";
    }
}
