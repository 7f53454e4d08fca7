/*
 * Year-and-month picker dialog built from two wheels. initData fills the string arrays the wheels
 * show, initDlgView binds the views and calls initWheel to attach adapters and preselect items,
 * and OK hands the selected strings to the registered callback before closing. initWheel reads
 * yearValues and monthValues, so initData must have run first.
 */
package com.ralvilia.buyers.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.widget.wheel.WheelView;
import com.ralvilia.buyers.widget.wheel.adapter.ArrayWheelAdapter;

import java.util.Calendar;

public class MyDatePickerDialog extends CommonDialog implements View.OnClickListener {

    private WheelView wheelYear;

    private WheelView wheelMonth;

    /**
     * Public, so callers may replace these arrays before the wheels are set up; the wheels'
     * current items are indices into them.
     */
    public String[] yearValues;//年数组

    public String[] monthValues;//月数组

    private int nowYear;

    private int nowMonth;

    private Button btnCancel;

    private Button btnOK;

    private OnDatePickCallback callback;

    public MyDatePickerDialog(Context context) {
        super(context, R.layout.dlg_date_picker, 240, 240);
        initData();
    }

    public void initData() {
        Calendar c = Calendar.getInstance();
        nowYear = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which lets it serve directly as the index into
        // monthValues.
        nowMonth = c.get(Calendar.MONTH);

        yearValues = new String[100];
        monthValues = new String[12];

        // Covers 100 years, from nowYear-50 to nowYear+49.
        int y = nowYear - 50;
        for (int i = 0; i < yearValues.length; i++) {
            yearValues[i] = String.valueOf(i + y);
        }

        for (int i = 0; i < monthValues.length; i++) {
            monthValues[i] = String.valueOf(i + 1);
        }

    }

    @Override
    public void initDlgView() {
        wheelYear = (WheelView) getView(R.id.wheelYear);
        wheelMonth = (WheelView) getView(R.id.wheelMonth);
        btnCancel = (Button) getView(R.id.btnCancel);
        btnOK = (Button) getView(R.id.btnOK);

        btnCancel.setOnClickListener(this);
        btnOK.setOnClickListener(this);

        initWheel();
    }

    public void initWheel() {
        wheelYear.setViewAdapter(new ArrayWheelAdapter(context, yearValues));

        // With the 100 built-in years the else branch picks index 50, whose value is nowYear-50+50
        // = nowYear; an array of 1 to 9 entries starts on its last entry.
        if (yearValues.length > 0 && yearValues.length < 10) {
            wheelYear.setCurrentItem(yearValues.length - 1);
        } else {
            wheelYear.setCurrentItem(yearValues.length/2);
        }

        wheelMonth.setViewAdapter(new ArrayWheelAdapter(context, monthValues));
        // For example MONTH 0 selects index 0, shown as "1".
        wheelMonth.setCurrentItem(nowMonth);

        wheelYear.setVisibleItems(3);
        wheelMonth.setVisibleItems(3);

    }

    public void setOnDatePickCallback(OnDatePickCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.btnOK:
                if (callback != null) {
                    // Passes display strings, not numbers: the month is "1" to "12" without
                    // padding.
                    callback.onPickDate(yearValues[wheelYear.getCurrentItem()], monthValues[wheelMonth.getCurrentItem()]);
                }
                // The dialog closes whether or not a callback is registered.
                dismiss();
                break;
        }
    }

    public interface OnDatePickCallback {
        public void onPickDate(String year, String month);
    }
}
