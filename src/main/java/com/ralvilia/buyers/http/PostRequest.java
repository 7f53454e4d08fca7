/*
 * Sends a Volley POST whose body is the parameter map written as a UTF-8 JSON object. It reads the
 * reply with the same envelope rules as the GET request. Error_code "0" yields the data object.
 * Other codes become a VolleyError with the server message, and "999999" also clears the login
 * state and broadcasts a login conflict. getBody builds the body on demand from the stored map and
 * logs a copy with _token and _passport removed.
 */
package com.ralvilia.buyers.http;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * post请求的request
 */
public class PostRequest extends Request<JsonObject> {
    /**
     * Charset for request.
     */
    private static final String PROTOCOL_CHARSET = "utf-8";
    /**
     * Content type for request.
     */
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s",
            PROTOCOL_CHARSET);
    /**
     * The empty default is replaced in the constructor by the caller's own map, so the body
     * reflects that map's entries at the time getBody runs.
     */
    private Map<String, String> mParams = new HashMap<String, String>();
    private Gson mGson;
    private final Response.Listener<JsonObject> mListener;
    /**
     * Nothing is ever put into this map, so getHeaders adds no headers of its own; Content-Type
     * comes from getBodyContentType.
     */
    private Map<String, String> headers = new HashMap<String, String>();

    public PostRequest(Map<String, String> params, String action,
                       Response.Listener<JsonObject> listener,
                       Response.ErrorListener errorListener) {
        // Unlike GetUrlRequest, action here must already be a full URL; HttpRequest passes HOST
        // plus the path.
        super(Method.POST, action, errorListener);
        // The whole URL is logged; for POST the token and passport travel in the body, not in the
        // URL.
        LogUtil.e("ACTION POST >>>>>>>>>>>>>>>>>>>>>>>>" + action);
        mGson = new Gson();
        mListener = listener;
        mParams = params;
    }

    @Override
    protected void deliverResponse(JsonObject response) {
        mListener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    @Override
    protected Response<JsonObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            LogUtil.e("jsonString", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n"
                    + jsonString + "\n>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            ResponseData responseData = mGson.fromJson(jsonString, ResponseData.class);
            String result = responseData.getError_code();
            // Same checks as GetUrlRequest; only the message for an empty error_code differs.
            if (TextUtils.isEmpty(result)) {
                LogUtil.e("resolverData", "返回结果不是合法的json格式");
                return Response.error(new VolleyError("返回结果不是合法的json格式"));
            } else if ("0".equals(result)) {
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
            // Reached when the response names a charset the platform does not know.
            return Response.error(new VolleyError("连接服务器失败！"));
        } catch (JsonSyntaxException e) {
            return Response.error(new VolleyError("数据不合法！"));
        }
    }

    @Override
    public String getBodyContentType() {
        // Volley sends this as the Content-Type header alongside the body.
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        // Every value is a String, so each becomes a JSON string: a map holding page=2 gives
        // {"page":"2"}, with key order not fixed.
        JSONObject jsonObject = new JSONObject(mParams);
        String mRequestBody = jsonObject.toString();
        //日志中不输出 _token/_passport
        JSONObject logBody = new JSONObject(mParams);
        logBody.remove("_token");
        logBody.remove("_passport");
        LogUtil.e("POST>>>>>>>>" + logBody);
        try {
            // Encodes as UTF-8 to match the charset declared in PROTOCOL_CONTENT_TYPE.
            return mRequestBody == null ? null : mRequestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException uee) {
            // After logging through Volley's wtf, the request goes out with no body.
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                    mRequestBody, PROTOCOL_CHARSET);
            return null;
        }
    }
}
