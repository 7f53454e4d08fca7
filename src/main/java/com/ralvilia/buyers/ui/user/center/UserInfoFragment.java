/*
 * Shows the signed-in user's profile (authentication status, mobile number, province and city,
 * company name) and lets the user edit it. On resume it either fetches the profile from the
 * USER_INFO endpoint or redraws from the cached `info`, depending on the static `isChange` flag.
 * Row clicks open editing screens. The address row goes through ProvinceCityActivity; its result
 * is POSTed to the same endpoint, then copied into `info` and redrawn. The flag is shared by every
 * instance, and onPause, onResume, requestInfo and onActivityResult all change it.
 */
package com.ralvilia.buyers.ui.user.center;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.http.HttpRequest;
import com.ralvilia.buyers.model.UserInfo;
import com.ralvilia.buyers.ui.baidu.BaseFragForBaidu;
import com.ralvilia.buyers.ui.carlist.entity.LocationEntity;
import com.ralvilia.buyers.ui.carlist.province_city.ProvinceCityActivity;
import com.ralvilia.buyers.ui.user.register.AuthenticationFragment;
import com.ralvilia.buyers.ui.user.retrieve.ChangePassWordFragment;
import com.ralvilia.buyers.util.JsonUtils;
import com.ralvilia.buyers.util.LogUtil;
import com.ralvilia.buyers.util.ToastUtil;
import com.ralvilia.buyers.widget.TitleLayoutView;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息
 */

public class UserInfoFragment extends BaseFragForBaidu implements View.OnClickListener {
    /**
     * Request code used to recognise the ProvinceCityActivity result in onActivityResult.
     */
    private  int REQUEST_LOCATION=10001;
    /**
     * True means the next onResume fetches from the server instead of redrawing cached data.
     * onPause and a successful location result set it, and onResume and requestInfo clear it.
     */
    public static boolean isChange  = true;
    private TextView tv_auth,tv_mobile,tv_address,tv_car_name;
   /**
    * Last parsed profile. It stays null until a fetch parses, and updateData draws nothing while
    * it is null.
    */
   private UserInfo info;
    private TitleLayoutView ll_title;

    /**
     * Builds a new fragment on every call; nothing is kept between calls.
     */
    public static synchronized UserInfoFragment getInstance() {
        UserInfoFragment mInstance = new UserInfoFragment();
        return mInstance;
    }

