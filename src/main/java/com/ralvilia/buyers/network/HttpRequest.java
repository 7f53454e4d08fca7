/*
 * Builds Volley requests for the app's API, adding the app token and, for logged-in calls, the
 * passport to the parameters. GET parameters go into a query string on a GetUrlRequest, POST
 * parameters go to a PostRequest aimed at the API host plus the action, and both kinds get the
 * same retry policy. The returned request still has to be added to a Volley queue by the caller.
 */
package com.ralvilia.buyers.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.JsonObject;
import com.ralvilia.buyers.config.AppInfoManager;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.http.GetUrlRequest;
import com.ralvilia.buyers.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {
    public static final int GET = 0;
    public static final int POST = 1;

    public static Request getRequest(int mothod, String action, Map<String, String> params, Response.Listener<JsonObject> listener, Response.ErrorListener errorListener, boolean isLogin) {
        Request request = null;
        // A null map is replaced, but a non-null map is the caller's own and gets _token and
        // _passport written into it.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("_token", AppInfoManager.getToken());
        if (isLogin) {
            params.put("_passport", UserInfoManager.getPASS_PORT());
        }
        // Only the GET and POST constants are handled here.
        switch (mothod) {
            case GET:
                StringBuilder url = new StringBuilder();
                url.append(action);
                boolean isEnd = false;
                // The first key is preceded by ? and later ones by &, in the map's iteration
                // order; keys a then b give action?a=1&b=2.
                for (String key : params.keySet()) {
                    if (isEnd) {
                        url.append("&");
                    } else {
                        url.append("?");
                        isEnd = true;
                    }
                    url.append(key);
                    url.append("=");
                    url.append(params.get(key));
                }
                // the full url carries the token and passport, so only the action is logged
                LogUtil.d("", "ws---http---get-->" + action);
                request = new GetUrlRequest(url.toString(), listener, errorListener);
                break;
            case POST:
                request = new PostRequest(params,Api.Net.HOST + action, listener, errorListener);
                break;
        }
        // Ten second timeout with one retry; Volley adds timeout × multiplier on a retry, so the
        // retry waits up to 20 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
        return request;
    }

    /**
     * Treats the call as logged in, so _passport is always added.
     */
    public static Request getRequest(int mothod, String action, Map<String, String> params, Response.Listener<JsonObject> listener, Response.ErrorListener errorListener) {
        return getRequest(mothod, action, params, listener, errorListener, true);
    }
}
