/*
 * Binds a label and a button to a year/month date chooser. Tapping the button opens
 * MyDatePickerDialog, and the picked year and month go through onDateSetListener. That listener
 * may clamp them to today, formats them by type and writes the text back to the button. Writing
 * the button text fires textStarWatcher, which sets the label's icon to read_star when the text is
 * empty and read_star_no otherwise, including for the initial value. The ICheckValueListener, if
 * given, gets the button and the formatted text after each pick, and once at construction when the
 * initial value is non-empty.
 */
package com.ralvilia.buyers.util;

import android.app.DatePickerDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.inf.ICheckValueListener;
import com.ralvilia.buyers.widget.dialog.MyDatePickerDialog;

import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * 检查日期选择框值的监听器
 */
public class CheckTextDateBtnValue {
    /**
     * Only DATE_PAST changes behaviour in this class: onDateSet clamps picks to today for it and
     * leaves other dateType values untouched.
     */
    public static final int DATE_FUTURE = 2;
    public static final int DATE_NORMAL = 0;
    public static final int DATE_PAST = 1;
    /**
     * TYPE_YEAR, and any value other than 0 or 1, formats as the bare year; TYPE_YEAR_MONTH adds
     * the month and TYPE_YEAR_MONTH_DAY adds month and day.
     */
    public static final int TYPE_YEAR = 2;
    public static final int TYPE_YEAR_MONTH = 1;
    public static final int TYPE_YEAR_MONTH_DAY = 0;
    public static long YEAR_MILLIS = -270501888L;
    private TextView tv;
    private Button btn;
    public DatePickerDialog datePickerDialog;
    private int dateType;// 0:普通日期 1:只能选择过去的时间 2:只能选择未来的时间
    private int type;// 0：年月日 1：年月 2：年

    private ICheckValueListener listener;
    public MyDatePickerDialog myDatePickerDialog;
    public CheckTextDateBtnValue(int type, ViewGroup vg, int tvId, int btnId, String corresponding_value, ICheckValueListener l) {
        // Delegates with DATE_NORMAL, so picks are never clamped.
        this(type, DATE_NORMAL, vg, tvId, btnId, corresponding_value, l);
    }

    public CheckTextDateBtnValue(int type, int dateType , ViewGroup vg, int tvId, int btnId, String corresponding_value, ICheckValueListener l) {
        this.type = type;
        this.dateType = dateType;
        Calendar.getInstance();
        myDatePickerDialog = new MyDatePickerDialog(vg.getContext());
        listener = l;
        tv = (TextView) vg.findViewById(tvId);
        btn = (Button) vg.findViewById(btnId);
        // The watcher is attached before setText so the initial value already sets the star icon.
        btn.addTextChangedListener(textStarWatcher);
        btn.setText(corresponding_value);
        btn.setOnClickListener(buttonOnClickListener);
        // The listener is told only about a non-empty initial value; an empty or null one stays
        // silent until the first pick.
        if ( ! TextUtils.isEmpty(corresponding_value)) {
            if (listener != null) {
                listener.getValue(btn, corresponding_value);
            }
        }

    }
    TextWatcher textStarWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            LogUtil.d(String.valueOf(tv) + " " + s.toString());

