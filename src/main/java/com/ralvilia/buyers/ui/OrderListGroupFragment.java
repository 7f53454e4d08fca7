/*
 * Runs a two-tab list of the user's car orders: one tab for orders in progress (stype 1) and one
 * for finished orders (stype 2). Each tab has its own pull-to-refresh list, empty-state text view,
 * adapter, page counter and has-more flag. initView binds the views, initListener wires the tab
 * buttons, pulls, item taps and retry taps, and initData opens the remembered tab, which starts a
 * first-page load. Each load sends a paged GET to the order list action, and on success the tab's
 * update method replaces or appends adapter data, chooses between the list and the empty-state
 * view, and advances the page. A failed request shows an error message and image on the tab's text
 * view instead.
 */
package com.ralvilia.buyers.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.model.CarItemInfo;
import com.ralvilia.buyers.model.CarOrderItemInfo;
import com.ralvilia.buyers.model.response.CarOrderItemInfoResponse;
import com.ralvilia.buyers.network.HttpRequest;
import com.ralvilia.buyers.ui.adapter.CarOrderListAdapter;
import com.ralvilia.buyers.ui.baidu.BaseFragForBaidu;
import com.ralvilia.buyers.util.ChatUtils;
import com.ralvilia.buyers.util.CommonUtil;
import com.ralvilia.buyers.util.LogUtil;
import com.ralvilia.buyers.util.ProgressDialogUtil;
import com.ralvilia.buyers.util.ToastUtil;
import com.ralvilia.buyers.widget.TitleLayoutView;
import com.ralvilia.buyers.widget.library.PullToRefreshBase;
import com.ralvilia.buyers.widget.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单列表界面
 */
public class OrderListGroupFragment extends BaseFragForBaidu {
    /**
     * Set from the BACK_SHOW argument in initData; when false, the title bar's back listener is
     * removed.
     */
    private boolean isBack = true;
    private static final String BACK_SHOW = "back_show";
    /**
     * The page size sent as "limit" and used to compute "offset"; a response shorter than this
     * marks the tab as having no more pages.
     */
    private static final int pageSize = 15;
    private TitleLayoutView mTitlelly;
    private RadioButton buttonOne;
    private RadioButton buttonTwo;
    /**
     * The tab currently shown, 1 for in-progress and 2 for finished; initData reopens this tab.
     */
    private int currentId = 1;

    /**
     * Keeps the back action in the title bar, the same as getInstance(true).
     */
    public synchronized static OrderListGroupFragment getInstance() {
        return getInstance(true);
    }

    /**
     * Each call builds a new fragment and stores isBack in its arguments bundle, where initData
     * reads it.
     */
    public synchronized static OrderListGroupFragment getInstance(boolean isBack) {
        OrderListGroupFragment mInstance = new OrderListGroupFragment();
        Bundle b = new Bundle();
        b.putBoolean(BACK_SHOW, isBack);
        mInstance.setArguments(b);
        return mInstance;
    }

    @Override
    protected String getActivityTag() {
        return "OrderListGroupFragment";
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_order_list_group;
    }

