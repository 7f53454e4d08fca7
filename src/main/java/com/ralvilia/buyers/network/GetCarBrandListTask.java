/*
 * Loads the car brand list from the local database on a background thread and hands it to a
 * listener on the UI thread. The caller builds the task with a context and listener, calls
 * execute, and may call onCancel to drop the result; doInBackground fills mBrandList, which
 * onPostExecute then passes on.
 */
package com.ralvilia.buyers.network;

import android.content.Context;
import android.os.AsyncTask;

import com.ralvilia.buyers.ui.carlist.db.CarDbHelper;
import com.ralvilia.buyers.ui.carlist.entity.BrandEntity;

import java.util.ArrayList;

/**
 * 异步加载品牌列表
 */
public class GetCarBrandListTask extends AsyncTask<Void, Void, Boolean> {

    public interface IResultListener {
        void onResult(boolean success, String error, ArrayList<BrandEntity> brandList);
    }

    private Context mContext = null;
    /**
     * Passed to the listener on every delivery, even when success is true, so callers should check
     * the flag first.
     */
    private String mError = "读取数据失败";

    private IResultListener mResultListener = null;
    private ArrayList<BrandEntity> mBrandList;

    // 是否已取消
    private boolean mInterrupt = false;

    public GetCarBrandListTask( Context context, IResultListener l) {

        mContext = context;
        mResultListener = l;
    }

    /**
     * 从数据库读取品牌列表
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        mBrandList = CarDbHelper.getCarBrand(mContext);
        return true;
    }

    /**
     * 取消
     */
    public void onCancel() {
        // Set before cancelling so that onPostExecute returns without calling the listener.
        mInterrupt = true;
        this.cancel(true);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (mInterrupt || mResultListener == null)
            return;

        mResultListener.onResult(result, mError, mBrandList);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
