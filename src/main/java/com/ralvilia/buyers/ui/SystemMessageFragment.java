/*
 * Shows the signed-in user's system messages in a pull-to-refresh list that loads them 15 at a
 * time from the message API, and turns a tap on a message into navigation. Each page request goes
 * through loadDataMessage; its response is parsed and handed to updateViewMessage, which builds or
 * extends the MessageAdapter and then calls messageRequestAfter to switch between the list, an
 * empty notice and an error notice. The shared fields mPageNum and hasMoreData carry paging state
 * between the refresh listeners, the retry click and the response handlers.
 */
package com.ralvilia.buyers.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.AppInfoManager;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.model.MessageInfo;
import com.ralvilia.buyers.model.PushData;
import com.ralvilia.buyers.model.response.MessageResponse;
import com.ralvilia.buyers.network.HttpRequest;
import com.ralvilia.buyers.ui.adapter.MessageAdapter;
import com.ralvilia.buyers.ui.adapter.MessageAdapter.ImessageBack;
import com.ralvilia.buyers.ui.baidu.BaseFragForBaidu;
import com.ralvilia.buyers.ui.home.WaitSaleActivity;
import com.ralvilia.buyers.util.CommonUtil;
import com.ralvilia.buyers.util.JsonUtils;
import com.ralvilia.buyers.util.LogUtil;
import com.ralvilia.buyers.util.ProgressDialogUtil;
import com.ralvilia.buyers.util.ToastUtil;
import com.ralvilia.buyers.widget.TextViewTopCenter;
import com.ralvilia.buyers.widget.library.PullToRefreshBase;
import com.ralvilia.buyers.widget.library.PullToRefreshBase.Mode;
import com.ralvilia.buyers.widget.library.PullToRefreshBase.OnRefreshListener2;
import com.ralvilia.buyers.widget.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

public class SystemMessageFragment extends BaseFragForBaidu implements OnClickListener {

	private TextViewTopCenter mNoDataTv;
	/**
	 * Used both as the request limit and as the threshold for a full page: a reply with fewer
	 * items means the end has been reached.
	 */
	private static final int pageSize = 15;
	/**
	 * Zero-based index of the next page to request; it moves forward only after a full page
	 * arrives.
	 */
	private int mPageNum = 0;
	private PullToRefreshListView mDataListView;
	private MessageAdapter mMsgAdapter;
	/**
	 * Cleared when a page comes back short or empty, and set again only by a pull-down refresh.
	 */
	private boolean hasMoreData = true;
	
	private Drawable noCarDw;
	private Drawable netErrorDw;

	@Override
	protected String getActivityTag() {
		return "SystemMessageFragment";
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.fragment_sys_message;
	}

	// 提供获取对象的方法
	public synchronized static SystemMessageFragment getInstance() {
		// A new fragment is built on every call; nothing is cached.
		SystemMessageFragment mInstance = new SystemMessageFragment();
		return mInstance;
	}

