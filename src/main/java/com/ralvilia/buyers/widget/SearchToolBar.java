/*
 * Filter bar with four selectable slots, each found by id after inflation. Callers address a slot
 * by a position taken modulo 5, where 1 to 4 pick slots 1 to 4 and any other result does nothing.
 * Listeners set per slot are wrapped, so a tap first runs the caller's listener and then marks
 * that slot as the only selected one. setText relabels a slot and colors it blue when the label
 * differs from the slot's default text, and setPositionVisible shows or removes a slot.
 */
package com.ralvilia.buyers.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.util.LogUtil;

public class SearchToolBar extends LinearLayout {
    /**
     * All four are null until onFinishInflate runs, so the methods below need the bar to be
     * inflated from XML with these child ids.
     */
    private LinearLayout layout1 = null, layout2 = null, layout3 = null, layout4 = null;

    public SearchToolBar(Context context) {
        super(context);
    }

    public SearchToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        layout1 = (LinearLayout) findViewById(R.id.search_bar_layout1);
        layout2 = (LinearLayout) findViewById(R.id.search_bar_layout2);
        layout3 = (LinearLayout) findViewById(R.id.search_bar_layout3);
        layout4 = (LinearLayout) findViewById(R.id.search_bar_layout4);
    }

    /**
     * Overloads View.setOnClickListener with a position and sets no listener on the bar itself.
     * Example: position 7 gives 7 % 5 = 2, which is slot 2. Positions 5 or 10 give 0 and are
     * ignored, and a negative position keeps its sign in Java and matches no slot.
     */
    public void setOnClickListener(OnClickListener listener, int clickPosition) {
        //位置对5取余,1~4分别对应四个筛选项
        switch (clickPosition % 5) {
            case 1:
                layout1.setOnClickListener(new ItemClickLister(listener, layout1));
                break;
            case 2:
                layout2.setOnClickListener(new ItemClickLister(listener, layout2));
                break;
            case 3:
                layout3.setOnClickListener(new ItemClickLister(listener, layout3));
                break;
            case 4:
                layout4.setOnClickListener(new ItemClickLister(listener, layout4));
                break;
        }
    }

    /**
     * Clears all four before selecting one, so at most one slot is selected afterwards.
     */
    private void setPositionSelect(View selectView) {
        layout1.setSelected(false);
        layout2.setSelected(false);
        layout3.setSelected(false);
        layout4.setSelected(false);

        selectView.setSelected(true);
    }

    public void clearSelected() {
        layout1.setSelected(false);
        layout2.setSelected(false);
        layout3.setSelected(false);
        layout4.setSelected(false);
    }

    /**
     * Returns true if any slot is visible; the checks stop at the first visible slot, so only that
     * one is logged.
     */
    public boolean isShowingSelect() {
        boolean showing = false;

        if (layout1.getVisibility() == View.VISIBLE) {
            showing = true;
            LogUtil.d("", "layout1----true");
        } else if (layout2.getVisibility() == View.VISIBLE) {
            showing = true;
            LogUtil.d("", "layout2----true");
        } else if (layout3.getVisibility() == View.VISIBLE) {
            showing = true;
            LogUtil.d("", "layout3----true");
        } else if (layout4.getVisibility() == View.VISIBLE) {
            showing = true;
            LogUtil.d("", "layout4----true");
        }

        return showing;
    }

    /**
     * 设置筛选项中文字的颜色
     *
     * @param text          显示的文字
     * @param clickPosition 点击筛选项的位置
     */
    public void setText(CharSequence text, int clickPosition) {
        TextView tv;
        // A label equal to the slot's default text is shown black and any other label blue; slot 3
        // compares with a literal rather than a resource, and slot 4 is always black.
        switch (clickPosition % 5) {
            case 1:
                tv = (TextView) this.findViewById(R.id.search_bar_Tv1);
                tv.setText(text);
                if (text.equals(getResources().getString(R.string.search_result_brandSearch))) {
                    tv.setTextColor(getResources().getColor(R.color.app_color_text_black));
                } else {
                    tv.setTextColor(getResources().getColor(R.color.app_color_text_blue));
                }
                break;
            case 2:
                tv = (TextView) this.findViewById(R.id.search_bar_Tv2);
                tv.setText(text);
                if (text.equals(getResources().getString(R.string.search_result_priceSearch))) {
                    tv.setTextColor(getResources().getColor(R.color.app_color_text_black));
                } else {
                    tv.setTextColor(getResources().getColor(R.color.app_color_text_blue));
                }
                break;
            case 3:
                tv = (TextView) this.findViewById(R.id.search_bar_Tv3);
                tv.setText(text);
                if (text.equals("排序")) {
                    tv.setTextColor(getResources().getColor(R.color.app_color_text_black));
                } else {
                    tv.setTextColor(getResources().getColor(R.color.app_color_text_blue));
                }
                break;
            case 4:
                tv = (TextView) this.findViewById(R.id.search_bar_Tv4);
                tv.setText(text);
                tv.setTextColor(getResources().getColor(R.color.app_color_text_black));
                break;
        }
    }

    public void setPositionVisible(int clickPosition, boolean visible) {
        // Hidden slots use GONE rather than INVISIBLE, so they take no space and the others close
        // up.
        int visibleInt = visible ? View.VISIBLE : View.GONE;

        switch (clickPosition % 5) {
            case 1:
                layout1.setVisibility(visibleInt);
                break;
            case 2:
                layout2.setVisibility(visibleInt);
                break;
            case 3:
                layout3.setVisibility(visibleInt);
                break;
            case 4:
                layout4.setVisibility(visibleInt);
                break;
        }
    }

    private class ItemClickLister implements OnClickListener {

        private OnClickListener mListener = null;
        private View mSelectView = null;

        public ItemClickLister(OnClickListener listener, View selectView) {
            mListener = listener;
            mSelectView = selectView;
        }

        @Override
        public void onClick(View v) {
            // A null listener still selects the slot; selection runs after the caller's listener,
            // so any selection state that listener sets on these slots is replaced.
            if (mListener != null) {
                mListener.onClick(v);
            }
            setPositionSelect(mSelectView);
        }

    }
}
