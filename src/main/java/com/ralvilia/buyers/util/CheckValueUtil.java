/*
 * Static entry points that build the field-checking helpers and drop the new object. Each helper
 * stays reachable through the listeners it registers on its views, so callers only pass the
 * ViewGroup, view ids, initial value and callback. The textBtnListener overloads forward to
 * CheckTextBtnValue, editListener and textEditListener to CheckTextEditValue, and
 * textDateBtnListener to CheckTextDateBtnValue.
 */
package com.ralvilia.buyers.util;

import android.view.ViewGroup;

import com.ralvilia.buyers.inf.ICheckEntityListener;
import com.ralvilia.buyers.inf.ICheckValueListener;
import com.ralvilia.buyers.model.publish.DictEntity;

import java.util.List;

public class CheckValueUtil {

    public static void textBtnListener(ViewGroup vg, int tvId, int btnId, int resid, String corresponding_value, ICheckValueListener listener ) {
        new CheckTextBtnValue(vg, tvId, btnId, resid, corresponding_value, listener);
    }

    public static void textBtnListener(ViewGroup vg, int tvId, int btnId, List<DictEntity> list, String corresponding_value, ICheckEntityListener listener ) {
        new CheckTextBtnValue(vg, tvId, btnId, list, corresponding_value, listener);
    }

    public static void textBtnListener(ViewGroup vg, int tvId, int btnId, List<DictEntity> list, String corresponding_value, boolean isShowStar, ICheckEntityListener listener ) {
        new CheckTextBtnValue(vg, tvId, btnId, list, corresponding_value,isShowStar, listener);
    }

    public static void textBtnListener(ViewGroup vg, int tvId, int btnId, String hint) {
        new CheckTextBtnValue(vg, tvId, btnId, hint);

    }
    public static void textBtnListener(ViewGroup vg, int tvId, int btnId, String hint, boolean isShowStar) {
        new CheckTextBtnValue(vg, tvId, btnId, hint,isShowStar);

    }

    /**
     * Edit field without a label: only the listener sees changes and no star is drawn.
     */
    public static void editListener(ViewGroup vg, int etId, String corresponding_value, ICheckValueListener listener ) {
        new CheckTextEditValue(vg, etId, corresponding_value, listener);
    }

    public static void textEditListener(ViewGroup vg, int tvId, int etId, String corresponding_value, ICheckValueListener listener ) {
        new CheckTextEditValue(vg, tvId, etId, corresponding_value, listener);
    }
    public static void textEditListener(ViewGroup vg, int tvId, int etId, String corresponding_value, boolean isShowStar, ICheckValueListener listener ) {
        new CheckTextEditValue(vg, tvId, etId, corresponding_value, isShowStar, listener);
    }


    /**
     * Two-field form: the label's star shows while either field is empty.
     */
    public static void textEditListener(ViewGroup vg, int tvId, int etId, String corresponding_value, int et2Id, String corresponding_value2, ICheckValueListener listener ) {
        new CheckTextEditValue(vg, tvId, etId, corresponding_value, et2Id, corresponding_value2, listener);
    }
    /**
     * Uses DATE_NORMAL, so picked dates are not clamped; since the instance is discarded,
     * setMinMaxDate cannot be called on helpers made here.
     */
    public static void textDateBtnListener(int type, ViewGroup vg, int tvId, int btnId, String corresponding_value, ICheckValueListener listener ) {
        new CheckTextDateBtnValue(type, vg, tvId, btnId, corresponding_value, listener);
    }

    /**
     * dateType DATE_PAST limits picks to today or earlier.
     */
    public static void textDateBtnListener(int type,int dateType, ViewGroup vg, int tvId, int btnId, String corresponding_value, ICheckValueListener listener ) {
        new CheckTextDateBtnValue(type, dateType, vg, tvId, btnId, corresponding_value, listener);
    }




}
