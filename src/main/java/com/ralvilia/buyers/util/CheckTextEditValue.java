/*
 * Ties one or two EditTexts to a label's star icon and an optional ICheckValueListener. Each field
 * gets its own TextStarWatcher, attached before setText so the initial value already runs through
 * afterTextChanged. There the label shows read_star while the required text is empty and
 * read_star_no otherwise, unless isShowStar is false. The listener gets the edited field with its
 * text, or null when empty. The two-field constructor marks the label while either field is empty.
 */
package com.ralvilia.buyers.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.inf.ICheckValueListener;

/**
 * 判断编辑框值是否填写监听器
 */
public class CheckTextEditValue {

    private TextView tv;
    private EditText et;
    private EditText et2;

    private boolean isShowStar = true;
    private ICheckValueListener listener;

    public CheckTextEditValue(ViewGroup vg, int tvId, int etId, String corresponding_value, int et2Id, String corresponding_value2, ICheckValueListener l) {
        listener = l;
        tv = (TextView) vg.findViewById(tvId);
        et = (EditText) vg.findViewById(etId);
        et.addTextChangedListener(new TextStarWatcher(et));
        et.setText(corresponding_value);

        // When et's initial setText runs, et2 is still null, so the star briefly reflects et
        // alone; et2's setText below recomputes it from both fields.
        et2 = (EditText) vg.findViewById(et2Id);
        et2.addTextChangedListener(new TextStarWatcher(et2));
        et2.setText(corresponding_value2);

    }
    public CheckTextEditValue(ViewGroup vg, int tvId, int etId, String corresponding_value, ICheckValueListener l) {
        listener = l;
        tv = (TextView) vg.findViewById(tvId);
        et = (EditText) vg.findViewById(etId);
        et.addTextChangedListener(new TextStarWatcher(et));
        et.setText(corresponding_value);

    }
    public CheckTextEditValue(ViewGroup vg, int tvId, int etId, String corresponding_value, boolean isShowStar, ICheckValueListener l) {
        this.isShowStar = isShowStar;
        listener = l;
        tv = (TextView) vg.findViewById(tvId);
        et = (EditText) vg.findViewById(etId);
        et.addTextChangedListener(new TextStarWatcher(et));
        et.setText(corresponding_value);

    }

    /**
     * Without a label, tv stays null, so only the listener is notified.
     */
    public CheckTextEditValue(ViewGroup vg, int etId, String corresponding_value, ICheckValueListener l) {
        listener = l;
        et = (EditText) vg.findViewById(etId);
        et.addTextChangedListener(new TextStarWatcher(et));
        et.setText(corresponding_value);
    }


    class TextStarWatcher implements TextWatcher {
        /**
         * The field this watcher belongs to, reported to the listener so one listener shared by
         * two fields can tell them apart.
         */
        View view;
        public TextStarWatcher(View view) {
            this.view = view;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (tv != null) {
                if (isShowStar) {
                    if (et2 == null) {
                        setStar(tv, TextUtils.isEmpty(s));
                    } else {
                        setStar(tv, TextUtils.isEmpty(et.getText()) || TextUtils.isEmpty(et2.getText()));
                    }

                } else {
                    setStar(tv, false);
                }

            }
            if (listener != null) {
                // Empty text is reported as null rather than "".
                listener.getValue(view, s.toString().equals("") ? null : s.toString());
            }
        }

        void setStar(TextView tv, boolean isVisible) {
            tv.setCompoundDrawablesWithIntrinsicBounds(isVisible ? R.mipmap.read_star : R.mipmap.read_star_no, 0, 0, 0);
        }
    }
}
