/*
 * Edits the draft's function and exterior-lighting checks in a sticky-header list, plus a list of
 * custom config rows that the user adds. getFunctionCheckData builds the list rows and copies each
 * item's first result into states; the adapter's onResult writes each choice back into both.
 * Custom rows come from the draft's extraConfig at startup and from ConfigCustonInputActivity
 * results. Each row is keyed by its title in viewsMap and resultMap, so deleting a row removes
 * both its view and its DetectResult. save writes function and extraConfig into the draft and
 * persists it.
 */
package com.ralvilia.buyers.ui.publish.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.manager.DraftManager;
import com.ralvilia.buyers.model.ConfigCustomModel;
import com.ralvilia.buyers.model.publish.CarDraft;
import com.ralvilia.buyers.model.publish.DetectResult;
import com.ralvilia.buyers.model.publish.Detection;
import com.ralvilia.buyers.model.publish.GlobalInfo;
import com.ralvilia.buyers.ui.adapter.EngineManualAdapter;
import com.ralvilia.buyers.ui.baidu.BaseFragForBaidu;
import com.ralvilia.buyers.ui.publish.ConfigCustonInputActivity;
import com.ralvilia.buyers.ui.publish.ICallback;
import com.ralvilia.buyers.util.LogUtil;
import com.ralvilia.buyers.util.dialog_for_ios.ZAlertDialog;
import com.ralvilia.buyers.widget.DetectionCustomItem;
import com.ralvilia.buyers.widget.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.HashMap;

public class TestConfigFragment extends BaseFragForBaidu implements EngineManualAdapter.EngineManualAdapterListener, ICallback {
    private static final int REQUEST_CODE = 3001;
    private StickyListHeadersListView listView;
    private LinearLayout mCustomInfoLly;

    private ImageView mAddIbtn;

    private EngineManualAdapter adapter;
    /**
     * The first result value of each check item, in list order; noEmptyTerm scans it.
     */
    private int[] states;
    private DetectResult[] function;

    /**
     * Custom config results that save writes back; null until the draft supplies a list or the
     * first row is added.
     */
    private ArrayList<DetectResult> extraConfig;
    private HashMap<String, DetectionCustomItem> viewsMap;
    private HashMap<String, DetectResult> resultMap;


    @Override
    protected String getActivityTag() {
        return "TestConfigFragment";
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_test_config;
    }

