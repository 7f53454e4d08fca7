/*
 * Shows the paged list of cars for sale under a search toolbar and a slide-down selection panel,
 * and reloads the list whenever a filter, location, keyword, list type or banner filter changes.
 * Filter state lives in paramsDatas, whose slots initParams reads as location, brand/series,
 * price, card_time, emission, kilometre and type, plus orderSelect for the sort order and keyWord
 * for text search. Each reload goes through reLoadingView to loadDataAllCars, which turns that
 * state into a Volley GET and hands the parsed result to updateView. Pickers opened through the
 * parent fragment report back through onActivityResultFragment. A Timer and the Handler drive the
 * car-count toast and a 60-second bid refresh that patches max bid prices into the rows already
 * shown. initParamsData must run before any slot is read, which is why initView calls it first.
 */
package com.ralvilia.buyers.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nineoldandroids.animation.Animator;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.application.BuyerApplication;
import com.ralvilia.buyers.config.AppInfoManager;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.inf.INewCarNum;
import com.ralvilia.buyers.manager.CacheDataManager;
import com.ralvilia.buyers.model.BannerModel;
import com.ralvilia.buyers.model.CarItemInfo;
import com.ralvilia.buyers.model.KeyValuePairs;
import com.ralvilia.buyers.model.MaxBidEntity;
import com.ralvilia.buyers.model.response.AllCarsListResponse;
import com.ralvilia.buyers.model.response.MaxBidResponse;
import com.ralvilia.buyers.network.GetCarBrandListTask;
import com.ralvilia.buyers.network.GetCarSeriesListTask;
import com.ralvilia.buyers.network.HttpRequest;
import com.ralvilia.buyers.ui.adapter.CarBuyAdapter;
import com.ralvilia.buyers.ui.adapter.CarFamilyAdapter;
import com.ralvilia.buyers.ui.adapter.NewCarBrandAdapter;
import com.ralvilia.buyers.ui.adapter.SeniorSearchSelectAdapter;
import com.ralvilia.buyers.ui.baidu.BaseFragForBaidu;
import com.ralvilia.buyers.ui.carlist.entity.BrandEntity;
import com.ralvilia.buyers.ui.carlist.entity.LocationEntity;
import com.ralvilia.buyers.ui.carlist.entity.SeriesEntity;
import com.ralvilia.buyers.ui.carlist.province_city.ProvinceCityActivity;
import com.ralvilia.buyers.ui.home.MyCollectionFragment;
import com.ralvilia.buyers.ui.home.SearchCarActivity;
import com.ralvilia.buyers.ui.user.login.PassWordLoginFragment;
import com.ralvilia.buyers.util.CommonUtil;
import com.ralvilia.buyers.util.JsonUtils;
import com.ralvilia.buyers.util.LogUtil;
import com.ralvilia.buyers.util.ProgressDialogUtil;
import com.ralvilia.buyers.util.T;
import com.ralvilia.buyers.util.ToastUtil;
import com.ralvilia.buyers.util.dialog_for_ios.ZAlertDialog;
import com.ralvilia.buyers.widget.IndexableListView;
import com.ralvilia.buyers.widget.LoadingLayout;
import com.ralvilia.buyers.widget.SearchToolBar;
import com.ralvilia.buyers.widget.TextViewTopCenter;
import com.ralvilia.buyers.widget.library.PullToRefreshBase;
import com.ralvilia.buyers.widget.library.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * 搜车Fragment
 *
 */
public class SellingCarsFragment extends BaseFragForBaidu {

	public static final String EXTRA_LISTENER = "extra_listener";
	/**
	 * Request codes for pickers started through getParentFragment().startActivityForResult and
	 * matched again in onActivityResultFragment.
	 */
	private static final int REQUEST_CARBANDER = 101;
	private static final int REQUEST_SELECT = 102;
	private static final int REQUEST_LOCATION = 103;
	/**
	 * Filled from sys_time of the latest list response and sent back as sys_time with each bid
	 * refresh.
	 */
	private String server_time = "";	// 服务器的同步时间
	/**
	 * Page size for the offset/limit paging in loadDataAllCars; page 2 asks for offset 40, limit
	 * 20.
	 */
	private static final int pageSize = 20;	// 每页的数据量
	/**
	 * Assigned only in getInstance; updateView and the bid refresh response both call it.
	 */
	private INewCarNum iNewCarNum;

	private TextView mAddress;
	private TextView mCollectionTv;	// 我的收藏
	private TextView mToastTv;
	private PullToRefreshListView mCarBuyListView;
	/**
	 * Response of the first page; later pages are appended to its list, and item clicks index into
	 * that list.
	 */
	private AllCarsListResponse mBuyCarListResponse;
	private TextViewTopCenter tvNoData;	// 没有数据
	private TextView tvSearch;
	public CarBuyAdapter mCarBuyAdapter;	// 列表适配器
	/**
	 * Zero-based page, reset to 0 on pull-down and on every reLoadingView reload, incremented on
	 * pull-up.
	 */
	private int allCarsPageNum = 0;	// 当前加载的页码
	/**
	 * Checked on pull-up before another page is requested; set back to true whenever loading
	 * restarts at page 0.
	 */
	private boolean hasAllCarsData = true;	// 是否还有更多列表数据
	/**
	 * Background timer that schedules hiding of the car-count toast three seconds after it
	 * appears.
	 */
	private Timer toastViewTimer = new Timer();	// 弹出车辆总数提示
	private TimerTask mToastViewTask;
	private BannerModel bannerModel;
	private TimerTask timerReFreshTask;
	/**
	 * Fires the periodic max-bid refresh; it is cancelled in onDestroy, and a cancelled Timer can
	 * take no new tasks.
	 */
	private Timer timerRefreshBid = new Timer();
	/**
	 * Toggled by the brand tab; a brand list that finishes loading while this is false is dropped,
	 * so a closed panel is not refilled.
	 */
	private boolean mBrandSeriesIsShow = false;
	private LinearLayout showSelectLayout = null;
	private View showSelectListLayout = null;
	private IndexableListView showSelectListView = null;
	private IndexableListView showSelectSeriesListView = null;
	private BaseAdapter showSelectAdapter = null;
	private BaseAdapter showSelectSeriesAdapter = null;
	/**
	 * Filter slots in the order initParams reads them; index 1 holds "brandId,seriesId" and index
	 * 0 holds "provinceId,cityId".
	 */
	public ArrayList<KeyValuePairs> paramsDatas = new ArrayList<>();
	private ArrayList<KeyValuePairs> agesIndex = new ArrayList<>();
	private ArrayList<KeyValuePairs> datasPrice = new ArrayList<>();
	private List<KeyValuePairs> orderList = new ArrayList<>();
	/**
	 * Holds at most the one chosen sort pair; its value is sent as order_by.
	 */
	private List<KeyValuePairs> orderSelect = new ArrayList<>();
	private List<BrandEntity> datasCarBrand = new ArrayList<>();
	private List<SeriesEntity> datasCarFamily = new ArrayList<>();
	/**
	 * Toolbar tab whose list was last shown; tapping the same tab again while the panel is open
	 * closes it.
	 */
	private int selectedIndex = 0;
	/**
	 * Slide distance for the panel animation, taken from the list height after first layout or, if
	 * still 0, from the panel height.
	 */
	private int selectLayoutHight = 0;
	private SearchToolBar searchToolBar = null;
	private LinearLayout searchEditLayout = null;
	private LoadingLayout loadingLayout = null;
	private View mListEmptyView = null;
	private BrandEntity selectBrand = null;
	/**
	 * Brand the series list belongs to, used to build "brandId,seriesId" when a series row is
	 * picked.
	 */
	private BrandEntity seriesBrand = null;	// 车系列表所属的品牌
	private boolean isLoadAll = false;
	/**
	 * Gates the bid refresh: true after initData and onResume, false from onPause, so paused
	 * screens send no bid requests.
	 */
	private boolean isCanRefresh = false;