    @Override
    protected String getActivityTag() {
        return "UserInfoFragment";
    }


    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_user_info;
    }

    @Override
    public void initListener() {
        findViewById(R.id.ll_info_car).setOnClickListener(this);
        findViewById(R.id.ll_info_mobile).setOnClickListener(this);
        findViewById(R.id.ll_info_address).setOnClickListener(this);
        findViewById(R.id.ll_info_auth).setOnClickListener(this);
        findViewById(R.id.ll_info_password).setOnClickListener(this);

    }

    @Override
    public void initData() {
        // Passes this fragment to the title view along with the text; the title_back case in
        // onClick handles that title's back button.
        ll_title.setData("实名认证", this);
    }

    @Override
    public void initView() {
        tv_auth = (TextView) findViewById(R.id.tv_auth);

        tv_mobile = (TextView) findViewById(R.id.tv_mobile);

        tv_address = (TextView) findViewById(R.id.tv_address);

        tv_car_name = (TextView) findViewById(R.id.tv_car_name);

        ll_title=(TitleLayoutView)findViewById(R.id.ll_title);

    }


    @Override
    public void onResume() {
        super.onResume();
        // onPause always sets the flag, so a resume after a pause normally refetches. The cached
        // redraw is reached only when the flag was cleared in between.
        if (isChange) {
            requestInfo();
            isChange = false;
        }else{
            updateData();
        }

    }

    @Override
    public void onPause() {
        isChange = true;
        super.onPause();
    }
    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
    }


    @Override
    public void onClick(View v) {
        // All clicks are ignored while the inherited isLoad is true.
        if (!isLoad) {
            switch (v.getId()) {
                case R.id.title_back:
                    toBack(this);
                    break;
                case R.id.ll_info_car:
                    // Before any profile has loaded, the editor opens with an empty company name.
                    toFragment(EditInfoFragment.getInstance("车行名称", info==null?"":info.getCompany_name(),1),true,true);
                    break;
                case R.id.ll_info_mobile:
                    // The mobile row is read-only and only shows a toast.
                    showToast("不可修改！");

                    break;
                case R.id.ll_info_auth:
                    // The authentication screen needs a profile. Without one, requestInfo(true)
                    // fetches it and opens that screen from the response.
                    if(info != null){
                        toFragment(AuthenticationFragment.getInstance(info), true, true);
                    }else{
                        requestInfo(true);
                    }
                    break;
                case R.id.ll_info_address:
                    Intent locationIntent = new Intent(getActivity(), ProvinceCityActivity.class);
                    // The chosen location comes back through onActivityResult under
                    // REQUEST_LOCATION.
                    locationIntent.putExtra("isUnlimited", 0);
                    locationIntent.putExtra("extra_is_save", false);
                    startActivityForResult(locationIntent,REQUEST_LOCATION);
                    break;

                case R.id.ll_info_password:
                    toFragment(ChangePassWordFragment.getInstance(), true,true);
                    break;
            }
        }
    }

    /**
     * Plain refresh that never opens the authentication screen.
     */
    public void requestInfo() {
        requestInfo(false);
    }
    /**
     * 获取用户信息
     */
    public void requestInfo(final boolean requestInfo) {
        isChange = false;
        showProgressDialog("正在加载……");
        Map<String, String> params = new HashMap();
        // The passport plus app_name "buy" pair is sent on both the GET here and the POST in
        // requestSubmitChange.
        params.put("_passport", UserInfoManager.getPASS_PORT());
        params.put("app_name", "buy");
        Request request = HttpRequest.getRequest(
                Request.Method.GET, Api.Action.USER_INFO, params, new Response.Listener<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        cancelProgressDialog();
                        // The whole response is parsed into UserInfo and also saved raw through
                        // UserInfoManager. If parsing yields null, updateData leaves the views as
                        // they were.
                        info = JsonUtils.objectFromJson(response, UserInfo.class);
                        LogUtil.e("info>>>"+response.toString());
                        UserInfoManager.saveUSER_INFO(response.toString());
                        updateData();
                        if(requestInfo){
                            if(info==null){
                                ToastUtil.showToast("获取认证信息失败！",true);
                            }else{
                                toFragment(AuthenticationFragment.getInstance(info), true, true);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        cancelProgressDialog();
                        // On failure `info` is left unchanged and the Volley error message is
                        // shown.
                        showToast(error.getMessage());
                    }
                }
        );
        addQueue(request);
    }

    /**
     * The address joins province and city with a comma only when both are present. Province "A"
     * and city "B" give "A,B", only "B" gives "B", and both empty leave the previous text in
     * place. The mobile number comes from UserInfoManager, not from `info`.
     */
    private void updateData(){
        if(info!=null){
            tv_auth.setText(info.getIs_auth_caption());

            StringBuilder sb = new StringBuilder();
            if(!TextUtils.isEmpty(info.getProvince_caption())){
                sb.append(info.getProvince_caption());
            }
            if(!TextUtils.isEmpty(info.getCity_caption())){
                if(!TextUtils.isEmpty(sb.toString())){
                    sb.append(",");
                }
                sb.append(info.getCity_caption());
            }
            if(!TextUtils.isEmpty(sb.toString())){
                tv_address.setText(sb.toString());
            }

            tv_mobile.setText(UserInfoManager.getMOBILE());
            setTvContent(tv_car_name, info.getCompany_name());
        }
    }

    /**
     * An empty or null value shows "未填写" in gray, and real content shows in blue. A null view is
     * skipped.
     */
    private void setTvContent(TextView tv,String content){

        if(tv!=null){
            if(TextUtils.isEmpty(content)){
                content  ="未填写";
                tv.setTextColor(getResources().getColor(R.color.gray_666666));
            }else{
                tv.setTextColor(getResources().getColor(R.color.app_color_bg_blue));
            }
            tv.setText(content);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
       // Setting isChange here makes the following onResume fetch the profile again.
       if(resultCode==Activity.RESULT_OK){
           if(requestCode == REQUEST_LOCATION){
               isChange=true;
               // Without the extra, nothing is submitted.
               if(data.hasExtra("extra_location")){
                   LocationEntity locationEntity = (LocationEntity)data.getSerializableExtra("extra_location");
                   requestSubmitChange(locationEntity);

               }
           }
       }
    }

    /**
     * A null entity only shows a failure toast and sends nothing. Province and city ids are sent
     * as decimal strings.
     */
    private void requestSubmitChange(final LocationEntity entity) {
        if(entity==null){
            cancelProgressDialog();
            showToast("所在省市修改失败！");
        }else{
            showProgressDialog("正在提交，请稍等……");
            Map<String, String> params = new HashMap();
            params.put("_passport", UserInfoManager.getPASS_PORT());
            params.put("app_name", "buy");
            params.put("province",entity.getProviceId()+"");
            params.put("city",entity.getCityId()+"");

            Request request = HttpRequest.getRequest(Request.Method.POST, Api.Action.USER_INFO, params,
                    new Response.Listener<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject response) {
                            cancelProgressDialog();
                            // The new ids and captions are copied locally without reading the
                            // response body. If `info` is still null, updateData shows nothing.
                            if(info!=null){
                                info.setCity(entity.getCityId());
                                info.setCity_caption(entity.getCityName());
                                info.setProvince(entity.getProviceId());
                                info.setProvince_caption(entity.getProvinceName());
                            }
                            updateData();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            cancelProgressDialog();
                            showToast(error.getMessage());
                        }
                    }
            );
            addQueue(request);
        }
    }

}
