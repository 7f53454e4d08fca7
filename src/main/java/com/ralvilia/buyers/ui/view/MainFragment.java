/*
 * Builds the home screen: initView binds the pull-to-refresh container, the banner pager, the
 * rolling news line, three horizontal car lists and the history grid, and initListener wires their
 * clicks. initData queues the network requests that fill these views. Each request callback parses
 * the JSON with Gson, fills its view and calls setRefreshing(false), so the first response or
 * error to arrive hides the refresh spinner. onStart and onStop start and stop the banner and news
 * rolling, and onRefresh stops them before calling initData again. Car-buying banner clicks travel
 * over the EventBus back into onEvent and on to the IFilter callback; other clicks navigate
 * through toFragment, new activities or the IKeyWordClick callback set by the owner.
 */
package com.ralvilia.buyers.ui.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.exception.DbException;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.db.DBManager;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.http.HttpRequest;
import com.ralvilia.buyers.manager.ConfigUrlManager;
import com.ralvilia.buyers.model.BannerModel;
import com.ralvilia.buyers.model.CarItemInfo;
import com.ralvilia.buyers.model.ConfigUrlEntity;
import com.ralvilia.buyers.model.MessageEvent;
import com.ralvilia.buyers.model.NewsInfo;
import com.ralvilia.buyers.model.response.BannerListResponse;
import com.ralvilia.buyers.model.response.CarListResponse;
import com.ralvilia.buyers.model.response.NewsFlashListResponse;
import com.ralvilia.buyers.ui.CarDetailInfoWebFragment;
import com.ralvilia.buyers.ui.adapter.CarHistoryAdapter;
import com.ralvilia.buyers.ui.adapter.HomeChoiceCarAdapter;
import com.ralvilia.buyers.ui.baidu.BaseFragForBaidu;
import com.ralvilia.buyers.ui.callback.IFilter;
import com.ralvilia.buyers.ui.callback.IKeyWordClick;
import com.ralvilia.buyers.ui.home.BuyFragment;
import com.ralvilia.buyers.ui.home.DemandListFragment;
import com.ralvilia.buyers.ui.home.SaleCarActivity;
import com.ralvilia.buyers.ui.home.SearchCarActivity;
import com.ralvilia.buyers.ui.user.center.WebCommentFragment;
import com.ralvilia.buyers.ui.wap.ActivitySessionFragment;
import com.ralvilia.buyers.util.BitmapTool;
import com.ralvilia.buyers.util.CommonUtil;
import com.ralvilia.buyers.util.dialog_for_ios.ZAlertDialog;
import com.ralvilia.buyers.widget.Banner;
import com.ralvilia.buyers.widget.BannerViewPager;
import com.ralvilia.buyers.widget.MyGridView;
import com.ralvilia.buyers.widget.ScrollTextViewLayout;
import com.ralvilia.ulibrary.fragment.CommonActivity;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 首页
 * 1.二手车搜索框
 * 2.客服咨询
 * 3.用户登录状态 采购 供货
 * 4.滚动banner图广告栏
 * 5.车商精选 热销车型 活动车型
 * 6.滚动新闻快讯
 * 7.车辆历史记录
 */
