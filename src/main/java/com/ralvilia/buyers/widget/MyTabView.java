/*
 * Builds a row of equal-width tab labels, a matching row of slider cells and a fragment ViewPager
 * from parallel lists kept in step by index. createView must run before any page switch. It clears
 * the earlier tabs and replaces the old page listener, so a rebuild does not stack listeners.
 * Whenever the pager selects a new page, selectTab recolours every label and slider, and the
 * PageChangeListener receives the index and title.
 */
package com.ralvilia.buyers.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvilia.buyers.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 标签页：顶部一行标签（布局 view_mytab），下方滑块和 ViewPager 内容页。
 * 每个标签由一个 Map 给出：键为标题，值为左侧图标资源 id（null 为无图标）。
 */
public class MyTabView extends LinearLayout {
    private LinearLayout llTitle;
    private LinearLayout llSlide;
    private ViewPager pager;
    /**
     * sliders, tabs and titles stay parallel with the pages list, and selectTab and the page
     * listener look them up by position.
     */
    private List<View> sliders = new ArrayList<View>();
    private List<TextView> tabs = new ArrayList<TextView>();
    private List<String> titles = new ArrayList<String>();
    private PageChangeListener pageChangeListener;
    /**
     * Kept so that createView can remove the old listener when it runs again.
     */
    private ViewPager.OnPageChangeListener pagerListener;

    public MyTabView(Context context) {
        super(context);
        init(context);
    }

    public MyTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_mytab, this, true);
        llTitle = (LinearLayout) findViewById(R.id.ll_mytab_title);
        llSlide = (LinearLayout) findViewById(R.id.ll_mytab_slide);
        pager = (ViewPager) findViewById(R.id.pager_mytab_content);
    }

    /**
     * 生成标签和内容页，titles 与 pages 按顺序一一对应。
     */
    public void createView(List<Map<String, Integer>> titleList, final List<Fragment> pages, FragmentManager fm) {
        llTitle.removeAllViews();
        llSlide.removeAllViews();
        tabs.clear();
        sliders.clear();
        titles.clear();
        for (int i = 0; i < titleList.size(); i++) {
            final int index = i;
            // Only the first entry of each map is read. Extra entries are ignored, and an empty
            // map throws NoSuchElementException.
            Map.Entry<String, Integer> entry = titleList.get(i).entrySet().iterator().next();
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setText(entry.getKey());
            if (entry.getValue() != null) {
                // The icon is drawn left of the title, and the value must be a drawable resource
                // id.
                tab.setCompoundDrawablesWithIntrinsicBounds(entry.getValue(), 0, 0, 0);
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPageContent(index);
                }
            });
            // Zero width with weight 1 splits the row evenly, e.g. three tabs get a third each.
            llTitle.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
            titles.add(entry.getKey());
            // 滑块：每个标签下一格，选中的那格着色
            View slider = new View(getContext());
            llSlide.addView(slider, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            sliders.add(slider);
        }

        // A fresh adapter is created on every call. titleList and pages are expected to be the
        // same length, since the page listener calls titles.get with each page position.
        pager.setAdapter(new FragmentPagerAdapter(fm) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
        if (pagerListener != null) {
            pager.removeOnPageChangeListener(pagerListener);
        }
        pagerListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageChanged(position, titles.get(position));
                }
            }
        };
        pager.addOnPageChangeListener(pagerListener);
        // Highlights the first tab without moving the pager.
        selectTab(0);
    }

    /**
     * 切到第 index 页
     */
    public void showPageContent(int index) {
        pager.setCurrentItem(index);
        // selectTab is also called directly because the pager does not report a selection when
        // index is already the current page.
        selectTab(index);
    }

    public void setPageChangeListener(PageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    private void selectTab(int index) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(getResources().getColor(
                    i == index ? R.color.tab_title_selected : R.color.tab_title_normal));
        }
        for (int i = 0; i < sliders.size(); i++) {
            // 0 is fully transparent, so the cells that are not selected show nothing.
            sliders.get(i).setBackgroundColor(i == index ? getResources().getColor(R.color.slider) : 0);
        }
    }

    public interface PageChangeListener {
        void onPageChanged(int index, String title);
    }
}
