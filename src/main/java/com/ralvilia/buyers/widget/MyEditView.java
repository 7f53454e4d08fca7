/*
 * Input row with an optional icon, an optional title, an edit field with a clear button and an
 * optional SMS-code button. Styled XML attributes are read once in initData, and its flags isShow
 * and isCheck drive initButton. setCheck and the inner countdown timer flip isCheck and rerun
 * initButton, switching the button between its label and a 60-second count.
 */
package com.ralvilia.buyers.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.util.ViewUtil;

public class MyEditView extends LinearLayout {
    private ImageView iv_icon;
    private TextView tv_title_name, tv_sms;
    private EditText et_content;
    private Context mContext;
    private boolean isEmpty = false;
    private String txt;
    private boolean isShow = false;
    private boolean isCheck = false;

    /**
     * Skips reading attributes, so the icon and SMS button keep the state the layout file gives
     * them.
     */
    public MyEditView(Context context) {
        super(context);
        init(context);
    }

    public MyEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initData(attrs);
    }

    public MyEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        initData(attrs);
    }

    public void setFocusableFalse() {
        if (et_content != null) {
            et_content.setFocusable(false);
            et_content.setFocusableInTouchMode(false);
        }
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.custom_edit_view, this);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_title_name = (TextView) findViewById(R.id.tv_title);
        tv_title_name.setVisibility(View.GONE);
        tv_sms = (TextView) findViewById(R.id.tv_sms);
        et_content = (EditText) findViewById(R.id.et_content);
        ViewUtil.setEditWithClearButton(et_content);
    }

    private void initData(AttributeSet attrs) {
        TypedArray attributes = mContext.obtainStyledAttributes(attrs, R.styleable.MyEditView, 0, 0);

        // Index 8 of the MyEditView styleable picks the icon: 0 or missing hides it, 1 to 3 show a
        // fixed icon, and any other value leaves it as inflated.
        int whatIcon = attributes.getInteger(8, 0);
        switch (whatIcon) {
            case 0:
                iv_icon.setVisibility(View.GONE);
                break;
            case 1:
                iv_icon.setBackgroundResource(R.mipmap.phone_icon);
                iv_icon.setVisibility(View.VISIBLE);
                break;
            case 2:
                iv_icon.setBackgroundResource(R.mipmap.password_icon);
                iv_icon.setVisibility(View.VISIBLE);
                break;
            case 3:
                iv_icon.setBackgroundResource(R.mipmap.security_icon);
                iv_icon.setVisibility(View.VISIBLE);
                break;
        }

        String title = attributes.getString(3);
        if (!TextUtils.isEmpty(title)) {
            tv_title_name.setText(title);
        }
        String content_hint = attributes.getString(0);
        if (!TextUtils.isEmpty(content_hint)) {
            et_content.setHint(content_hint);
        }
        String content = attributes.getString(1);
        if (!TextUtils.isEmpty(content)) {
            et_content.setText(content);
        }
        // Defaults to 1, the plain text class in Android's InputType.
        int inputType = attributes.getInt(9, 1);
        et_content.setInputType(inputType);
        // A missing index 2 gives Integer.MAX_VALUE, so length is in effect unbounded; setFilters
        // replaces the field's whole filter list.
        int maxLength = attributes.getInt(2, Integer.MAX_VALUE);
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        et_content.setFilters(filters);

        // isEmpty true lets getString accept an empty field without showing an error.
        isEmpty = attributes.getBoolean(7, false);
        isShow = attributes.getBoolean(4, false);
        isCheck = attributes.getBoolean(5, false);
        txt = attributes.getString(6);
        attributes.recycle();

        initButton();
    }

    /**
     * With isCheck set, the button turns unclickable and a fresh countdown starts; the label set
     * below shows only until the timer's first tick replaces it.
     */
    private void initButton() {
        if (isShow) {
            tv_sms.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(txt)) {
                txt = mContext.getString(R.string.get_sms);
            }
            tv_sms.setClickable(true);
            if (isCheck) {
                tv_sms.setClickable(false);
                startThread();
            }
            tv_sms.setBackgroundResource(R.drawable.btn_blue_selcet_bg);
            tv_sms.setText(txt);
        } else {
            tv_sms.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels a running countdown first, so a second call restarts at 60 s instead of running two
     * timers.
     */
    private void startThread() {
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
        timeCount = new TimeCount(60000, 1000);
        timeCount.start();
    }

    /**
     * Passing true while counting restarts the countdown; passing false cancels it and restores
     * the clickable label.
     */
    public void setCheck(boolean isCheck) {
        if (!isCheck && timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
        this.isCheck = isCheck;
        initButton();
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * Returns the text even after showing the error, so callers must still check it.
     */
    public String getString() {
        String result = et_content.getText().toString();
        if (TextUtils.isEmpty(result) && !isEmpty) {
            ViewUtil.showEditError(et_content, mContext.getString(R.string.no_empty));
        }
        return result;
    }

    public EditText getEt_content() {
        return et_content;
    }

    public void setETContent(String txt) {
        if (!TextUtils.isEmpty(txt)) {
            et_content.setText(txt);
        }
    }

    public void setButton(OnClickListener onClickListener) {
        if (tv_sms != null) {
            tv_sms.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // The edit field would otherwise take the tap itself, and the row's listener would not
        // fire.
        et_content.setOnClickListener(l);
    }

    private TimeCount timeCount;

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish()
        {
            // After 60 s this clears isCheck and rebuilds the button, clickable again and showing
            // its label.
            setCheck(false);
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            // Integer division floors the remainder, e.g. 45500 ms shows as 45 秒.
            tv_sms.setText((millisUntilFinished / 1000) + " 秒");
        }
    }
}
