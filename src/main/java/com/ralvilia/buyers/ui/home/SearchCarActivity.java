/*
 * Lets the user choose a search keyword, returns it to the calling screen as the "keyword" extra
 * with RESULT_OK, and closes. A keyword can come from the text box, a past search or a hot-brand
 * button. Only the text box saves its keyword to the local search-history table. The history shows
 * at most five entries and can be cleared. Hot brands are fetched from the brand-list endpoint
 * with is_hot set to 1 and laid out as buttons in a flow layout.
 */
package com.ralvilia.buyers.ui.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.db.DBManager;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.http.HttpRequest;
import com.ralvilia.buyers.model.SearchEntity;
import com.ralvilia.buyers.model.response.BrandListResponse;
import com.ralvilia.buyers.ui.adapter.SearchLogAdapter;
import com.ralvilia.buyers.ui.carlist.entity.BrandEntity;
import com.ralvilia.buyers.ui.publish.BasePublishActivity;
import com.ralvilia.buyers.util.BitmapTool;
import com.ralvilia.buyers.util.Utility;
import com.ralvilia.buyers.widget.XCFlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchCarActivity extends BasePublishActivity {
    /**
     * Request codes for callers; this class does not read them.
     */
    public static final int REQ_SEARCH_FROM_MAIN = 0x101;
    public static final int REQ_SEARCH_FROM_SELLING = 0x102;

    private EditText edKeyword;
    private ListView lvSearchLog;
    private XCFlowLayout flowBrand;
    private TextView tvNoData;
    private Button btnClear;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_search_car;
    }

    @Override
    protected void initView() {
        edKeyword = (EditText) findViewById(R.id.edKeyword);
        lvSearchLog = (ListView) findViewById(R.id.lvData);
        flowBrand = (XCFlowLayout) findViewById(R.id.flowBrand);
        tvNoData = (TextView) findViewById(R.id.tvNoData);
        btnClear = (Button) findViewById(R.id.btnClear);

    }

    @Override
    protected void initData() {
        // The height utility runs after setAdapter so it measures the rows just attached.
        lvSearchLog.setAdapter(new SearchLogAdapter(this, loadSearchLog()));
        Utility.setListViewHeightBasedOnChildren(lvSearchLog);
        // Only the non-empty case changes visibility; with no history, the visibility from the
        // layout stays in effect.
        if (lvSearchLog.getAdapter().getCount() > 0) {
            lvSearchLog.setVisibility(View.VISIBLE);
            btnClear.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
        }
        loadHotBrands();
    }

    @Override
    protected void initListener() {
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        lvSearchLog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchEntity entity = (SearchEntity) parent.getItemAtPosition(position);
                String keyword = entity.keyword;
                SearchCarActivity.this.search(keyword);
            }
        });
        findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // search only sets the result and calls finish, so the save below still runs in
                // this click. An empty box returns an empty keyword, but saveSearchLog stores
                // nothing for it.
                String keyword = edKeyword.getText().toString();
                SearchCarActivity.this.search(keyword);
                SearchCarActivity.this.saveSearchLog(keyword);
            }
        });

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes every stored keyword and switches to the empty-history view; the adapter
                // itself is not updated, only hidden.
                SearchCarActivity.this.clearSearchLog();
                SearchCarActivity.this.lvSearchLog.setVisibility(View.GONE);
                SearchCarActivity.this.btnClear.setVisibility(View.GONE);
                SearchCarActivity.this.tvNoData.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Stores a keyword only if no row already has the same text, so each keyword is kept once.
     * Null or empty keywords are ignored. Database errors are printed and swallowed.
     */
    public void saveSearchLog(String keyword) {
        if (TextUtils.isEmpty(keyword)) return;
        DbUtils db = DBManager.getInstance(this).getDB();
        try {
            SearchEntity item = db.findFirst(Selector.from(SearchEntity.class)
                    .where("keyword", "=", keyword));
            if (item == null) {
                item = new SearchEntity();
                item.keyword = keyword;
                db.save(item);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void clearSearchLog() {
        DbUtils db = DBManager.getInstance(this).getDB();
        try {
            db.deleteAll(SearchEntity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every stored search when there are five or fewer, in findAll order. With more than
     * five, it returns the last five reversed, e.g. rows a to g give g, f, e, d, c. If the query
     * throws, the empty list is returned. A null result from findAll is returned as it is.
     */
    public List<SearchEntity> loadSearchLog() {
        List<SearchEntity> list = new ArrayList<>();
        DbUtils db = DBManager.getInstance(this).getDB();
        try {
            list = db.findAll(SearchEntity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (list != null && list.size() > 5) {
            Collections.reverse(list);
            list = list.subList(0, 5);
        }
        return list;
    }

    /****
     * 加载热门品牌
     */

    public void loadHotBrands() {
        Map<String, String> params = new HashMap<>();
        params.put("is_hot", "1");
        Request req = HttpRequest.getRequest(Request.Method.GET, Api.Action.BRAND_LIST, params, new Response.Listener<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                BrandListResponse entity = new Gson().fromJson(jsonObject, BrandListResponse.class);
                // Errors are ignored, and an empty list leaves the flow layout unchanged, so no
                // brand buttons appear in either case.
                if (entity.list != null && entity.list.size() > 0) {
                    SearchCarActivity.this.updateHotBrand(entity.list);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        addQueue(req);
    }

    /**
     * Replaces all buttons with one per brand. Each is 30dp tall with a 10dp right margin and a
     * 5dp bottom margin for spacing in the flow layout. The brand name is the label and is the
     * keyword sent when the button is tapped.
     */
    public void updateHotBrand(List<BrandEntity> list) {
        flowBrand.removeAllViews();
        for (BrandEntity item : list) {

            Button btn = (Button) LayoutInflater.from(this).inflate(R.layout.btn_brand, null);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    BitmapTool.dp2px(this, 30));
            lp.rightMargin = BitmapTool.dp2px(this, 10);
            lp.bottomMargin = BitmapTool.dp2px(this, 5);
            btn.setLayoutParams(lp);
            btn.setText(item.getName());
            btn.setOnClickListener(new OnBrandClickListener(item));
            flowBrand.addView(btn);
        }
    }

    /**
     * Holds its own brand so each button searches for the brand it was built from.
     */
    private class OnBrandClickListener implements View.OnClickListener {
        BrandEntity brandEntity;

        public OnBrandClickListener(BrandEntity item) {
            brandEntity = item;
        }

        @Override
        public void onClick(View view) {
            SearchCarActivity.this.search(brandEntity.getName());
        }
    }

    /**
     * No search runs here; the keyword is handed back to the caller in the result intent.
     */
    public void search(String keyword) {
        Intent intent = new Intent();
        intent.putExtra("keyword", keyword);
        setResult(RESULT_OK, intent);
        back();
    }

    public void back() {
        // The soft keyboard is hidden before the activity finishes.
        Utility.hideSoftInput(this);
        finish();
    }

    @Override
    protected String getActivityTag() {
        return "SearchCarActivity";
    }
}
