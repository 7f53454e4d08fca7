/*
 * Public-field holder with no logic that bundles a DetectResult with its position, Context,
 * LinearLayout, listener, option values and photo flags; MODE_MULTI (0) and MODE_SINGLE (1) name
 * values for mode.
 */
package com.ralvilia.buyers.model.publish;

import android.content.Context;
import android.widget.LinearLayout;

import com.ralvilia.buyers.ui.publish.appearence.AppearenceAdapterListener;

public class DetectItem {

    public static int MODE_MULTI = 0;
    public static int MODE_SINGLE = 1;

    public DetectResult item;
    public int position;
    public AppearenceAdapterListener listener;
    public Context context;
    public LinearLayout convertView;
    public String subName;
    public String[] values;
    public boolean needPhoto;
    public int mode;
    public int photoIndex;
    public boolean hasModify=false;
}
