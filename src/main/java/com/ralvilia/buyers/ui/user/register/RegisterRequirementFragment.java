/*
 * Collects a buyer's purchase requirement after registration and posts it to the server. initData
 * fetches a dictionary that supplies the emission-standard options and is also handed to the
 * car-age and price pickers. Each container click opens a picker, either an action sheet or an
 * activity for result, and onActivityResult turns what comes back into comma-joined id strings on
 * the shared DemandEntity plus display labels. The next button checks the two required fields,
 * replaces null optional fields with "", and posts the map with the passport. Success moves to the
 * index screen and sets isBack, so the next onResume pops this fragment when the user is logged
 * in.
 */
package com.ralvilia.buyers.ui.user.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.DictionaryResponse;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.http.HttpRequest;
import com.ralvilia.buyers.http.PostRequest;
import com.ralvilia.buyers.http.VolleyUtil;
import com.ralvilia.buyers.ui.baidu.BaseFragForBaidu;
import com.ralvilia.buyers.ui.carlist.entity.BrandEntity;
import com.ralvilia.buyers.ui.carlist.entity.LocationEntity;
import com.ralvilia.buyers.ui.carlist.fragment.FragmentBrandHot;
import com.ralvilia.buyers.ui.main.IndexFragment;
import com.ralvilia.buyers.ui.user.requirement.DemandEntity;
import com.ralvilia.buyers.ui.user.requirement.FragmentCarAge;
import com.ralvilia.buyers.ui.user.requirement.FragmentCarType;
import com.ralvilia.buyers.ui.user.requirement.FragmentPriceType;
import com.ralvilia.buyers.util.LogUtil;
import com.ralvilia.buyers.widget.ActionSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 制定需求
 */
public class RegisterRequirementFragment extends BaseFragForBaidu implements View.OnClickListener {

    /**
     * Used only for the requirement post; the dictionary request goes through addQueue instead.
     */
    RequestQueue mQueue = VolleyUtil.getInstance().getRequestQueue();
    /**
     * Extra key under which the brands chosen earlier are sent back to the brand picker as its
     * preselection.
     */
    public static final String SELECTLIST="SELECTED";

    /**
     * One cached instance is returned by every getInstance call, and initView does not reset list,
     * so the last chosen brands carry over between uses.
     */
    private static RegisterRequirementFragment mInstance = null;// Fragment对象信息

    /**
     * Extra key for the array of previously chosen keys passed to the age and price pickers.
     */
    public static final String SELECTTYPE="SELECTTYPE";
    /**
     * Extra key for the serialized dictionary passed to the age and price pickers.
     */
    public static final String DINFO="DICTIONARYINFO";

    /**
     * Brands last returned by the brand picker (request 3); null or empty means no preselection is
     * sent.
     */
    private ArrayList<BrandEntity> list;

    /**
     * Lazily creates the single instance; synchronized so two first calls cannot build two
     * fragments.
     */
    public static synchronized RegisterRequirementFragment getInstance() {
        if (mInstance == null) {
            mInstance = new RegisterRequirementFragment();
        }
        return mInstance;
    }

    @Override
    protected String getActivityTag() {
        return "RegisterRequirementFragment";
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_select_requirement_register;
    }

    @Override
    public void initListener() {

    }
    /**
     * Requirement being built; it is recreated in every initView, so selections reset whenever the
     * view is rebuilt.
     */
    private DemandEntity entity;
    /**
     * Stays null until the dictionary GET succeeds; onClick blocks the three dictionary-based
     * pickers while it is null.
     */
    private DictionaryResponse dictionaryInfo;

