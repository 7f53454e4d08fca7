/*
 * Looks up chat users by username in three places: an in-memory list, the local database, and a
 * server request. getEaseUser checks memory first. On a miss it reads the database and also starts
 * a network fetch. That fetch goes through saveEaseUser, which updates the list and replaces the
 * database row on an AsyncTask thread. Because the fetch is asynchronous, its result only becomes
 * visible on a later lookup. Access to the list is guarded by locking on the class object.
 */
package com.ralvilia.buyers.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.easeui.domain.EaseUser;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.ralvilia.buyers.db.DBManager;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.http.HttpRequest;
import com.ralvilia.buyers.http.VolleyUtil;
import com.ralvilia.buyers.model.response.EaseUserResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EaseUserManager {

	/**
	 * 内存中保留的用户数据
	 */
	public static List<EaseUser> cacheContactList = new ArrayList<EaseUser>();

	/**
	 * A cache miss returns the disk copy or null, and it fires a network request every time.
	 * Repeated misses for the same user before the fetch lands each send their own request.
	 */
	public static EaseUser getEaseUser(Context context, String userName) {
		EaseUser easeUser = getEaseUserFromCache(userName);
		if (easeUser == null) {
			easeUser = getEaseUserFromFromDisk(context, userName);
			getEaseUserFromNet(context, userName);
		}
		return easeUser;
	}

	/**
	 * The lock is the same class monitor that saveEaseUser's background block holds while changing
	 * the list, so iteration never overlaps a change. A cached user whose username is null would
	 * throw here, because equals is called on the stored name.
	 */
	public static EaseUser getEaseUserFromCache(String userName) {
		synchronized (EaseUserManager.class) {
			for (EaseUser use : cacheContactList) {
				if (use.getUsername().equals(userName)) {
					return use;
				}
			}
		}
		return null;
	}

	/**
	 * Returns null both when no row matches and when the query throws a DbException.
	 */
	public static EaseUser getEaseUserFromFromDisk(Context context, String userName) {
		DbUtils db = DBManager.getInstance(context).getDB();
		EaseUser easeUser = null;
		try {
			easeUser = (EaseUser) db.findFirst(Selector.from(EaseUser.class).where("username", "=", userName));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return easeUser;
	}

	/**
	 * The server is queried with the parameter easename. Errors are ignored, so a failed fetch
	 * leaves memory and disk unchanged.
	 */
	public static void getEaseUserFromNet(final Context context, final String username) {
		Map<String, String> params = new HashMap<>();
		params.put("easename", username);
		Request req = HttpRequest.getRequest(Request.Method.GET, Api.Action.EASE_INFO, params,
				new Response.Listener<JsonObject>() {
					@Override
					public void onResponse(JsonObject response) {
						EaseUserResponse entity = new Gson().fromJson(response, EaseUserResponse.class);
						saveEaseUser(context, username, entity.nickname, entity.head_photo);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		VolleyUtil.getInstance().addToRequestQueue(req);
	}

	/**
	 * The method-level lock covers only starting the task. The list update and database work run
	 * later on the AsyncTask background thread.
	 */
	public static synchronized void saveEaseUser(final Context context, final String username, final String nickname, final String avatarUrl) {
		new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {
				EaseUser easeUser = new EaseUser(username);
				easeUser.setNick(nickname);
				easeUser.setAvatar(avatarUrl);

				synchronized (EaseUserManager.class) {
					// The loop breaks right after remove, so it never advances the iterator again
					// and cannot throw ConcurrentModificationException. Only the first match is
					// removed before the new entry is appended.
					for (EaseUser use : cacheContactList) {
						if (use.getUsername().equals(username)) {
							cacheContactList.remove(use);
							break;
						}
					}
					cacheContactList.add(easeUser);
				}

				DbUtils db = DBManager.getInstance(context).getDB();
				try {
					// The existing row is deleted before saving, so this path leaves at most one
					// row per username.
					EaseUser temp = db.findFirst(Selector.from(EaseUser.class).where("username", "=", username));
					if (temp != null) {
						db.delete(temp);
					}
					db.save(easeUser);
				} catch (DbException e) {
					e.printStackTrace();
				}
				return "";
			}
		}.execute();
	}
}