	@Override
	public void initListener() {
		findViewById(R.id.title_back).setOnClickListener(this);
		mDataListView = (PullToRefreshListView) findViewById(R.id.fragment_message_list);
		// Both pull directions are enabled, and the labels below are set only on the end (pull-up)
		// loading layout.
		mDataListView.setMode(Mode.BOTH);
		mDataListView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_load));
		mDataListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.loading));
		mDataListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.release_to_load));
		mNoDataTv = (TextViewTopCenter) findViewById(R.id.fragment_message_no_data_tv);
		initBrownsListener();
	}

	@Override
	public void initData() {
		
		ProgressDialogUtil.showProgressDlg(mContext, "正在加载...");
		// A fresh load always starts from the first page.
		mPageNum = 0;
		loadDataMessage(mPageNum);
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.tv_title_name)).setText("系统消息");
		// Stores zero through AppInfoManager.savePUSH_NUM each time the view is set up.
		AppInfoManager.savePUSH_NUM(0);
	}

	/**
	 * 获取无消息数据图标
	 */
	private Drawable getNoCarDrawable() {
		// Loaded on first use and reused afterwards.
		if (noCarDw == null) {
			noCarDw = getResources().getDrawable(R.mipmap.icon_no_data);
			// Bounds are set from the drawable's minimum size so it has a size when it is drawn.
			noCarDw.setBounds(0, 0, noCarDw.getMinimumWidth(),
					noCarDw.getMinimumHeight());
		}
		return noCarDw;
	}

	/**
	 * 获取刷新加载失败图标
	 */
	private Drawable getNetErrorDrawable() {
		if (netErrorDw == null) {
			netErrorDw = getResources().getDrawable(R.mipmap.request_loading_error_bg);
			netErrorDw.setBounds(0, 0, netErrorDw.getMinimumWidth(),
					netErrorDw.getMinimumHeight());
		}
		return netErrorDw;
	}

	/**
	 * 初始化listers
	 */
	private void initBrownsListener() {
		mDataListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down discards the paging state, so the response rebuilds the adapter from
				// the first page.
				mPageNum = 0;
				hasMoreData = true;
				loadDataMessage(mPageNum);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With no more data, no request is made; the refresh indicator still has to be
				// closed.
				if (hasMoreData) {
					loadDataMessage(mPageNum);
				} else {
					ToastUtil.showToast("没有更多数据", true);
					refreshfinish();
				}
			}
		});

		mNoDataTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ProgressDialogUtil.showProgressDlg(mContext, "正在加载...");
				// Retrying from the notice reuses the current mPageNum, so the page that failed is
				// the one requested again.
				loadDataMessage(mPageNum);

			}
		});
	}

	/**
	 * 按请求结果切换界面：0 有数据，1 无数据，2 加载失败
	 */
	private void messageRequestAfter(int requestState) {
		if (requestState == 0) {
			mNoDataTv.setVisibility(View.GONE);
			mDataListView.setVisibility(View.VISIBLE);
		} else if (requestState == 1) {
			mNoDataTv.setVisibility(View.VISIBLE);
			mNoDataTv.setData(getString(R.string.item_none_message),
					getNoCarDrawable());
			mDataListView.setVisibility(View.GONE);
		} else if (requestState == 2) {
			mNoDataTv.setVisibility(View.VISIBLE);
			mNoDataTv.setData(getString(R.string.request_loading_fail),
					getNetErrorDrawable());
			mDataListView.setVisibility(View.GONE);
		}
		// Runs for every state, so each outcome closes the loading dialog.
		ProgressDialogUtil.dismissProgressDlg();
	}

	/**
	 * 加载消息
	 * 
	 * @param pagNum
	 */
	public void loadDataMessage(int pagNum) {
		// Without a connection, no request is queued and the error notice is shown straight away.
		if (!CommonUtil.checkNetworkConnection(mContext)) {
			refreshfinish();
			messageRequestAfter(2);
		} else {
			Map<String, String> params = new HashMap<String, String>();
			// The offset comes from the field mPageNum, not from the pagNum argument; for example,
			// page 2 gives offset 30 with limit 15.
			params.put("offset", "" + mPageNum * pageSize);
			params.put("limit", pageSize + "");
			params.put("_passport", UserInfoManager.getPASS_PORT());
			params.put("app_name", getString(R.string.app_name_value));
			Request req = HttpRequest.getRequest(Request.Method.GET,
					Api.Action.MESSAGE, params,
					new Response.Listener<JsonObject>() {
						@Override
						public void onResponse(JsonObject response) {
							ProgressDialogUtil.dismissProgressDlg();
							LogUtil.d("", "ws---message--response-->"
									+ response.toString());
							refreshfinish();
							// A parse failure would throw inside the listener after refreshfinish
							// has already run.
							MessageResponse entity = new Gson().fromJson(response,
									MessageResponse.class);
							updateViewMessage(entity);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ProgressDialogUtil.dismissProgressDlg();
							// A failed first page empties any old list, so stale messages are not
							// left behind the error notice.
							if (mPageNum == 0 && mMsgAdapter != null) {
								mMsgAdapter.clear();
								mMsgAdapter.notifyDataSetChanged();
							}

							LogUtil.d("", "ws---历史浏览 --->" + error.getMessage());
							refreshfinish();
							messageRequestAfter(2);
							LogUtil.e(error.getMessage());
						}
					});
			addQueue(req);
		}
	}

	/**
	 * 更新信息界面
	 * 
	 * @param data
	 */
	public void updateViewMessage(MessageResponse data) {
		// The first page, or a missing adapter, replaces the list's adapter with the new items;
		// later pages fall through to the append below.
		if (mPageNum == 0 || mMsgAdapter == null) {
			mMsgAdapter = new MessageAdapter(mContext, data.getList(),
					new ImessageBack() {

				@Override
				public void clickBack(MessageInfo info) {
					LogUtil.d("", "ws-----MessageInfo-->"+info.toString());
					// The tap is ignored when extras are empty, do not parse, or carry no type.
					if(!TextUtils.isEmpty(info.getExtras())){
						PushData data = JsonUtils.objectFromJson(info.getExtras(), PushData.class);
						if(data!=null&&!TextUtils.isEmpty(data.getType())){
							//根据推送消息类型进行跳转：新车推荐，出价进行，交易单，待卖车辆提醒
							if(UserInfoManager.getSTATE()){//已登录
								if("car".equals(data.getType())){//new Car
									SystemMessageFragment.this.toFragment(CarDetailInfoWebFragment.getInstance(data.getCar().getTitle(), data.getCar().getId()+"",data.getCar(),true), true, true);
								}else  if("bid".equals(data.getType())){
									SystemMessageFragment.this.toFragment(ToPriceListFragment.getInstance(data.getBid()), true, true);
								}else  if("order".equals(data.getType())){//交易单列表
									SystemMessageFragment.this.toFragment(OrderListGroupFragment.getInstance(), true, true);
								}else  if("sale_list".equals(data.getType())){//待卖车辆
									SystemMessageFragment.this.startActivity(new Intent(SystemMessageFragment.this.getActivity(),WaitSaleActivity.class)) ;
								}
							}
						}
					}
				}
			});
			mDataListView
					.getRefreshableView().setAdapter(mMsgAdapter);
		}

		// Later pages are appended only when both the existing list and the new page are non-null.
		if (mPageNum > 0 && mMsgAdapter.getmData() != null && data.getList() != null) {
			mMsgAdapter.appendData(data.getList());
		}

		if (mMsgAdapter.getmData() != null
				&& mMsgAdapter.getmData().size() > 0) {
			messageRequestAfter(0);
			// Fewer than 15 items in total leaves only pull-down, so pull-up cannot be started on
			// a short list.
			if (mMsgAdapter.getmData().size() < pageSize) {
				mDataListView.setMode(Mode.PULL_FROM_START);
			} else {
				mDataListView.setMode(Mode.BOTH);
			}
		} else {
			messageRequestAfter(1);
		}
		mMsgAdapter.notifyDataSetChanged();
		// For example, a page of 15 advances mPageNum to 1, so the next offset is 15; a later page
		// of 7 clears hasMoreData and leaves mPageNum unchanged.
		if (data.getList() == null || data.getList().size() < pageSize) {
			hasMoreData = false;
		} else {
			mPageNum++;
		}
	}

	private void refreshfinish() {
		// Refresh completion is posted to the list view 500 ms later rather than run immediately.
		mDataListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mDataListView.onRefreshComplete();
			}
		}, 500);
	}

	@Override
	public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			// The title bar's back button is the only view this click handler serves.
			toBack(this);
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
}
