/*
 * Screen where the buyer picks the car-age requirement from four dictionary entries plus an
 * unrestricted option. `initView` reads the age keys and captions from the "DICTIONARYINFO" extra,
 * binds the rows and marks those whose keys appear in the "SELECTTYPE" extra. Which rows are
 * selected is kept only in the visibility of each row's check ImageView. `onClick` toggles rows so
 * that the unrestricted row and the four specific rows exclude each other. Confirm returns the
 * selected keys and names as RESULT_OK with "age_types" and "type_name".
 */
package com.ralvilia.buyers.ui.user.requirement;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.DictionaryResponse;
import com.ralvilia.buyers.ui.carlist.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 车龄界面
 */
public class FragmentCarAge extends BaseActivity implements View.OnClickListener {

    /**
     * `tv0`, `tv3`, `tv5` and `tv6` are the rows for car_age entries 0 to 3, and `tv` is the
     * unrestricted row. Each text view is coloured blue when selected and gray when not.
     */
    private TextView tv0;
    private TextView tv3;
    private TextView tv5;
    private TextView tv6;
    private TextView tv;

    /**
     * A row counts as selected exactly when its check view is VISIBLE; confirm reads this state
     * and nothing else.
     */
    private ImageView iv0;
    private ImageView iv3;
    private ImageView iv5;
    private ImageView iv6;
    private ImageView iv;

    /**
     * Dictionary passed in by the caller; only its car_age list is used.
     */
    private DictionaryResponse di;
    /**
     * Keys of car_age entries 0, 1, 2 and 3. They stay null when the intent has no extras.
     */
    private String zero;
    private String three;
    private String five;
    private String six;
    /**
     * Captions of the car_age entries in list order. Index i lines up with key i, so
     * `nameSpace[1]` names `three`.
     */
    private String[] nameSpace = new String[4];

    @Override
    protected String getActivityTag() {
        return "FragmentCarAge";
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_type_age;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // The list must have at least four entries, since `get(3)` throws if it is shorter.
            // More than four makes the loop below overrun the four-slot `nameSpace` array.
            di = (DictionaryResponse) intent.getExtras().get("DICTIONARYINFO");
            zero = di.getUser().getCar_age().get(0).getKey();
            three = di.getUser().getCar_age().get(1).getKey();
            five = di.getUser().getCar_age().get(2).getKey();
            six = di.getUser().getCar_age().get(3).getKey();

            for (int i = 0; i < di.getUser().getCar_age().size(); i++) {
                nameSpace[i] = di.getUser().getCar_age().get(i).getCaption();
            }
        }


