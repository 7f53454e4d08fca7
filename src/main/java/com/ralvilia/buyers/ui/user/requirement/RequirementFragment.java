/*
 * Loads a buyer's saved purchase requirement, lets the user change emission standard, car age,
 * price range, car type and brands, and posts the result back. initData sends two GET requests,
 * one for the saved requirement and one for a config dictionary. The requirement reply is parsed
 * twice: webEntity keeps the saved baseline and entity is the working copy that the pickers
 * change. Pickers are separate screens started for a result with request codes 2 to 5.
 * onActivityResult writes their comma-joined keys into entity and their captions into the labels.
 * backSave compares entity with webEntity to decide whether to ask about saving, and commit checks
 * entity and posts it.
 */
package com.ralvilia.buyers.ui.user.requirement;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.ralvilia.buyers.ui.carlist.fragment.FragmentBrandHot;
import com.ralvilia.buyers.util.LogUtil;
import com.ralvilia.buyers.util.ProgressDialogUtil;
import com.ralvilia.buyers.util.dialog_for_ios.ZAlertDialog;
import com.ralvilia.buyers.widget.ActionSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RequirementFragment extends BaseFragForBaidu implements View.OnClickListener {

    private TextView tvEmissionStandards;
    private TextView tvCarAge;
    private TextView tvPriceType;
    private TextView tvCarType;
    private TextView tvCarBrand;
    /**
     * Intent and bundle keys shared with the picker screens: the chosen brand list, the
     * already-chosen keys, and the serialized dictionary.
     */
    public static final String SELECTLIST = "SELECTED";
    public static final String SELECTTYPE = "SELECTTYPE";
    public static final String DINFO = "DICTIONARYINFO";
    /**
     * Working copy that picker results and clean() change. It stays null until the requirement
     * request succeeds, and most handlers stop early while it is null.
     */
    private DemandEntity entity;
    /**
     * Stays null until the dictionary request succeeds, so the emission, age and price pickers do
     * nothing before then.
     */
    private DictionaryResponse dictionaryInfo;
    /**
     * Brands chosen so far. Null means no list has been built yet, and clean() sets it back to
     * null.
     */
    private ArrayList<BrandEntity> list;
    RequestQueue mQueue = VolleyUtil.getInstance().getRequestQueue();
    /**
     * Baseline from the server, kept apart from entity so backSave can tell whether anything
     * changed.
     */
    private DemandEntity webEntity;

    /**
     * Each call builds a new fragment, so no state is shared between instances.
     */
    public static synchronized BaseFragForBaidu getInstance() {
        return new RequirementFragment();
    }

    @Override
    protected String getActivityTag() {
        return "RegisterRequirementFragment";
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_select_requirement;
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_commit).setOnClickListener(RequirementFragment.this);

    }

    @Override
    public boolean onBackPress() {
        // Returning true consumes the back press, so backSave decides whether the screen closes
        // right away or asks first.
        backSave();
        return true;
    }


    @Override
    public void initData() {
        // Only the requirement request's callbacks dismiss this progress dialog; the dictionary
        // request never touches it.
        ProgressDialogUtil.showProgressDlg(getActivity(), "正在加载");
        Map<String, String> map = new HashMap<String, String>();
        map.put("_passport", UserInfoManager.getPASS_PORT());
        Request request = HttpRequest.getRequest(Request.Method.GET, Api.Action.REQUIREMENT_GET, map, new Response.Listener<JsonObject>() {
            @Override
            public void onResponse(JsonObject responses) {
                ProgressDialogUtil.dismissProgressDlg();
                // Parsing the same reply twice gives two separate objects, so edits to entity
                // never reach the baseline.
                webEntity = new Gson().fromJson(responses, DemandEntity.class);
                entity = new Gson().fromJson(responses, DemandEntity.class);
                // A reply that parses to null starts both copies as empty entities, and every
                // label shows its default caption.
                if (webEntity == null) {
                    webEntity = new DemandEntity();
                    entity = new DemandEntity();
                    tvEmissionStandards.setText("不限");
                    tvCarAge.setText("不限");
                    tvPriceType.setText("不限");
                    tvCarType.setText("不限");
                    tvCarBrand.setText("不限品牌");
                } else {
                    tvEmissionStandards.setText(webEntity.getEmission_standards_caption());
                    tvCarAge.setText(webEntity.getAge_type_caption());
                    tvPriceType.setText(webEntity.getPrice_type_caption());
                    tvCarType.setText(webEntity.getCar_types_caption());
                    if (webEntity.getCar_brands() == null || webEntity.getCar_brands().isEmpty()) {
                        tvCarBrand.setText("不限品牌");
                    } else {
                        tvCarBrand.setText(webEntity.getCar_brands_caption().replaceAll(",", "　"));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogUtil.dismissProgressDlg();
                // The toast appears only when the error carries a message; otherwise the dialog
                // just closes.
                if (error.getMessage() != null) {
                    LogUtil.d("dbg", error.getMessage());
                    showToast(error.getMessage());
                }
            }
        });
        LogUtil.e("获取字典");
       // The dictionary supplies the emission standard entries and is passed to the age and price
       // pickers. If it fails, only a network toast is shown, and those pickers stay inactive.
       Request dictionary = HttpRequest.getRequest(Request.Method.GET, Api.Action.CONFIG_DICTIONARY, null, new Response.Listener<JsonObject>() {
            @Override
            public void onResponse(JsonObject responses) {
                dictionaryInfo = new Gson().fromJson(responses, DictionaryResponse.class);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    LogUtil.e(error.getMessage());
                }
                showToast("获取数据失败，请检查网络");
            }
        });
        // Both requests are queued at once and may finish in either order, so each picker checks
        // its own data before opening.
        addQueue(request);
        addQueue(dictionary);
    }

    @Override
    public void initView() {
        // Wires the title bar (back, clear) and the five row containers to onClick. It also keeps
        // the label views that the requirement reply and picker results write into.
        TextView textView = (TextView) findViewById(R.id.title_back);
        textView.setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_name);
        tvTitle.setText("我要采购");
        TextView textRight = (TextView) findViewById(R.id.title_right);
        textRight.setBackgroundResource(R.drawable.ic_require_clean);
        textRight.setVisibility(View.VISIBLE);
        findViewById(R.id.right_tv_container).setVisibility(View.VISIBLE);
        textRight.setOnClickListener(this);
        findViewById(R.id.emission_standards_container).setOnClickListener(this);
        findViewById(R.id.car_age_container).setOnClickListener(this);
        findViewById(R.id.price_type_container).setOnClickListener(this);
        findViewById(R.id.car_type_container).setOnClickListener(this);
        findViewById(R.id.car_brand_container).setOnClickListener(this);
        tvEmissionStandards = (TextView) findViewById(R.id.emission_standards_click);
        tvCarAge = (TextView) findViewById(R.id.car_age_click);
        tvPriceType = (TextView) findViewById(R.id.price_type_click);
        tvCarType = (TextView) findViewById(R.id.car_type_click);
        tvCarBrand = (TextView) findViewById(R.id.car_brand_click);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                commit();
                break;
            //清空
            case R.id.title_right:
                clean();
                break;
            //返回
            case R.id.title_back:
                backSave();
                break;
            case R.id.emission_standards_container:
                //弹出选择排放标准框体
                if (dictionaryInfo == null || entity == null) {
                    break;
                }
                // Lists dictionary emission entries 2, 1 and 0 in that order, each caption with
                // the same suffix. The entry list must therefore hold at least three items. The
                // chosen entry's key is parsed as an int into entity, so keys must be numeric.
                new ActionSheetDialog(getActivity()).builder().
                        setCancelable(false).setCanceledOnTouchOutside(false).setTitle("排放标准")
                        .addSheetItem(dictionaryInfo.getCar().getEmission_standards().get(2).getCaption() + "以上", ActionSheetDialog.SheetItemColor.Gray,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        tvEmissionStandards.setText(dictionaryInfo.getCar().getEmission_standards().get(2).getCaption() + "以上");
                                        entity.setEmission_standards(Integer.parseInt(dictionaryInfo.getCar().getEmission_standards().get(2).getKey()));
                                    }
                                }).addSheetItem(dictionaryInfo.getCar().getEmission_standards().get(1).getCaption() + "以上", ActionSheetDialog.SheetItemColor.Gray,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                tvEmissionStandards.setText(dictionaryInfo.getCar().getEmission_standards().get(1).getCaption() + "以上");
                                entity.setEmission_standards(Integer.parseInt(dictionaryInfo.getCar().getEmission_standards().get(1).getKey()));
                            }
                        }

                ).addSheetItem(dictionaryInfo.getCar().getEmission_standards().get(0).getCaption() + "以上", ActionSheetDialog.SheetItemColor.Gray,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                tvEmissionStandards.setText(dictionaryInfo.getCar().getEmission_standards().get(0).getCaption() + "以上");
                                entity.setEmission_standards(Integer.parseInt(dictionaryInfo.getCar().getEmission_standards().get(0).getKey()));
                            }
                        }
                ).show();
                break;
            case R.id.car_age_container:
                //弹出选择车龄框体
                if (dictionaryInfo == null) {
                    break;
                }
                // The dictionary always goes to the age picker. Any saved age_type is split into
                // preselected keys, for example "1,3" becomes ["1","3"]. The result comes back
                // under request code 4.
                Bundle dInfo = new Bundle();
                dInfo.putSerializable(DINFO, dictionaryInfo);
                if (entity == null || entity.getAge_type() == null) {
                    startActivityForResult(new Intent(getActivity(), FragmentCarAge.class).putExtras(dInfo), 4);
                } else {
                    String[] split = entity.getAge_type().split(",");
                    startActivityForResult(new Intent(getActivity(), FragmentCarAge.class).putExtra(SELECTTYPE, split).putExtras(dInfo), 4);
                }
                break;
            case R.id.price_type_container:
                //弹出选择价格区间框体
                if (dictionaryInfo == null) {
                    break;
                }
                // Same pattern as the age picker, for the price range, with request code 5.
                Bundle dirInfo = new Bundle();
                dirInfo.putSerializable(DINFO, dictionaryInfo);
                if (entity == null || entity.getPrice_type() == null) {
                    startActivityForResult(new Intent(getActivity(), FragmentPriceType.class).putExtras(dirInfo), 5);
                } else {
                    String[] split = entity.getPrice_type().split(",");
                    startActivityForResult(new Intent(getActivity(), FragmentPriceType.class).putExtra(SELECTTYPE, split).putExtras(dirInfo), 5);
                }
                break;
            case R.id.car_type_container:
                //弹出选择车辆类型框体
                if (entity == null || entity.getCar_types() == null) {
                    startActivityForResult(new Intent(getActivity(), FragmentCarType.class), 2);
                } else {
                    String[] split = entity.getCar_types().split(",");
                    startActivityForResult(new Intent(getActivity(), FragmentCarType.class).putExtra(SELECTTYPE, split), 2);
                }
                break;
            case R.id.car_brand_container:
                //弹出选择品牌框体
                if(list==null&&entity!=null&&entity.getCar_brands() != null&&!entity.getCar_brands().isEmpty()){
                    String[]carids=entity.getCar_brands().split(",");
                    String[]carnames=entity.getCar_brands_caption().split(",");
                    list=new ArrayList<>();
                    for (int i = 0; i < carids.length; i++) {
                        BrandEntity brandEntity=new BrandEntity();
                        brandEntity.setId(Integer.parseInt(carids[i]));
                        brandEntity.setName(carnames[i]);
                        list.add(brandEntity);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(SELECTLIST, list);
                    startActivityForResult(new Intent(getActivity(), FragmentBrandHot.class).putExtras(bundle), 3);
                } else {
                    // With nothing saved and nothing picked yet, the brand screen opens with no
                    // preselection.
                    if (list == null) {
                        startActivityForResult(new Intent(getActivity(), FragmentBrandHot.class), 3);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(SELECTLIST, list);
                        startActivityForResult(new Intent(getActivity(), FragmentBrandHot.class).putExtras(bundle), 3);
                    }
                }
                break;
            default:break;
        }
    }

    /**
     * Replaces only the working copy and clears the brand list; webEntity is left as it was. A
     * later back press therefore compares the emptied entity with the saved baseline.
     */
    private void clean() {
        entity = new DemandEntity();
        list = null;
        tvEmissionStandards.setText("不限");
        tvCarAge.setText("不限");
        tvPriceType.setText("不限");
        tvCarType.setText("不限");
        tvCarBrand.setText("不限品牌");
    }

    private void backSave() {
        // Leaves at once if no requirement was loaded or the two copies have equal string forms;
        // otherwise it asks first. "Yes" runs commit, which leaves only after a successful post,
        // and "No" leaves without saving. webEntity is non-null whenever entity is, because both
        // are set together.
        if (entity == null || entity.toString().equals(webEntity.toString())) {
            toBack(this);
        } else {
            new ZAlertDialog.Builder(getActivity()).setCancelable(false)
                    .setMessage("是否保存修改？")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            commit();
                        }
                    }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    toBack(RequirementFragment.this);
                }
            }).create().show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results are dropped until a working copy exists.
        if (entity == null) {
            return;
        }
        // Joins the returned lists by stripping the brackets and spaces from their string form, so
        // [1, 3] becomes "1,3". Spaces inside items are removed as well. The keys go into entity
        // and the names into the label.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            ArrayList<CharSequence> ageTypes = data.getCharSequenceArrayListExtra("age_types");
            ArrayList<CharSequence> typeNam = data.getCharSequenceArrayListExtra("type_name");
            String typesName = typeNam.toString().replace("[", "").replace("]", "").replaceAll(" ", "");
            String types = ageTypes.toString().replace("[", "").replace("]", "").replaceAll(" ", "");
            tvCarAge.setText(typesName);
            LogUtil.d("dbg", typesName + "----" + types);
            entity.setAge_type(types);
        }
        // Same joining as for age, for price keys and names returned under request code 5.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            ArrayList<CharSequence> price_t = data.getCharSequenceArrayListExtra("price_types");
            ArrayList<CharSequence> typeNam = data.getCharSequenceArrayListExtra("type_name");
            String typesName = typeNam.toString().replace("[", "").replace("]", "").replaceAll(" ", "");
            String types = price_t.toString().replace("[", "").replace("]", "").replaceAll(" ", "");
            tvPriceType.setText(typesName);
            LogUtil.d("dbg", typesName + "----" + types);
            entity.setPrice_type(types);
        }
        // The car type picker reports success with result code 2 rather than RESULT_OK, and the
        // brand picker uses 3.
        if (requestCode == 2 && resultCode == 2) {
            ArrayList<CharSequence> car_types = data.getCharSequenceArrayListExtra("car_types");
            ArrayList<CharSequence> typeNam = data.getCharSequenceArrayListExtra("type_name");
            String typesName = typeNam.toString().replace("[", "").replace("]", "").replaceAll(" ", "");
            String types = car_types.toString().replace("[", "").replace("]", "").replaceAll(" ", "");
            tvCarType.setText(typesName);
            LogUtil.d("dbg", typesName + "----" + types);
            entity.setCar_types(types);
        }
        if (requestCode == 3 && resultCode == 3) {
            // The returned list replaces the old one. Ids are joined with commas and names with
            // full-width spaces, so ids 5 and 9 become "5,9". An empty list gives an empty id
            // string and the default brand caption.
            list = (ArrayList<BrandEntity>) data.getSerializableExtra("BRANDS");
            StringBuilder sb = new StringBuilder();
            StringBuilder name = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                if (i == list.size() - 1) {
                    sb.append(list.get(i).getId());
                    name.append(list.get(i).getName());
                } else {
                    sb.append(list.get(i).getId() + ",");
                    name.append(list.get(i).getName() + "　");
                }
            }
            entity.setCar_brands(sb.toString());
            LogUtil.d("dbg", sb.toString());
            if (!name.toString().isEmpty()) {
                tvCarBrand.setText(name);
            } else {
                tvCarBrand.setText("不限品牌");
            }
        }
    }

    /**
     * Intentionally empty; results are handled in onActivityResult.
     */
    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view takes focus again on each resume, including after returning from a picker
        // screen.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
    }

    /**
     * Does nothing without a working copy. It requires an emission standard and car types, turns
     * any other null field into an empty string, and posts the form with the passport. On success
     * it toasts and leaves; on failure it stays on the screen.
     */
    private void commit() {
        if (entity == null) {
            return;
        }
        // A value of zero means no emission standard has been picked yet.
        if (entity.getEmission_standards() == 0) {
            showToast("请选择排放标准");
        } else if (entity.getCar_types() == null) {
            showToast("请选择采购车辆类型");
        } else {
            ProgressDialogUtil.showProgressDlg(mContext, "正在提交……");
            Map map = new HashMap();
            map.put("company_name", entity.getCompany_name());
            map.put("province", entity.getProvince());
            map.put("city", entity.getCity());
            map.put("emission_standards", entity.getEmission_standards());
            // Null optional fields are written back to entity as empty strings, so the map always
            // carries each key. This also changes the string form that backSave compares.
            if (entity.getAge_type() == null) {
                entity.setAge_type("");
            }
            map.put("age_type", entity.getAge_type());
            if (entity.getPrice_type() == null) {
                entity.setPrice_type("");
            }
            map.put("price_type", entity.getPrice_type());
            map.put("car_types", entity.getCar_types());
            if (entity.getCar_brands() == null) {
                entity.setCar_brands("");
            }
            map.put("car_brands", entity.getCar_brands());
            map.put("_passport", UserInfoManager.getPASS_PORT());
            LogUtil.d("dbg", map.toString());
            PostRequest postRequest = new PostRequest(map, Api.Net.HOST + Api.Action.REQUIREMENT_POST, new Response.Listener<JsonObject>() {
                @Override
                public void onResponse(JsonObject responses) {
                    ProgressDialogUtil.dismissProgressDlg();
                    showToast("提交成功");
                    toBack(RequirementFragment.this);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ProgressDialogUtil.dismissProgressDlg();
                    // An error with a message gets a dialog that must be acknowledged; an error
                    // without one only closes the progress dialog.
                    if (error.getMessage() != null) {
                        LogUtil.d("dbg", error.getMessage());
                        new ZAlertDialog.Builder(getActivity())
                                .setMessage(error.getMessage())
                                .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        cancelProgressDialog();
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                    }
                }
            });
            // The post goes straight onto this fragment's Volley queue rather than through
            // addQueue.
            mQueue.add(postRequest);
        }
    }

}
