/*
 * Helpers shared by the core tests for sending requests through the app's own Volley queue and for
 * logging in. Answer serves as both listeners of a request, and its send() waits until one of them
 * has fired. login() uses it for the login call and writes the answer's fields into
 * UserInfoManager. This leaves the app in the logged-in state that later requests and launches
 * rely on.
 */
package com.ralvilia.buyers.core;


import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.ralvilia.buyers.Harness;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.http.HttpRequest;
import com.ralvilia.buyers.http.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

/** Small helpers of the core tests. */
final class Core {
    private Core() {
    }

    /** Both listeners of a request; send() puts the request on the app's queue and waits for the answer. */
    static final class Answer implements Response.Listener<JsonObject>, Response.ErrorListener {
        /**
         * Set by the success listener; it stays null when the error listener fired instead.
         */
        JsonObject data;
        VolleyError error;
        /**
         * Set by either listener; this is the flag send() waits on.
         */
        private boolean done;

        @Override
        public void onResponse(JsonObject response) {
            data = response;
            done = true;
        }

        @Override
        public void onErrorResponse(VolleyError e) {
            error = e;
            done = true;
        }

        Answer send(Request<?> request) {
            VolleyUtil.getInstance().addToRequestQueue(request);
            Harness.until(() -> done);
            // Returns itself so callers can read data or error straight after sending.
            return this;
        }
    }

    /** Logs in through user/login and stores the login as PassWordLoginFragment does (first launch long past). */
    static String login(String mobile, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("valid_code", "");
        params.put("app_name", "buy");
        params.put("platform", "android");
        Answer a = new Answer();
        // The same Answer is passed as both the success listener and the error listener.
        a.send(HttpRequest.getRequest(Request.Method.POST, Api.Action.USER_LOGIN, params, a, a));
        // Only the success path is read. If the login fails, data stays null and the first field
        // read throws, which fails the calling test.
        JsonObject r = a.data;
        UserInfoManager.savePASS_PORT(r.get("passport").getAsString());
        UserInfoManager.saveSTATE(true);
        UserInfoManager.saveMOBILE(mobile);
        UserInfoManager.savePASSWORD(password);
        UserInfoManager.saveUSER_ID(r.get("id").getAsInt());
        UserInfoManager.saveUSERNAME(r.get("name").getAsString());
        UserInfoManager.saveNICKNAME(r.get("nickname").getAsString());
        UserInfoManager.saveUSER_AUTH(r.get("is_auth").getAsInt());
        UserInfoManager.saveEASE_USERNAME(r.get("ease_username").getAsString());
        UserInfoManager.saveEASE_PASSWORD(r.get("ease_password").getAsString());
        // The pending-logout flag is cleared, so a later launch does not send a logout for this
        // fresh session.
        UserInfoManager.saveLOING_OUT_STATE(false);
        // The passport is returned for tests that call the API with it directly.
        return r.get("passport").getAsString();
    }

}
