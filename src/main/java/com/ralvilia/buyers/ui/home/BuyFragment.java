/*
 * Shows the signed-in user's bid list in a pull-to-refresh list, paged from the BID_CAR_LIST
 * endpoint 15 rows at a time, with each row's remaining time counted down once a second. initData
 * calls reLoadingBrownsView, which resets paging and calls loadDataBrowns. The response handler
 * turns end times into seconds left against the server time. updateViewBrowns then builds or
 * extends the adapter, switches between list and placeholder through BrownsCarsRequest, advances
 * the page and starts the timer. The timer posts message 3 to the handler, which decrements the
 * times outside the Timer thread; mBrownsPageNum and hasBrownsData are shared by the refresh
 * listeners and the response code.
 */
package com.ralvilia.buyers.ui.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.ralvilia.buyers.model.response.AllCarsListResponse;
import com.ralvilia.buyers.network.HttpRequest;
import com.ralvilia.buyers.ui.CarDetailInfoWebFragment;
import com.ralvilia.buyers.ui.adapter.MyToPriceCarListAdapter;
import com.ralvilia.buyers.ui.baidu.BaseFragForBaidu;
import com.ralvilia.buyers.util.CommonUtil;
import com.ralvilia.buyers.util.LogUtil;
import com.ralvilia.buyers.util.ProgressDialogUtil;
import com.ralvilia.buyers.util.ToastUtil;
import com.ralvilia.buyers.widget.TextViewTopCenter;
import com.ralvilia.buyers.widget.library.PullToRefreshBase;
import com.ralvilia.buyers.widget.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BuyFragment extends BaseFragForBaidu implements View.OnClickListener{

    private MyToPriceCarListAdapter mBrownsCarsAdapter;
    /**
     * Zero-based page index, sent to the server as offset = page * 15. Only updateViewBrowns
     * increments it, and only after a full page arrives; pull-down and reLoadingBrownsView reset
     * it to 0.
     */
    private int mBrownsPageNum;
    //列表控件
    private PullToRefreshListView mDataListView;
    /**
     * Set to false once a short page or a response without a list arrives. Pull-up then shows a
     * toast and ends the refresh instead of sending another request.
     */
    private boolean hasBrownsData;
    private static final int pageSize = 15;
    /**
     * The sys_time of the latest response, used as "now" in setItemDeindexTime so countdowns are
     * measured against the server clock rather than the device clock.
     */
    private String server_time = "";//服务器时间
    /**
     * Set to null in onDestroyView so startBrownsTimer schedules a fresh task when the view is
     * rebuilt; the Timer itself is cancelled only in onDestroy.
     */
    private TimerTask timerBrownsTask;
    private Timer timerBrowns = new Timer();

    /**
     * Loaded lazily by getNoCarDrawable and getNetErrorDrawable and reused after the first call.
     */
    private Drawable noCarDw;
    private Drawable netErrorDw;
    private TextViewTopCenter tvNoDataBrowns;

    /**
     * Returns a new instance on every call, so callers never share one fragment.
     */
    public static synchronized BuyFragment getInstance() {
        BuyFragment demandListFragment = new BuyFragment();
        return demandListFragment;
    }


    /**
     * @item 车辆信息定时器
     */
    private Handler handler = new Handler() {
        // On message 3, subtracts one second from every row whose time is above zero and redraws
        // the list. A row at 125 shows 124 after one tick, and a row at 0 stays at 0. This runs on
        // the handler's looper thread, not the Timer thread that sends the message.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    for (int index = 0; index < mBrownsCarsAdapter.getmData().size(); index++) {
                        CarItemInfo info = mBrownsCarsAdapter.getmData().get(index);
                        long temp = info.getTime();
                        if (temp > 0) {
                            info.setTime(temp - 1);
                        }
                    }
                    mBrownsCarsAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }

    };


    @Override
    protected String getActivityTag() {
        return "BuyFragment";
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_buy;
    }

    //返回按钮
    @Override
    public void initListener() {
        findViewById(R.id.title_back).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Skips loading only when a pull-to-refresh is already running and rows are shown.
        // Otherwise it reloads from page 0, including when the adapter is missing or empty.
        if (!mDataListView.isRefreshing()
                || mBrownsCarsAdapter == null
                || mBrownsCarsAdapter.getmData() == null
                || mBrownsCarsAdapter.getmData().size() == 0) {
            // false means a progress dialog plus a direct load of page 0, rather than an animated
            // pull-down.
            reLoadingBrownsView(false);
        }
    }

    @Override
    public void initView() {
        TextView title = (TextView) findViewById(R.id.tv_title_name);
        title.setText("我的出价");
        initBrownsView();
    }

    //初始化出价列表的View
    private void initBrownsView() {
        mDataListView = (PullToRefreshListView) findViewById(R.id.browns_list);
        // BOTH enables pull-down refresh and pull-up paging; updateViewBrowns later narrows this
        // to PULL_FROM_START when fewer than 15 rows are loaded.
        mDataListView.setMode(PullToRefreshBase.Mode.BOTH);
        // (false, true) applies these labels to the pull-up footer only, leaving the pull-down
        // header labels as they are.
        mDataListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        mDataListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        mDataListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));

        tvNoDataBrowns = (TextViewTopCenter) findViewById(R.id.car_browns_no_data_tv);

        initBrownsListener();
    }

    //监听
    private void initBrownsListener() {
        mDataListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 0 makes updateViewBrowns replace the adapter instead of
                // appending to it.
                mBrownsPageNum = 0;
                hasBrownsData = true;

                loadDataBrowns(mBrownsPageNum);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (hasBrownsData) {
                    loadDataBrowns(mBrownsPageNum);
                } else {
                    ToastUtil.showToast("没有更多数据", true);
                    refreshFinishBrowns();
                }

            }
        });

        //重新加载
        tvNoDataBrowns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retrying from the placeholder reloads the current page behind a progress dialog.
                // The dialog is dismissed by the response handler, the error handler or
                // BrownsCarsRequest.
                ProgressDialogUtil.showProgressDlg(mContext, "正在加载...");
                LogUtil.d("", "ws---首页--showProgressDlg---tvNoDataBrowns");
                loadDataBrowns(mBrownsPageNum);
            }
        });

        mDataListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads adapter item i-1, so list position 1 maps to the first car. Only the part
                // of the title before its first space is passed on as the title.
                toFragment(CarDetailInfoWebFragment.getInstance(
                        mBrownsCarsAdapter.getmData().get(i-1).getTitle().split(" ")[0],
                        mBrownsCarsAdapter.getmData().get(i-1).getId() + ""
                        ,mBrownsCarsAdapter.getmData().get(i-1)
                        ,false)
                        ,true,true);
            }
        });

    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data)
    {}

    /**
     * @item 加载信息
     */
    public void loadDataBrowns(int pagNum) {
        // When offline, no request is sent: the refresh spinner is stopped and the failure
        // placeholder is shown.
        if (!CommonUtil.checkNetworkConnection(mContext)) {
            refreshFinishBrowns();
            BrownsCarsRequest(2);
            return;
        } else {
            Map<String, String> params = new HashMap<String, String>();
            // For example, page 2 gives offset 30 with limit 15, which asks for rows 30 to 44.
            int offest = mBrownsPageNum * pageSize;
            params.put("offset", "" + offest);
            params.put("limit", "" + pageSize);
            params.put("_passport", UserInfoManager.getPASS_PORT());

            Request req = HttpRequest.getRequest(Request.Method.GET
                    , Api.Action.BID_CAR_LIST
                    , params
                    , new Response.Listener<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject response) {
                            ProgressDialogUtil.dismissProgressDlg();
                            LogUtil.d("", "ws---首页BROWNS_CARS--response-->" + response.toString());

                            // Ends the refresh spinner 500 ms later, on success and on an empty
                            // result alike.
                            refreshFinishBrowns();
                            AllCarsListResponse entity = new Gson().fromJson(response, AllCarsListResponse.class);
                            // Stored before the list is handled, so setItemDeindexTime below
                            // measures against this response's server time.
                            server_time = entity.getSys_time();

                            // When there is no list, paging ends. If rows are already shown they
                            // stay, with a toast, and pull-up is allowed again only when at least
                            // 15 rows are loaded. Otherwise the "no cars" placeholder replaces the
                            // list.
                            if (entity == null || entity.getList() == null) {
                                hasBrownsData = false;
                                if (mBrownsCarsAdapter != null && mBrownsCarsAdapter.getmData() != null && mBrownsCarsAdapter.getmData().size() > 0) {
                                    showToast("没有更多数据");
                                    BrownsCarsRequest(0);
                                    if (mBrownsCarsAdapter.getmData().size() < 15) {
                                        mDataListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    } else {
                                        mDataListView.setMode(PullToRefreshBase.Mode.BOTH);
                                    }
                                } else {
                                    BrownsCarsRequest(1);
                                }
                            } else {
                                // Converts every item's end time into seconds left before the rows
                                // reach the adapter.
                                for (int i = 0; i < entity.getList().size(); i++) {
                                    //列表的倒计时
                                    setItemDeindexTime(entity.getList());
                                }
                                updateViewBrowns(entity);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ProgressDialogUtil.dismissProgressDlg();

                    // A failed first-page load clears the old rows, so stale data does not remain
                    // under the failure placeholder.
                    if (mBrownsPageNum == 0
                            && mBrownsCarsAdapter != null) {
                        mBrownsCarsAdapter.clear();
                        mBrownsCarsAdapter.notifyDataSetChanged();
                    }

                    LogUtil.d("", "ws---首页历史浏览 --->" + String.valueOf(error.getMessage()));
                    refreshFinishBrowns();
                    BrownsCarsRequest(2);
                    LogUtil.e(error.getMessage());
                }
            });

            addQueue(req);
        }
    }


    /**
     * Posts onRefreshComplete 500 ms later instead of calling it at once.
     */
    private void refreshFinishBrowns() {
        mDataListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDataListView.onRefreshComplete();
            }
        }, 500);
    }

    //填充数据
    public void updateViewBrowns(AllCarsListResponse data) {
        // Page 0 or a missing adapter builds a new adapter that replaces the list; later pages
        // append. For example, a first response of 15 rows moves the page to 1. A next response of
        // 7 rows is appended (22 rows), sets hasBrownsData to false and leaves the page at 1.
        if (mBrownsPageNum == 0 || mBrownsCarsAdapter == null) {
            if (data.getList() != null && data.getList().size() > 0) {
                mBrownsCarsAdapter = new MyToPriceCarListAdapter(mContext, data.getList());
            } else {
                mBrownsCarsAdapter = new MyToPriceCarListAdapter(mContext, new ArrayList<CarItemInfo>());
            }
            mDataListView.getRefreshableView().setAdapter(mBrownsCarsAdapter);
        }
        if (mBrownsPageNum > 0 && mBrownsCarsAdapter.getmData() != null && data.getList() != null && data.getList().size() > 0) {
            mBrownsCarsAdapter.appendData(data.getList());
        }

        // Chooses the placeholder or the list from the total loaded rows, not from this response
        // alone.
        if (mBrownsCarsAdapter.getmData() == null || mBrownsCarsAdapter.getmData().size() <= 0) {
            BrownsCarsRequest(1);

        } else {
            BrownsCarsRequest(0);
            // With fewer than 15 rows in total only one short page exists, so pull-up is turned
            // off.
            if (mBrownsCarsAdapter.getmData().size() < 15) {
                mDataListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                mDataListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }

        mBrownsCarsAdapter.notifyDataSetChanged();

        // Only a full page of 15 advances the page number. A shorter one marks the end, so pull-up
        // stops requesting. The caller passes a non-null list.
        if (data.getList().size() < 15) {
            hasBrownsData = false;
        } else {
            mBrownsPageNum++;
        }
        // Starts the countdown once; later calls do nothing while the task exists.
        startBrownsTimer();
    }

    /**
     * @param requestState 取值为0时隐藏无数据页面，显示列表
     *                     取值为1时有网络无数据页面显示
     *                     取值为2时加载失败页面显示
     */
    private void BrownsCarsRequest(int requestState) {
        // State 0 shows the list, 1 shows the empty-result placeholder and 2 shows the
        // load-failure placeholder. Any other value leaves the views unchanged but still dismisses
        // the dialog.
        if (requestState == 0) {
            tvNoDataBrowns.setVisibility(View.GONE);
            mDataListView.setVisibility(View.VISIBLE);
        } else if (requestState == 1) {
            tvNoDataBrowns.setVisibility(View.VISIBLE);
            tvNoDataBrowns.setData(getString(R.string.item_none_cars_toprice), getNoCarDrawable());
            mDataListView.setVisibility(View.GONE);
        } else if (requestState == 2) {
            tvNoDataBrowns.setVisibility(View.VISIBLE);
            tvNoDataBrowns.setData(getString(R.string.request_loading_fail), getNetErrorDrawable());
            mDataListView.setVisibility(View.GONE);
        }
        //关闭加载框
        ProgressDialogUtil.dismissProgressDlg();
    }

    //结束时间
    private void setItemDeindexTime(List<CarItemInfo> list) {

        if (list == null || list.size() == 0) {
            return;
        }
        for (CarItemInfo info : list) {
            // 取出结束时间
            long lasttime = CommonUtil.stringToLong(info.getEnd_time());
            long startTime = CommonUtil.stringToLong(server_time);
            // Dividing by 1000 turns the millisecond difference into whole seconds. An end time
            // 90,000 after server time gives 90, and an end at or before server time gives 0.
            long deindexTime = lasttime - startTime;
            if (deindexTime <= 0) {
                info.setTime(0);
            } else {
                info.setTime(deindexTime / 1000);
            }

        }
    }

    //定时器
    private void startBrownsTimer() {
        // The null check keeps a second task from being scheduled on the same Timer while one is
        // running.
        if (timerBrownsTask == null) {
            timerBrownsTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = Message.obtain();
                    message.what = 3;
                    handler.sendMessage(message);
                }
            };
            // First tick after 1 s, then every 1 s. The task only posts a message, so the adapter
            // is touched only on the handler's thread.
            timerBrowns.schedule(timerBrownsTask, 1000, 1000);
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling and clearing the task lets a rebuilt view start a new countdown. Removing
        // queued message 3 stops ticks from reaching the list after its view is gone.
        if (timerBrownsTask != null) {
            timerBrownsTask.cancel();
            timerBrownsTask = null;
        }
        handler.removeMessages(3);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Cancelling the Timer ends its thread; this instance cannot schedule countdowns after
        // this.
        timerBrowns.cancel();
        handler.removeMessages(3);
        super.onDestroy();
    }

    /**
     * The drawable's bounds are set to its minimum size before it is handed to setData, and the
     * result is kept for later calls.
     */
    private Drawable getNoCarDrawable() {
        if (noCarDw == null) {
            noCarDw = getResources().getDrawable(R.mipmap.icon_no_data);
            noCarDw.setBounds(0, 0, noCarDw.getMinimumWidth(), noCarDw.getMinimumHeight());
        }
        return noCarDw;
    }

    private Drawable getNetErrorDrawable() {
        if (netErrorDw == null) {
            netErrorDw = getResources().getDrawable(R.mipmap.request_loading_error_bg);
            netErrorDw.setBounds(0, 0, netErrorDw.getMinimumWidth(), netErrorDw.getMinimumHeight());
        }
        return netErrorDw;
    }

    /**
     * @param isAutoRefresh 是否通过列表自动下拉刷新
     */

    private void reLoadingBrownsView(boolean isAutoRefresh) {
        // When online, the list is shown and is either refreshed by the pull-down animation (true,
        // which fires onPullDownToRefresh) or loaded directly from page 0 behind a dialog (false).
        if (CommonUtil.checkNetworkConnection(mContext)) {
            tvNoDataBrowns.setVisibility(View.GONE);
            mDataListView.setVisibility(View.VISIBLE);
            if (isAutoRefresh) {
                mDataListView.autoRefresh();
            } else {
                ProgressDialogUtil.showProgressDlg(mContext, "正在加载...");
                mBrownsPageNum = 0;
                hasBrownsData = true;

                loadDataBrowns(mBrownsPageNum);
            }

        } else {
            // When offline, no request is sent: a toast appears and the placeholder shows the
            // network error text in place of the list.
            ToastUtil.showToast(getString(R.string.networkerror), true);

            tvNoDataBrowns.setVisibility(View.VISIBLE);
            tvNoDataBrowns.setData(getString(R.string.networkerror), getNetErrorDrawable());
            mDataListView.setVisibility(View.GONE);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                // Only the title back button is handled; other clicks do nothing.
                toBack(this);
                break;
        }
    }

}