    @Override
    public void initData() {
        LogUtil.e("获取字典");
        // A failure only logs and toasts, leaving dictionaryInfo null so the next guarded click in
        // onClick requests it again.
        Request<JsonObject> request = HttpRequest.getRequest(Request.Method.GET, Api.Action.CONFIG_DICTIONARY, null, new Response.Listener<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                dictionaryInfo = new Gson().fromJson(response, DictionaryResponse.class);
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    LogUtil.e(error.getMessage());
                }
                showToast("获取数据失败，请检查网络");
            }
        });
        addQueue(request);

    }


    private TextView tvEmissionStandards ;
    private TextView tvCarAge ;
    private TextView tvPriceType ;
    private TextView tvCarType ;
    private TextView tvCarBrand ;
    private TextView city;

    @Override
    public void initView() {
       // Fresh entity: emission_standards starts at 0 and car_types at null, which the next button
       // reads as not chosen.
       entity =new DemandEntity();
        TextView tvGoIndex = (TextView) findViewById(R.id.title_back);
        tvGoIndex.setVisibility(View.INVISIBLE);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title_name);
        tvTitle.setText("采购需求");


        // Title-right button acts as skip and goes straight to the index without posting anything.
        TextView tvJump = (TextView) findViewById(R.id.title_right);
        tvJump.setVisibility(View.VISIBLE);
        tvJump.setText("跳过");
        tvJump.setOnClickListener(this);

        findViewById(R.id.emission_standards_container).setOnClickListener(this);//排放标准
        findViewById(R.id.car_age_container).setOnClickListener(this);//车龄要求
        findViewById(R.id.price_type_container).setOnClickListener(this);//价格需求
        findViewById(R.id.car_type_container).setOnClickListener(this);//车辆类型
        findViewById(R.id.car_brand_container).setOnClickListener(this);//车品牌选择

        findViewById(R.id.btn_requirement_register_next).setOnClickListener(this);

        tvEmissionStandards = (TextView) findViewById(R.id.emission_standards_click);
        tvCarAge = (TextView) findViewById(R.id.car_age_click);
        tvPriceType = (TextView) findViewById(R.id.price_type_click);
        tvCarType = (TextView) findViewById(R.id.car_type_click);
        tvCarBrand = (TextView) findViewById(R.id.car_brand_click);

    }

    /**
     * Set only after a successful post and cleared on every resume, so the pop in onResume happens
     * at most once per post.
     */
    private boolean isBack = false;

    @Override
    public void onResume() {
        super.onResume();
        // Both conditions are needed: the user must be logged in and a post must have succeeded
        // since the last resume.
        if (UserInfoManager.getSTATE() && isBack) {
            toBack(this);
        }
        isBack = false;
    }

    @Override
    public boolean onBackPress() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // 排放标准、车龄、价格都要用到字典，未取到时重新请求
        if (dictionaryInfo == null && (v.getId() == R.id.emission_standards_container
                || v.getId() == R.id.car_age_container || v.getId() == R.id.price_type_container)) {
            // Only the three dictionary-dependent containers are blocked; each blocked click
            // issues another dictionary request.
            showToast("数据加载中，请稍后再试");
            initData();
            return;
        }
        switch (v.getId()){

            case R.id.emission_standards_container:
                // Shows dictionary entries 2, 1 and 0 in that order, each caption suffixed with
                // "以上", so the list needs at least three entries. The chosen key goes through
                // Integer.parseInt and must be numeric and nonzero to pass the next-button check;
                // for example, if entry 2 has key "5", emission_standards becomes 5.
                new ActionSheetDialog(getActivity())
                        .builder()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setTitle("排放标准")
                        .addSheetItem(dictionaryInfo.getCar().getEmission_standards().get(2).getCaption() + "以上", ActionSheetDialog.SheetItemColor.Gray,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        tvEmissionStandards.setText(dictionaryInfo.getCar().getEmission_standards().get(2).getCaption() + "以上");
                                        entity.setEmission_standards(Integer.parseInt(dictionaryInfo.getCar().getEmission_standards().get(2).getKey()));

                                    }
                                })
                        .addSheetItem(dictionaryInfo.getCar().getEmission_standards().get(1).getCaption() + "以上", ActionSheetDialog.SheetItemColor.Gray,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        tvEmissionStandards.setText(dictionaryInfo.getCar().getEmission_standards().get(1).getCaption() + "以上");
                                        entity.setEmission_standards(Integer.parseInt(dictionaryInfo.getCar().getEmission_standards().get(1).getKey()));

                                    }
                                })
                        .addSheetItem(dictionaryInfo.getCar().getEmission_standards().get(0).getCaption() + "以上", ActionSheetDialog.SheetItemColor.Gray,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        tvEmissionStandards.setText(dictionaryInfo.getCar().getEmission_standards().get(0).getCaption() + "以上");
                                        entity.setEmission_standards(Integer.parseInt(dictionaryInfo.getCar().getEmission_standards().get(0).getKey()));
                                    }
                                }).show();
                break;

            case R.id.car_age_container:
                Bundle dInfo=new Bundle();
                dInfo.putSerializable(DINFO,dictionaryInfo);
                // A previous selection such as "1,3" is split into ["1","3"] and passed under
                // SELECTTYPE for preselection. After a post, "" splits into one empty string, so a
                // one-element array is still sent.
                if (entity!=null&&entity.getAge_type()!=null){
                    String[] split = entity.getAge_type().split(",");
                    LogUtil.d("dev-------age",split.length+"");
                    startActivityForResult(new Intent(getActivity(),FragmentCarAge.class).putExtra(SELECTTYPE,split).putExtras(dInfo),4);

                }
                else

                startActivityForResult(new Intent(getActivity(),FragmentCarAge.class).putExtras(dInfo),4);
                break;

            case R.id.price_type_container:
                Bundle dirInfo=new Bundle();
                dirInfo.putSerializable(DINFO,dictionaryInfo);
                // Same preselection flow as car age, using request code 5 and the price_type
                // string.
                if (entity!=null&&entity.getPrice_type()!=null){
                    String[] split = entity.getPrice_type().split(",");
                    startActivityForResult(new Intent(getActivity(),FragmentPriceType.class).
                            putExtra(SELECTTYPE,split)
                            .putExtras(dirInfo),5);
                }
                else
                startActivityForResult(new Intent(getActivity(),FragmentPriceType.class).putExtras(dirInfo),5);
                break;
            case R.id.car_type_container:
                // Car types use request code 2 and no preselection; the result arrives with
                // resultCode 2.
                startActivityForResult(new Intent(getActivity(),FragmentCarType.class),2);
                break;
            case R.id.car_brand_container:
                // The brand list is passed only when it is non-empty, so an empty list opens the
                // picker with nothing preselected.
                if (list!=null&&list.size()>0){
                    Bundle bundle=new Bundle();
                    bundle.putSerializable(SELECTLIST,list);
                    startActivityForResult(new Intent(getActivity(), FragmentBrandHot.class).putExtras(bundle), 3);
                }else {
                    startActivityForResult(new Intent(getActivity(), FragmentBrandHot.class), 3);
                }
                break;

            case R.id.btn_requirement_register_next:

                // Only emission standard (0 means unchosen) and car types (null means unchosen)
                // are required; the rest are optional.
                if (entity.getEmission_standards()==0){
                    showToast("请选择排放标准");
                }else if (entity.getCar_types()==null) {
                    showToast("请选择采购车辆类型");
                }
                else {
                    Map<String, String> map = new HashMap<>();
                    map.put("company_name", entity.getCompany_name());
                    map.put("province", entity.getProvince()+"");
                    map.put("city", entity.getCity()+"");
                    map.put("emission_standards", entity.getEmission_standards()+"");
                    // Null optional fields are stored back as "", so the map gets no null values
                    // for these keys and the entity keeps the "" afterwards.
                    if (entity.getAge_type()==null){
                        entity.setAge_type("");
                    }
                    map.put("age_type", entity.getAge_type());
                    if (entity.getPrice_type()==null){
                        entity.setPrice_type("");
                    }
                    map.put("price_type", entity.getPrice_type());
                    map.put("car_types", entity.getCar_types());
                    if (entity.getCar_brands()==null){
                        entity.setCar_brands("");
                    }
                    map.put("car_brands", entity.getCar_brands());

                    // Logged before the passport is added, so the passport does not appear in this
                    // log line.
                    LogUtil.d("dev",map.toString());
                    map.put("_passport",UserInfoManager.getPASS_PORT());
                    // URL is built from Api.Net.HOST plus the action here, unlike the dictionary
                    // request in initData, which passes only the action.
                    PostRequest request=new PostRequest(map, Api.Net.HOST+Api.Action.REQUIREMENT_POST, new Response.Listener<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject response) {
                            // Navigation happens first; isBack makes this fragment pop itself the
                            // next time it resumes.
                            toFragment(IndexFragment.getInstance(true), false, true);
                            isBack = true;
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Errors with no message show no toast.
                            if (error.getMessage()!=null){
                                LogUtil.d("dev",error.getMessage());
                                showToast(error.getMessage());
                            }
                        }
                    });
                    mQueue.add(request);

                }
                break;

            case R.id.title_right:
                toFragment(IndexFragment.getInstance(true), false, true);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 carries a LocationEntity under "extra_location"; its ids and names are
        // copied onto the entity. The label shows the city alone when province and city names are
        // equal (for example "北京"/"北京" gives "北京"), the province alone when the city is "不限城市",
        // and "province city" otherwise.
        if (requestCode==1&&resultCode== Activity.RESULT_OK){
            LocationEntity selectedCityDistrict = (LocationEntity) data.getExtras().getSerializable("extra_location");
            LogUtil.d("dev",selectedCityDistrict.getProvinceName()+"---"+selectedCityDistrict.getCityName());
            //设置省id
            entity.setProvince(selectedCityDistrict.getProviceId());
            //设置市id
            entity.setCity(selectedCityDistrict.getCityId());
            //设置省名字
            entity.setProvince_caption(selectedCityDistrict.getProvinceName());
            //设置市名字
            entity.setCity_caption(selectedCityDistrict.getCityName());

            if (entity.getProvince_caption().equals(entity.getCity_caption())){
                city.setText(entity.getCity_caption());
            }else if (entity.getCity_caption().equals("不限城市")){
                city.setText(entity.getProvince_caption());
            }else {
                city.setText(entity.getProvince_caption()+" "+entity.getCity_caption());
            }


        }
        // The picker returns two parallel lists, keys and names. ArrayList.toString gives "[1,
        // 3]"; stripping the brackets and spaces gives "1,3", which becomes age_type. Spaces
        // inside names are removed as well.
        if (requestCode==4&&resultCode==Activity.RESULT_OK){
            ArrayList<CharSequence> age_types = data.getCharSequenceArrayListExtra("age_types");
            ArrayList<CharSequence> type_name = data.getCharSequenceArrayListExtra("type_name");
            String typesName = type_name.toString().replace("[","").replace("]","")
                    .replaceAll(" ","");
            String types = age_types.toString().replace("[", "").replace("]", "");
            types=types.replaceAll(" ","");
            tvCarAge.setText(typesName);
            LogUtil.d("dev",typesName+"----"+types);
            entity.setAge_type(types);
        }
        // Same conversion as car age, applied to price_types and stored as price_type.
        if (requestCode==5&&resultCode==Activity.RESULT_OK){
            ArrayList<CharSequence> price_types = data.getCharSequenceArrayListExtra("price_types");
            ArrayList<CharSequence> type_name = data.getCharSequenceArrayListExtra("type_name");
            String typesName = type_name.toString().replace("[","").replace("]","").replaceAll(" ","");
            String types = price_types.toString().replace("[", "").replace("]", "");
            types=types.replaceAll(" ","");
            tvPriceType.setText(typesName);
            LogUtil.d("dev",typesName+"----"+types);
            entity.setPrice_type(types);
        }
        // Matched on resultCode 2 rather than RESULT_OK; the keys become car_types, which
        // satisfies the next-button check.
        if (requestCode==2&&resultCode==2){
            ArrayList<CharSequence> car_types = data.getCharSequenceArrayListExtra("car_types");
            ArrayList<CharSequence> type_name = data.getCharSequenceArrayListExtra("type_name");
            String typesName = type_name.toString().replace("[","").replace("]","").replaceAll(" ","");
            String types = car_types.toString().replace("[", "").replace("]", "");
            types=types.replaceAll(" ","");
            tvCarType.setText(typesName);
            entity.setCar_types(types);
        }

        if (requestCode==3&&resultCode==3){
            list = (ArrayList<BrandEntity>) data.getSerializableExtra("BRANDS");
            StringBuilder sb = new StringBuilder();
            StringBuilder name=new StringBuilder();
            for (int i=0;i<list.size();i++){
                if (i==list.size()-1) {
                    sb.append(list.get(i).getId());
                    name.append(list.get(i).getName());
                }
                else {
                    sb.append(list.get(i).getId() + ",");
                    name.append(list.get(i).getName() + "　");
                }
        }
            if (TextUtils.isEmpty(name.toString())){
                entity.setCar_brands("");
                tvCarBrand.setText("不限品牌");
            }else {
                entity.setCar_brands(sb.toString());
                tvCarBrand.setText(name);
            }
        }

    }


    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {

    }
}