    @Override
    public void initView() {
        viewsMap = new HashMap<>();
        resultMap = new HashMap<>();
        mAddIbtn = (ImageView) findViewById(R.id.detect_custom_info_add_ibtn);
        mCustomInfoLly = (LinearLayout) findViewById(R.id.detect_custom_info_lly);
        listView = (StickyListHeadersListView) findViewById(R.id.detection_config_listView);
        // getFunctionCheckData also sets function and states, so it must run before save,
        // noEmptyTerm or onResult.
        adapter = new EngineManualAdapter(getActivity(), getFunctionCheckData(), this);
        listView.setAdapter(adapter);
        // Existing rows are added with isFirst true, so they reuse their DetectResult objects
        // instead of appending new ones.
        extraConfig = DraftManager.getInstance(getActivity()).getCarDraft().clone().extraConfig;
        if (extraConfig != null) {
            int size = extraConfig.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    addCustomView(extraConfig.get(i).name, extraConfig.get(i).result_str, true);
                }
            }
        }

    }

    @Override
    public void initListener() {
        mAddIbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ConfigCustonInputActivity.class);
                // Started from the activity, so the result reaches this fragment's
                // onActivityResult only if the host passes it on.
                getActivity().startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("ws--requestCode,resultCode", requestCode + "   " + resultCode);
        // Handles only this request code with RESULT_OK; the "title" extra holds the whole
        // ConfigCustomModel, not just a title.
        if (requestCode == REQUEST_CODE && resultCode == getActivity().RESULT_OK) {
            if (data.hasExtra("title")) {
                ConfigCustomModel model =  (ConfigCustomModel)data.getSerializableExtra("title");
                addCustomView(model.getTitle(), model.getResult(), false);
            }

        }
    }


    /**
     * Titles are keys. Adding a second row with the same title overwrites both map entries, so a
     * later delete removes only the newest view and result.
     */
    private void addCustomView(String title, String result_str, boolean isFirst) {
        DetectionCustomItem itemView = new DetectionCustomItem(getActivity(), title,
                result_str, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Deletion is tied to the negative-button slot; the positive slot has no listener
                // and only dismisses.
                new ZAlertDialog.Builder(getActivity())
                        .setMessage("确认删除？")
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteCustomView(title);
                            }
                        }).setPositiveButton("取消", null).show();
            }
        });
        itemView.setId(R.id.custom);
        viewsMap.put(title, itemView);

        // Loaded rows look up their existing DetectResult by name; if names repeat, the last match
        // wins. New rows get a fresh DetectResult added to extraConfig.
        if (isFirst) {
            for (DetectResult temp :  extraConfig) {
                if (temp.name.equals(title)) {
                    resultMap.put(title, temp);
                }
            }
        }else {
            DetectResult result = new DetectResult(0);
            result.name = title;
            result.result_str = result_str;
            resultMap.put(title, result);
            // Created on demand so that save writes the new row even when the draft had no list.
            if (extraConfig == null) {
                extraConfig = new ArrayList<>();
            }
            extraConfig.add(result);
        }
        mCustomInfoLly.addView(itemView);
    }

    private void deleteCustomView(String title) {
        // Removes the row from the layout, both maps and extraConfig; the list removal uses the
        // stored DetectResult object.
        mCustomInfoLly.removeView(viewsMap.get(title));
        viewsMap.remove(title);
        extraConfig.remove(resultMap.get(title));
        resultMap.remove(title);

    }

    @Override
    public boolean save() {
        CarDraft draft = DraftManager.getInstance(getActivity()).getCarDraft();
        // function is the array edited through onResult and replaces the draft's array.
        draft.function = function;
        draft.extraConfig = extraConfig;
        boolean isOK = DraftManager.getInstance(getActivity()).save(draft);
        return isOK;
    }


    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean noEmptyTerm() {
        //配置参数必须全部检测完毕
        for (int state : states) {
            // Any item whose selected value is 1 blocks completion. States start from the loaded
            // values and take the value from onResult.
            if (state == 1)
                return false;
        }

        // Also true when states is empty.
        return true;
    }

    @Override
    public void checkAllOk() {

    }

    // 配置功能信息
    private ArrayList<Detection> getFunctionCheckData() {
        ArrayList<Detection> array = new ArrayList<Detection>();
        String[] header = new String[]{"配置功能检测", "外部照明检测"};
        String[] texts = GlobalInfo.resources.getStringArray(R.array.function_and_exterior);
        // Array clone is shallow, so the DetectResult elements, and the names and results set on
        // them, are shared with the draft. function needs at least texts.length entries, each with
        // a non-empty result list.
        function = DraftManager.getInstance(getActivity()).getCarDraft().function.clone();
        states = new int[texts.length];
        for (int i = 0; i < texts.length; i++) {
            states[i] = function[i].result.get(0);
            function[i].name = texts[i];
            // The first 20 texts go under the first header and the rest under the second; for
            // example, i = 19 goes under header[0] and i = 20 under header[1].
            if (i < 20) {
                array.add(getFunctionCheckItem(header[0], texts[i], function[i].result.get(0)));
            } else {
                array.add(getFunctionCheckItem(header[1], texts[i], function[i].result.get(0)));
            }
        }
        return array;
    }

    private Detection getFunctionCheckItem(String header, String text, int value) {
        // 8: three-option select item
        Detection detection = new Detection(8);
        detection.setHeader(header);
        detection.setRequestFocus(true);
        detection.setResId(R.array.funciton_three_select_values);
        // The option shown as selected, taken from the item's stored first result.
        detection.setValue(value);
        detection.setText(text);
        return detection;
    }

    @Override
    public void onResult(int position, String value) {

    }

    @Override
    public void onResult(int position, int value) {
        // Keeps the draft item and states in step, so noEmptyTerm sees the new choice; the other
        // onResult overloads ignore input.
        function[position].result.set(0, value);
        states[position] = value;
    }

    @Override
    public void onResult(int position, ArrayList<Integer> value) {

    }
}