            // tv is null when tvId is not found inside vg; then only the button text changes.
            if (tv != null) {
                setStar(tv, TextUtils.isEmpty(s));
            }

        }

        void setStar(TextView tv, boolean isVisible) {
            tv.setCompoundDrawablesWithIntrinsicBounds(isVisible ? R.mipmap.read_star : R.mipmap.read_star_no, 0, 0, 0);
        }
    };
    View.OnClickListener buttonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The callback is set again on each click, replacing any earlier one, before the
            // dialog is shown.
            myDatePickerDialog.setOnDatePickCallback(new MyDatePickerDialog.OnDatePickCallback() {
                @Override
                public void onPickDate(String year, String month) {
                    // The dialog supplies year and 1-based month as strings; they are parsed with
                    // Integer.valueOf, which throws on non-numeric text, and the DatePicker is
                    // passed as null and the day as 0.
                    onDateSetListener.onDateSet(null, Integer.valueOf(year), Integer.valueOf(month), 0);
                }
            });
            myDatePickerDialog.show();
        }
    };
    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener(){

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Converts the incoming 1-based month to Calendar's 0-based month so it can be
            // compared with curMonth; the format step adds 1 back.
            monthOfYear = monthOfYear - 1;
            Calendar cal=Calendar.getInstance();
            int curYear = cal.get(Calendar.YEAR);
            int curMonth = cal.get(Calendar.MONTH);
            int curDay = cal.get(Calendar.DAY_OF_MONTH);

            // Clamping example with today at year Y, month index M and day D: a pick in year Y+1
            // becomes Y, M, D. A pick of year Y with month index M+1 becomes month M, day D. A
            // pick in month M with a later day keeps the month and takes D. Earlier dates pass
            // unchanged.
            if(dateType == DATE_PAST){ // 只允许选择不晚于当前的时间
                if (year > curYear) {
                    year = curYear;
                    monthOfYear = curMonth;
                    dayOfMonth = curDay;
                } else if (year == curYear) {
                    if (monthOfYear > curMonth) {
                        monthOfYear = curMonth;
                        dayOfMonth = curDay;
                    } else if (monthOfYear == curMonth) {
                        if (dayOfMonth > curDay) {
                            dayOfMonth = curDay;
                        }
                    }
                }
            }

            // Month and day are not zero-padded: year Y with month index 2 gives "Y-3" for
            // TYPE_YEAR_MONTH.
            String corresponding_value = "" + year;
            if (type == TYPE_YEAR_MONTH) {
                corresponding_value +=   "-" + ( monthOfYear + 1) ;
            } else if (type == TYPE_YEAR_MONTH_DAY) {
                corresponding_value +=   "-" + ( monthOfYear + 1 ) + "-" + dayOfMonth;
            }
            // setText fires textStarWatcher synchronously, so the star is updated before the
            // listener hears the new value.
            btn.setText(corresponding_value);
            if (listener != null) {
                listener.getValue(btn, corresponding_value);
            }
        }
    };


    /**
     * 禁用日选择器，类型为年时同时禁用月选择器
     */
    private void setDatePicker() {
        try {
            DatePicker datetimePicker = datePickerDialog.getDatePicker();
            Field mDaySpinner = datetimePicker.getClass().getDeclaredField("mDaySpinner");
            mDaySpinner.setAccessible(true);
            NumberPicker numberPickerD = (NumberPicker) mDaySpinner.get(datetimePicker);

            numberPickerD.setEnabled(false);

            if (type > 1) {
                //获取 mMonthSpinner 对象
                Field mMonthSpinner = datetimePicker.getClass().getDeclaredField("mMonthSpinner");
                mMonthSpinner.setAccessible(true);

                NumberPicker numberPickerM = (NumberPicker) mMonthSpinner.get(datetimePicker);

                numberPickerM.setEnabled(false);

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Replaces the dialog's year list with backYear + 1 ascending strings ending at the current
     * year. With current year Y and backYear 2 it holds Y-2, Y-1, Y, and backYear 0 leaves only Y.
     * backYear -1 gives an empty list and anything lower throws on the negative array size.
     */
    public void setMinMaxDate(int backYear) {
        if (myDatePickerDialog != null) {
            myDatePickerDialog.yearValues = new String[backYear + 1];
            Calendar cal=Calendar.getInstance();
            int curYear = cal.get(Calendar.YEAR);
            int min = curYear - backYear;
            for (int i = 0; i < backYear + 1; i++) {
                myDatePickerDialog.yearValues[i] = String.valueOf(min + i);
            }
        }
    }
   // 设置 DatePicker 中指定位置的 NumberPicker 的可见性
    public void setNumberPickerVisibility(DatePicker datetimePicker, int index, int visibility ){
        // A null DatePicker is ignored. Otherwise the method walks to the first child, then that
        // child's first child, and sets the visibility of the child at index, throwing if the
        // layout has a different shape.
        if (datetimePicker != null) {
            ViewGroup frameContainer = (ViewGroup) datetimePicker.getChildAt(0);
            ViewGroup linearContainer = (ViewGroup) frameContainer.getChildAt(0);
            View numberPicker = linearContainer.getChildAt(index);
            numberPicker.setVisibility(visibility);
        }
    }
}
