/*
 * This service rebuilds the car tables by downloading brands, then each brand's series, then each
 * series' models, with Volley. It clears the tables first. Brand and series inserts run on threads
 * started by their responses. Model responses only append to the shared modelList. A drain thread
 * started in onHandleIntent takes the models off one at a time and inserts them. pendingRequests
 * counts series and model requests still open, and flag, once set, lets the drain thread stop
 * after the list empties.
 */
package com.ralvilia.buyers.ui.carlist.m_service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.ui.carlist.db.CarDbHelper;
import com.ralvilia.buyers.ui.carlist.entity.BrandEntity;
import com.ralvilia.buyers.ui.carlist.entity.ModelEntity;
import com.ralvilia.buyers.ui.carlist.entity.SeriesEntity;
import com.ralvilia.buyers.ui.carlist.response.MyBrandResponse;
import com.ralvilia.buyers.ui.carlist.response.MyModelResponse;
import com.ralvilia.buyers.ui.carlist.response.MySeriesResponse;
import com.ralvilia.buyers.util.LogUtil;
import com.ralvilia.buyers.util.ToastUtil;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class UpdateDbService extends IntentService {
	/**
	 * These static fields are shared by the response callbacks and the threads they start.
	 */
	private static ArrayList<BrandEntity> brandList;
	private static ArrayList<ModelEntity> modelList;
	private static CarDbHelper carDbHelper;
	private RequestQueue queue;
	/**
	 * Set once every series and model request has finished. The drain thread exits once
	 * this is true and modelList is empty.
	 */
	private volatile boolean flag = false;
	/**
	 * It is set to the brand count in get, grows by each series response's series count, and drops
	 * by one per finished request.
	 */
	private final AtomicInteger pendingRequests = new AtomicInteger();
	/**
	 * It only numbers the log lines, and only the drain thread touches it.
	 */
	private int modelCount = 0;
	public UpdateDbService() {
		super("com.ralvilia.seller.UpdateDbService");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The method returns as soon as the brand request is queued and the drain thread started;
		// the rest runs in Volley callbacks and the threads they start.
		ToastUtil.showToast("正在后台下载更新车型库", true);
		LogUtil.e("zzh----db", "开始下载");
		brandList = new ArrayList<>();
		// modelList is also the drain thread's lock, so it has to be assigned before that thread
		// starts.
		modelList = new ArrayList<>();

		queue = Volley.newRequestQueue(this);
		carDbHelper = CarDbHelper.getInstance(this);
		carDbHelper.deleteAllTable();
		JsonObjectRequest request = new JsonObjectRequest(Api.Net.HOST + Api.Action.GET_BRAND,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						MyBrandResponse response = new Gson().fromJson(jsonObject.toString(), MyBrandResponse.class);
						LogUtil.e("brand", "" + jsonObject);
						brandList = response.getData().getList();
						// get runs only after every brand is written, so series requests start
						// once the brand table is filled.
						new Thread(new Runnable() {
							@Override
							public void run() {
								for (BrandEntity b : brandList) {
									carDbHelper.insertBrand(b.getId(), b.getName(), b.getFull_spell(), b.getInitial(),
											b.getIcon_path(), b.getIs_hot());
								}
								LogUtil.e("zzh---write","写入品牌完成");
								get();
							}
						}).start();
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// If the brand request fails, no model will ever be appended, so setting
						// flag lets the drain thread stop once the list is empty.
						flag = true;
					}
				});
		request.setTag("brand");
		queue.add(request);

		// Drains the downloaded models into the database until all requests are done
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					ModelEntity modelEntity = null;
					boolean hasModel;
					boolean done;
					// The empty check and the flag read happen under one lock. A model response
					// appends before it calls finishRequest, so flag being true while the list is
					// empty means nothing more can arrive.
					synchronized (modelList) {
						hasModel = modelList.size() > 0;
						if (hasModel) {
							// The head is read but left in the list until it has been inserted.
							modelEntity = modelList.get(0);
						}
						done = flag;
					}
					if (hasModel) {
						if (modelEntity != null) {
							carDbHelper.insertModel(modelEntity.getId(), modelEntity.getSeries_id(),
									modelEntity.getName(), modelEntity.getModel_year());
							LogUtil.e("zzh", ++modelCount+" "+modelEntity.toString());
						}

						synchronized (modelList) {
							// remove(Object) drops the first equal element, which is the head read
							// above.
							modelList.remove(modelEntity);
						}
					}else {
						if (done) {
							LogUtil.e("zzh","stop");
							ToastUtil.showToast("更新数据库完成", true);
							break;
						}
					}
				}
			}
		}).start();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	private void get() {
		LogUtil.e("zzh----get", "获取车型车系");
		// The counter is set to the full brand count before any series request is queued, so early
		// responses cannot drive it to zero.
		pendingRequests.set(brandList.size());
		// With no brands no callback would ever call finishRequest, so flag is set here directly.
		if (brandList.isEmpty()) {
			flag = true;
		}
		for (int i = 0; i < brandList.size(); i++) {
			JsonRequest<JSONObject> jr = new JsonObjectRequest(
					Api.Net.HOST + Api.Action.GET_SERIES + brandList.get(i).getId(), new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject jsonObject) {
					LogUtil.e("series", "" + jsonObject);
					MySeriesResponse response = new Gson().fromJson(jsonObject.toString(), MySeriesResponse.class);
					// The insert thread and the loop below use this response's own list.
					final ArrayList<SeriesEntity> series = (ArrayList<SeriesEntity>) response.getData().getList();
					new Thread(new Runnable() {
						@Override
						public void run() {
							for (SeriesEntity s : series) {
								carDbHelper.insertSeries(s.getId(), s.getBrand_id(), s.getName(), s.getFull_spell(),
										s.getType_id(), s.getImport_id());
							}
						}
					}).start();
					// The count is added before this response's own finishRequest, so it cannot
					// reach zero while these model requests are still being queued. Example: 1
					// brand with 3 series goes 1 → 4 → 3, and the third model response brings it
					// to 0.
					pendingRequests.addAndGet(series.size());
					for (int j = 0; j < series.size(); j++) {
						JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Api.Net.HOST + Api.Action.GET_MODEL + series.get(j).getId(), new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject jsonObject) {
								LogUtil.e("zzh----model", "" + jsonObject);
								MyModelResponse modelEntities = new Gson().fromJson(jsonObject.toString(), MyModelResponse.class);
								synchronized (modelList) {
									modelList.addAll((ArrayList<ModelEntity>) modelEntities.getData().getList());
								}
								LogUtil.e("zzh",""+modelList.size());

								// Counts this response as finished; flag is set once no request
								// is pending.
								finishRequest();

							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError volleyError) {
								finishRequest();
							}
						});
						jsonRequest.setTag("model");
						queue.add(jsonRequest);
					}
					// This counts the series request itself as finished.
					finishRequest();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					// A failed series request counts as finished and adds no models.
					finishRequest();
				}
			});
			jr.setTag("series");
			queue.add(jr);
		}
	}

	/**
	 * Each series and model callback calls this once when it completes normally.
	 */
	private void finishRequest() {
		// decrementAndGet is atomic, so only the one call that brings the count to zero sets flag.
		if (pendingRequests.decrementAndGet() == 0) {
			flag = true;
		}
	}

	@Override
	public void onDestroy() {
		LogUtil.e("zzh", "onDestroy");
		super.onDestroy();
	}
}