    @Override
    public void initListener() {
        // The click listener given with the title calls toBack on this fragment; initData clears
        // the back listener when the fragment was created with isBack false.
        mTitlelly.setData("我的订单", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toBack(OrderListGroupFragment.this);
            }
        });

        // Both radio buttons go through changeView, which switches the visible layout and may
        // reload that tab from its first page.
        buttonOne.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeView(1);
            }
        });
        buttonTwo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeView(2);
            }
        });

        /*******************
         * 办理中车辆相关下拉刷新事件--begin
         ******************/
        mOrderIngRefreshLv
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    // 下拉刷新请求最新数据
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // A pull-down restarts paging, so updateView sees page 0 and builds a
                        // fresh adapter instead of appending to the old one.
                        mOrderIngPageNum = 0;
                        hasOrderIngData = true;
                        LoadOrderIngData(mOrderIngPageNum);
                        LogUtil.d("", "ws----刷新了");
                    }

                    // 上拉刷新加载更多数据
                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // hasOrderIngData is false once a page shorter than pageSize has arrived;
                        // only a pull-down or reLoadOrderIng sets it back to true.
                        if (hasOrderIngData) {
                            LoadOrderIngData(mOrderIngPageNum);
                        } else {
                            ToastUtil.showToast("没有更多数据", true);
                            // No request is sent here, so the pull-up indicator would stay active;
                            // the task ends it after this listener has returned.
                            new GetDataTask(mOrderIngRefreshLv).execute();
                        }

                    }

                });

        mOrderIngRefreshLv
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The list's click position is one ahead of the adapter's index, so
                        // position 1 maps to adapter item 0.
                        CarOrderItemInfo item = (CarOrderItemInfo) mOrderIngAdapter
                                .getItem(position - 1);
                        CarItemInfo info = item.getCarinfo();
                        // The car id is passed as a string, and the last argument to
                        // CarDetailInfoWebFragment.getInstance is false.
                        toFragment(CarDetailInfoWebFragment.getInstance(info.getTitle(), info.getId() + "", info, false), true, true);
                    }
                });


        mOrderIngNoDataTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 重新请求
                ProgressDialogUtil.showProgressDlg(mContext, "正在加载...");
                // The retry keeps the current page number instead of resetting it, so only when
                // that number is 0 does updateView rebuild the adapter. Otherwise the result is
                // appended to the existing rows.
                LoadOrderIngData(mOrderIngPageNum);
            }
        });
        /** *****************************办理中车辆相关下拉刷新事件结束 *********************** */


        /*******************
         * 已完成订单相关下拉刷新事件--begin
         ******************/
        mOrderFinishRefreshLv
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Same reset as the in-progress tab: page 0 and has-more true, so
                        // updateFinishOrderView replaces the finished adapter.
                        mOrderFinishPageNum = 0;
                        hasOrderFinishData = true;
                        LoadOrderFinishData(mOrderFinishPageNum);
                        LogUtil.d("", "ws--已完成订单--刷新了");
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        LogUtil.d("", "ws--已完成订单--加载更多");
                        // With no more finished pages, a toast is shown and GetDataTask ends the
                        // pull-up without a request.
                        if (hasOrderFinishData) {
                            LoadOrderFinishData(mOrderFinishPageNum);
                        } else {
                            ToastUtil.showToast("没有更多数据", true);
                            new GetDataTask(mOrderFinishRefreshLv).execute();
                        }

                    }
                });
        mOrderFinishRefreshLv
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Shifted by one in the same way as the in-progress list before indexing
                        // mOrderFinishAdapter.
                        CarOrderItemInfo item = (CarOrderItemInfo) mOrderFinishAdapter
                                .getItem(position - 1);
                        CarItemInfo info = item.getCarinfo();
                        toFragment(CarDetailInfoWebFragment.getInstance(info
                                .getTitle(), info.getId() + "", info, false), true, true);
                    }
                });

        mOrderFinishNoDataTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 重新请求
                ProgressDialogUtil.showProgressDlg(mContext, "正在加载...");
                // The retry uses the current mOrderFinishPageNum, as the in-progress retry does.
                LoadOrderFinishData(mOrderFinishPageNum);
            }
        });
        /** *****************************已完成订单相关下拉刷新事件结束 *********************** */

        //跳转到客服联系页面
        findViewById(R.id.btnCusSvr).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends this fragment's tag and the ORDER_LIST operation type, with an empty
                // string as the last argument.
                ChatUtils.getCusSvrInfo(mContext, getActivityTag(), ChatUtils.OP_TYPE.ORDER_LIST, "");
            }
        });
    }

    //办理中车辆列表
    private PullToRefreshListView mOrderIngRefreshLv;
    //办理中无车
    private TextView mOrderIngNoDataTv;

    //已完成订单
    private PullToRefreshListView mOrderFinishRefreshLv;
    //已完成无数据
    private TextView mOrderFinishNoDataTv;

    //办理中数据适配器
    private CarOrderListAdapter mOrderIngAdapter;
    // 办理中车辆页数
    private int mOrderIngPageNum = 0;
    /**
     * Whether another in-progress page may exist; checked before each pull-up load.
     */
    private boolean hasOrderIngData = true;

    //完成的订单
    private CarOrderListAdapter mOrderFinishAdapter;
    // 完成车辆页数
    private int mOrderFinishPageNum = 0;
    //完成的列表相对布局
    private RelativeLayout mOrderFinishRly;
    /**
     * Whether another finished page may exist; updateFinishOrderView clears it after a short page.
     */
    private boolean hasOrderFinishData = true;
    //第一个列表  办理中相对布局
    private RelativeLayout mOrderIngRLy;


	/*******************
     * 请求办理中车辆列表开始
	 ******************/

    private void LoadOrderIngData(final int pageNum) {
        // Sends a GET to Api.Action.ORDER_LIST with the app name, the user's passport, paging
        // values and stype 1. The success path goes to updateView and the error path goes to
        // orderIngRequest(2).
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_name",
                getString(R.string.app_name_value));
        params.put("_passport", UserInfoManager.getPASS_PORT());

        // The offset counts items, not pages: pageNum 2 with pageSize 15 sends offset 30 and limit
        // 15.
        params.put("offset", pageNum * pageSize + "");
        params.put("limit", pageSize + "");

        //订单搜索状态1-进行中，2-已完成
        params.put("stype", "1");

        LogUtil.d("", "ws----请求列表数据---params==" + params.toString());

        Request req = HttpRequest.getRequest(Request.Method.GET,
                Api.Action.ORDER_LIST, params,
                new Response.Listener<JsonObject>() {

                    @Override
                    public void onResponse(JsonObject result) {
                        ProgressDialogUtil.dismissProgressDlg();
                        LogUtil.d("", "ws--LoadOrderIngData--response-->" + result.toString());
                        mOrderIngRefreshLv.onRefreshComplete();
                        // The JSON object is mapped with Gson onto CarOrderItemInfoResponse, and
                        // its list goes to updateView, which also advances the page counter.
                        CarOrderItemInfoResponse response = new Gson().fromJson(result, CarOrderItemInfoResponse.class);
                        updateView(response.getList());

                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError e) {
                        ProgressDialogUtil.dismissProgressDlg();
                        LogUtil.d("", "ws--LoadOrderIngData--error-->" + e.toString());
                        // 请求第一页数据时如果出错则清除掉之前缓存的数据，保证显示无数据
                        if (pageNum == 0 && mOrderIngAdapter != null) {
                            // The adapter's rows are emptied, but the error state set just below
                            // still hides the list and shows the failure message.
                            mOrderIngAdapter.clear();
                            mOrderIngAdapter.notifyDataSetChanged();
                        }
                        mOrderIngRefreshLv.onRefreshComplete();
                        // State 2 sets the no-data view to the load-failed text and network-error
                        // image and hides the list.
                        orderIngRequest(2);
                        LogUtil.e(e.getMessage());
                    }
                });

        addQueue(req);
    }

    /**
     * 重新请求
     */
    private void reLoadOrderIng() {
        // When offline, no request is sent; the text view shows the network error message and the
        // list is hidden.
        if (CommonUtil.checkNetworkConnection(mContext)) {
            mOrderIngNoDataTv.setVisibility(View.GONE);
            mOrderIngRefreshLv.setVisibility(View.VISIBLE);
            ProgressDialogUtil.showProgressDlg(mContext, "正在加载...");
            // 第一页设置为0
            mOrderIngPageNum = 0;
            // Together with the page reset above, this makes the next load start a new sequence
            // from offset 0.
            hasOrderIngData = true;
            LoadOrderIngData(mOrderIngPageNum);
        } else {
            ToastUtil.showToast(getString(R.string.networkerror), true);
            mOrderIngNoDataTv.setVisibility(View.VISIBLE);
            mOrderIngNoDataTv.setText(getString(R.string.networkerror));
            mOrderIngRefreshLv.setVisibility(View.GONE);
        }
    }

    /**
     * 接口请求过程中的状态
     *
     * @param requestState 0-成功 1-无数据 2-失败
     */
    private void orderIngRequest(int requestState) {
        // Each requestState switches between the list and the empty-state text view: 0 shows the
        // list, 1 shows the no-orders text with the no-data image, 2 shows the load-failed text
        // with the error image.
        if (requestState == 0) {
            mOrderIngNoDataTv.setVisibility(View.GONE);
            mOrderIngRefreshLv.setVisibility(View.VISIBLE);
        } else if (requestState == 1) {
            mOrderIngNoDataTv.setVisibility(View.VISIBLE);
            mOrderIngNoDataTv.setText(getString(R.string.item_none_order_ing));
            mOrderIngNoDataTv.setCompoundDrawables(null, getNoCarDrawable(),
                    null, null);
            mOrderIngRefreshLv.setVisibility(View.GONE);
        } else if (requestState == 2) {
            mOrderIngNoDataTv.setVisibility(View.VISIBLE);
            mOrderIngNoDataTv.setText(getString(R.string.request_loading_fail));
            mOrderIngNoDataTv.setCompoundDrawables(null,
                    getNetErrorDrawable(), null, null);
            mOrderIngRefreshLv.setVisibility(View.GONE);
        }
        // Runs for every state, including values other than 0 to 2, so the progress dialog opened
        // by reLoadOrderIng or a retry is dismissed here as well.
        ProgressDialogUtil.dismissProgressDlg();
    }

    /**
     * 更新办理中车辆的界面
     */
    public void updateView(List<CarOrderItemInfo> orders) {
        // Page 0 means a first or restarted load, so the returned list becomes the data of a new
        // adapter. A tap on an order's callback in that adapter opens its detail page.
        if (mOrderIngPageNum == 0 || mOrderIngAdapter == null) {
            mOrderIngAdapter = new CarOrderListAdapter(getActivity(), orders, new CarOrderListAdapter.IOrderBack() {
                @Override
                public void clickBack(CarOrderItemInfo item) {
                    toFragment(OrderDetailWebFragment.getInstance(item), true, true);
                }
            });
            mOrderIngRefreshLv.setAdapter(mOrderIngAdapter);
        }
        // For later pages the new orders are appended to the adapter's existing data. For example,
        // after pages of 15 and 15, a third page of 4 leaves 34 rows.
        if (mOrderIngPageNum > 0) {
            mOrderIngAdapter.getmData().addAll(orders);
            mOrderIngAdapter.notifyDataSetChanged();
        }

        // Whether the list or the no-orders state is shown depends on the adapter's total rows,
        // not on this page alone. An empty later page therefore still shows the list.
        if (mOrderIngAdapter.getmData() != null
                && mOrderIngAdapter.getData().size() > 0) {
            // 有数据
            orderIngRequest(0);
        } else {
            // 无数据
            orderIngRequest(1);
        }
        // Example: a page of 15 moves mOrderIngPageNum from 0 to 1, so the next offset is 15. A
        // page of 7 stops paging and leaves the counter unchanged.
        if (orders.size() < pageSize) {
            hasOrderIngData = false;
        } else {
            mOrderIngPageNum++;
        }
    }


	/*******************
     * 请求办理中车辆列表结束
	 ******************/

    @Override
    public void initData() {
        // changeView needs the layouts bound in initView and starts the tab's load through
        // reLoadOrderIng or reLoadOrderFinish.
        if (currentId == 1) {
            changeView(1);
        } else {
            changeView(2);
        }

        // getInstance() with no argument stores true, and if the bundle is missing, isBack keeps
        // its default of true.
        if (getArguments() != null) {
            isBack = getArguments().getBoolean(BACK_SHOW);
            if (!isBack) {
                mTitlelly.setBackListener(null);
            }
        }
    }

    @Override
    public void initView() {
        mTitlelly = (TitleLayoutView) findViewById(R.id.fragment_order_list_group_title);
        buttonOne = (RadioButton) findViewById(R.id.fragment_selling_cars_all_cars_rb);
        buttonTwo = (RadioButton) findViewById(R.id.fragment_selling_cars_browsed_cars_rb);
        mOrderIngRLy = (RelativeLayout) findViewById(R.id.fragment_orderlist_ing_rly);
        mOrderFinishRly = (RelativeLayout) findViewById(R.id.fragment_orderlist_finish_rly);

        mOrderIngRefreshLv = (PullToRefreshListView) findViewById(R.id.fragment_orderlist_ing_list);
        // BOTH mode enables pull-down refresh and pull-up loading, which map to the two callbacks
        // of the OnRefreshListener2 set in initListener.
        mOrderIngRefreshLv.setMode(PullToRefreshBase.Mode.BOTH);
        // The labels apply to the loading layout of the pull-up end only (first argument false,
        // second true).
        mOrderIngRefreshLv.getLoadingLayoutProxy(false, true).setPullLabel(
                getString(R.string.pull_to_load));
        mOrderIngRefreshLv.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                getString(R.string.loading));
        mOrderIngRefreshLv.getLoadingLayoutProxy(false, true).setReleaseLabel(
                getString(R.string.release_to_load));
        mOrderIngNoDataTv = (TextView) findViewById(R.id.fragment_orderlist_ing_no_data_tv);


        mOrderFinishRefreshLv = (PullToRefreshListView) findViewById(R.id.fragment_orderlist_finish_list);
        mOrderFinishRefreshLv.setMode(PullToRefreshBase.Mode.BOTH);
        mOrderFinishRefreshLv.getLoadingLayoutProxy(false, true).setPullLabel(
                getString(R.string.pull_to_load));
        mOrderFinishRefreshLv.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                getString(R.string.loading));
        mOrderFinishRefreshLv.getLoadingLayoutProxy(false, true).setReleaseLabel(
                getString(R.string.release_to_load));
        mOrderFinishNoDataTv = (TextView) findViewById(R.id.fragment_orderlist_finish_no_data_tv);

    }

    /**
     * Values other than 1 and 2 change nothing. The chosen tab's layout is shown and the other is
     * hidden.
     */
    private void changeView(int desTab) {

        if (desTab == 1) {
            LogUtil.d("", "ws---点击了办理中车辆");
            currentId = 1;
            mOrderIngRLy.setVisibility(View.VISIBLE);
            mOrderFinishRly.setVisibility(View.GONE);
            // The tab is reloaded from page 0 whenever its list is not refreshing. While a refresh
            // is running, it is reloaded only if the adapter is missing or holds no data.
            if (!mOrderIngRefreshLv.isRefreshing() || mOrderIngAdapter == null
                    || mOrderIngAdapter.getmData() == null
                    || mOrderIngAdapter.getmData().size() == 0) {
                reLoadOrderIng();
            }
        } else if (desTab == 2) {
            currentId = 2;
            LogUtil.d("", "ws---点击了已完成订单");
            mOrderFinishRly.setVisibility(View.VISIBLE);
            mOrderIngRLy.setVisibility(View.GONE);
            // Same rule for the finished tab; reLoadOrderFinish resets its page and has-more flag
            // before loading.
            if (!mOrderFinishRefreshLv.isRefreshing() || mOrderFinishAdapter == null
                    || mOrderFinishAdapter.getmData() == null
                    || mOrderFinishAdapter.getmData().size() == 0) {
                reLoadOrderFinish();
            }
        }

    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode,
                                         Intent data) {

    }

    /**
     * 重新请求完成数据
     */
    private void reLoadOrderFinish() {
        LogUtil.d("", "ws---reLoadOrderFinish");
        // When offline, only the finished tab's views change; the in-progress tab keeps its
        // current state.
        if (CommonUtil.checkNetworkConnection(mContext)) {
            mOrderFinishNoDataTv.setVisibility(View.GONE);
            mOrderFinishRefreshLv.setVisibility(View.VISIBLE);
            ProgressDialogUtil.showProgressDlg(mContext, "正在加载...");
            // 第一页设置为0
            mOrderFinishPageNum = 0;
            hasOrderFinishData = true;
            LoadOrderFinishData(mOrderFinishPageNum);
        } else {
            ToastUtil.showToast(getString(R.string.networkerror), true);
            mOrderFinishNoDataTv.setVisibility(View.VISIBLE);
            mOrderFinishNoDataTv.setText(getString(R.string.networkerror));
            mOrderFinishRefreshLv.setVisibility(View.GONE);
        }
    }


    /*******************
     * 请求已完成订单列表开始
	 ******************/

    private void LoadOrderFinishData(final int pageNum) {
        // Same request as LoadOrderIngData except that stype is 2; results go to
        // updateFinishOrderView and failures to orderFinishRequest(2).
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_name",
                getString(R.string.app_name_value));
        params.put("_passport", UserInfoManager.getPASS_PORT());

        // Example: mOrderFinishPageNum 1 sends offset 15 and limit 15.
        params.put("offset", pageNum * pageSize + "");
        params.put("limit", pageSize + "");

        //订单搜索状态1-进行中，2-已完成
        params.put("stype", "2");

        LogUtil.d("", "ws----请求列表数据---params==" + params.toString());

        Request req = HttpRequest.getRequest(Request.Method.GET,
                Api.Action.ORDER_LIST, params,
                new Response.Listener<JsonObject>() {

                    @Override
                    public void onResponse(JsonObject result) {
                        ProgressDialogUtil.dismissProgressDlg();
                        LogUtil.d("", "ws--LoadOrderIngData--response-->" + result.toString());
                        mOrderFinishRefreshLv.onRefreshComplete();
                        CarOrderItemInfoResponse response = new Gson().fromJson(result, CarOrderItemInfoResponse.class);
                        // The parsed list updates only the finished tab's adapter, page counter
                        // and has-more flag.
                        updateFinishOrderView(response.getList());

                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError e) {
                        ProgressDialogUtil.dismissProgressDlg();
                        LogUtil.d("", "ws--LoadOrderIngData--error-->" + e.getMessage());
                        // 请求第一页数据时如果出错则清除掉之前缓存的数据，保证显示无数据
                        if (pageNum == 0 && mOrderFinishAdapter != null) {
                            mOrderFinishAdapter.clear();
                            mOrderFinishAdapter.notifyDataSetChanged();
                        }
                        mOrderFinishRefreshLv.onRefreshComplete();
                        // The finished tab shows the load-failed text and error image, and its
                        // list is hidden.
                        orderFinishRequest(2);
                        LogUtil.e(e.getMessage());


                    }
                });

        addQueue(req);
    }
    /**
     * Uses the same state codes as orderIngRequest (0 data, 1 empty, 2 failed), applied to the
     * finished tab's views, with the finished-orders empty text for state 1.
     */
    private void orderFinishRequest(int requestState) {
        if (requestState == 0) {
            mOrderFinishNoDataTv.setVisibility(View.GONE);
            mOrderFinishRefreshLv.setVisibility(View.VISIBLE);
        } else if (requestState == 1) {
            mOrderFinishNoDataTv.setVisibility(View.VISIBLE);
            mOrderFinishNoDataTv
                    .setText(getString(R.string.item_none_order_finish));
            mOrderFinishNoDataTv.setCompoundDrawables(null,
                    getNoCarDrawable(), null, null);
            mOrderFinishRefreshLv.setVisibility(View.GONE);
        } else if (requestState == 2) {
            mOrderFinishNoDataTv.setVisibility(View.VISIBLE);
            mOrderFinishNoDataTv
                    .setText(getString(R.string.request_loading_fail));
            mOrderFinishNoDataTv.setCompoundDrawables(null,
                    getNetErrorDrawable(), null, null);
            mOrderFinishRefreshLv.setVisibility(View.GONE);
        }
        ProgressDialogUtil.dismissProgressDlg();
    }
    /**
     * 更新已经完成车辆的列表
     */
    public void updateFinishOrderView(List<CarOrderItemInfo> orders) {
        // Page 0 or a missing adapter creates a new CarOrderListAdapter; a tap on an order's
        // callback opens OrderDetailWebFragment for that order.
        if (mOrderFinishPageNum == 0 || mOrderFinishAdapter == null) {
            mOrderFinishAdapter = new CarOrderListAdapter(getActivity(), orders,new CarOrderListAdapter.IOrderBack() {
                @Override
                public void clickBack(CarOrderItemInfo item) {
                    toFragment(OrderDetailWebFragment.getInstance(item), true, true);
                }
            });
            mOrderFinishRefreshLv.setAdapter(mOrderFinishAdapter);
        }
        if (mOrderFinishPageNum > 0) {
            mOrderFinishAdapter.getmData().addAll(orders);
            mOrderFinishAdapter.notifyDataSetChanged();
        }

        // The finished tab's empty state is chosen from all rows held by the adapter, not from the
        // size of this response.
        if (mOrderFinishAdapter.getmData() != null
                && mOrderFinishAdapter.getData().size() > 0) {
            // 有数据
            orderFinishRequest(0);
        } else {
            // 无数据
            orderFinishRequest(1);
        }
        // A page shorter than 15 ends paging for the finished tab; a full page moves the counter
        // forward by one.
        if (orders.size() < pageSize) {
            hasOrderFinishData = false;
        } else {
            mOrderFinishPageNum++;
        }
    }

	/*******************
     * 请求完成车辆列表结束
	 ******************/
    private Drawable noOrderDw;

    private Drawable getNoCarDrawable() {
        // Loaded once and cached, then shared by the empty state of both tabs.
        if (noOrderDw == null) {
            noOrderDw = getResources().getDrawable(R.mipmap.icon_no_data);
            // setCompoundDrawables draws using the drawable's current bounds, so bounds are set to
            // its minimum size before the drawable is used.
            noOrderDw.setBounds(0, 0, noOrderDw.getMinimumWidth(),
                    noOrderDw.getMinimumHeight());
        }
        return noOrderDw;
    }

    private Drawable netErrorDw;

    private Drawable getNetErrorDrawable() {
        // Cached on first use; both tabs use it for their load-failed state.
        if (netErrorDw == null) {
            netErrorDw = getResources().getDrawable(
                    R.mipmap.request_loading_error_bg);
            netErrorDw.setBounds(0, 0, netErrorDw.getMinimumWidth(),
                    netErrorDw.getMinimumHeight());
        }
        return netErrorDw;
    }

    /*********************
     * 下拉刷新类Begin
     ********************/
    class GetDataTask extends AsyncTask<Void, Void, String[]> {
        /**
         * The list whose pull-up indicator is released once the empty background step has
         * finished.
         */
        PullToRefreshListView pv;

        public GetDataTask(PullToRefreshListView pv) {
            this.pv = pv;
        }

        @Override
        protected String[] doInBackground(Void... params) {
            // Has no work to do; it only puts onPostExecute after the current listener call.
            return new String[0];
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Runs on the main thread after doInBackground, which ends the refresh animation
            // started by the pull-up.
            pv.onRefreshComplete();
            super.onPostExecute(result);

        }

    }

    /***************** 下拉刷新类End *************************/
}