        TextView back = (TextView) findViewById(R.id.title_back);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.tv_title_name);
        title.setText("车龄要求");
        TextView confirm = (TextView) findViewById(R.id.title_right);
        confirm.setText("确认提交");
        confirm.setVisibility(View.VISIBLE);
        findViewById(R.id.right_tv_container).setVisibility(View.VISIBLE);
        confirm.setOnClickListener(this);
        findViewById(R.id.age_container).setOnClickListener(this);
        findViewById(R.id.age0_container).setOnClickListener(this);
        findViewById(R.id.age3_container).setOnClickListener(this);
        findViewById(R.id.age5_container).setOnClickListener(this);
        findViewById(R.id.age6_container).setOnClickListener(this);

        iv = (ImageView) findViewById(R.id.age_check);
        iv0 = (ImageView) findViewById(R.id.age0_check);
        iv3 = (ImageView) findViewById(R.id.age3_check);
        iv5 = (ImageView) findViewById(R.id.age5_check);
        iv6 = (ImageView) findViewById(R.id.age6_check);

        tv = (TextView) findViewById(R.id.age);
        tv0 = (TextView) findViewById(R.id.age0);
        tv3 = (TextView) findViewById(R.id.age3);
        tv5 = (TextView) findViewById(R.id.age5);
        tv6 = (TextView) findViewById(R.id.age6);
        // Restores the earlier choice. With no extras at all, no row starts selected, and
        // confirming right away returns two empty lists.
        if (intent != null && intent.getExtras() != null) {
            String[] type = intent.getExtras().getStringArray("SELECTTYPE");

            if (type != null) {
                // The unrestricted row is matched by the same id it reports on confirm. Restoring
                // does not enforce exclusivity, so input {"", zero} marks both it and row 0.
                if (Arrays.asList(type).contains("")) {
                    tv.setTextColor(getResources().getColor(R.color.app_color_bg_blue));
                    iv.setVisibility(View.VISIBLE);
                }

                if (Arrays.asList(type).contains(zero)) {
                    tv0.setTextColor(getResources().getColor(R.color.app_color_bg_blue));
                    iv0.setVisibility(View.VISIBLE);
                }

                if (Arrays.asList(type).contains(three)) {
                    tv3.setTextColor(getResources().getColor(R.color.app_color_bg_blue));
                    iv3.setVisibility(View.VISIBLE);
                }
                if (Arrays.asList(type).contains(five)) {
                    tv5.setTextColor(getResources().getColor(R.color.app_color_bg_blue));
                    iv5.setVisibility(View.VISIBLE);
                }
                if (Arrays.asList(type).contains(six)) {
                    tv6.setTextColor(getResources().getColor(R.color.app_color_bg_blue));
                    iv6.setVisibility(View.VISIBLE);
                }
            } else {
                tv.setTextColor(getResources().getColor(R.color.app_color_bg_blue));
                iv.setVisibility(View.VISIBLE);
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
                // `typeId` and `typeName` are parallel lists filled in fixed row order, whatever
                // the click order was. For example, rows 3 and 6 selected give [three, six] and
                // [nameSpace[1], nameSpace[3]].
                ArrayList<String> typeId = new ArrayList<>();
                ArrayList<String> typeName = new ArrayList<>();
                if (iv.getVisibility() == View.VISIBLE) {
                    // The unrestricted row reports a literal name and an empty id rather than
                    // dictionary values.
                    typeName.add("不限");
                    typeId.add("");
                }
                if (iv0.getVisibility() == View.VISIBLE) {
                    typeName.add(nameSpace[0]);
                    typeId.add(zero);
                }
                if (iv3.getVisibility() == View.VISIBLE) {
                    typeName.add(nameSpace[1]);
                    typeId.add(three);
                }
                if (iv5.getVisibility() == View.VISIBLE) {
                    typeName.add(nameSpace[2]);
                    typeId.add(five);
                }
                if (iv6.getVisibility() == View.VISIBLE) {
                    typeName.add(nameSpace[3]);
                    typeId.add(six);
                }
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("age_types", typeId).putStringArrayListExtra("type_name",
                        typeName));
                finish();
                break;
            // Tapping the unrestricted row when it is already selected does nothing, so it cannot
            // be turned off directly. Otherwise it becomes selected and `cleanAll` clears the four
            // specific rows.
            case R.id.age_container:
                if (iv.getVisibility() != View.VISIBLE) {
                    tv.setTextColor(getResources().getColor(R.color.app_color_bg_blue));
                    iv.setVisibility(View.VISIBLE);
                    cleanAll();
                }
                break;
            case R.id.age0_container:
                // Turning a row off calls `judgeView`, which falls back to unrestricted if this
                // was the last specific row. Turning a row on first calls `cleanNone` to drop the
                // unrestricted choice.
                if (iv0.getVisibility() == View.VISIBLE) {
                    tv0.setTextColor(getResources().getColor(R.color.gray_333333));
                    iv0.setVisibility(View.GONE);
                judgeView();
                } else {
                    cleanNone();
                    tv0.setTextColor(getResources().getColor(R.color.app_color_bg_blue));
                    iv0.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.age3_container:
                // Same toggle as row 0, for the entry stored in `three`.
                if (iv3.getVisibility() == View.VISIBLE) {
                    tv3.setTextColor(getResources().getColor(R.color.gray_333333));
                    iv3.setVisibility(View.GONE);
                    judgeView();
                } else {
                    cleanNone();
                    tv3.setTextColor(getResources().getColor(R.color.app_color_bg_blue));
                    iv3.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.age5_container:
                // Same toggle as row 0, for the entry stored in `five`.
                if (iv5.getVisibility() == View.VISIBLE) {
                    tv5.setTextColor(getResources().getColor(R.color.gray_333333));
                    iv5.setVisibility(View.GONE);
                    judgeView();
                } else {
                    cleanNone();
                    tv5.setTextColor(getResources().getColor(R.color.app_color_bg_blue));
                    iv5.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.age6_container:
                // Same toggle as row 0, for the entry stored in `six`.
                if (iv6.getVisibility() == View.VISIBLE) {
                    tv6.setTextColor(getResources().getColor(R.color.gray_333333));
                    iv6.setVisibility(View.GONE);
                    judgeView();
                } else {
                    cleanNone();
                    tv6.setTextColor(getResources().getColor(R.color.app_color_bg_blue));
                    iv6.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears only the four specific rows. The caller is responsible for selecting the unrestricted
     * row.
     */
    public void cleanAll() {
        tv0.setTextColor(getResources().getColor(R.color.gray_333333));
        iv0.setVisibility(View.GONE);
        tv3.setTextColor(getResources().getColor(R.color.gray_333333));
        iv3.setVisibility(View.GONE);
        tv5.setTextColor(getResources().getColor(R.color.gray_333333));
        iv5.setVisibility(View.GONE);
        tv6.setTextColor(getResources().getColor(R.color.gray_333333));
        iv6.setVisibility(View.GONE);
    }

    //判断是否全为不选阶段，回到不限
    public void judgeView() {
        // Tests for GONE on all four checks, the value that the toggles and `cleanAll` set when a
        // row is turned off.
        if (iv0.getVisibility() == View.GONE && iv3.getVisibility() == View.GONE && iv5.getVisibility() == View.GONE && iv6.getVisibility() == View.GONE) {
            tv.setTextColor(getResources().getColor(R.color.app_color_bg_blue));
            iv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called before a specific row is selected. It does nothing if the unrestricted row is already
     * off.
     */
    public void cleanNone() {
        if (iv.getVisibility() == View.VISIBLE) {
            tv.setTextColor(getResources().getColor(R.color.gray_333333));
            iv.setVisibility(View.GONE);
        }
    }
}
