/*
 * Fetches the car dictionary from the server once and caches it in a static field. getDictInfo
 * returns the cached value through SyncDictCallback when it exists. Otherwise it queues a Volley
 * request, keeps only the car part of the response, and passes it to the callback; on error the
 * callback gets null.
 */
package com.ralvilia.buyers.manager;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.http.GetUrlRequest;
import com.ralvilia.buyers.http.VolleyUtil;
import com.ralvilia.buyers.model.response.ConfigDictResponse;

public class DictionaryManager {
	/**
	 * Filled only by a successful response, then returned on every later call with no request.
	 */
	private static ConfigDictResponse.CarDict dictInfo;
	private static DictionaryManager instance;

	private DictionaryManager() {

	}

	public static synchronized DictionaryManager getInstance() {
		if (instance == null) {
			instance = new DictionaryManager();
		}
		return instance;
	}

	public static void getDictInfo(Context context, final SyncDictCallback callback) {
		if(dictInfo != null){
			if(callback != null) {
				callback.syncCompleted(dictInfo);
			}
		}else {
			GetUrlRequest req = new GetUrlRequest(Api.Action.CONFIG_DICT,
					new Response.Listener<JsonObject>() {
						@Override
						public void onResponse(JsonObject response) {
							// Only the car section is kept. If that section is missing, dictInfo
							// stays null, the callback receives null, and the next call requests
							// again.
							ConfigDictResponse entity = new Gson().fromJson(response, ConfigDictResponse.class);
							dictInfo = entity.car;
							if (callback != null) {
								callback.syncCompleted(dictInfo);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							if (callback != null) {
								callback.syncCompleted(null);
							}
						}
					});
			req.setTag("DictionaryManager");
			// Each attempt gets a 10-second timeout, with Volley's default retries and backoff.
			req.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			VolleyUtil.getInstance().addToRequestQueue(req);
		}
	}

	/**
	 * 字典获取完成回调，失败时返回null
	 */
	public interface SyncDictCallback {
		void syncCompleted(ConfigDictResponse.CarDict entity);
	}
}