	/**
	 * The callback is stored on the new instance; later calls to it assume this factory was used.
	 */
	public static synchronized SellingCarsFragment getInstance(INewCarNum iNewCarNum){
		SellingCarsFragment m = new SellingCarsFragment();
		m.iNewCarNum = iNewCarNum;
		return m;
	}

	@Override
	protected String getActivityTag() {
		return "SellingCarsFragment";
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.fragment_selling_cars;
	}

	@Override
	public void initView() {
		 ((BuyerApplication) getActivity().getApplication()).mLocationClient.start();
		 // Builds the filter slots before any view listener or toolbar text reads them.
		 initParamsData();
		 mAddress = (TextView) findViewById(R.id.fragment_selling_cars_address_tv);
		 mCollectionTv = (TextView) findViewById(R.id.fragment_selling_cars_collection_tv);
		 mCarBuyListView = (PullToRefreshListView) findViewById(R.id.fragment_selling_cars_all_cars_prlv);
		 // BOTH enables pull-down to reload page 0 and pull-up to load the next page; the footer
		 // labels set below belong to the pull-up end.
		 mCarBuyListView.setMode(PullToRefreshBase.Mode.BOTH);
		 mCarBuyListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
		 mCarBuyListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
		 mCarBuyListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
		 mToastTv = (TextView) findViewById(R.id.fragment_selling_cars_all_cars_toast_carnum_tv);
		 tvNoData = (TextViewTopCenter) findViewById(R.id.fragment_selling_cars_all_cars_nodata);
		 // 搜索框 和 筛选框 等控件
		searchToolBar = (SearchToolBar) findViewById(R.id.search_tool_bar_layout);
		showSelectLayout = (LinearLayout) findViewById(R.id.search_result_showSelect_layout);
		searchEditLayout = (LinearLayout) findViewById(R.id.fragment_selling_cars_title_rly);
		showSelectListLayout = findViewById(R.id.search_select_list_layout);
		showSelectListView =  (IndexableListView) findViewById(R.id.search_result_showSelect_list);
		showSelectSeriesListView = (IndexableListView) findViewById(R.id.search_result_showSelect_list_series);
		tvSearch = (TextView) findViewById(R.id.tv_search);

		initLoadingView();
	}

	/**
	 * Retry after a failed load repeats whichever list was loading: the series list if it is
	 * visible, otherwise the brand list.
	 */
	private void initLoadingView() {
		loadingLayout = (LoadingLayout) findViewById(R.id.index_select_loading_layout);
		loadingLayout.setRetryListener(new LoadingLayout.IRetryListener() {
			@Override
			public void onRetry() {
				if (showSelectSeriesListView.getVisibility() == View.VISIBLE) {
					// Series are fetched for the brand last picked and the type filter in slot 6.
					loadCarDbDataSeries(seriesBrand.getId() + "", paramsDatas.get(6).getValue());
				} else {
					loadCarDbDataBrand();
				}
			}
		});
	}

