/*
 * Screen where the buyer picks any number of four purchase vehicle types: SUV, MPV, sports car and
 * saloon. Each type has a fixed int code, and the codes are compared and returned as decimal
 * strings. The screen reuses the age-screen row IDs, so the age0/age3/age5/age6 rows hold SUV,
 * MPV, sports car and saloon in that order. Unlike the age screen, there is no unrestricted row
 * and toggles never affect each other. Confirm returns result code 2 with "car_types" ids and
 * "type_name" names.
 */
package com.ralvilia.buyers.ui.user.requirement;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.ui.carlist.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 车辆类型
 */
public class FragmentCarType extends BaseActivity implements View.OnClickListener {

    /**
     * Row mapping: `tv0`/`iv0` is SUV (code 2), `tv3`/`iv3` is MPV (4), `tv5`/`iv5` is sports car
     * (6) and `tv6`/`iv6` is saloon (1). A row is selected when its check view is VISIBLE.
     */
    private TextView tv0;
    private TextView tv3;
    private TextView tv5;
    private TextView tv6;

    private ImageView iv0;
    private ImageView iv3;
    private ImageView iv5;
    private ImageView iv6;
    /**
     * Type codes are turned into strings by appending an empty string, so `type_car` matches and
     * returns "1".
     */
    private int type_suv = 2;
    private int type_mpv = 4;
    private int type_sport = 6;
    private int type_car = 1;
    /**
     * Names are indexed in the order confirm checks the rows (iv0, iv3, iv5, iv6), not in code
     * order.
     */
    private String[] nameList = {"SUV", "MPV", "跑车", "轿车"};

    @Override
    protected String getActivityTag() {
        return "FragmentCarType";
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_type_list;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        TextView back = (TextView) findViewById(R.id.title_back);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.tv_title_name);
        title.setText("采购车辆类型");
        TextView confirm = (TextView) findViewById(R.id.title_right);
        confirm.setText("确认提交");
        confirm.setVisibility(View.VISIBLE);
        findViewById(R.id.right_tv_container).setVisibility(View.VISIBLE);
        confirm.setOnClickListener(this);
        findViewById(R.id.age0_container).setOnClickListener(this);
        findViewById(R.id.age3_container).setOnClickListener(this);
        findViewById(R.id.age5_container).setOnClickListener(this);
        findViewById(R.id.age6_container).setOnClickListener(this);


        iv0 = (ImageView) findViewById(R.id.age0_check);

        iv3 = (ImageView) findViewById(R.id.age3_check);
        iv5 = (ImageView) findViewById(R.id.age5_check);
        iv6 = (ImageView) findViewById(R.id.age6_check);

        tv0 = (TextView) findViewById(R.id.age0);

        tv3 = (TextView) findViewById(R.id.age3);
        tv5 = (TextView) findViewById(R.id.age5);
        tv6 = (TextView) findViewById(R.id.age6);

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // Marks rows whose code string appears in "SELECTTYPE". If that array or the extras
            // are missing, no row is selected and there is no default.
            String[] type = intent.getExtras().getStringArray("SELECTTYPE");
            if (type != null) {
                if (Arrays.asList(type).contains(type_car + "")) {
                    tv6.setTextColor(getResources().getColor(R.color.app_color_bg_blue));
                    iv6.setVisibility(View.VISIBLE);
                }

                if (Arrays.asList(type).contains(type_suv + "")) {
                    tv0.setTextColor(getResources().getColor(R.color.app_color_bg_blue));
                    iv0.setVisibility(View.VISIBLE);
                }

                if (Arrays.asList(type).contains(type_sport + "")) {
                    tv5.setTextColor(getResources().getColor(R.color.app_color_bg_blue));
                    iv5.setVisibility(View.VISIBLE);
                }
                if (Arrays.asList(type).contains(type_mpv + "")) {
                    tv3.setTextColor(getResources().getColor(R.color.app_color_bg_blue));
                    iv3.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right:
                // Parallel lists are built in row order SUV, MPV, sports car, saloon. For example,
                // saloon picked before SUV still gives ids ["2","1"] and names ["SUV","轿车"]. Both
                // lists are empty when no row is selected.
                ArrayList<String> typeId = new ArrayList<>();
                ArrayList<String> typeName = new ArrayList<>();
                if (iv0.getVisibility() == View.VISIBLE) {
                    typeName.add(nameList[0]);
                    typeId.add(type_suv + "");
                }
                if (iv3.getVisibility() == View.VISIBLE) {
                    typeName.add(nameList[1]);
                    typeId.add(type_mpv + "");
                }
                if (iv5.getVisibility() == View.VISIBLE) {
                    typeName.add(nameList[2]);
                    typeId.add(type_sport + "");
                }
                if (iv6.getVisibility() == View.VISIBLE) {
                    typeName.add(nameList[3]);
                    typeId.add(type_car + "");
                }
                // Uses result code 2 rather than RESULT_OK, so the receiving screen must check for
                // 2 to accept this result.
                setResult(2, new Intent().putStringArrayListExtra("car_types", typeId).putStringArrayListExtra("type_name",
                        typeName));
                finish();
                break;
            case R.id.age0_container:
                // A plain on/off toggle with no exclusivity, so all four rows can be selected
                // together or all cleared.
                if (iv0.getVisibility() == View.VISIBLE) {
                    tv0.setTextColor(getResources().getColor(R.color.gray_333333));
                    iv0.setVisibility(View.GONE);
                } else {
                    tv0.setTextColor(getResources().getColor(R.color.app_color_bg_blue));
                    iv0.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.age3_container:
                // Toggles the MPV row, code 4.
                if (iv3.getVisibility() == View.VISIBLE) {
                    tv3.setTextColor(getResources().getColor(R.color.gray_333333));
                    iv3.setVisibility(View.GONE);
                } else {
                    tv3.setTextColor(getResources().getColor(R.color.app_color_bg_blue));
                    iv3.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.age5_container:
                // Toggles the sports car row, code 6.
                if (iv5.getVisibility() == View.VISIBLE) {
                    tv5.setTextColor(getResources().getColor(R.color.gray_333333));
                    iv5.setVisibility(View.GONE);
                } else {
                    tv5.setTextColor(getResources().getColor(R.color.app_color_bg_blue));
                    iv5.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.age6_container:
                // Toggles the saloon row, code 1.
                if (iv6.getVisibility() == View.VISIBLE) {
                    tv6.setTextColor(getResources().getColor(R.color.gray_333333));
                    iv6.setVisibility(View.GONE);
                } else {
                    tv6.setTextColor(getResources().getColor(R.color.app_color_bg_blue));
                    iv6.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }
}
