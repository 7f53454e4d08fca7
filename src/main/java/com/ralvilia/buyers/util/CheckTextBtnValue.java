/*
 * Binds a label TextView and a Button: the button shows a chosen value, and the label shows a
 * required-field star while that value is empty. A shared TextWatcher on the button updates the
 * star after every text change and passes the text to an ICheckValueListener if one is set.
 * Constructors given a string array resource or a DictEntity list make the button open a list
 * dialog, and the choice is written back to the button. The constructors given only a value set no
 * click listener, so the button only displays it.
 */
package com.ralvilia.buyers.util;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.inf.ICheckEntityListener;
import com.ralvilia.buyers.inf.ICheckValueListener;
import com.ralvilia.buyers.model.publish.DictEntity;
import com.ralvilia.buyers.model.publish.GlobalInfo;
import com.ralvilia.buyers.util.dialog_for_ios.ZAlertDialog;

import java.util.List;

/**
 * 勾选显示值
 */
public class CheckTextBtnValue {

    private TextView tv;
    private Button btn;
    private String[] array;
    private ZAlertDialog.Builder builder;
    private List<DictEntity> list;
    private ICheckValueListener listener;
    private ICheckEntityListener entityListener;
    private boolean isShowStar = true;

    /**
     * @param layout cur viewGroup
     */
    public CheckTextBtnValue(ViewGroup layout, int tvId, int btnId, int arrayId, String caption, ICheckValueListener listener) {

        // The watcher and click listeners are field initializers, so they exist before this body
        // runs. The watcher is added before the caption is set, so the star reflects the initial
        // caption: an empty caption shows the star.
        builder = new ZAlertDialog.Builder(layout.getContext());

        array = GlobalInfo.resources.getStringArray(arrayId);
        this.listener = listener;

        tv = (TextView) layout.findViewById(tvId);
        btn = (Button) layout.findViewById(btnId);

        btn.addTextChangedListener(textStarWatcher);
        btn.setText(caption);
        btn.setOnClickListener(buttonOnClickListener);
    }

    public CheckTextBtnValue(ViewGroup layout, int tvId, int btnId, String value) {
        builder = new ZAlertDialog.Builder(layout.getContext());

        tv = (TextView) layout.findViewById(tvId);
        btn = (Button) layout.findViewById(btnId);
        // The text is cleared before the watcher is attached and set again afterwards, so the
        // watcher always runs for the initial value and the star state is set.
        btn.setText("");
        btn.addTextChangedListener(textStarWatcher);
        // Any value containing the substring "null", such as "null" or "null km", is shown as
        // empty.
        if (!TextUtils.isEmpty(value) && !value.contains("null")) {
            btn.setText(value);
        } else {
            btn.setText("");
        }
    }

    /**
     * Works like the value constructor, except that isStar set to false keeps the label on the
     * no-star icon whatever the text.
     */
    public CheckTextBtnValue(ViewGroup layout, int tvId, int btnId, String value, boolean isStar) {
        this.isShowStar = isStar;
        builder = new ZAlertDialog.Builder(layout.getContext());

        tv = (TextView) layout.findViewById(tvId);
        btn = (Button) layout.findViewById(btnId);
        btn.setText("");
        btn.addTextChangedListener(textStarWatcher);
        if (!TextUtils.isEmpty(value) && !value.contains("null")) {
            btn.setText(value);
        } else {
            btn.setText("");
        }
    }

    /**
     * @param viewGroup cur viewGroup
     */
    public CheckTextBtnValue(ViewGroup viewGroup, int tvId, int btnId, List<DictEntity> list, String caption, ICheckEntityListener listener) {
        builder = new ZAlertDialog.Builder(viewGroup.getContext());

        // In list mode no ICheckValueListener is set, so selections reach the caller only through
        // entityListener.
        this.list = list;
        this.entityListener = listener;

        tv = (TextView) viewGroup.findViewById(tvId);
        btn = (Button) viewGroup.findViewById(btnId);

        btn.addTextChangedListener(textStarWatcher);
        btn.setText(caption);
        btn.setOnClickListener(buttonEntityListener);
    }

    public CheckTextBtnValue(ViewGroup viewGroup, int tvId, int btnId, List<DictEntity> list, String caption, boolean isStar, ICheckEntityListener listener) {
        this.isShowStar = isStar;
        builder = new ZAlertDialog.Builder(viewGroup.getContext());

        this.list = list;
        this.entityListener = listener;

        tv = (TextView) viewGroup.findViewById(tvId);
        btn = (Button) viewGroup.findViewById(btnId);

        btn.addTextChangedListener(textStarWatcher);
        btn.setText(caption);
        btn.setOnClickListener(buttonEntityListener);
    }

    /**
     * In afterTextChanged, the star icon appears only when isShowStar is true and the text is
     * empty; otherwise the read_star_no icon is shown. The value listener receives the label view,
     * not the button.
     */
    TextWatcher textStarWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            LogUtil.d(tv + " " + s.toString());
            if (tv != null) {
                if (isShowStar) {
                    setStar(tv, TextUtils.isEmpty(s));
                } else {
                    setStar(tv, false);
                }
            }

            if (listener != null) {
                listener.getValue(tv, s.toString());
            }
        }

        void setStar(TextView tv, boolean isShow) {
            tv.setCompoundDrawablesWithIntrinsicBounds(isShow ? R.mipmap.read_star : R.mipmap.read_star_no, 0, 0, 0);
        }

    };

    View.OnClickListener buttonOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // set values and set listener of item
            builder.setTitle(tv.getText())
                    .setItems(array, listDialogOnClickListener)
                    .show();
        }
    };

    DialogInterface.OnClickListener listDialogOnClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int id) {
            // setText fires the watcher, which already calls listener with the label. The direct
            // call below then calls it again with the button, so one selection reaches the
            // listener twice.
            btn.setText(array[id]);
            if (listener != null) {
                listener.getValue(btn, array[id]);
            }
        }
    };

    View.OnClickListener buttonEntityListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (list != null) {
                // The caption array is rebuilt from the list on every click, so dialog index id
                // matches list.get(id) even if the list changed since construction. A null list
                // makes the click do nothing.
                array = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    array[i] = list.get(i).caption;
                }
                // set values and set listener of item
                builder.setTitle(tv.getText())
                        .setItems(array, listDialogEntityListener)
                        .show();
            }
        }
    };

    DialogInterface.OnClickListener listDialogEntityListener = new
            DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int id) {
                    btn.setText(array[id]);
                    if (entityListener != null) {
                        // Reports the DictEntity at the chosen index, which relies on array having
                        // been built from this same list in buttonEntityListener.
                        entityListener.getValue(btn, list.get(id));
                    }
                }
            };
}
