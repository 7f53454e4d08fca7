/*
 * Shows the paged list of cars now at auction, ten per page. Pull-down reloads from the first page
 * and pull-up appends the next one. init starts PollingService and registers a receiver for its
 * broadcast. On each broadcast the receiver sends the ids and highest bids of the listed cars,
 * with the last server time, to the new-bid endpoint and gives the reply to the adapter. A
 * DataChangeWorker is given this fragment as its callback, and refreshData reloads from page 0.
 */
package com.ralvilia.buyers.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.ralvilia.buyers.model.CarItemInfo;
import com.ralvilia.buyers.model.NewBidReqEntity;
import com.ralvilia.buyers.model.response.BiddingListResponse;
import com.ralvilia.buyers.model.response.NewBidResponse;
import com.ralvilia.buyers.service.PollingService;
import com.ralvilia.buyers.ui.adapter.CarBiddingAdapter;
import com.ralvilia.buyers.util.DateUtil;
import com.ralvilia.buyers.util.LogUtil;
import com.ralvilia.buyers.util.T;
import com.ralvilia.buyers.widget.library.PullToRefreshBase;
import com.ralvilia.buyers.widget.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SellingFragment extends TabBaseFragment implements DataChangeWorker.DataChangeCallback,
        PullToRefreshBase.OnRefreshListener2 {


    /**
     * Next page to request; updateView advances it after each page it applies.
     */
    private int pageNo;
    private int pageSize;
    private CarBiddingAdapter adapter;
    /**
     * Last list response. Its sys_time is replaced by each new-bid reply and sent with the next
     * poll.
     */
    private BiddingListResponse respEntity;
    private DataChangeWorker worker;
    private MyReceiver mReceiver;
    private PullToRefreshListView lvData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init runs before initView and loadData, so the receiver is live before any adapter
        // exists; its null check ignores broadcasts until then.
        mRoot = inflater.inflate(R.layout.fragment_selling, container, false);
        init();
        initView();
        loadData();
        return mRoot;
    }

    @Override
    protected String getActivityTag() {
        return "SellingFragment";
    }

    @Override
    public void onDestroy() {
        // Undoes the registration, service start and worker start made in init.
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
        getActivity().stopService(new Intent(getActivity(), PollingService.class));
        worker.stopWork();
        super.onDestroy();
    }


    public void init() {
        pageNo = 0;
        pageSize = 10;
        // Stops the old worker and unregisters the old receiver first, so calling init again does
        // not leave duplicates registered.
        if (worker != null) {
            worker.stopWork();
        }
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
        mReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        // The highest priority puts this receiver first for ordered broadcasts of the polling
        // action.
        filter.setPriority(Integer.MAX_VALUE);
        filter.addAction(PollingService.ACT_POLLING_BROADCAST);
        getActivity().registerReceiver(mReceiver, filter);
        getActivity().startService(new Intent(getActivity(), PollingService.class));

        worker = new DataChangeWorker(getActivity(), this);
        worker.startWork();
    }

    public void initView() {
        lvData = (PullToRefreshListView) mRoot.findViewById(R.id.lvData);
        lvData.setMode(PullToRefreshBase.Mode.BOTH);
        lvData.setOnRefreshListener(this);
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_no_data, null);
        TextView tvNodata = (TextView) emptyView.findViewById(R.id.tvNoData);
        tvNodata.setText("当前暂无在售车辆~");
        lvData.setEmptyView(emptyView);

    }

    public void loadData() {
        // Captures the page being asked for, so the reply writes back that number even if pageNo
        // changed while the request was in flight.
        final int requestPage = pageNo;
        Map<String, String> map = new HashMap<>();
        map.put("app_name", "sale");
        map.put("status_type", "auction");
        // offset is pageNo times pageSize, e.g. page 2 with size 10 sends offset 20 and limit 10.
        map.put("offset", pageNo * pageSize + "");
        map.put("limit", pageSize + "");
        Request req = HttpRequest.getRequest(Request.Method.GET, Api.Action.AUCTION_LIST, map, new Response.Listener<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                LogUtil.d("ws---carList-->", jsonObject.toString());
                lvData.onRefreshComplete();
                respEntity = new Gson().fromJson(jsonObject, BiddingListResponse.class);
                pageNo = requestPage;
                updateView(respEntity);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                lvData.onRefreshComplete();
                T.showShort(mContext, volleyError.getMessage());
            }
        }, true);

        addQueue(req);
    }


    public void updateView(BiddingListResponse data) {
        // With no body or no list, a "no more data" toast is shown and pageNo is unchanged, so the
        // next pull-up asks for the same page.
        if (data == null || data.getList() == null) {
            T.showShort(mContext, "没有数据了");
            return;
        }
        // Page 0, or no adapter yet, builds a new adapter. It receives the server clock minus the
        // device clock in ms, e.g. server 10:00:05 with device 10:00:00 gives 5000.
        if (pageNo == 0 || adapter == null) {
            long curTime = System.currentTimeMillis();
            long serverTime = DateUtil.StringToLong(data.getSys_time(), "yyyy-MM-dd HH:mm:ss");
            adapter = new CarBiddingAdapter(mContext, data.getList(), serverTime - curTime);
            lvData.setAdapter(adapter);
        } else {
            // Later pages are appended to the adapter's own list.
            adapter.getmData().addAll(data.getList());
            adapter.notifyDataSetChanged();
        }
        // Advanced after each applied page, so after page 0 loads, the next pull-up requests page
        // 1.
        pageNo++;
    }


    @Override
    public void refreshData(int interval) {
        pageNo = 0;
        loadData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down restarts at page 0 so updateView builds a new adapter; pull-up keeps pageNo
        // and appends.
        pageNo = 0;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadData();
    }

    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Nothing is polled until a list has loaded.
            if (adapter == null || adapter.getBiddingCarList() == null)
                return;
            List<NewBidReqEntity> array = new ArrayList<>();
            List<CarItemInfo> list = adapter.getBiddingCarList();
            // Each listed car adds its id and current highest bid. The batch goes as a JSON array
            // in the data parameter of a GET.
            for (CarItemInfo item : list) {
                NewBidReqEntity entity = new NewBidReqEntity();
                entity.id = item.getId();
                entity.max_bid_price = item.getMax_bid_price();
                array.add(entity);
            }
            Map<String, String> map = new HashMap<>();
            map.put("sys_time", respEntity.getSys_time());
            map.put("data", new Gson().toJson(array));
            Request req = HttpRequest.getRequest(Request.Method.GET, Api.Action.NEW_BID, map, new Response.Listener<JsonObject>() {
                @Override
                public void onResponse(JsonObject jsonObject) {
                    NewBidResponse bean = new Gson().fromJson(jsonObject, NewBidResponse.class);
                    // The returned server time replaces the stored one for the next poll, and the
                    // adapter applies the returned list to its cars; errors are ignored.
                    respEntity.setSys_time(bean.getSys_time());
                    adapter.refreshBiddingCar(bean.getList());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }
            });
            addQueue(req);
        }
    }

}
