/*
 * Shows one car's details: the CarItemInfo passed as the "carInfo" extra feeds a
 * CarDetailInfoWebFragment, and back presses are handed to that fragment.
 */
package com.ralvilia.buyers.ui.view;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.model.CarItemInfo;
import com.ralvilia.buyers.ui.CarDetailInfoWebFragment;
import com.ralvilia.buyers.ui.baidu.BaseActForBaidu;

/**
 * 车辆详情界面
 *
 */
public class CarDetailActivity extends BaseActForBaidu {
    private CarItemInfo carInfo;

    private CarDetailInfoWebFragment fragment;

    @Override
    public String getTAGName() {
        return "CarDetailActivity";
    }

    @Override
    public void initFragment() {
        carInfo = (CarItemInfo) getIntent().getSerializableExtra("carInfo");

        // The title is the car title up to its first space, so "A B C" yields "A"; the id is
        // passed as a string.
        fragment = CarDetailInfoWebFragment.getInstance(carInfo.getTitle().split(" ")[0], carInfo.getId() + "", carInfo, false, true);
        getSupportFragmentManager().beginTransaction().replace(R.id.frag_content, fragment).commit();
    }

    @Override
    public void showProgressDialog(String str_tip) {

    }

    @Override
    public boolean isProgressDialogShowing() {
        return false;
    }

    @Override
    public void cancelProgressDialog() {

    }

    @Override
    public void onBackPressed() {
        // super is not called, so leaving the screen is up to the fragment.
        fragment.onBackPress();
    }
}
