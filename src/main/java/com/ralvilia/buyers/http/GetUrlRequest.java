/*
 * Runs a Volley GET against the server and turns its JSON envelope into the payload object or an
 * error. The body is decoded, parsed into ResponseData and judged by its error_code. "0" hands the
 * data object to the listener. Any other code becomes a VolleyError carrying the server message,
 * and "999999" also clears the saved login state and broadcasts a login conflict.
 */
package com.ralvilia.buyers.http;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.ralvilia.buyers.application.BuyerApplication;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.model.ResponseData;
import com.ralvilia.buyers.receiver.LoginConflictWatcher;
import com.ralvilia.buyers.util.LogUtil;

import java.io.UnsupportedEncodingException;

/**
 * get请求的request
 */
public class GetUrlRequest extends Request<JsonObject> {
    private Gson mGson;
    private final Response.Listener<JsonObject> mListener;

    public GetUrlRequest(String action, Response.Listener<JsonObject> listener,
                         Response.ErrorListener errorListener) {
        // The action is relative and may already include the query string built by HttpRequest.
        super(Method.GET, Api.Net.HOST + action, errorListener);
        //查询参数中含有 _token/_passport，不写入日志
        int queryStart = action == null ? -1 : action.indexOf('?');
        LogUtil.e("ACTION GET >>>>>>>>>>>>>>>>>>>>>>>>"
                + (queryStart < 0 ? action : action.substring(0, queryStart)));
        mGson = new Gson();
        this.mListener = listener;
    }

    @Override
    protected void deliverResponse(JsonObject response) {
        // Receives the data object passed to Response.success; the listener must not be null.
        mListener.onResponse(response);
    }

    @Override
    protected Response<JsonObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Volley's parseCharset takes the charset from the Content-Type header and falls back
            // to ISO-8859-1 when none is given.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            LogUtil.e("jsonString", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n"
                    + jsonString + "\n>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            ResponseData responseData = mGson.fromJson(jsonString, ResponseData.class);
            String result = responseData.getError_code();
            // A missing or empty error_code means the body was not the expected envelope.
            if (TextUtils.isEmpty(result)) {
                LogUtil.e("resolverData", "返回结果不是合法的json格式");
                return Response.error(new VolleyError("数据不合法！"));
            } else if ("0".equals(result)) {
                // Cache entries are derived from the response headers, so Volley caching follows
                // what the server sends.
                return Response.success(responseData.getData(),
                        HttpHeaderParser.parseCacheHeaders(response));
            } else {
                VolleyError error = new VolleyError(responseData.getMessage());
                LogUtil.e("resolverData", responseData.getMessage());
                //错误码 999999：清除登录状态并发出登录冲突广播
                if ("999999".equals(result)) {
                    UserInfoManager.saveSTATE(false);
                    LoginConflictWatcher.sendBroadcast(BuyerApplication.getAppContext(), 1, responseData.getMessage());
                }
                return Response.error(error);
            }
        } catch (UnsupportedEncodingException e) {
            // Reached when the header names a charset the platform does not know.
            return Response.error(new VolleyError("连接服务器失败！"));
        } catch (JsonSyntaxException e) {
            // Reached when the body is not valid JSON for ResponseData.
            return Response.error(new VolleyError("数据不合法！"));
        }
    }
}
