/*
 * Volley request that posts its parameters as a UTF-8 JSON object and unwraps the server's
 * response envelope. getBody turns the parameter map into the JSON body. parseNetworkResponse runs
 * off the main thread and reads the reply into ResponseData: error_code "0" becomes a success
 * carrying the data object, and any other code becomes a VolleyError holding the server message.
 * deliverResponse then hands successes to the listener, and some error codes also refresh the
 * token, show a toast or clear the stored login state.
 */
package com.ralvilia.buyers.network;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.ralvilia.buyers.application.BuyerApplication;
import com.ralvilia.buyers.config.AppInfoManager;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.model.ResponseData;
import com.ralvilia.buyers.receiver.LoginConflictWatcher;
import com.ralvilia.buyers.util.LogUtil;
import com.ralvilia.buyers.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PostRequest extends Request<JsonObject> {

    private static final String PROTOCOL_CHARSET = "utf-8";
    /**
     * Resolves to application/json; charset=utf-8, the content type Volley sends with the body.
     */
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);
    private Map<String, String> mParams = new HashMap<String, String>();
    private Map<String, String> headers = new HashMap<String, String>();
    private final Response.Listener<JsonObject> mListener;

    private Gson mGson;

    public PostRequest(Map<String, String> params, String action,
                       Response.Listener<JsonObject> listener,
                       Response.ErrorListener errorListener) {
        super(Method.POST, action, errorListener);
        LogUtil.e("ACTION POST >>>>>>>>>>>>>>>>>>>>>>>>" + Api.Net.HOST + action);
        mGson = new Gson();
        mListener = listener;
        mParams = params;
    }

    @Override
    protected void deliverResponse(JsonObject response) {
        // Volley calls this on the main thread only after a successful parse; errors go to the
        // error listener passed to the constructor.
        mListener.onResponse(response);
    }

    @Override
    protected com.android.volley.Response<JsonObject> parseNetworkResponse(NetworkResponse response) {
        Response<JsonObject> parsed;
        try {
            // Decodes the bytes with the charset named in the Content-Type header, or Volley's
            // default when none is given.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            LogUtil.e("jsonString", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n"
                    + jsonString + "\n>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            ResponseData responseData = mGson.fromJson(
                    jsonString, ResponseData.class);

            String result = responseData.getError_code();
            // A reply without an error code is reported as invalid JSON rather than treated as
            // success.
            if (TextUtils.isEmpty(result)) {
                LogUtil.e("resolverData", "返回结果不是合法的json格式");
                parsed = Response
                        .error(new VolleyError("返回结果不是合法的json格式"));
            } else if ("0".equals(result)) {
                // 0代表返回成功，则直接返回value对象。
                parsed = Response.success(responseData.getData(),
                        HttpHeaderParser.parseCacheHeaders(response));
            } else {
                // Every non-zero code still ends as a VolleyError; the branches below only add
                // side effects or rewrite the message.
                LogUtil.e("resolverData", responseData.getMessage());
                if ("40002".equals(result)) {
                    //重新获取token
                    AppInfoManager.syncToken();
                    ToastUtil.showNetworkError(BuyerApplication.getAppContext());
                } else if ("999999".equals(result)){
                    // The stored login state is set to false before
                    // LoginConflictWatcher.sendBroadcast is called with 1 and the server message.
                    UserInfoManager.saveSTATE(false);
                    LoginConflictWatcher.sendBroadcast(BuyerApplication.getAppContext(), 1, responseData.getMessage());
                } else if ("80001".equals(result)) {
                    //在消息前加上errorcode和@
                    responseData.setMessage(String.format("%s@%s", responseData.getError_code(), responseData.getMessage()));
                }
                // The error text is the message, so for code 80001 with message X the error
                // listener sees 80001@X.
                parsed = Response.error(new VolleyError(responseData
                        .getMessage()));
            }

        } catch (UnsupportedEncodingException e) {
            // Decoding failures and JSON syntax failures both become ParseError, so the error
            // listener gets the cause rather than a server message.
            parsed = Response.error(new ParseError(e));
        } catch (JsonSyntaxException je) {
            parsed = Response.error(new ParseError(je));
        }
        return parsed;
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    @Override
    public byte[] getBody() {
        // Each map entry becomes a string member of one JSON object; for example, a map {a=1}
        // gives {"a":"1"}.
        JSONObject jsonObject = new JSONObject(mParams);
        String mRequestBody = jsonObject.toString();
        // the body carries the token and passport, so only the parameter names are logged
        LogUtil.e("POST>>>>>>>>" + mParams.keySet());
        try {
            // Encodes the body as UTF-8; if that charset were unsupported, the method would return
            // null and Volley would send the request with no body.
            return mRequestBody == null ? null : mRequestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, PROTOCOL_CHARSET);
            return null;
        }
    }
}
