/*
 * Loads one brand's car series from the local database on a background thread, filtered by a type
 * id, and delivers them to a listener on the UI thread. The constructor normalizes the ids,
 * execute runs doInBackground to fill mSeriesList, and onPostExecute passes the list on unless
 * onCancel was called or no listener was given.
 */
package com.ralvilia.buyers.network;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralvilia.buyers.ui.carlist.db.CarDbHelper;
import com.ralvilia.buyers.ui.carlist.entity.SeriesEntity;

import java.util.ArrayList;

/**
 * 异步加载车系列表
 */
public class GetCarSeriesListTask extends AsyncTask<Void, Void, Boolean> {

    public interface IResultListener {
        void onResult(boolean success, String error, ArrayList<SeriesEntity> seriesList);
    }

    private Context mContext = null;
    private String mError = "读取数据失败";

    private IResultListener mResultListener = null;
    private ArrayList<SeriesEntity> mSeriesList;

    // 是否已取消
    private boolean mInterrupt = false;
    private String brand_id;
    private String type_id;

    public GetCarSeriesListTask(Context context, String brand_id, String type_id, IResultListener l) {
        this.mContext = context;
        this.brand_id = brand_id;
        // A null or empty type id becomes "-1", so the query always gets a value; "5" stays "5".
        this.type_id = TextUtils.isEmpty(type_id) ? "-1" : type_id;
        this.mResultListener = l;
    }

    /**
     * 从数据库读取车系列表
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        // brand_id must be a decimal integer string; parseInt throws NumberFormatException for
        // null or non-numeric text.
        mSeriesList = CarDbHelper.getCarSeries(mContext, Integer.parseInt(brand_id), type_id);
        return true;
    }

    /**
     * 取消
     */
    public void onCancel() {
        mInterrupt = true;
        this.cancel(true);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (mInterrupt || mResultListener == null)
            return;

        mResultListener.onResult(result, mError, mSeriesList);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