	@Override
	public void initData() {
		// The address label is set from the saved province and city before the first load.
		initShowLoaction();
		isCanRefresh = true;
		// A keyword handed in before the view existed is loaded once; otherwise updateByFilter
		// reloads the list, even when no banner filter is set.
		if (!TextUtils.isEmpty(keyWord)) {
			updateByKeyWord();
		} else {
			updateByFilter();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		isCanRefresh = true;
	}

	/**
	 * Clearing selectBrand and showPrice here means a later updateBrandSelect without new input
	 * falls through to a plain reload.
	 */
	@Override
	public void onPause() {
		super.onPause();
		isCanRefresh = false;
		selectBrand = null;
		showPrice = null;
	}

	@Override
	public void initListener() {
		// 初始化搜索和筛选栏的内容
		setSelectBarListener();

		mAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), ProvinceCityActivity.class);
				intent.putExtra("extra_is_save", true);
				getParentFragment().startActivityForResult(intent, REQUEST_LOCATION);
			}
		});
		mCollectionTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (UserInfoManager.getSTATE()) {
					toFragment(MyCollectionFragment.getInstance(), true);
				} else {
					toLoginFragment("登录后才能查看您的收藏车辆哦~");
				}
			}
		});
		// Opening car details requires login; otherwise a dialog offers the login screen.
		mCarBuyListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (UserInfoManager.getSTATE()) {
					// The row id, not the position, is used as the index into the response list.
					CarItemInfo carItemInfo = mBuyCarListResponse.getList().get((int)id);
					toFragment(CarDetailInfoWebFragment.getInstance(carItemInfo.getTitle(), carItemInfo.getId()+"", carItemInfo, false), true);
				} else {
					toLoginFragment(getString(R.string.no_login_cardetail));
				}
			}
		});
		mCarBuyListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down always restarts at page 0 and allows more pages again.
				allCarsPageNum = 0;
				hasAllCarsData = true;
				loadDataAllCars(allCarsPageNum);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page number is incremented before the check, so it advances even when no
				// request is sent.
				allCarsPageNum = allCarsPageNum + 1;
				if (hasAllCarsData) {
					loadDataAllCars(allCarsPageNum);
				} else {
					ToastUtil.showToast("没有更多数据", true);
					refreshfinishAllCars();
				}
			}
		});
		// Tapping the empty or error view retries the current page with a progress dialog.
		tvNoData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ProgressDialogUtil.showProgressDlg(mContext, "正在加载...");
				loadDataAllCars(allCarsPageNum);
			}
		});

		findViewById(R.id.llSearch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 258 is matched in onActivityResultFragment, which reads the
				// "keyword" extra and searches by it.
				getParentFragment().startActivityForResult(new Intent(mContext, SearchCarActivity.class),
						258);
			}
		});
	}

	/**
	 * The button set with setNegativeButton opens the password login; the other button has no
	 * listener and only closes the dialog.
	 */
	private void toLoginFragment(String msg) {
		ZAlertDialog.Builder builder = new ZAlertDialog.Builder(mContext);
		builder.setMessage(msg).setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				toFragment(PassWordLoginFragment.getInstance(), true, true);
			}
		})
				.setPositiveButton("取消", null).show();
	}



	// 初始化搜索和筛选栏的内容
	private void initSearchToolBarText(){
		// Sets toolbar tabs 1 and 2 from slots 1 and 2, showing the slot's label when its value
		// equals the search_all string and the chosen text otherwise; tab 3 always reads the sort
		// label. For the brand tab, a "brand series" text keeps only its second word: "A  B"
		// collapses to "A B", splits to ["A","B"] and shows "B". A text with no space is left as
		// set.
		for (int i = 1;i<3;i++){
			if (!getResources().getString(R.string.search_all).equals(paramsDatas.get(i).getStrValue())) {
				searchToolBar.setText(paramsDatas.get(i).getStrValue(), i);
			} else {
				searchToolBar.setText(paramsDatas.get(i).getStrKey(), i);
			}
			searchToolBar.setText("排序", 3);

			if (i == 1) {
				if (paramsDatas.get(i).getStrValue().contains(" ")) {
					String[] temp = paramsDatas.get(i).getStrValue().replaceAll(" +"," ").split(" ");
					if (temp.length >= 2) {
						searchToolBar.setText(temp[1], 1);
					}
				}
			}
		}
	}



	/**
	 * While loading, the brand list is hidden behind the loading layout; either way the series
	 * list is hidden until loadCarDbDataSeries shows it.
	 */
	private void showLoading(boolean show) {
		loadingLayout.showLoading(show);
		if (show) {
			showSelectListView.setVisibility(View.GONE);
		} else {
			showSelectListView.setVisibility(View.VISIBLE);
			mCarBuyListView.setVisibility(View.VISIBLE);
		}
		showSelectSeriesListView.setVisibility(View.GONE);
	}

	/* 初始化搜索和筛选栏的内容。 */
	private void setSelectBarListener() {
		// 全部排列
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) searchToolBar.getLayoutParams();
		searchToolBar.setLayoutParams(lp);

		// 初始化筛选栏文字
		initSearchToolBarText();

		// 品牌
		searchToolBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Loads or toggles the brand list, then opens tab 1 with fast scroll on.
				initCarBrandAdapter();
				showSelectView(1, true);
			}
		}, 1);

		// 价格
		searchToolBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Price and sort options are filled from CacheDataManager on first use only and
				// reused after that.
				if (datasPrice == null || datasPrice.size() == 0) {
					datasPrice.addAll(CacheDataManager.getInstance().getPrice(getActivity()));
				}
				showSelectAdapter = new SeniorSearchSelectAdapter(getActivity(), datasPrice, "price");
				showLoading(false);
				showSelectView(2, false);
				mBrandSeriesIsShow = false;
			}
		}, 2);

		// 排序
		searchToolBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (orderList == null || orderList.size() == 0) {
					orderList.addAll(CacheDataManager.getInstance().getIndex(getActivity()));
				}
				showSelectAdapter = new SeniorSearchSelectAdapter(getActivity(), (ArrayList<KeyValuePairs>) orderList, "order");
				showLoading(false);
				showSelectView(3, false);
				mBrandSeriesIsShow = false;
			}
		}, 3);

		//筛选
		searchToolBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The advanced filter tab closes the panel, then sends paramsDatas to
				// SeniorSearchActivity, whose result replaces the list in
				// onActivityResultFragment.
				searchToolBar.clearSelected();
				translateSelectView(false);
				showLoading(false);
				mBrandSeriesIsShow = false;
				Intent intent = new Intent(getActivity(), SeniorSearchActivity.class);

				String addressStr = mAddress.getText().toString().trim();
				// Slot 0 text is the address label when it is "全国" or the saved province;
				// otherwise it becomes "province city" from AppInfoManager, the two-word form
				// initLocation reads.
				if (addressStr.equals("全国") || AppInfoManager.getProvince().equals(addressStr)) {
					paramsDatas.get(0).setStrValue(addressStr);
				} else {
					paramsDatas.get(0).setStrValue(AppInfoManager.getProvince() + " " + AppInfoManager.getCity());
				}

				intent.putExtra("extra_datas", paramsDatas);

				getParentFragment().startActivityForResult(intent, REQUEST_SELECT);
			}
		}, 4);

		// 集合，点击收缩
		showSelectLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the panel area closes it when open; the touch is always consumed so
				// rows behind it get no events.
				if (showSelectLayout.getVisibility() == View.VISIBLE) {
					mBrandSeriesIsShow = false;
					translateSelectView(false);
				}
				return true;
			}
		});

		// 品牌
		showSelectListView.setOnItemClickListener(new SelectItemClickListener());
		// 车系
		showSelectSeriesListView.setFastScrollEnabled(true);
		showSelectSeriesListView.setOnItemClickListener(new SelectSeriesItemClickListener());
		// Records the list height once layout is done, for the panel slide distance.
		getTransHeight();
		mListEmptyView = View.inflate(mContext, R.layout.list_empty_view, null);
		TextView textView = (TextView) mListEmptyView.findViewById(R.id.text_title);
		textView.setText(R.string.search_result_no_data);
		// Tapping the empty view reloads the current page.
		mListEmptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadDataAllCars(allCarsPageNum);
			}
		});
	}

	
	/**
	 * Always starts a new list, so code still holding the old list no longer sees the slots. One
	 * pair is built per entry of senior_search_entries, taking key and display text from the two
	 * parallel arrays at the same index; those arrays must be at least as long. Slots 0 and 1
	 * start as "," (no location, no brand), the others as "".
	 */
	public void initParamsData(){
		paramsDatas = new ArrayList<KeyValuePairs>();
		if (paramsDatas == null || paramsDatas.size() != 7) {
			paramsDatas.clear();
			String[] searchEntries = getStrArr(R.array.senior_search_entries);
			List<String> list = new ArrayList<>(Arrays.asList(searchEntries));
			String[] searchEntries1 = list.toArray(new String[list.size()]);
			String[] searchEntrieValue = getStrArr(R.array.senior_search_values);
			List<String> list_Value = new ArrayList<>(Arrays.asList(searchEntrieValue));
			String[] searchEntrieValue1 = list_Value.toArray(new String[list_Value.size()]);
			String[] searchStrValues = getStrArr(R.array.senior_search_values_entries);
			for (int i = 0; i < searchEntries1.length; i++) {
				KeyValuePairs item = new KeyValuePairs();
				item.setKey(searchEntrieValue1[i]);
				item.setStrKey(searchEntries1[i]);
				if (i == 0 || i == 1) {
					item.setValue(",");
				} else {
					item.setValue("");
				}
				item.setStrValue(searchStrValues[i]);
				paramsDatas.add(item);
			}
		}
	}

	/* 显示并更新品牌列表 */
	private boolean initCarBrandAdapter() {
		// Loads only when the brand list was closed; the flag is flipped after, so taps alternate
		// between opening-and-loading and closing.
		if (!mBrandSeriesIsShow) {//true,品牌是隐藏的
			if (datasCarBrand == null) {
				datasCarBrand = new ArrayList();
			}
			// Starts from a single "all" row, id 0 with index letter "#".
			datasCarBrand.clear();
			datasCarBrand.add(new BrandEntity(0, getString(R.string.search_all), "#"));
			loadCarDbDataBrand();
		}
		// 切换品牌列表的显示状态
		mBrandSeriesIsShow = !mBrandSeriesIsShow;
		// The result is always false and is not used by the callers in this class.
		return false;
	}

	/*获取数据库中的品牌列表数据*/
	private void loadCarDbDataBrand() {
		// Shows the loading layout and hides both lists until the task reports back.
		showLoading(true);
		GetCarBrandListTask task = new GetCarBrandListTask(mContext, new GetCarBrandListTask.IResultListener() {
			@Override
			public void onResult(boolean success, String error, ArrayList<BrandEntity> result) {
				// Results that arrive after the brand panel was toggled closed are dropped.
				if (mBrandSeriesIsShow) {
					if (success && result != null) {
						// An "all" row is put in front of the loaded brands, as in
						// initCarBrandAdapter.
						result.add(0, new BrandEntity(0, getString(R.string.search_all), "#"));
						showSelectAdapter = new NewCarBrandAdapter(getActivity(), result);
						showSelectListView.setAdapter(showSelectAdapter);
						showSelectListView.setFastScrollEnabled(true);
						showSelectAdapter.notifyDataSetChanged();
						((NewCarBrandAdapter) showSelectAdapter).setGridViewScroll(showSelectListView.getIdxScroll());
						((NewCarBrandAdapter) showSelectAdapter).setHotCarClickListener(new NewCarBrandAdapter.IOnHotCarClickListener() {
							@Override
							public void onHotClick(int index, BrandEntity hotBrand) {
								// A hot brand is handled like a normal brand row: it is marked and
								// its series are loaded.
								if (hotBrand != null) {
									((NewCarBrandAdapter) showSelectAdapter).selectBrand(hotBrand.getId());
									onBrandItemClick(hotBrand);
								}
							}
						});
						showLoading(false);
					} else {// 品牌列表加载失败
						// The task's error text is shown when present, else a generic brand-load
						// message.
						String s = TextUtils.isEmpty(error) ? getString(R.string.get_brand_empty_info) : error;
						loadingLayout.showLoadFailed(s);
					}
				}
			}
		});
		// On Honeycomb and later, AsyncTask.execute runs tasks one after another, so the thread
		// pool executor is chosen to let brand and series tasks run at the same time.
		if (CommonUtil.hasHoneycomb()) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		} else {
			task.execute(new Void[0]);
		}
	}

	// 车系
	private void loadCarDbDataSeries(String brand_id, String type_id) {
		// The series list is shown at once, before the task returns.
		showSelectSeriesListView.setVisibility(View.VISIBLE);
		GetCarSeriesListTask task = new GetCarSeriesListTask(mContext, brand_id,
				type_id, new GetCarSeriesListTask.IResultListener() {
			@Override
			public void onResult(boolean success, String error, ArrayList<SeriesEntity> result) {
				if (success && result != null) {
					// Series row 0 is "all" with id 0, which SelectSeriesItemClickListener turns
					// into "brandId,0".
					result.add(0, new SeriesEntity(0, 0, getString(R.string.search_all), "#"));
					showSelectSeriesAdapter = new CarFamilyAdapter(mContext, result);
					showSelectSeriesListView.setAdapter(showSelectSeriesAdapter);
					showSelectSeriesListView.setFastScrollEnabled(true);
					showSelectSeriesAdapter.notifyDataSetChanged();

				}else {// 车系列表加载失败
					// Failure is shown on the shared loading layout, whose retry reloads series
					// while the series list is visible.
					String s = TextUtils.isEmpty(error) ? getString(R.string.get_series_empty_info) : error;
					loadingLayout.showLoadFailed(s);
				}
			}
		});
		if (CommonUtil.hasHoneycomb()) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		} else {
			task.execute(new Void[0]);
		}
	}

	// 滚动列表回到最顶部
	private void goListTop() {
		if (mCarBuyListView != null) {
			// Older platforms lack smoothScrollToPositionFromTop, so they scroll by position only.
			if (CommonUtil.hasHoneycomb()) {
				mCarBuyListView.getRefreshableView().smoothScrollToPositionFromTop(0, 0);
			} else {
				mCarBuyListView.getRefreshableView().smoothScrollToPosition(0);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are handled the same way whether they reach this fragment directly or through
		// its parent.
		onActivityResultFragment(requestCode, resultCode, data);
	}

	/*
	 * 从其他界面返回后重新设置筛选栏并触发重新加载数据
	 */
	@Override
	public void onActivityResultFragment(int requestCode, int resultCode, Intent data){
		// Nothing happens before initView has found the toolbar; otherwise the panel always closes
		// first, even on cancel.
		if (searchToolBar != null) {
			searchToolBar.clearSelected();
			translateSelectView(false);
			if (resultCode == Activity.RESULT_OK) {
				if (requestCode == REQUEST_SELECT) {
					if (data.hasExtra("extra_datas")) {
						// A REQUEST_SELECT result replaces the whole filter list with the one
						// edited in SeniorSearchActivity.
						paramsDatas = data.getParcelableArrayListExtra("extra_datas");
						LogUtil.d("","ws-onActivityResultFragment--paramsDatas-->"+paramsDatas.toString());
						initSearchToolBarText();
					}
					initLocation();
					goListTop();
					reLoadingView(false);
				} else if (requestCode == REQUEST_LOCATION) {
					if (data.hasExtra("extra_location")) {
						LogUtil.d("","ws---首页"+"-城市筛选");
						LocationEntity entity = (LocationEntity) data.getSerializableExtra("extra_location");
						LogUtil.d("","ws---首页"+"LocationEntity-->"+entity.toString());
						// Slot 0 becomes "provinceId,cityId"; a city id of -1 means the whole
						// province, so only the province name is shown.
						paramsDatas.get(0).setValue(entity.getProviceId() + "," + entity.getCityId());
						paramsDatas.get(0).setStrValue(entity.getProvinceName() + " " + entity.getCityName());
						if (entity.getCityId() == -1) {
							mAddress.setText(entity.getProvinceName());
						} else {
							mAddress.setText(entity.getCityName());
						}
						initLocation();
					}
					goListTop();
					reLoadingView(false);
				} else if (requestCode == 258) {
					// Setting the keyword resets all filters; updateByKeyWord then loads once with
					// it.
					setKeyWordSelect(data.getStringExtra("keyword"));
					updateByKeyWord();
				}
			}
		}
	}


	// 根据已选地区更新地址显示
	private void initLocation(){
		// Sets the address label from the slot 0 text: one word is shown as is; with two words the
		// city is shown, or the province when the city is "不限城市". Texts of three or more words
		// leave the label unchanged.
		String valueStr = paramsDatas.get(0).getValue();
		String[] agesIndex = valueStr.split(",");
		String[] valueStr1 = paramsDatas.get(0).getStrValue().split(" ");
		if(valueStr1.length == 1){
			mAddress.setText(valueStr1[0]);
		}else if (valueStr1.length == 2) {
			if (valueStr1[1].equals("不限城市")) {
				mAddress.setText(valueStr1[0]);
			} else {
				mAddress.setText(valueStr1[1]);
			}
		}
	}

	/* 从获取列表中点击品牌，根据品牌获取车系列表。*/
	private void onBrandItemClick(BrandEntity brand) {
		// Clearing the flag means the next brand-tab tap reloads the brand list.
		mBrandSeriesIsShow = false;
		datasCarFamily.clear();
		datasCarFamily.add(new SeriesEntity(0, 0, getString(R.string.search_all), "#"));
		selectBrand = brand;
		seriesBrand = brand;
		// Series are loaded for the picked brand and the current type filter in slot 6.
		loadCarDbDataSeries(selectBrand.getId() + "", paramsDatas.get(6).getValue());
	}

	/* 获取收缩集合的初始位置。 */
	private void getTransHeight() {
		ViewTreeObserver vto2 = mCarBuyListView.getViewTreeObserver();
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				// The listener removes itself on its first call, so the height is read once, after
				// the first layout pass.
				mCarBuyListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				selectLayoutHight = mCarBuyListView.getHeight();
			}
		});
	}

	/*  显示收集合。 */
	private void showSelectView(int postion, boolean fastScrollEnable) {
		// With fast scroll on, the list is made one pixel wider than the screen.
		showSelectListView.setFastScrollEnabled(fastScrollEnable);
		ViewGroup.LayoutParams params = showSelectListView.getLayoutParams();
		if (fastScrollEnable) {
			params.width = CommonUtil.getDeviceWidth(getActivity()) + 1;
		} else {
			params.width = CommonUtil.getDeviceWidth(getActivity());
		}
		showSelectListView.setLayoutParams(params);

		// The adapter chosen by the tab's click handler is attached each time the panel opens.
		if (showSelectAdapter != null) {
			showSelectListView.setAdapter(showSelectAdapter);
			showSelectAdapter.notifyDataSetChanged();
		}

		// Same tab with the panel open closes it; any other tab, or a closed panel, opens it.
		if (postion == selectedIndex && showSelectLayout.getVisibility() == View.VISIBLE) {
			translateSelectView(false);
		} else {
			translateSelectView(true);
		}
		selectedIndex = postion;
	}

	/* 收缩集合的展现动画。 */
	private void translateSelectView(final boolean needShow) {
		// If the list height is not known yet, the panel height is used as the slide distance.
		if (selectLayoutHight == 0) {
			selectLayoutHight = showSelectListLayout.getHeight();
		}

		// Any running slide is cancelled so the new one starts from a known position.
		showSelectListLayout.clearAnimation();
		TranslateAnimation translate;
		if (needShow) {
			showSelectLayout.setVisibility(View.VISIBLE);
			// Showing slides in from one panel height above, for example -800 to 0 for an 800 px
			// list; hiding slides to -800.
			translate = new TranslateAnimation(0, 0, 0 - selectLayoutHight, 0);
		} else {
			translate = new TranslateAnimation(0, 0, 0, 0 - selectLayoutHight);
		}

		// 500 ms with ease-in and ease-out.
		translate.setDuration(500);
		translate.setInterpolator(new AccelerateDecelerateInterpolator());
		translate.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			@Override
			public void onAnimationEnd(Animation arg0) {
				// The panel is made GONE only when the slide-out ends, so it stays visible while
				// moving.
				if (needShow) {
					showSelectLayout.setVisibility(View.VISIBLE);
				} else {
					showSelectLayout.setVisibility(View.GONE);
					searchToolBar.clearSelected();
				}
				showSelectListLayout.clearAnimation();
			}
		});
		showSelectListLayout.clearAnimation();
		showSelectListLayout.startAnimation(translate);
	}

	// 初始化搜索框的位置
	private void initShowLoaction() {
		// Label preference: saved city unless empty or a "no limit" value, then the province, else
		// "全国".
		String chooseProvince = AppInfoManager.getProvince();
		String chooseCity = AppInfoManager.getCity();
		if (!TextUtils.isEmpty(chooseCity) && !chooseCity.equals("不限城市") && !chooseCity.equals("不限")) {
			mAddress.setText(chooseCity);
		} else if (!TextUtils.isEmpty(chooseProvince) && !chooseProvince.equals("不限")) {
			mAddress.setText(chooseProvince);
		} else {
			mAddress.setText("全国");
		}
	}

	/**
	 * Builds the list query from the filter state. Slot 0 "12,34" gives province 12 and city 34;
	 * an empty or "," value falls back to the saved ids. Slot 1 "5,0" gives brand 5 and series 0;
	 * "," splits to an empty array, so brand and series are sent empty. Slots 2 to 6 are sent as
	 * stored.
	 */
	private Map<String, String> initParams(){
		Map<String, String> map = new HashMap<>();
		if(paramsDatas != null && paramsDatas.size() > 0 && !TextUtils.isEmpty(paramsDatas.get(0).getValue()) && !paramsDatas.get(0).getValue().equals(",")){
			map.put("province", paramsDatas.get(0).getValue().split(",")[0]);
			map.put("city", paramsDatas.get(0).getValue().split(",")[1]);
		}else {
			map.put("province", AppInfoManager.getProvinceId());
			map.put("city", AppInfoManager.getCityId());
		}
		if(paramsDatas != null && paramsDatas.size() > 0){
			String[] location2 = paramsDatas.get(1).getValue().split(",");
			if (location2.length != 2) {
				map.put("brand_id", "");
				map.put("series_id", "");
			} else {
				map.put("brand_id", paramsDatas.get(1).getValue().split(",")[0]);
				map.put("series_id", paramsDatas.get(1).getValue().split(",")[1]);
			}
			map.put("one_price", paramsDatas.get(2).getValue());
			map.put("card_time", paramsDatas.get(3).getValue());
			map.put("emission_standards", paramsDatas.get(4).getValue());
			map.put("kilometer", paramsDatas.get(5).getValue());
			map.put("type_id", paramsDatas.get(6).getValue());

			if (TextUtils.isEmpty(keyWord)) {
				tvSearch.setText("");
			}
			// Slots 1 up to the second-to-last are checked; if any holds a text other than "不限",
			// the keyword is dropped, so a keyword and these filters are not sent together.
			for (int i = 1; i < paramsDatas.size() - 1; i++) {
				if (!paramsDatas.get(i).getStrValue().equals("不限")) {
					tvSearch.setText("");
					keyWord = "";
					break;
				}
			}
		}
		// The sort key is sent only after a sort option or banner sort was picked.
		if(orderSelect != null && orderSelect.size() > 0){
			map.put("order_by", orderSelect.get(0).getValue());
		}
		// The keyword is URL-encoded as UTF-8, a charset every Java platform supports.
		try {
			map.put("keyword", URLEncoder.encode(keyWord, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// list_type is always sent, "" when no type was set.
		map.put("list_type", type);
		return map;
	}

	// 请求在售
	private void loadDataAllCars(final int pageNum) {
		// Set when a request starts and cleared by both callbacks.
		isLoadAll = true;
		Map<String, String> params = initParams();
		// Page 0 records the encoded keyword; later pages reuse it, because updateByKeyWord clears
		// keyWord right after the first load. Page 3 is sent as offset 60, limit 20.
		if (pageNum == 0) {
			pageKeyWord = params.get("keyword");
		} else {
			params.put("keyword", pageKeyWord);
		}
		params.put("offset", pageNum * pageSize + "");
		params.put("limit", pageSize + "");
		params.put("platform", "android");
		Request req = HttpRequest.getRequest(Request.Method.GET, Api.Action.All_CARS,
				params, new Response.Listener<JsonObject>() {
					@Override
					public void onResponse(JsonObject response) {
						// Both callbacks close the progress dialog and end the pull-to-refresh
						// spinner.
						ProgressDialogUtil.dismissProgressDlg();
						isLoadAll = false;
						LogUtil.d(TAG, "ws--All_CARS--response-->" + response.toString());
						refreshfinishAllCars();

						try {
							// Any exception in this block, from parsing or from the calls below,
							// leads to the no-data state.
							AllCarsListResponse entity = new Gson().fromJson(response, AllCarsListResponse.class);
							server_time = entity.getSys_time();
							// A non-empty page is shown and the list is made visible.
							if (entity != null && entity.getList().size() > 0) {
								updateView(entity);
								AllCarsRequest(0);
							} else {
								// An empty later page only shows a toast and keeps the rows; an
								// empty first page clears the list and shows the no-cars view.
								if (allCarsPageNum > 0) {
									ToastUtil.showToast("没有更多了", true);
								} else {
									mCarBuyAdapter.clear();
									mCarBuyAdapter.notifyDataSetChanged();
									AllCarsRequest(1);
								}
							}
						} catch (Exception e) {//Json转对象时会出现异常
							AllCarsRequest(1);
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ProgressDialogUtil.dismissProgressDlg();
				isLoadAll = false;
				// A failed first page clears the old rows; a failed later page keeps what is
				// shown, then the error view is shown in both cases.
				if (pageNum == 0 && mCarBuyAdapter != null) {
					mCarBuyAdapter.clear();
					mCarBuyAdapter.notifyDataSetChanged();
				}
				refreshfinishAllCars();
				AllCarsRequest(2);
				LogUtil.e(error.getMessage());
				T.showShort(mContext,error.getMessage());
			}
		});
		addQueue(req);
	}

	/**
	 * State 0 shows the list, 1 the no-cars view, and 2 the load-failed view; other values change
	 * nothing.
	 */
	private void AllCarsRequest(int requestState){
		if(requestState == 0){
			tvNoData.setVisibility(View.GONE);
			mCarBuyListView.setVisibility(View.VISIBLE);
		}else if(requestState == 1){
			tvNoData.setVisibility(View.VISIBLE);
			tvNoData.setData(getNoCarDrawable(), getString(R.string.item_none_cars));
			mCarBuyListView.setVisibility(View.GONE);
		}else if(requestState == 2){
			tvNoData.setVisibility(View.VISIBLE);
			tvNoData.setData(getString(R.string.request_loading_fail), getNetErrorDrawable());
			mCarBuyListView.setVisibility(View.GONE);
		}
	}

	private Drawable noCarDw;
	/**
	 * Loaded once and cached; bounds are set to the drawable's minimum size so it can be drawn
	 * without further sizing.
	 */
	private Drawable getNoCarDrawable() {
		if(noCarDw == null) {
			noCarDw = getResources().getDrawable(R.mipmap.icon_no_data);
			noCarDw.setBounds(0, 0,
					noCarDw.getMinimumWidth(), noCarDw.getMinimumHeight());
		}
		return noCarDw;
	}

	private Drawable netErrorDw;
	private Drawable getNetErrorDrawable() {
		if(netErrorDw == null) {
			netErrorDw = getResources().getDrawable(R.mipmap.request_loading_error_bg);
			netErrorDw.setBounds(0, 0,
					netErrorDw.getMinimumWidth(), netErrorDw.getMinimumHeight());
		}
		return netErrorDw;
	}

	private void reLoadingView(boolean isAutoRefresh) {
		// With no connection, no request is sent; a toast and the error view are shown instead.
		if(CommonUtil.checkNetworkConnection(mContext)) {
			tvNoData.setVisibility(View.GONE);
			mCarBuyListView.setVisibility(View.VISIBLE);
			// An auto refresh uses the list's own refresh; otherwise loading restarts at page 0
			// behind a progress dialog.
			if (isAutoRefresh) {
				mCarBuyListView.autoRefresh();
			} else {
				ProgressDialogUtil.showProgressDlg(mContext, "正在加载...");
				allCarsPageNum = 0;
				hasAllCarsData = true;
				loadDataAllCars(allCarsPageNum);
			}
		} else {
			ToastUtil.showToast(getString(R.string.networkerror), true);
			tvNoData.setVisibility(View.VISIBLE);
			tvNoData.setData(getString(R.string.networkerror), getNetErrorDrawable());
			mCarBuyListView.setVisibility(View.GONE);
		}
	}

	/* 更新在售列表数据并页面刷新。 */
	public void updateView(AllCarsListResponse data) {
		// Page 0, or no adapter yet, builds a new adapter over this response's list, resets the
		// new-car count to 0 and shows the total. Later pages are appended to the stored
		// response's list and the adapter is notified.
		if (allCarsPageNum == 0 || mCarBuyAdapter == null) {
			mBuyCarListResponse = data;
			mCarBuyAdapter = new CarBuyAdapter(getActivity(), data.getList());
			mCarBuyListView.getRefreshableView().setAdapter(mCarBuyAdapter);
			iNewCarNum.getNewCarNums(0);
			showToastView(data.getTotal());
		} else {
			if (allCarsPageNum > 0) {
				mBuyCarListResponse.getList().addAll(data.getList());
				mCarBuyAdapter.notifyDataSetChanged();
			}
		}
		// Safe to call on every page: the refresh timer is scheduled only once.
		startRefreshTimer();
	}

	/*3秒后toast消失*/
	private void showToastView(int num) {
		// A total of 0 shows no toast.
		if (num != 0) {
			mToastTv.setText(String.format(getString(R.string.total_cars_num), num + ""));
			mToastTv.setVisibility(View.VISIBLE);
			// The show message and the delayed hide message both go through the handler, because
			// the TimerTask runs on the timer's own thread.
			Message message = Message.obtain();
			message.obj = Boolean.valueOf(true);
			message.what = 4;
			handler.sendMessage(message);
			mToastViewTask = new TimerTask() {
				@Override
				public void run() {
					Message message = Message.obtain();
					message.obj = Boolean.valueOf(false);
					message.what = 5;
					handler.sendMessage(message);
				}
			};
			// Hides the toast 3000 ms after it was shown.
			toastViewTimer.schedule(mToastViewTask, 3000);
		}
	}


	private YoYo.YoYoString rope;
	/**
	 * A Handler made with no Looper binds to the thread that creates it, the thread that builds
	 * this fragment. Messages 4 and 5 show and hide the count toast; message 2 runs one bid
	 * refresh.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 4:	// 显示车辆总数提示
					rope = YoYo.with(Techniques.values()[47])
							.duration(500).interpolate(new AccelerateDecelerateInterpolator())
							.withListener(new Animator.AnimatorListener() {
								@Override
								public void onAnimationStart(Animator animator) {
								}
								@Override
								public void onAnimationEnd(Animator animator) {
								}
								@Override
								public void onAnimationCancel(Animator animator) {
								}
								@Override
								public void onAnimationRepeat(Animator animator) {
								}
							}).playOn(mToastTv);
					break;
				case 5:	// 隐藏车辆总数提示
					rope = YoYo.with(Techniques.values()[50])
							.duration(500).interpolate(new AccelerateDecelerateInterpolator())
							.withListener(new Animator.AnimatorListener() {
								@Override
								public void onAnimationStart(Animator animator) {
								}
								@Override
								public void onAnimationEnd(Animator animator) {
									// The view is hidden only after the hide animation ends.
									mToastTv.setVisibility(View.GONE);
								}
								@Override
								public void onAnimationCancel(Animator animator) {
								}
								@Override
								public void onAnimationRepeat(Animator animator) {
								}
							}).playOn(mToastTv);
					break;
				case 2:	// 定时刷新最高竞价
					// Skipped while the fragment is paused; the timer keeps ticking.
					if (isCanRefresh) {
						Map<String, String> params;
						params = initParams();
						// Sends the current filters plus the server time from the last list load.
						params.put("sys_time", server_time);
						// The adapter exists here, because the timer is started only from
						// updateView after the adapter is built.
						ArrayList<CarItemInfo> datalist = (ArrayList<CarItemInfo>) mCarBuyAdapter.getmData();
						ArrayList<MaxBidEntity> entities = new ArrayList<>();
						for (CarItemInfo info : datalist) {
							entities.add(new MaxBidEntity(""+info.getId(), info.getMax_bid_price()+""));
						}
						// Each shown row is sent as its id and the max bid price it currently
						// shows.
						params.put("data", JsonUtils.toJson(entities));
						Request req = HttpRequest.getRequest(Request.Method.POST, Api.Action.BID_MAXBID,
								params, new Response.Listener<JsonObject>() {
									@Override
									public void onResponse(JsonObject response) {
										LogUtil.d("","ws--首页---车源列表数据请求成功-->" + response.toString());
										MaxBidResponse entity = new Gson().fromJson(response, MaxBidResponse.class);
										// The server's new-car count is passed to the callback
										// each time.
										iNewCarNum.getNewCarNums(entity.getNew_num());
										if ((entity.getList() != null) && (entity.getList().size() != 0)) {
											upDataMaxBid(entity.getList());
										}
									}
								}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								LogUtil.e(error.getMessage());
							}
						});
						addQueue(req);
					}
					break;
				default:
					break;
			}
		}
	};

	// 60秒启动定时器
	private void startRefreshTimer() {
		// The task field is never cleared, so the timer is scheduled once per fragment: first
		// after 60 s, then every 60 s.
		if (timerReFreshTask == null) {
			timerReFreshTask = new TimerTask() {
				@Override
				public void run() {
					Message message = Message.obtain();
					message.what = 2;
					handler.sendMessage(message);
				}
			};
			timerRefreshBid.schedule(timerReFreshTask, 60000, 60000);
		}
	}

	// 获取到当前最高竞价
	private void upDataMaxBid(List<MaxBidEntity> bidData) {
		// Each shown row is checked against each returned bid, matching on the id as a string.
		List<CarItemInfo> datalist = mCarBuyAdapter.getmData();
		for (CarItemInfo info : datalist) {
			for (MaxBidEntity bid : bidData) {
				if (bid.getId().equals("" + info.getId())) {
					// A price string that is not a whole number throws NumberFormatException here.
					info.setMax_bid_price(Integer.parseInt(bid.getMax_bid_price()));
				}
			}
		}
		mCarBuyAdapter.notifyDataSetChanged();
	}

	private void refreshfinishAllCars(){
		// The spinner is stopped 500 ms later rather than at once.
		mCarBuyListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mCarBuyListView.onRefreshComplete();
			}
		}, 500);
	}


	@Override
	public void onDestroy() {
		LogUtil.d("ws---首页--首页---清除--onDestroy");
		// Both timers are cancelled, so no task posts to the handler after the fragment is
		// destroyed.
		if (timerReFreshTask != null) {
			timerReFreshTask.cancel();
		}
		timerRefreshBid.cancel();
		toastViewTimer.cancel();
		super.onDestroy();
	}

	// ========== 品牌/车系相关================

	private class SelectSeriesItemClickListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
			// Setting the flag makes the next brand-tab tap skip reloading and flip it back to
			// false.
			mBrandSeriesIsShow = true;
			String title = "", value = "";
			Object item = showSelectSeriesAdapter.getItem(position);
			if (item instanceof SeriesEntity) {
				// Slot 1 becomes "brandId,seriesId"; the "all" row has id 0, so it gives
				// "brandId,0".
				value = seriesBrand.getId() + "," + ((SeriesEntity) item).getId();
				paramsDatas.get(1).setValue(value);
			}
			// Row 0 is the "all" row: nothing is marked, and the title is the brand name alone.
			if (position == 0) {	// 选择全部
				((CarFamilyAdapter) showSelectSeriesAdapter).selectSeries(-1);
				title = seriesBrand.getName();
			} else {
				((CarFamilyAdapter) showSelectSeriesAdapter).selectSeries(((SeriesEntity) item).getId());
				title = seriesBrand.getName() + " " + ((SeriesEntity) item).getName();
			}
			paramsDatas.get(1).setStrValue(title);
			// The tab shows only the series name; the slot keeps "brand series", which
			// initSearchToolBarText also cuts to the second word.
			if (position != 0) {
				searchToolBar.setText(((SeriesEntity) item).getName(), 1);
			} else {
				searchToolBar.setText(title, 1);
			}
			searchToolBar.clearSelected();
			translateSelectView(false);
			showSelectSeriesListView.setVisibility(View.GONE);
			reLoadingView(false);
		}
	}

	/**********************************品牌车系选择显示********************************/
	private class SelectItemClickListener implements AdapterView.OnItemClickListener {
		/**
		 * Dispatches on the adapter the panel shows: the price list writes slot 2, the sort list
		 * replaces orderSelect, and the brand list either clears the brand or loads the series of
		 * the picked brand.
		 */
		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
			mBrandSeriesIsShow = false;
			String title = "", value = "";
			Object item = showSelectAdapter.getItem(position);
			if (showSelectAdapter instanceof SeniorSearchSelectAdapter
					&& ((SeniorSearchSelectAdapter)showSelectAdapter).getMark().equals("price")) {
				if (item instanceof KeyValuePairs) {
					value = ((KeyValuePairs) item).getValue().trim();
					title = ((KeyValuePairs) item).getStrValue().trim();
					paramsDatas.get(2).setValue(value);
					paramsDatas.get(2).setStrValue(title);
				}
				// Row 0 puts the generic price label back on the tab instead of the option text.
				if (position == 0) {
					searchToolBar.setText(getString(R.string.search_result_priceSearch), 2);
				} else {
					searchToolBar.setText(title, 2);
				}
				searchToolBar.clearSelected();
				translateSelectView(false);
				reLoadingView(false);
			} else if (showSelectAdapter instanceof SeniorSearchSelectAdapter
					&& ((SeniorSearchSelectAdapter)showSelectAdapter).getMark().equals("order")) {
				if (item instanceof KeyValuePairs) {
					value = ((KeyValuePairs) item).getValue().trim();
					title = ((KeyValuePairs) item).getStrValue().trim();
					KeyValuePairs pairs = new KeyValuePairs();
					pairs.setValue(value);
					pairs.setStrValue(title);
					// A new one-item list, so only the last chosen sort is sent.
					orderSelect = new ArrayList<>();
					orderSelect.add(pairs);
				}
				searchToolBar.clearSelected();
				translateSelectView(false);
				reLoadingView(false);
			} else if (showSelectAdapter instanceof NewCarBrandAdapter) {
				// Position 1 is handled as "all brands": slot 1 goes back to "," with text "不限"
				// and the list reloads.
				if (position == 1) {	// 品牌选择全部
					((NewCarBrandAdapter) showSelectAdapter).selectBrand(-1);
					searchToolBar.setText(getString(R.string.search_result_brandSearch), 1);
					searchToolBar.clearSelected();
					translateSelectView(false);
					paramsDatas.get(1).setValue(",");
					paramsDatas.get(1).setStrValue("不限");
					reLoadingView(false);
				} else {
					((NewCarBrandAdapter) showSelectAdapter).selectBrand(((BrandEntity) item).getId());
					// Picking a brand keeps the panel open and fills the series list; the reload
					// happens when a series is picked.
					selectBrand = (BrandEntity)item;
					onBrandItemClick((BrandEntity) item);
				}
			}
		}
	}

	/**
	 * Display and query forms of a price set from outside by setPriceSelect and applied by
	 * updatePriceSelect; showPrice is cleared in onPause.
	 */
	private String showPrice;	// 显示的价格
	private String putPrice;	// 传递的参数
	// 设置点击的车品牌。
	public void setBrandSelect(BrandEntity brandEntity) {
		// Only stores the brand; updateBrandSelect applies it.
		selectBrand = brandEntity;
	}
	/* 品牌选择后，还需选择车系进行加载 */
	public void updateBrandSelect() {
		// A real brand becomes "id,0", series 0, and the list reloads. Id -1 opens the brand panel
		// instead. No brand, with no pending price and no keyword, just reloads.
		if (selectBrand != null && selectBrand.getId() != -1) {
			paramsDatas.get(1).setValue(selectBrand.getId() + ",0");// 显示的文字是不限车系，但仅调用后台接口时是默认0
			String strValue = selectBrand.getName();
			paramsDatas.get(1).setStrValue(strValue);
			reLoadingView(false);
			initSearchToolBarText();
		} else if (selectBrand != null && selectBrand.getId() == -1) {
			initCarBrandAdapter();
			showSelectView(1, true);
		} else if (TextUtils.isEmpty(showPrice) && keyWord.equals("")) { // 不限品牌。
			reLoadingView(false);
		}
	}
	// 设置点击的车价格。
	public void setPriceSelect(String showValue, String putValue) {
		// Only stores the values; updatePriceSelect applies them.
		showPrice = showValue;
		putPrice = putValue;
	}
	/* 价格选择后，直接选择加载 */
	public void updatePriceSelect() {
		// Does nothing unless a display price was set.
		if (!TextUtils.isEmpty(showPrice)) {
			paramsDatas.get(2).setValue(putPrice);	// 选择的价格
			paramsDatas.get(2).setStrValue(showPrice);	// 选择的价格
			reLoadingView(false);
			initSearchToolBarText();
		}
	}

	/* 更新搜车界面的关键词查询 */
	private String keyWord = "";
	private String pageKeyWord = "";	// 当前列表第 0 页所用的关键词
	/**
	 * Sent as list_type on every list request and bid refresh.
	 */
	private String type = "";

	/* 记录接收输入的关键词，并重置筛选条件 */
	public void setKeyWordSelect(String keyWord) {
		this.keyWord = keyWord;
		// A keyword search starts from default filters; the slots are rebuilt only when attached,
		// because the resource arrays need a context.
		paramsDatas.clear();
		if(isAdded()){
			initParamsData();
			initSearchToolBarText();
		}
    }

	/* 接收关键词并查询 */
	public void updateByKeyWord(){
		// The keyword is consumed by this one load. loadDataAllCars builds its parameters
		// synchronously, so the request already carries the keyword before it is cleared here.
		// Refreshes are sent without it; later pages keep the keyword of the page they follow.
		tvSearch.setText(keyWord);
		reLoadingView(false);
		keyWord = "";
	}

	/* 接收listType后立刻加载数据 */
	public void updateByListType() {
		// Setting a type alone does not reload; this call does, and only when the type is not
		// empty.
		if(!TextUtils.isEmpty(type)){
			reLoadingView(false);
		}
	}
	/*对list_type赋值*/
	public void setListType(String type){
		this.type = type;
	}

	/* 设置筛选条件 */
	public void setFilter(BannerModel data) {
		// Only stores the banner; updateByFilter applies it once.
		bannerModel = data;
	}

	public void updateByFilter(){
		// The banner is applied only when attached, on top of freshly rebuilt defaults, so filters
		// from before are cleared.
		if(bannerModel != null && isAdded()){
			initParamsData();
			// A city gives "provinceId,cityId"; a province alone gives "provinceId,0" with "不限城市"
			// text, which initLocation shows as the province.
			if(!TextUtils.isEmpty(bannerModel.cityId)){
				paramsDatas.get(0).setValue(bannerModel.provinceId+","+bannerModel.cityId);
				paramsDatas.get(0).setStrValue(bannerModel.provinceName+" "+bannerModel.cityName);
				initLocation();
			}else if(!TextUtils.isEmpty(bannerModel.provinceId)){
				paramsDatas.get(0).setValue(bannerModel.provinceId+","+"0");
				paramsDatas.get(0).setStrValue(bannerModel.provinceName+" "+"不限城市");
				initLocation();
			}
			if(!TextUtils.isEmpty(bannerModel.branchId)){
				paramsDatas.get(1).setValue(bannerModel.logoId+","+bannerModel.branchId);
				paramsDatas.get(1).setStrValue(bannerModel.logoName + " " + bannerModel.branchName);
			}else{
				// The brand slot is always overwritten when a banner is applied; without a series
				// it becomes "logoId,0" with the brand name only.
				paramsDatas.get(1).setValue(bannerModel.logoId+","+"0");
				paramsDatas.get(1).setStrValue(bannerModel.logoName);
			}
			if(!TextUtils.isEmpty(bannerModel.priceStr)){
				paramsDatas.get(2).setValue(bannerModel.priceStr);
				paramsDatas.get(2).setStrValue(bannerModel.priceName);
			}
			if(!TextUtils.isEmpty(bannerModel.carAgeStr)){
				paramsDatas.get(3).setValue(bannerModel.carAgeStr);
				paramsDatas.get(3).setStrValue(bannerModel.carAgeName	);
			}
			if(!TextUtils.isEmpty(bannerModel.letId)){
				paramsDatas.get(4).setValue(bannerModel.letId);
				paramsDatas.get(4).setStrValue(bannerModel.letName);
			}
			if(!TextUtils.isEmpty(bannerModel.kilometreStr)){
				paramsDatas.get(5).setValue(bannerModel.kilometreStr);
				paramsDatas.get(5).setStrValue(bannerModel.kilometreName);
			}
			if(!TextUtils.isEmpty(bannerModel.typeStr)){
				paramsDatas.get(6).setValue(bannerModel.typeStr);
				paramsDatas.get(6).setStrValue(bannerModel.typeName);
			}
			if(!TextUtils.isEmpty(bannerModel.sortStr)){
				// A banner sort replaces any earlier sort choice.
				KeyValuePairs pairs = new KeyValuePairs();
				pairs.setValue(bannerModel.sortStr);
				pairs.setStrValue(bannerModel.sortName);
				orderSelect = new ArrayList<>();
				orderSelect.add(pairs);
			}
			if(!TextUtils.isEmpty(bannerModel.list_type)){
				type = bannerModel.list_type;
			}

		}
		// Reloads and refreshes the tabs even when no banner was set, using the current filters.
		reLoadingView(false);
		initSearchToolBarText();
		// Clearing the banner makes it apply once; later calls reload with the filters already
		// set.
		bannerModel = null;
	}

}
