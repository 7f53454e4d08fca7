/*
 * Fetches the remote configuration once and keeps it in a static field for the rest of the
 * process. getUrlEntity answers at once from that field when it is filled. Otherwise it queues a
 * Volley request, stores the parsed config through AppInfoManager and as a ConfigUrlEntity, then
 * reports the result through SyncUrlCallback.
 */
package com.ralvilia.buyers.manager;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralvilia.buyers.config.AppInfoManager;
import com.ralvilia.buyers.config.ConfigResponse;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.http.GetUrlRequest;
import com.ralvilia.buyers.http.VolleyUtil;
import com.ralvilia.buyers.model.ConfigUrlEntity;
import com.ralvilia.buyers.util.JsonUtils;

public class ConfigUrlManager {

	/**
	 * Stays null until a response parses successfully; while it is null, every call sends a new
	 * request.
	 */
	private static ConfigUrlEntity urlEntity;
	private static ConfigUrlManager instance;

	private ConfigUrlManager() {

	}

	public static synchronized ConfigUrlManager getInstance() {
		if (instance == null) {
			instance = new ConfigUrlManager();
		}
		return instance;
	}
	
	
	/**
	 * When the entity is cached, the callback runs synchronously inside this call; otherwise it
	 * runs later on Volley's response delivery.
	 */
	public static void getUrlEntity(Context context, final SyncUrlCallback callback) {
		if (urlEntity != null) {
			if (callback != null) {
				callback.syncCompleted(urlEntity);
			}
		} else {
			GetUrlRequest req = new GetUrlRequest(Api.Action.CONFIG_AUCTION,
					new Response.Listener<JsonObject>() {
						@Override
						public void onResponse(JsonObject response) {
							// A parse failure is only logged. The callback still fires with
							// whatever urlEntity holds, which is null if nothing has parsed yet.
							try {
								ConfigResponse configResponse = JsonUtils.objectFromJson(response, ConfigResponse.class);
								AppInfoManager.saveConfig(configResponse);
								urlEntity = new Gson().fromJson(response, ConfigUrlEntity.class);
							}catch (Exception e){
								e.printStackTrace();
							}
							if (callback != null) {
								callback.syncCompleted(urlEntity);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// On a network error the callback gets null and the cache stays empty,
							// so the next call tries again.
							if (callback != null) {
								callback.syncCompleted(null);
							}
						}
					});
			req.setTag("ConfigUrlManager");
			// Each attempt times out after 10 seconds, using Volley's default retry count and
			// backoff multiplier.
			req.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			VolleyUtil.getInstance().addToRequestQueue(req);
		}

	}
	/**
	 * 地址获取完成回调，失败时返回null
	 */
	public interface SyncUrlCallback {
		void syncCompleted(ConfigUrlEntity entity);
	}
}
