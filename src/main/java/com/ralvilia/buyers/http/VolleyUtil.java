/*
 * Lazily created singleton that owns one Volley RequestQueue built from the application context;
 * addToRequestQueue sends every request through it.
 */
package com.ralvilia.buyers.http;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.ralvilia.buyers.application.BuyerApplication;

/**
 * 全局唯一的 Volley 请求队列，首次使用时用应用上下文创建。
 */
public class VolleyUtil {
    private static VolleyUtil instance;
    private RequestQueue mRequestQueue;

    private VolleyUtil() {
    }

    public static synchronized VolleyUtil getInstance() {
        if (instance == null) {
            instance = new VolleyUtil();
        }
        return instance;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // The queue is built on first use, so BuyerApplication.getAppContext must already
            // return a context by then.
            mRequestQueue = Volley.newRequestQueue(BuyerApplication.getAppContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Goes through getRequestQueue so that the queue gets created if this is the first
        // request.
        getRequestQueue().add(req);
    }
}
