/*
 * Hosts a ConditionFunctionView inside the fragment's root view and hands saving, validation and
 * activity results over to it. The view is created in initView, so the delegating methods depend
 * on initView having run.
 */
package com.ralvilia.buyers.ui.publish.fragment;

import android.content.Intent;
import android.widget.LinearLayout;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.ui.baidu.BaseFragForBaidu;
import com.ralvilia.buyers.ui.publish.ICallback;
import com.ralvilia.buyers.ui.publish.condition.ConditionFunctionView;

public class TestVehicleFragment extends BaseFragForBaidu implements ICallback {

    @Override
    protected String getActivityTag() {
        return "TestVehicleFragment";
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_test_vehicle;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }


    private ConditionFunctionView contentView;

    @Override
    public void initView() {
        // The cast requires the layout's root to be a LinearLayout; any other root type throws
        // ClassCastException here.
        contentView = new ConditionFunctionView(getActivity());
        ((LinearLayout) mRoot).addView(contentView);

    }

    @Override
    public boolean save() {
        // Reports failure when initView has not yet created the view, instead of dereferencing
        // null.
        return contentView == null ? false : contentView.save();
    }

    /**
     * 验证所有条件是否符合要求，不会对非必填项做处理
     */
    @Override
    public boolean noEmptyTerm() {
        return contentView.noEmptyTerm();
    }

    @Override
    public void checkAllOk() {

    }

    /**
     * Results delivered to this fragment are forwarded to the view, while this class's own
     * onActivityResultFragment stays empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        contentView.onActivityResultFragment(requestCode, resultCode, data);
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {

    }
}
