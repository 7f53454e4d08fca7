/*
 * Lets the user pick purchase price types from six rows: one unrestricted row, plus five rows
 * whose keys and captions come from the first five price-type entries of a dictionary passed in
 * the launching intent. initView reads those entries, binds the rows and preselects the rows whose
 * keys appear in the passed selection array. onClick then toggles rows under a rule that the
 * unrestricted row excludes the other five. Each row's check-image visibility is its only
 * selection state, and its text color is kept in step with it. Confirming returns the chosen keys
 * and captions as two parallel lists with RESULT_OK.
 */
package com.ralvilia.buyers.ui.user.requirement;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.DictionaryResponse;
import com.ralvilia.buyers.config.GeneralEntity;
import com.ralvilia.buyers.ui.carlist.BaseActivity;
import com.ralvilia.buyers.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class FragmentPriceType extends BaseActivity implements View.OnClickListener {
    @Override
    protected String getActivityTag() {
        return "FragmentPriceType";
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_type_price;
    }

    /**
     * Check images hold the selection state: VISIBLE means chosen and GONE means not. Every branch
     * below reads and writes them, so a new row needs both an image and a text view handled the
     * same way.
     */
    private ImageView ageCheck, age0Check, age3Check, age5Check, age6Check, age8Check;
    private TextView ageText, age0Text, age3Text, age5Text, age6Text, age8Text;
    private DictionaryResponse dictionary;

    /**
     * Keys of price-type entries 0 to 4 of the dictionary, matched in order to rows age0, age3,
     * age5, age6 and age8; they stay null when the intent has no extras.
     */
    private String zero,three,five,six,eight;
    /**
     * Captions at the same indexes as the keys, so nameSpace[2] labels the row keyed by five.
     */
    private String[] nameSpace = new String[5];


    /**
     * Click listeners are set in initView, so nothing is wired here.
     */
    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

        // Keys are read before the rows are bound because the preselection further down compares
        // the passed array against them.
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null){
            dictionary = (DictionaryResponse) intent.getExtras().get("DICTIONARYINFO");

            // Indexes 0 to 4 are read directly, so the dictionary must carry at least five
            // price-type entries.
            zero = dictionary.getUser().getPrice_type().get(0).getKey();
            three = dictionary.getUser().getPrice_type().get(1).getKey();
            five = dictionary.getUser().getPrice_type().get(2).getKey();
            six = dictionary.getUser().getPrice_type().get(3).getKey();
            eight = dictionary.getUser().getPrice_type().get(4).getKey();

            // Copies each entry's caption into nameSpace at the entry's own index.
            for (int i=0 ;i<dictionary.getUser().getPrice_type().size();i++){
                nameSpace[i]  = dictionary.getUser().getPrice_type().get(i).getCaption();
            }
        }

        TextView back = (TextView)findViewById(R.id.title_back);
        back.setOnClickListener(this);
        TextView title = (TextView)findViewById(R.id.tv_title_name);
        title.setText("采购价位");
        TextView rightText = (TextView)findViewById(R.id.title_right);
        rightText.setText("确认提交");
        rightText.setVisibility(View.VISIBLE);
        findViewById(R.id.right_tv_container).setVisibility(View.VISIBLE);
        rightText.setOnClickListener(this);
        findViewById(R.id.age_container).setOnClickListener(this);
        findViewById(R.id.age0_container).setOnClickListener(this);
        findViewById(R.id.age3_container).setOnClickListener(this);
        findViewById(R.id.age5_container).setOnClickListener(this);
        findViewById(R.id.age6_container).setOnClickListener(this);
        findViewById(R.id.age8_container).setOnClickListener(this);

        ageCheck = (ImageView)findViewById(R.id.age_check);
        age0Check = (ImageView)findViewById(R.id.age0_check);
        age3Check = (ImageView)findViewById(R.id.age3_check);
        age5Check = (ImageView)findViewById(R.id.age5_check);
        age6Check = (ImageView)findViewById(R.id.age6_check);
        age8Check = (ImageView)findViewById(R.id.age8_check);

        ageText = (TextView)findViewById(R.id.age);
        age0Text = (TextView)findViewById(R.id.age0);
        age3Text = (TextView)findViewById(R.id.age3);
        age5Text = (TextView)findViewById(R.id.age5);
        age6Text = (TextView)findViewById(R.id.age6);
        age8Text = (TextView)findViewById(R.id.age8);

        // Each row is marked when its key is in the SELECTTYPE array; for example, an array
        // holding three and eight marks age3 and age8 and leaves the rest unmarked.
        if (intent!= null && intent.getExtras()!=null) {
            String[] type = intent.getExtras().getStringArray("SELECTTYPE");
            if (type != null) {
                // The unrestricted row has a fixed key of its own rather than a dictionary key, so
                // it is matched separately.
                if (Arrays.asList(type).contains("")) {
                            ageText.setTextColor(getResources().getColor(R.color.app_color_bg_blue));
                            ageCheck.setVisibility(View.VISIBLE);
                }
                if (Arrays.asList(type).contains(zero)) {
                            age0Text.setTextColor(getResources().getColor(R.color.app_color_bg_blue));
                            age0Check.setVisibility(View.VISIBLE);
                }
                if (Arrays.asList(type).contains(three)) {
                            age3Text.setTextColor(getResources().getColor(R.color.app_color_bg_blue));
                            age3Check.setVisibility(View.VISIBLE);
                }
                if (Arrays.asList(type).contains(five)) {
                            age5Text.setTextColor(getResources().getColor(R.color.app_color_bg_blue));
                            age5Check.setVisibility(View.VISIBLE);
                }
                if (Arrays.asList(type).contains(six)) {
                            age6Text.setTextColor(getResources().getColor(R.color.app_color_bg_blue));
                            age6Check.setVisibility(View.VISIBLE);
                }
                if (Arrays.asList(type).contains(eight)) {
                            age8Text.setTextColor(getResources().getColor(R.color.app_color_bg_blue));
                            age8Check.setVisibility(View.VISIBLE);
                }
            }else {
                // With extras present but no SELECTTYPE array, only the unrestricted row starts
                // marked.
                ageText.setTextColor(getResources().getColor(R.color.app_color_bg_blue));
                ageCheck.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.title_right:
                //确认提交
                ArrayList<String> list = new ArrayList<>();
                ArrayList<String> type = new ArrayList<>();
                // Rows are read in screen order, so both lists come out as unrestricted, age0,
                // age3, age5, age6, age8; with age0 and age5 marked, price_types is [zero, five]
                // and type_name is [nameSpace[0], nameSpace[2]].
                if (ageCheck.getVisibility() == View.VISIBLE){
                    // The unrestricted row gets a fixed caption instead of a dictionary caption.
                    type.add("不限");
                    list.add("");
                }
                if (age0Check.getVisibility() == View.VISIBLE){
                    type.add(nameSpace[0]);
                    list.add(zero);
                }
                if (age3Check.getVisibility() == View.VISIBLE){
                    type.add(nameSpace[1]);
                    list.add(three);
                }
                if (age5Check.getVisibility() == View.VISIBLE){
                    type.add(nameSpace[2]);
                    list.add(five);
                }
                if (age6Check.getVisibility() == View.VISIBLE){
                    type.add(nameSpace[3]);
                    list.add(six);
                }
                if (age8Check.getVisibility() == View.VISIBLE){
                    type.add(nameSpace[4]);
                    list.add(eight);
                }

                // The two lists are index-aligned: entry i of type_name is the caption for key i
                // of price_types.
                Intent intent = new Intent().putStringArrayListExtra("price_types", list).putStringArrayListExtra("type_name",type);
                this.setResult(Activity.RESULT_OK, intent);
                this.finish();

                break;

            case R.id.age_container:
                // Clicking the unrestricted row only selects it, and a click while it is already
                // selected does nothing, so the user leaves it only by picking a specific row.
                if (ageCheck.getVisibility() != View.VISIBLE) {
                            ageText.setTextColor(getResources().getColor(R.color.app_color_bg_blue));
                            ageCheck.setVisibility(View.VISIBLE);
                            // cleanAll unmarks the five specific rows, making unrestricted the
                            // sole choice.
                            cleanAll();
                }
                break;

            case R.id.age0_container:
                // A marked row is unmarked, after which judgeView may fall back to the
                // unrestricted row. An unmarked row first clears the unrestricted row through
                // cleanNone and is then marked.
                if (age0Check.getVisibility() == View.VISIBLE) {
                            age0Text.setTextColor(getResources().getColor(R.color.gray_333333));
                            age0Check.setVisibility(View.GONE);
                            judgeView();
                } else {
                    cleanNone();
                    age0Text.setTextColor(getResources().getColor(R.color.app_color_bg_blue));
                    age0Check.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.age3_container:
                // Same toggle as the age0 row, for the key held in three.
                if (age3Check.getVisibility() == View.VISIBLE) {
                    age3Text.setTextColor(getResources().getColor(R.color.gray_333333));
                    age3Check.setVisibility(View.GONE);
                    judgeView();
                } else {
                    cleanNone();
                    age3Text.setTextColor(getResources().getColor(R.color.app_color_bg_blue));
                    age3Check.setVisibility(View.VISIBLE);
                }

                break;

            case R.id.age5_container:
                if (age5Check.getVisibility() == View.VISIBLE) {
                    age5Text.setTextColor(getResources().getColor(R.color.gray_333333));
                    age5Check.setVisibility(View.GONE);
                    judgeView();
                } else {
                    cleanNone();
                    age5Text.setTextColor(getResources().getColor(R.color.app_color_bg_blue));
                    age5Check.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.age6_container:
                if (age6Check.getVisibility() == View.VISIBLE) {
                    age6Text.setTextColor(getResources().getColor(R.color.gray_333333));
                    age6Check.setVisibility(View.GONE);
                    judgeView();
                } else {
                    cleanNone();
                    age6Text.setTextColor(getResources().getColor(R.color.app_color_bg_blue));
                    age6Check.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.age8_container:
                // Same toggle again, for the fifth dictionary entry held in eight.
                if (age8Check.getVisibility() == View.VISIBLE) {
                    age8Text.setTextColor(getResources().getColor(R.color.gray_333333));
                    age8Check.setVisibility(View.GONE);
                    judgeView();
                } else {
                    cleanNone();
                    age8Text.setTextColor(getResources().getColor(R.color.app_color_bg_blue));
                    age8Check.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.title_back:
                //返回
                this.finish();
                break;
        }
    }

    /**
     * Resets the five specific rows to gray and hidden and leaves the unrestricted row as it is,
     * so the caller marks that row itself.
     */
    public void cleanAll() {
                age0Text.setTextColor(getResources().getColor(R.color.gray_333333));
                age0Check.setVisibility(View.GONE);
                age3Text.setTextColor(getResources().getColor(R.color.gray_333333));
                age3Check.setVisibility(View.GONE);
                age5Text.setTextColor(getResources().getColor(R.color.gray_333333));
                age5Check.setVisibility(View.GONE);
                age6Text.setTextColor(getResources().getColor(R.color.gray_333333));
                age6Check.setVisibility(View.GONE);
                age8Text.setTextColor(getResources().getColor(R.color.gray_333333));
                age8Check.setVisibility(View.GONE);
    }

    /**
     * Unmarks the unrestricted row if it is marked; called before a specific row is marked, so a
     * click on a specific row leaves the unrestricted row unmarked.
     */
    public void cleanNone() {
            if (ageCheck.getVisibility() == View.VISIBLE) {
                ageText.setTextColor(getResources().getColor(R.color.gray_333333));
                ageCheck.setVisibility(View.GONE);
            }
    }

    /**
     * Re-marks the unrestricted row once all five specific check images are GONE, so clicking away
     * the last specific choice never leaves nothing chosen. For example, with only age3 marked,
     * clicking age3 hides it and this marks the unrestricted row.
     */
    public void judgeView(){
        if (age0Check.getVisibility() == View.GONE && age3Check.getVisibility() == View.GONE
                && age5Check.getVisibility() == View.GONE && age6Check.getVisibility() == View.GONE
                && age8Check.getVisibility() == View.GONE){
                        ageText.setTextColor(getResources().getColor(R.color.app_color_bg_blue));
                        ageCheck.setVisibility(View.VISIBLE);
                LogUtil.d("dev----price","进入");
        }
    }
}
