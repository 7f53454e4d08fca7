/*
 * Builds a Volley request for an Action path. It puts _token into the parameters, and _passport as
 * well unless isLogin is false. A PostRequest then gets the parameters as a JSON body, or a
 * GetUrlRequest gets them in its query string. Both kinds get the same timeout and retry policy.
 */
package com.ralvilia.buyers.http;

import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.JsonObject;
import com.ralvilia.buyers.config.AppInfoManager;
import com.ralvilia.buyers.config.UserInfoManager;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {
    /**
     * Values for the mothod argument; they match the switch cases below.
     */
    public static final int GET = 0;
    public static final int POST = 1;

    public static Request getRequest(int mothod, String action,
                                     Map<String, String> params,
                                     Response.Listener<JsonObject> listener,
                                     Response.ErrorListener errorListener, boolean isLogin) {
        Request request = null;
        StringBuilder url;
        // A map the caller passes in is changed in place: _token, and possibly _passport, are put
        // into it.
        if (params == null)
            params = new HashMap<String, String>();
        params.put("_token", AppInfoManager.getToken());
        // Passing false leaves _passport out of the request.
        if (isLogin)
            params.put("_passport", UserInfoManager.getPASS_PORT());
        switch (mothod) {
            case POST:
                // POST is given the full URL here, while GetUrlRequest prepends HOST itself.
                request = new PostRequest(params, Api.Net.HOST + action,
                        listener, errorListener);
                break;
            case GET:
                url = new StringBuilder();
                // The first pair gets '?' and the rest get '&'. Keys and values go in URL-encoded, in
                // the map's iteration order.
                url.append(action);
                // For params page=2 and q=a b, in that iteration order, the result is
                // action?page=2&q=a%20b, since Uri.encode writes a space as %20.
                boolean isEnd = false;
                for (String key : params.keySet()) {
                    if (isEnd) {
                        url.append("&");
                    } else {
                        url.append("?");
                        isEnd = true;
                    }
                    url.append(Uri.encode(key));
                    url.append("=");
                    url.append(Uri.encode(params.get(key)));
                }
                request = new GetUrlRequest(url.toString(), listener,
                        errorListener);
                break;
        }
        // 10 second initial timeout, one retry, backoff 1.0: on retry Volley adds timeout times
        // multiplier, so the second try waits up to 20 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        return request;
    }

    public static Request getRequest(int mothod, String action,
                                     Map<String, String> params,
                                     Response.Listener<JsonObject> listener,
                                     Response.ErrorListener errorListener) {
        // Defaults isLogin to true, so _passport is sent.
        return getRequest(mothod, action, params, listener, errorListener, true);
    }
}
