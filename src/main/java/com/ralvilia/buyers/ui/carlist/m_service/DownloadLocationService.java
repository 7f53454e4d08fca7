/*
 * On start, this service clears all tables inside a database transaction and fetches the province
 * list with Volley. It inserts each province, then queues one city request per province, and each
 * city response inserts that province's cities. The transaction is marked successful and ended
 * once the last city request has been queued, not when it answers. With no provinces, that happens
 * straight after the inserts. A failed province request ends it without marking it successful.
 */
package com.ralvilia.buyers.ui.carlist.m_service;

import android.app.Service;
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
import com.ralvilia.buyers.ui.carlist.entity.CityEntity;
import com.ralvilia.buyers.ui.carlist.entity.ProvinceEntity;
import com.ralvilia.buyers.ui.carlist.response.MyCityResponse;
import com.ralvilia.buyers.ui.carlist.response.MyProvinceResponse;
import com.ralvilia.buyers.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Downloads provinces and their cities and stores them in the local database.
 */
public class DownloadLocationService extends Service {
	private CarDbHelper carDbHelper;
	/**
	 * Static, so every instance of the service shares it; each province response replaces it.
	 */
	private static ArrayList<ProvinceEntity> provinceList;
	/**
	 * Each city response replaces this list, so it holds only the cities from the latest response.
	 */
	private static ArrayList<CityEntity> cityList;
	public DownloadLocationService() {
	}
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound and can only be started.
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A new queue is made on each start, and every province and city request of that run goes
		// through it.
		final RequestQueue queue = Volley.newRequestQueue(this);
		String proUrl = Api.Net.HOST + "base/location/province";

		carDbHelper = CarDbHelper.getInstance(this);
		// The transaction opened here must be ended on each path: the empty-list branch, the last
		// loop pass, or the province error listener.
		carDbHelper.beginTransaction();
		carDbHelper.deleteAllTable();
		JsonRequest<JSONObject> proJr = new JsonObjectRequest(proUrl, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				LogUtil.d("pro", "" + jsonObject);
				MyProvinceResponse response = new Gson().fromJson(jsonObject.toString(),MyProvinceResponse.class);
				provinceList = response.getData().getList();
				for (ProvinceEntity p : provinceList){
					carDbHelper.insertProvince(p.getId(),p.getName(),p.getFirst_char(),p.getFull_spell());
				}
				// With zero provinces the loop below never runs, so the transaction is closed here
				// instead.
				if (provinceList.isEmpty()){
					carDbHelper.setTransactionSuccessful();
					carDbHelper.endTransaction();
				}
				for (int i = 0;i < provinceList.size();i++){
					// For a province with id 5, the URL is HOST followed by
					// "base/location/city?province_id=5".
					String cityUrl = Api.Net.HOST + "base/location/city?province_id="+provinceList.get(i).getId();
					JsonRequest<JSONObject> jr = new JsonObjectRequest(cityUrl, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject jsonObject) {
							LogUtil.d("city", "" + jsonObject);
							MyCityResponse response = new Gson().fromJson(jsonObject.toString(),
									MyCityResponse.class);
							cityList = response.getData().getList();
							for (CityEntity c : cityList){
								carDbHelper.insertCity(c.getId(),c.getProvince_id(),c.getName(),c.getFirst_char(),c.getFull_spell());
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {

						}
					});
					queue.add(jr);
					// With 3 provinces this runs when i is 2, straight after the third city
					// request is queued and before any city response is handled.
					if (i == provinceList.size() - 1){
						carDbHelper.setTransactionSuccessful();
						carDbHelper.endTransaction();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {

				// The transaction is ended without setTransactionSuccessful.
				carDbHelper.endTransaction();
			}
		});
		queue.add(proJr);
	}
}
