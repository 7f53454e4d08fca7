/*
 * Fetches the user's favourite-car list from the CAR_FAVORITE endpoint and shows it in a list,
 * swapping the list for a tappable placeholder when the result is empty or the load fails.
 * initData starts the request, or, once a non-empty list has arrived, reattaches that kept list
 * without asking the server again. BrownsCarsRequest is the one place that switches between list
 * and placeholder and closes the progress dialog, and each outcome of loadCollectionData ends
 * there. Tapping the placeholder retries the load; tapping a row opens a detail fragment for that
 * car.
 */
package com.ralvilia.buyers.ui.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.model.CarItemInfo;
import com.ralvilia.buyers.model.response.AllCarsListResponse;
import com.ralvilia.buyers.network.HttpRequest;
import com.ralvilia.buyers.ui.CarDetailInfoWebFragment;
import com.ralvilia.buyers.ui.adapter.MyCollectionAdapter;
import com.ralvilia.buyers.ui.baidu.BaseFragForBaidu;
import com.ralvilia.buyers.util.CommonUtil;
import com.ralvilia.buyers.util.ProgressDialogUtil;
import com.ralvilia.buyers.widget.TextViewTopCenter;

import java.util.List;

public class MyCollectionFragment extends BaseFragForBaidu implements View.OnClickListener {

    private TextViewTopCenter tvNoData;

    private MyCollectionAdapter myCollectionAdapter;

    private ListView myCollectionListView;

    /**
     * Last non-empty list from the server, kept so initData can show it again without a new
     * request.
     */
    private List<CarItemInfo> myCollectionList;

    // Whether the collection list has already been loaded
    private boolean haveData = false;

    /**
     * Builds a new fragment on every call; synchronized does not make it a shared instance.
     */
    public static synchronized MyCollectionFragment getInstance() {
        MyCollectionFragment fragment = new MyCollectionFragment();
        return fragment;
    }

    @Override
    protected String getActivityTag() {
        return "MyCollectionFragment";
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_my_collection;
    }

    @Override
    public void initView() {

        myCollectionListView = (ListView) findViewById(R.id.lv_my_collection);
        tvNoData = (TextViewTopCenter) findViewById(R.id.my_collection_no_data_tv);
        ((TextView)findViewById(R.id.tv_title_name)).setText("我的收藏");


    }

    @Override
    public void initData() {

        // haveData turns true only after a non-empty response, so an empty or failed load is
        // requested again the next time initData runs.
        if (!haveData) {
            loadCollectionData();

        } else {

            // Reuses myCollectionList from the last successful load instead of calling the server.
            myCollectionAdapter = new MyCollectionAdapter(getActivity(), myCollectionList);

            myCollectionListView.setAdapter(myCollectionAdapter);

            myCollectionAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void initListener() {

        initCollectionListener();
        findViewById(R.id.title_back).setOnClickListener(this);

    }

    private void loadCollectionData() {

        // With no connection the request is skipped and the load-failure placeholder (state 2) is
        // shown at once.
        if (!CommonUtil.checkNetworkConnection(mContext)) {

            BrownsCarsRequest(2);

        } else {


            // The request carries no parameters; the reply is parsed into AllCarsListResponse in
            // the listener below.
            Request request = HttpRequest.getRequest(Request.Method.GET, Api.Action.CAR_FAVORITE, null, new Response.Listener<JsonObject>() {
                @Override
                public void onResponse(JsonObject object) {

                    AllCarsListResponse allCarsListResponse = new Gson().fromJson(object, AllCarsListResponse.class);

                    // A null response, a null list or an empty list all fall through to the empty
                    // placeholder (state 1).
                    if (allCarsListResponse != null && allCarsListResponse.getList() != null && allCarsListResponse.getList().size() > 0) {

                        BrownsCarsRequest(0);
                        haveData = true;

                        myCollectionList = allCarsListResponse.getList();
                        myCollectionAdapter = new MyCollectionAdapter(getActivity(), myCollectionList);
                        myCollectionListView.setAdapter(myCollectionAdapter);
                        myCollectionAdapter.notifyDataSetChanged();

                    } else {

                        // Reset so a later initData fetches again instead of reusing an old list.
                        haveData = false;
                        BrownsCarsRequest(1);
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    BrownsCarsRequest(2);
                }
            });
            // Volley runs the callbacks later, so this method returns before any view or haveData
            // changes.
            addQueue(request);
        }
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {

    }

    private void initCollectionListener() {
        tvNoData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog opened here is closed by BrownsCarsRequest, which every path of
                // loadCollectionData reaches.
                ProgressDialogUtil.showProgressDlg(mContext, "正在加载...");
                loadCollectionData();
            }
        });

        myCollectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The title passed on is the car title up to its first space, e.g. "A B C" gives
                // "A". The id goes as a string, and the whole CarItemInfo goes with it.
                CarDetailInfoWebFragment carDetailInfoWebFragment = CarDetailInfoWebFragment.getInstance(myCollectionAdapter.getmData()
                                .get(i).getTitle().split(" ")[0],
                        myCollectionAdapter.getmData().get(i).getId() + "",
                        myCollectionAdapter.getmData().get(i),false);
                // Marks the detail fragment as opened from this collection list before it is
                // shown.
                carDetailInfoWebFragment.isCollectCar = true;
                toFragment(carDetailInfoWebFragment, true, true);

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.title_back:
                toBack(this);
                break;
            default:
                break;
        }
    }

    private Drawable noCarDw;
    private Drawable netErrorDw;

    /**
     * 0 shows the list and hides the placeholder. 1 shows the "no collected cars yet" text with
     * the no-data icon. 2 shows the load-failure text with the error icon. Any other value leaves
     * both views as they are, but the progress dialog is dismissed for every value.
     */
    private void BrownsCarsRequest(int requestState) {
        if (requestState == 0) {
            tvNoData.setVisibility(View.GONE);
            myCollectionListView.setVisibility(View.VISIBLE);
        } else if (requestState == 1) {
            tvNoData.setVisibility(View.VISIBLE);
            tvNoData.setData("您收藏的车辆以后都会在这里哦~", getNoCarDrawable());
            myCollectionListView.setVisibility(View.GONE);
        } else if (requestState == 2) {
            tvNoData.setVisibility(View.VISIBLE);
            tvNoData.setData(getString(R.string.request_loading_fail), getNetErrorDrawable());
            myCollectionListView.setVisibility(View.GONE);
        }
        ProgressDialogUtil.dismissProgressDlg();
    }

    /**
     * Loads the icon once and caches it. Its bounds are set to its minimum size because a drawable
     * with no bounds is drawn at zero size.
     */
    private Drawable getNoCarDrawable() {
        if (noCarDw == null) {
            noCarDw = getResources().getDrawable(R.mipmap.icon_no_data);
            noCarDw.setBounds(0, 0, noCarDw.getMinimumWidth(), noCarDw.getMinimumHeight());
        }
        return noCarDw;
    }

    /**
     * Same caching and sizing as getNoCarDrawable, for the error icon.
     */
    private Drawable getNetErrorDrawable() {
        if (netErrorDw == null) {
            netErrorDw = getResources().getDrawable(R.mipmap.request_loading_error_bg);
            netErrorDw.setBounds(0, 0, netErrorDw.getMinimumWidth(), netErrorDw.getMinimumHeight());
        }
        return netErrorDw;
    }


}
