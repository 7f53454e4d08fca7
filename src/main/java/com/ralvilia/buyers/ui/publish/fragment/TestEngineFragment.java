/*
 * Builds six engine check rows from the draft's engine results. Each DetectItem gets its
 * container, position, label from engine_items, option array and the draft's own DetectResult, and
 * DetectItemViewUpdater.initDetectItemView then builds the row. Because the items hold the
 * DetectResult objects of draft.engine, save and noEmptyTerm read that same array.
 */
package com.ralvilia.buyers.ui.publish.fragment;

import android.content.Intent;
import android.widget.LinearLayout;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.manager.DraftManager;
import com.ralvilia.buyers.model.publish.CarDraft;
import com.ralvilia.buyers.model.publish.DetectItem;
import com.ralvilia.buyers.model.publish.DetectResult;
import com.ralvilia.buyers.ui.baidu.BaseFragForBaidu;
import com.ralvilia.buyers.ui.publish.ICallback;
import com.ralvilia.buyers.util.DetectItemViewUpdater;
import com.ralvilia.buyers.util.JudgeUtil;

public class TestEngineFragment extends BaseFragForBaidu implements ICallback {
    private LinearLayout llItem1, llItem2, llItem3, llItem4, llItem5, llItem6;
    /**
     * Sets the size of detectItems; engine_items and draft.engine need at least this many entries.
     */
    private int itemCount = 6;
    private DetectItem[] detectItems;
    /**
     * Kept so that save and noEmptyTerm work on the same draft object the rows were bound to.
     */
    private CarDraft draft;

    @Override
    protected String getActivityTag() {
        return "TestEngineFragment";
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_test_engine;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        llItem1 = (LinearLayout) findViewById(R.id.llEngineItem1);
        llItem2 = (LinearLayout) findViewById(R.id.llEngineItem2);
        llItem3 = (LinearLayout) findViewById(R.id.llEngineItem3);
        llItem4 = (LinearLayout) findViewById(R.id.llEngineItem4);
        llItem5 = (LinearLayout) findViewById(R.id.llEngineItem5);
        llItem6 = (LinearLayout) findViewById(R.id.llEngineItem6);
        draft = DraftManager.getInstance(getActivity()).getCarDraft();
        // The draft's own array, not a copy.
        final DetectResult[] results = draft.engine;
        String[] subName = getResources().getStringArray(R.array.engine_items);
        detectItems = new DetectItem[itemCount];

        //Item1.
        detectItems[0] = new DetectItem();
        detectItems[0].context = getActivity();
        detectItems[0].convertView = llItem1;
        detectItems[0].position = 0;
        detectItems[0].subName = subName[0];
        detectItems[0].values = getResources().getStringArray(R.array.detect_item_values_17);
        detectItems[0].item = results[0];
        // No row asks for a photo.
        detectItems[0].needPhoto = false;
        DetectItemViewUpdater.initDetectItemView(detectItems[0]);

        //Item2.
        detectItems[1] = new DetectItem();
        detectItems[1].context = getActivity();
        detectItems[1].convertView = llItem2;
        detectItems[1].position = 1;
        detectItems[1].subName = subName[1];
        detectItems[1].values = getResources().getStringArray(R.array.detect_item_values_18);
        detectItems[1].item = results[1];
        detectItems[1].needPhoto = false;
        DetectItemViewUpdater.initDetectItemView(detectItems[1]);

        //Item3.
        detectItems[2] = new DetectItem();
        detectItems[2].context = getActivity();
        detectItems[2].convertView = llItem3;
        detectItems[2].position = 2;
        detectItems[2].subName = subName[2];
        detectItems[2].values = getResources().getStringArray(R.array.detect_item_values_19);
        detectItems[2].item = results[2];
        detectItems[2].needPhoto = false;
        // Items at positions 2 and 4 use MODE_SINGLE; the others keep DetectItem's default mode.
        detectItems[2].mode = DetectItem.MODE_SINGLE;
        DetectItemViewUpdater.initDetectItemView(detectItems[2]);

        //Item4.
        detectItems[3] = new DetectItem();
        detectItems[3].context = getActivity();
        detectItems[3].convertView = llItem4;
        detectItems[3].position = 3;
        detectItems[3].subName = subName[3];
        detectItems[3].values = getResources().getStringArray(R.array.detect_item_values_20);
        detectItems[3].item = results[3];
        detectItems[3].needPhoto = false;
        DetectItemViewUpdater.initDetectItemView(detectItems[3]);

        //Item5.
        detectItems[4] = new DetectItem();
        detectItems[4].context = getActivity();
        detectItems[4].convertView = llItem5;
        detectItems[4].position = 4;
        detectItems[4].subName = subName[4];
        detectItems[4].values = getResources().getStringArray(R.array.detect_item_values_21);
        detectItems[4].item = results[4];
        detectItems[4].needPhoto = false;
        detectItems[4].mode = DetectItem.MODE_SINGLE;
        DetectItemViewUpdater.initDetectItemView(detectItems[4]);

        //Item6
        detectItems[5] = new DetectItem();
        detectItems[5].context = getActivity();
        detectItems[5].convertView = llItem6;
        detectItems[5].position = 5;
        detectItems[5].subName = subName[5];
        detectItems[5].values = getResources().getStringArray(R.array.detect_item_values_22);
        detectItems[5].item = results[5];
        detectItems[5].needPhoto = false;
        DetectItemViewUpdater.initDetectItemView(detectItems[5]);
    }

    @Override
    public boolean save() {
        // Persists the draft as it stands; the rows change it only through the shared DetectResult
        // objects.
        boolean isOK = DraftManager.getInstance(getActivity()).save(draft);
        return isOK;
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean noEmptyTerm() {

        // Passes draft.engine to JudgeUtil.checkedExceptions and reports the page complete when
        // the count is zero or below.
        return JudgeUtil.checkedExceptions(draft.engine) <= 0;
    }

    @Override
    public void checkAllOk() {

    }
}