public class MainFragment extends BaseFragForBaidu implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener,View.OnTouchListener, AdapterView.OnItemClickListener,
        HomeChoiceCarAdapter.MyItemClickListener {

    /**
     * Pull-to-refresh container for the whole page. Every request callback, success or error, ends
     * its spinner, and onTouch turns it off while a horizontal list or the banner is being
     * dragged.
     */
    private SwipeRefreshLayout svHome;
    private BannerViewPager banner;
    /**
     * Rolling news line; its current index is used in onClick to pick the matching entry of
     * newsList, so both must hold items in the same order.
     */
    private ScrollTextViewLayout tvNews;

    /**
     * Entries from the last news-flash response, kept so that a click on the news line can open
     * the url of the entry on screen; null until the first response arrives.
     */
    private List<NewsInfo> newsList;
    private RecyclerView rvChoiceCar, rvHotCar, rvActivityCar;
    private MyGridView gvCarHistory;

    /**
     * Supplied by the owner through setIKeywordClick and may stay null, so every use below checks
     * it first; it receives search keywords and list types.
     */
    private IKeyWordClick iKeyWordClick;
    /**
     * Supplied through setIFilter; onEvent hands it the banner model when a car-buying banner is
     * clicked, and nothing happens while it is null.
     */
    private IFilter iFilter;
    /**
     * Filled by the ConfigUrlManager callback in initData, so it stays null until that callback
     * runs; until then the activity-car "view more" click does nothing.
     */
    private ConfigUrlEntity configEntity;

    /**
     * Each call creates and returns a new fragment; no instance is kept or shared between calls.
     */
    public static synchronized MainFragment getInstance() {
        MainFragment instance = new MainFragment();
        return instance;
    }

    @Override
    protected String getActivityTag() {
        return "MainFragment";
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEvent keeps receiving MessageEvents
        // for the fragment's whole life, including while it is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initListener() {
        // Relies on initView having already assigned svHome and gvCarHistory, which are used at
        // the end of this method.
        findViewById(R.id.tv_buy).setOnClickListener(this);
        findViewById(R.id.tv_sale).setOnClickListener(this);
        findViewById(R.id.tv_wait_for_sale).setOnClickListener(this);
        findViewById(R.id.tv_demand).setOnClickListener(this);
        findViewById(R.id.llSearch).setOnClickListener(this);
        getView(R.id.llHomeNews).setOnClickListener(this);
        getView(R.id.tvMoreActivityCar).setOnClickListener(this);
        getView(R.id.tvMoreChoiceCar).setOnClickListener(this);
        getView(R.id.tvMoreHotCar).setOnClickListener(this);
        getView(R.id.ivCall).setOnClickListener(this);

        svHome.setOnRefreshListener(this);
        gvCarHistory.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        // The config callback only stores the entity; the list requests below are queued right
        // after it without waiting for it.
        ConfigUrlManager.getUrlEntity(mContext, new ConfigUrlManager.SyncUrlCallback() {
            @Override
            public void syncCompleted(ConfigUrlEntity configUrlEntity) {
                configEntity = configUrlEntity;
            }
        });

        getChoiceCarList();
        getHotCarList();
        getBannerList();
        getNewsFlash();
        // Fetches the config again and requests the activity-car list only if that config allows
        // it, so this section can load later than the others.
        checkHasActivity();
    }

    @Override
    public void initView() {
        svHome = (SwipeRefreshLayout) findViewById(R.id.svHome);
        banner = (BannerViewPager) findViewById(R.id.bannerHome);
        tvNews = (ScrollTextViewLayout) getView(R.id.tvHomeNews);
        rvChoiceCar = (RecyclerView) getView(R.id.rvHomeChoiceCar);
        rvHotCar = (RecyclerView) getView(R.id.rvHomeHotCar);
        rvActivityCar = (RecyclerView) getView(R.id.rvHomeActivityCar);
        gvCarHistory = (MyGridView) getView(R.id.gvHomeCarHistory);

        svHome.setColorSchemeResources(R.color.v3_text_blue);
        // All three lists scroll horizontally and take this fragment as their touch listener, so a
        // sideways drag does not start a vertical pull-to-refresh.
        rvChoiceCar.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rvChoiceCar.setItemAnimator(new DefaultItemAnimator());
        rvHotCar.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rvHotCar.setItemAnimator(new DefaultItemAnimator());
        rvActivityCar.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rvActivityCar.setItemAnimator(new DefaultItemAnimator());

        rvActivityCar.setOnTouchListener(this);
        rvHotCar.setOnTouchListener(this);
        rvChoiceCar.setOnTouchListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 257 is the request code used when the search box click opens SearchCarActivity; the
        // returned "keyword" extra is forwarded to iKeyWordClick. Any other code, a cancelled
        // result or a null callback is ignored.
        if (requestCode == 257 && resultCode == Activity.RESULT_OK && iKeyWordClick != null) {
            iKeyWordClick.keyWordClick(data.getStringExtra("keyword"));
            return;
        }
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Rolling resumes on every start and is paired with the stops in onStop; the history grid
        // is reread from the database only when getSTATE() returns true, and otherwise keeps
        // whatever adapter it had.
        tvNews.startRolling();
        banner.startRoll();

        if (UserInfoManager.getSTATE()) {
            loadCarHistory();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        tvNews.stopRolling();
        banner.stopRoll();
    }

    /**
     * 首页滚动快讯
     */
    public void getNewsFlash() {
        // Titles are copied into the array in list order, so slot i of the rolling view shows
        // newsList.get(i). For example, three entries give a three-title array, and slot 2 shows
        // the title of the third entry, which is the one onClick opens.
        Request req = HttpRequest.getRequest(0, Api.Action.NEWS_FLASH, null,
                new Response.Listener<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        svHome.setRefreshing(false);
                        NewsFlashListResponse entity = new Gson()
                                .fromJson(response, NewsFlashListResponse.class);
                        newsList = entity.list;
                        String[] array = new String[newsList.size()];
                        for (int i = 0; i < array.length; i++) {
                            array[i] = newsList.get(i).title;
                        }
                        tvNews.setTextArray(array);
                        tvNews.orientation = 0;
                        tvNews.startRolling();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                svHome.setRefreshing(false);
            }
        });
        addQueue(req);
    }

    /**
     * 首页 车商精选
     */
    public void getChoiceCarList() {
        // Each response builds a new adapter with this fragment as its click listener and replaces
        // the old one, so a refresh rebuilds the list instead of appending to it.
        Request req = HttpRequest.getRequest(0, Api.Action.CHOICE_CAR, null,
                new Response.Listener<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        svHome.setRefreshing(false);
                        CarListResponse entity = new Gson()
                                .fromJson(response, CarListResponse.class);
                        HomeChoiceCarAdapter adapter = new HomeChoiceCarAdapter(mContext, entity.list);
                        adapter.setOnItemClickListener(MainFragment.this);
                        rvChoiceCar.setAdapter(adapter);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                svHome.setRefreshing(false);
            }
        });
        addQueue(req);
    }

    /**
     * 首页 热销车型
     */
    public void getHotCarList() {
        // Works the same way as the choice list and uses the same adapter type, so clicks from
        // both lists reach the RecyclerView onItemClick below.
        Request req = HttpRequest.getRequest(0, Api.Action.HOT_CAR, null,
                new Response.Listener<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        svHome.setRefreshing(false);
                        CarListResponse entity = new Gson()
                                .fromJson(response, CarListResponse.class);

                        HomeChoiceCarAdapter adapter = new HomeChoiceCarAdapter(mContext, entity.list);
                        adapter.setOnItemClickListener(MainFragment.this);
                        rvHotCar.setAdapter(adapter);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                svHome.setRefreshing(false);
            }
        });
        addQueue(req);
    }

    /**
     * The activity list is requested, and the section title set to activity_name, only when the
     * config is non-null and has_activity equals 1; in any other case the section keeps its
     * current visibility and contents.
     */
    public void checkHasActivity(){
        ConfigUrlManager.getUrlEntity(mContext, new ConfigUrlManager.SyncUrlCallback() {
            @Override
            public void syncCompleted(ConfigUrlEntity configUrlEntity) {
                if(configUrlEntity != null){
                    if(configUrlEntity.has_activity == 1){
                        getActivityCarList();
                        setText(R.id.tvHomeActivityName, configUrlEntity.activity_name);
                    }
                }
            }
        });
    }

    /**
     * 活动车型
     */
    public void getActivityCarList() {
        // A non-empty result shows both the header and the list; an empty result or a request
        // error hides both, so the section never stays visible with stale contents after a
        // refresh.
        Request req = HttpRequest.getRequest(0, Api.Action.ACTIVITY_CAR, null,
                new Response.Listener<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        svHome.setRefreshing(false);
                        CarListResponse entity = new Gson()
                                .fromJson(response, CarListResponse.class);
                        if(entity.list.size() > 0){
                            getView(R.id.llHomeActivity).setVisibility(View.VISIBLE);
                            rvActivityCar.setVisibility(View.VISIBLE);

                            // Every item is flagged as an activity car before the adapter is
                            // built, and onItemClick reads this flag to mark the detail fragment.
                            Iterator<CarItemInfo> iterator = entity.list.iterator();
                            while (iterator.hasNext()) {
                                iterator.next().is_activity_car = 1;
                            }

                            HomeChoiceCarAdapter adapter = new HomeChoiceCarAdapter(mContext, entity.list);
                            adapter.setOnItemClickListener(MainFragment.this);
                            rvActivityCar.setAdapter(adapter);
                        }else{
                            getView(R.id.llHomeActivity).setVisibility(View.GONE);
                            rvActivityCar.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                svHome.setRefreshing(false);
                getView(R.id.llHomeActivity).setVisibility(View.GONE);
                rvActivityCar.setVisibility(View.GONE);
            }
        });
        addQueue(req);
    }

    /**
     * Reads every stored CarItemInfo row from the local database and replaces the grid adapter; on
     * a database error the trace is printed and the grid keeps its previous adapter.
     */
    public void loadCarHistory() {
        try {
            List<CarItemInfo> infoList = DBManager.getInstance(mContext).getDB().findAll(CarItemInfo.class);
            gvCarHistory.setAdapter(new CarHistoryAdapter(mContext, infoList));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 首页广告栏
     */
    public void getBannerList() {
        // Banner views are built only for a non-null, non-empty list. Their height is two thirds
        // of the screen width, for example 1080 px wide gives 720 px tall.
        Request req = HttpRequest.getRequest(0, Api.Action.BANNER, null,
                new Response.Listener<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        svHome.setRefreshing(false);
                        BannerListResponse entity = new Gson()
                                .fromJson(response, BannerListResponse.class);
                        if (entity.list != null && entity.list.size() > 0) {
                            banner.createView(entity.list);
                            banner.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                    BitmapTool.getScreenWidthPX(mContext) * 2 / 3));
                            // Click routing: a toActivity of "buycar" posts a type 1 MessageEvent
                            // carrying the banner model, which onEvent passes to iFilter. A url
                            // containing "_type=2" opens the activity session page, and any other
                            // url opens the web page. The "buycar" check comes first, so the url
                            // of such a banner is never inspected.
                            banner.setBannerCallback(new BannerViewPager.BannerCallback() {
                                @Override
                                public void onPageChanged(int position, Banner banner) {
                                }

                                @Override
                                public void onPageClicked(int position, Banner banner) {
                                    if("buycar".equals(banner.toActivity)) {
                                        MessageEvent event = new MessageEvent();
                                        event.type = 1;
                                        event.obj = banner.model;
                                        EventBus.getDefault().post(event);
                                    } else if(banner.url.contains("_type=2")){
                                        ((CommonActivity)mContext).toFragment(ActivitySessionFragment
                                                .getInstance(banner.url), true);
                                    }else{
                                        ((CommonActivity)mContext)
                                                .toFragment(WebCommentFragment
                                                        .getInstance("", banner.url), true);
                                    }
                                }
                            });
                            // The guide view gets the same touch handling as the car lists, so
                            // swiping the banner does not trigger refresh; rolling starts only
                            // after the new pages exist.
                            banner.getPagerGuide().setOnTouchListener(MainFragment.this);
                            banner.startRoll();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                svHome.setRefreshing(false);
            }
        });
        addQueue(req);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llSearch:
                // Started from the parent fragment with request code 257, the same code that
                // onActivityResult checks for the returned keyword.
                getParentFragment().startActivityForResult(new Intent(mContext, SearchCarActivity.class), 257);
                break;

            case R.id.ivCall:
                //联系客服
                ConfigUrlManager.getUrlEntity(mContext, new ConfigUrlManager.SyncUrlCallback() {
                    @Override
                    public void syncCompleted(final ConfigUrlEntity configUrlEntity) {
                        if (configUrlEntity != null) {
                            ZAlertDialog.Builder dialog = new ZAlertDialog.Builder(mContext);
                            dialog.setMessage("拨打" + configUrlEntity.getTel())
                                    .setPositiveButton("取消", null)
                                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            CommonUtil.call(mContext, configUrlEntity.getTel());
                                        }
                                    }).show();
                        }
                    }
                });
                break;

            case R.id.tv_buy:
                // Each of the four entry cases returns early with a login prompt when getSTATE()
                // is false, so no navigation happens without a login.
                if (!UserInfoManager.getSTATE()) {
                    toLoginFragment(getString(R.string.no_login_toprice));
                    return;
                }
                toFragment(BuyFragment.getInstance(), true);
                break;

            case R.id.tv_sale:
                if (!UserInfoManager.getSTATE()) {
                    toLoginFragment("登录后才能查看您的在售车辆哦~");
                    return;
                }
                Intent b1 = new Intent(mContext, SaleCarActivity.class);
                // This case and the next open the same activity, passing "index" as 0 here and 1
                // there.
                b1.putExtra("index", 0);
                startActivity(b1);
                break;

            case R.id.tv_wait_for_sale:
                if (!UserInfoManager.getSTATE()) {
                    toLoginFragment("登录后才能查看您的待售车辆哦~");
                    return;
                }
                Intent b2 = new Intent(mContext, SaleCarActivity.class);
                b2.putExtra("index", 1);
                startActivity(b2);
                break;

            case R.id.tv_demand:
                if (!UserInfoManager.getSTATE()) {
                    toLoginFragment("登录后才能查看您的采购车辆哦~");
                    return;
                }
                toFragment(DemandListFragment.getInstance(), true);
                break;

            //活动车辆的 查看更多
            case R.id.tvMoreActivityCar:
                // Uses the config's activity_url; before the config callback has run the field is
                // null and the click is ignored.
                if(configEntity != null){
                    toFragment(ActivitySessionFragment.getInstance(configEntity.activity_url), true);
                }
                break;

            //车商精选 的 查看更多
            case R.id.tvMoreChoiceCar:
                // The choice and hot "view more" clicks only hand a list type, "info" or "hot", to
                // the owner's callback and do not navigate themselves.
                if(iKeyWordClick != null){
                    iKeyWordClick.setListType("info");
                }
                break;

            //热销车型 的 查看更多
            case R.id.tvMoreHotCar:
                if(iKeyWordClick != null){
                    iKeyWordClick.setListType("hot");
                }
                break;

            case R.id.llHomeNews:
                // Opens the entry at the rolling view's current index, which matches newsList
                // because the titles were copied in the same order. It uses the same "_type=2"
                // routing as banner clicks.
                if (newsList != null && newsList.size() > 0) {
                    String url = newsList.get(tvNews.getCurIndex()).url;
                    if (url.contains("_type=2")){
                        toFragment(ActivitySessionFragment
                                .getInstance(url), true);
                    } else {
                        toFragment(WebCommentFragment.getInstance("", url), true);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Shows the message with two buttons; 确定 calls toLogin and 取消 only closes the dialog.
     */
    private void toLoginFragment(String msg) {
        ZAlertDialog.Builder dialog = new ZAlertDialog.Builder(mContext);
        dialog.setMessage(msg)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        toLogin();
                    }
                }).setPositiveButton("取消", null).show();
    }

    public void setIKeywordClick( IKeyWordClick listener){
        iKeyWordClick = listener;
    }

    public void setIFilter(IFilter iFilter) {
        this.iFilter = iFilter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Opens the detail page for a history item, using the first space-separated word of its
        // title as the page title. For example, "Sedan Deluxe" gives "Sedan". The numeric id is
        // passed as a string.
        if(adapterView == gvCarHistory){
            CarItemInfo info = (CarItemInfo) adapterView.getItemAtPosition(position);
            toFragment(CarDetailInfoWebFragment
                    .getInstance(info.getTitle().split(" ")[0], "" + info.getId(), info, false), true);
        }
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapterView, View itemView, CarItemInfo model, int position) {
        // A model id of zero or below opens no detail page; an empty keyword is passed to
        // iKeyWordClick instead, if it is set.
        if(model.getId() <= 0){
            if(iKeyWordClick != null){
                iKeyWordClick.keyWordClick("");
            }
            return;
        }
        CarDetailInfoWebFragment frag = CarDetailInfoWebFragment
                .getInstance(model.getTitle().split(" ")[0], "" + model.getId(), model, false);
        // The flag was set for every item of the activity list, so only those clicks mark the
        // detail fragment as an activity car.
        if(model.is_activity_car == 1){
            frag.isActivityCar = true;
        }
        toFragment(frag, true);
    }

    @Override
    public void onRefresh() {
        // Rolling is stopped before reloading. It restarts only in the news and banner success
        // callbacks, so if the banner response is empty or fails, the banner stays still until the
        // next onStart.
        banner.stopRoll();
        tvNews.stopRolling();
        initData();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // 横向滑动列表时禁用下拉刷新
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_MOVE:
                svHome.setEnabled(false);
                break;
            case MotionEvent.ACTION_UP:
                svHome.setEnabled(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                svHome.setEnabled(true);
                break;
            default:
                break;
        }
        return false;
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        // Only type 1 events are handled, and only when iFilter is set; the object is cast to
        // BannerModel, which is what the banner click handler posts with that type.
        if(event.type == 1 && iFilter != null){
            iFilter.filter((BannerModel)event.obj);
        }
    }
}
