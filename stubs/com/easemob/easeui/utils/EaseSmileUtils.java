// Stand-in for the Easemob EaseUI kit 2.x: text for chat rows. This machine has no emoji images, so the
// text is returned as it is (null becomes empty).
package com.easemob.easeui.utils;

import android.content.Context;
import android.text.Spannable;

/**
 * 表情文字处理。
 */
public class EaseSmileUtils {

    public static Spannable getSmiledText(Context context, CharSequence text) {
        return Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
    }
}
