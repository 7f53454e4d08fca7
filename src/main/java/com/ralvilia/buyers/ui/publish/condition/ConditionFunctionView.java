/*
 * Builds a vertical form with one row for each check item: the item's label and a horizontal radio
 * group of the shared option labels. Each row writes its choice straight into the matching
 * DetectResult of the draft taken from DraftManager, as a one-element result list that holds the
 * option index. save() stores that same draft object. noEmptyTerm() reports whether every entry in
 * draft.function has a choice. All rows are built once, in the constructor.
 */
package com.ralvilia.buyers.ui.publish.condition;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.manager.DraftManager;
import com.ralvilia.buyers.model.publish.CarDraft;
import com.ralvilia.buyers.model.publish.DetectResult;

/**
 * 车辆功能检测表：function_and_exterior 中每一项一行，
 * 三选一（funciton_three_select_values：0 正常，1 异常，2 无此配置），
 * 选择直接写入草稿的 function[i].result[0]，save() 保存草稿。
 */
public class ConditionFunctionView extends LinearLayout {
    private CarDraft draft;

    public ConditionFunctionView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        initView(context);
    }

    private void initView(Context context) {
        draft = DraftManager.getInstance(context).getCarDraft();
        String[] names = getResources().getStringArray(R.array.function_and_exterior);
        String[] values = getResources().getStringArray(R.array.funciton_three_select_values);
        // 12 dp on the sides and half of that above and below each row.
        int padding = dip2Px(12);
        // The loop stops at the shorter of the label array and draft.function, so extra entries on
        // either side get no row.
        for (int i = 0; i < names.length && i < draft.function.length; i++) {
            final DetectResult item = draft.function[i];
            // The label shown is also written into the draft item, so the saved draft carries the
            // name.
            item.name = names[i];

            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding / 2, padding, padding / 2);

            TextView title = new TextView(context);
            title.setText(names[i]);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.addView(title, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            RadioGroup group = new RadioGroup(context);
            group.setOrientation(HORIZONTAL);
            for (int v = 0; v < values.length; v++) {
                RadioButton rb = new RadioButton(context);
                // Each id is the option index plus one, and the listener subtracts one again.
                // Picking the third option gives id 3 and stores 2.
                rb.setId(v + 1);
                rb.setText(values[v]);
                rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                group.addView(rb);
            }
            // A choice saved earlier is restored here, and an empty result leaves the row
            // unchecked. The listener is attached only afterwards, so restoring does not write
            // back into the draft.
            if (item.result.size() > 0) {
                group.check(item.result.get(0) + 1);
            }
            group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Clearing first keeps the result at exactly one element, however often the
                    // choice changes.
                    item.result.clear();
                    item.result.add(checkedId - 1);
                }
            });
            row.addView(group);
            addView(row);
        }
    }

    /**
     * 保存草稿
     */
    public boolean save() {
        return DraftManager.getInstance(getContext()).save(draft);
    }

    /**
     * 每一项都已有选择时为 true
     */
    public boolean noEmptyTerm() {
        for (DetectResult item : draft.function) {
            if (item.result.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 本表没有拍照项，不需处理返回结果。
     */
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
    }

    private int dip2Px(float dip) {
        // Rounds to the nearest pixel. For example, 12 dp at density 1.33 gives 15.96 + 0.5 =
        // 16.46, which becomes 16.
        return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
    }
}
