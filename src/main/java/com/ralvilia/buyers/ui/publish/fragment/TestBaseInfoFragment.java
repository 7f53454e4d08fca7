/*
 * Places a BaseInfoCarInfoView in the fragment's root and passes save, activity results and the
 * empty-field check on to it. initView must run first: save checks for a null contentView, but
 * onActivityResult and noEmptyTerm use it without a check.
 */
package com.ralvilia.buyers.ui.publish.fragment;

import android.content.Intent;
import android.widget.LinearLayout;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.ui.baidu.BaseFragForBaidu;
import com.ralvilia.buyers.ui.publish.ICallback;
import com.ralvilia.buyers.ui.publish.baseinfo.BaseInfoCarInfoView;

public class TestBaseInfoFragment extends BaseFragForBaidu implements ICallback {
    private BaseInfoCarInfoView contentView;

    @Override
    protected String getActivityTag() {
        return "TestBaseInfoFragment";
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_test_base_info;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        contentView = new BaseInfoCarInfoView(getActivity());
        ((LinearLayout) mRoot).addView(contentView);
    }

    @Override
    public boolean save() {
        if (contentView == null) {
            return false;
        } else {
            return contentView.save();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that reach this fragment go on to the view's onActivityResultFragment, which is
        // where the view handles them.
        contentView.onActivityResultFragment(requestCode,resultCode,data);
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean noEmptyTerm() {
        return contentView.noEmptyTerm();
    }

    @Override
    public void checkAllOk() {

    }
}
