/*
 * A FrameLayout that overlays a row of dot indicators on a ViewPager. createView builds one
 * ImageView page and one dot for each Banner and resets to the first page. A page-change listener
 * recolours the dots and reports the new page to the callback, and the page views report their
 * clicks to it as well. Auto-rolling is a single Runnable on a main-thread Handler: startRoll
 * schedules it, each run advances one page and reschedules itself while there is more than one
 * banner, and stopRoll removes it. createView stops rolling, so callers need to call startRoll
 * again after it.
 */
package com.ralvilia.buyers.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvilia.buyers.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图：内部一个 ViewPager 加底部圆点指示器，startRoll 后每 4 秒翻一页，循环播放。
 */
public class BannerViewPager extends FrameLayout {
    /**
     * 4000 ms, i.e. four seconds between automatic page turns.
     */
    private static final long ROLL_INTERVAL = 4000;

    private ViewPager pagerGuide;
    private LinearLayout llSlideDot;
    private List<Banner> banners = new ArrayList<Banner>();
    private List<ImageView> dots = new ArrayList<ImageView>();
    private BannerCallback bannerCallback;
    /**
     * The main looper makes the roll run on the UI thread, where the ViewPager can be changed.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable rollRunnable = new Runnable() {
        @Override
        public void run() {
            if (banners.size() > 1) {
                // The modulo wraps the last page back to the first: with 3 banners, page 2 moves
                // to page 0. Reposting from inside run keeps the loop going until removeCallbacks
                // is called.
                pagerGuide.setCurrentItem((pagerGuide.getCurrentItem() + 1) % banners.size());
                handler.postDelayed(this, ROLL_INTERVAL);
            }
        }
    };

    public BannerViewPager(Context context) {
        super(context);
        init(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        pagerGuide = new ViewPager(context);
        // A generated id lets the ViewPager take part in view state saving, which is keyed by view
        // id.
        pagerGuide.setId(View.generateViewId());
        addView(pagerGuide, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        llSlideDot = new LinearLayout(context);
        llSlideDot.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dip2Px(8);
        addView(llSlideDot, lp);

        pagerGuide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
                // The bounds check keeps the callback from reading past the list if a page index
                // exceeds the current banner count.
                if (bannerCallback != null && position < banners.size()) {
                    bannerCallback.onPageChanged(position, banners.get(position));
                }
            }
        });
    }

    /**
     * 用 banner 列表重建页面和指示器，回到第一页。
     */
    public void createView(List<Banner> list) {
        stopRoll();
        // The list is copied, so later changes to the caller's list do not reach the pager.
        banners = new ArrayList<Banner>(list);
        final List<ImageView> pages = new ArrayList<ImageView>();
        for (int i = 0; i < banners.size(); i++) {
            // Each click handler keeps its own index and looks up the banner at click time.
            final int position = i;
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageUtils.loadImage(banners.get(i).photo, iv);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerCallback != null) {
                        bannerCallback.onPageClicked(position, banners.get(position));
                    }
                }
            });
            pages.add(iv);
        }
        // A new adapter is set on each call; its pages are built once above and reused, so
        // instantiateItem only attaches them and isViewFromObject compares the view itself as the
        // key.
        pagerGuide.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The removed page stays in the list and is attached again when it comes back into
                // range.
                container.removeView((View) object);
            }
        });

        llSlideDot.removeAllViews();
        dots.clear();
        // Each dot is 6dp square with 3dp on each side, so dots sit 6dp apart.
        int size = dip2Px(6);
        int margin = dip2Px(3);
        for (int i = 0; i < banners.size(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            llSlideDot.addView(dot, lp);
            dots.add(dot);
        }
        // 只有一张时不显示指示器
        llSlideDot.setVisibility(banners.size() > 1 ? VISIBLE : GONE);
        pagerGuide.setCurrentItem(0);
        // The dots are lit directly so that the first one shows as selected even when selecting
        // page 0 fires no page change.
        updateDots(0);
    }

    /**
     * 轮播的 ViewPager（调用方给它加触摸监听）
     */
    public View getPagerGuide() {
        return pagerGuide;
    }

    public void setBannerCallback(BannerCallback callback) {
        this.bannerCallback = callback;
    }

    public void startRoll() {
        // Removing first means repeated startRoll calls keep only one pending roll instead of
        // stacking several.
        handler.removeCallbacks(rollRunnable);
        if (banners.size() > 1) {
            handler.postDelayed(rollRunnable, ROLL_INTERVAL);
        }
    }

    public void stopRoll() {
        handler.removeCallbacks(rollRunnable);
    }

    private void updateDots(int selected) {
        for (int i = 0; i < dots.size(); i++) {
            ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
            // The selected dot is opaque white and the others use the semi-transparent colour
            // string; a new oval drawable is made for each dot on every update.
            drawable.getPaint().setColor(i == selected ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            dots.get(i).setImageDrawable(drawable);
        }
    }

    private int dip2Px(float dip) {
        return (int) (dip * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface BannerCallback {
        void onPageChanged(int position, Banner banner);

        void onPageClicked(int position, Banner banner);
    }
}
