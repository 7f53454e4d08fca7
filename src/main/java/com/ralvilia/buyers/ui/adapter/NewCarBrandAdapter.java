/*
 * Feeds an alphabetically indexed brand list whose optional first row is a paged grid of hot
 * brands. The constructor copies every brand into normalBrands, and those flagged hot into
 * hotBrands as well. It then derives the section letters and the row where each letter starts; all
 * position math shifts by one when the hot row exists. getView builds the hot row once and caches
 * it, and fills the other rows through a ViewHolder, colouring the brand chosen by selectBrand.
 * Hot-grid taps resolve through the page index tracked by the pager listener, and
 * setGridViewScroll works whether it is called before or after the hot row is built.
 */
package com.ralvilia.buyers.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.ui.carlist.entity.BrandEntity;
import com.ralvilia.buyers.util.CommonUtil;
import com.ralvilia.buyers.widget.IndexScroller;
import com.ralvilia.buyers.widget.toplist.MyGridView;
import com.ralvilia.buyers.widget.toplist.MyGridViewAdapter;
import com.ralvilia.buyers.widget.toplist.MyViewPager;
import com.ralvilia.buyers.widget.toplist.MyViewPagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressLint("DefaultLocale")
public class NewCarBrandAdapter extends BaseAdapter implements SectionIndexer {

    private Context mContext = null;
    /**
     * Every brand in input order, hot ones included; list row i below the hot row shows element i.
     */
    private ArrayList<BrandEntity> normalBrands = new ArrayList<>();
    /**
     * Only brands whose is_hot equals 1, in input order; taps on the hot grid index into this
     * list.
     */
    private ArrayList<BrandEntity> hotBrands = new ArrayList<>();
    private LayoutInflater inflater = null;

    /**
     * Section labels for the index bar, in the order initSections found them; each label is also a
     * key of alphaMap.
     */
    private String[] sections = null;
    /**
     * Maps each section label to the first list row for that label, already shifted by one when
     * the hot row occupies row 0.
     */
    private Map<String, Integer> alphaMap = new HashMap<>();

    // 热门品牌的VIEW+
    private View mTopView = null;
    private MyViewPager mViewPager = null;
    /**
     * Page currently shown in the hot-brand pager, updated by MyOnPageChanger and used to turn a
     * grid cell position into a hotBrands index.
     */
    private int pageIdx = 0;
    private ArrayList<MyGridView> mListGridView = new ArrayList<>();
    private MyViewPagerAdapter mVpAdapter = null;
    private boolean hasHotBrands = false;

    private IndexScroller mScroller = null;
    private IOnHotCarClickListener mHotCarListener = null;

    // 读取图片到内存中所需要的一些变量
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private DisplayImageOptions mOptions = null;
    private ImageLoadingListener mAnimateFirstListener = new AnimateFirstDisplayListener();

    /**
     * Top offset handed to each hot grid for the index scroller; it is multiplied by the screen
     * density before use.
     */
    private static final int TOP_DISTANCE_DEFAULT = 21;

    /**
     * Id of the brand drawn in the highlight colour; -1 until selectBrand is called.
     */
    private int brandid = -1;//已选品牌

    public NewCarBrandAdapter(Context context, ArrayList<BrandEntity> datas) {
        this.mContext = context;

        this.inflater = LayoutInflater.from(context);

        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.no_brand)
                .showImageForEmptyUri(R.mipmap.no_brand).showImageOnFail(R.mipmap.no_brand).cacheInMemory(true)
                .cacheOnDisc(true).build();

        // A hot brand goes into both lists, so it shows in the hot grid and again under its
        // letter.
        if (datas != null && datas.size() > 0) {
            for (BrandEntity item : datas) {
                if (item.getIs_hot() == 1) {
                    // 热门品牌
                    this.hotBrands.add(item);
                }

                // 普通品牌
                this.normalBrands.add(item);
            }
        }


        // Must be set before initSections runs, because that method uses it to reserve row 0 and
        // shift every letter's start by one.
        if (this.hotBrands.size() > 0) {
            this.hasHotBrands = true;
        }

        this.sections = initSections();
    }

    /**
     * Notifying forces a redraw, so visible rows recolour against the new id.
     */
    public void selectBrand(int id){
        brandid = id;
        notifyDataSetChanged();
    }
    /**
     * Example: with hot brands present and initials "Audi", "BMW", "Benz", alphaMap becomes hot to
     * 0, A to 1, B to 2, and the result is the hot label, A, B. Only the first brand of each
     * letter records a row, so a letter's rows are grouped only if the input is already ordered by
     * initial.
     */
    private String[] initSections() {
        String splice = "";
        if (this.hasHotBrands) {
            splice = this.mContext.getString(R.string.hot_key) + ",";
            this.alphaMap.put(this.mContext.getString(R.string.hot_key), 0);
        }

        for (int i = 0; i < this.normalBrands.size(); i++) {
            String key = this.normalBrands.get(i).getInitial().substring(0, 1).toUpperCase();
            if (!this.alphaMap.containsKey(key)) {
                if (this.hasHotBrands)
                    this.alphaMap.put(key, i + 1);
                else
                    this.alphaMap.put(key, i);
                splice += key + ",";
            }
        }

        // The trailing comma leaves an empty last piece, which String.split discards.
        return splice.split(",");
    }

    @Override
    public int getCount() {
        // One row per brand, plus one row when there are no brands, plus the hot row; with 3
        // brands and hot ones present the count is 4.
        int cnt = this.normalBrands.size() + (this.normalBrands.size() == 0 ? 1 : 0) + (this.hasHotBrands ? 1 : 0);

        return cnt;
    }

    @Override
    public Object getItem(int position) {
        // Row 0 is the hot grid and has no single item; later rows map to normalBrands at position
        // minus one.
        if (this.hasHotBrands) {
            if (position == 0)
                return null;

            if (position - 1 < this.normalBrands.size())
                return this.normalBrands.get(position - 1);
        }

        return position < this.normalBrands.size() ? this.normalBrands.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Example with hot brands: position 0 gives 0 and position 3 gives 2, so the hot row and
        // the first brand row share id 0.
        return this.hasHotBrands ? (position == 0 ? 0l : position - 1) : position;
    }

    @Override
    public int getItemViewType(int position) {
        return position > 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {

        // The hot row ignores convertView and always returns the single cached view.
        if (this.hasHotBrands && pos == 0)
            return getHotView(view);
        else {
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = this.inflater.inflate(R.layout.new_brand_select_item, null);
                holder.alphaTv = (TextView) view.findViewById(R.id.search_pop_list_item2_alpha);
                holder.nameTv = (TextView) view.findViewById(R.id.search_pop_list_item2_name);
                holder.imgIv = (ImageView) view.findViewById(R.id.search_pop_list_item2_img);

                view.setTag(holder);
            } else
                holder = (ViewHolder) view.getTag();

            try {

                // Undoes the shift from the hot row. An index past the end, such as the extra row
                // of an empty list, lands in the IndexOutOfBoundsException catch, and the row is
                // returned unfilled.
                int idx = this.hasHotBrands ? pos - 1 : pos;
                BrandEntity brand = this.normalBrands.get(idx);
                String key = brand.getInitial().toUpperCase();
                holder.alphaTv.setText(key);
                holder.nameTv.setText(brand.getName().trim());
                // Both branches set a colour because a recycled view keeps the colour of the row
                // it last showed.
                if (brandid == brand.getId()) {
                    holder.nameTv.setTextColor(mContext.getResources().getColor(R.color.app_color_text_blue));
                }else{
                    holder.nameTv.setTextColor(mContext.getResources().getColor(R.color.index_select_item_tv));
                }
                // Missing or failing icons fall back to the no_brand image configured in mOptions.
                mImageLoader.displayImage(brand.getIcon_path(), holder.imgIv, mOptions, mAnimateFirstListener);

                // The letter header shows only when this upper-cased initial is a section key and
                // some section starts at this row.
                if (this.alphaMap.containsKey(key) && this.alphaMap.containsValue(pos))
                    holder.alphaTv.setVisibility(View.VISIBLE);
                else
                    holder.alphaTv.setVisibility(View.GONE);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            return view;
        }
    }

    private final class ViewHolder {
        TextView alphaTv = null;
        TextView nameTv = null;
        ImageView imgIv = null;
    }

    @Override
    public int getPositionForSection(int section) {
        // Unboxes the start row stored by initSections for that section label.
        return this.alphaMap.get(this.sections[section]);
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return this.sections;
    }

    private View getHotView(View convertView) {
        // Built once and reused, so the pager and its grids keep their state while the list
        // scrolls.
        if (this.mTopView == null) {
            this.mTopView = this.inflater.inflate(R.layout.hot_brands, null);
            this.mViewPager = (MyViewPager) this.mTopView.findViewById(R.id.hot_brands_vp);
            initGridView();
            this.mViewPager.setOnPageChangeListener(new MyOnPageChanger());
            this.mVpAdapter = new MyViewPagerAdapter(this.mContext, this.mListGridView);
            this.mViewPager.setAdapter(this.mVpAdapter);

            // If the scroller was set before this view existed, it is attached here; otherwise
            // setGridViewScroll attaches it later.
            if (this.mScroller != null) {
                for (MyGridView item : this.mListGridView) {
                    // The left offset is the pager's left padding times the density, and the top
                    // offset is TOP_DISTANCE_DEFAULT times the density.
                    float leftDis = this.mViewPager.getPaddingLeft() * CommonUtil.getDensity(this.mContext);
                    float topDis = TOP_DISTANCE_DEFAULT * CommonUtil.getDensity(this.mContext);
                    item.setIndexScroll(this.mScroller, leftDis, topDis);
                }
            }
        }

        return this.mTopView;
    }

    public void initGridView() {
        // Eight hot brands per page in four columns; 10 hot brands give ceil(1.25) = 2 pages. Each
        // MyGridViewAdapter receives the whole list plus its page number i.
        int PageCount = (int) Math.ceil(this.hotBrands.size() / 8f);
        for (int i = 0; i < PageCount; i++) {
            MyGridView gv = new MyGridView(this.mContext);
            gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gv.setVerticalFadingEdgeEnabled(false);
            gv.setGravity(Gravity.CENTER);
            gv.setClickable(true);
            gv.setFocusable(true);
            gv.setAdapter(new MyGridViewAdapter(this.mContext, this.hotBrands, i, mOptions));
            gv.setNumColumns(4);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Example: a tap on cell 1 of page 1 gives 1 * 8 + 1 = 9, the tenth hot brand.
                    // This relies on pageIdx matching the page the tap came from.
                    int idx = NewCarBrandAdapter.this.pageIdx * 8 + position;
                    if (NewCarBrandAdapter.this.mHotCarListener != null)
                        NewCarBrandAdapter.this.mHotCarListener
                                .onHotClick(idx, NewCarBrandAdapter.this.hotBrands.get(idx));
                }
            });

            this.mListGridView.add(gv);
        }

    }

    class MyOnPageChanger implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps pageIdx in step with the visible page, so grid taps map to the right hot
            // brand.
            NewCarBrandAdapter.this.pageIdx = position;
        }
    }

    public boolean hasHotBrand() {
        return this.hasHotBrands;
    }

    /**
     * Fades an icon in over 500 ms the first time its URI finishes loading; later loads of the
     * same URI appear without animation.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so the record of already-shown URIs is shared by every instance of this adapter;
         * the synchronized wrapper serialises access from loader callbacks.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    public interface IOnHotCarClickListener {
        public void onHotClick(int position, BrandEntity brand);
    }

    public void setGridViewScroll(IndexScroller idxScroll) {
        // Only the first scroller is kept; later calls are ignored.
        if (this.mScroller == null) {
            this.mScroller = idxScroll;
            // The grids exist only after getHotView has run; before that, the scroller is just
            // stored and applied when the grids are built.
            if (this.mListGridView != null && this.mListGridView.size() > 0) {
                for (MyGridView item : this.mListGridView) {
                    float leftDis = this.mViewPager.getPaddingLeft() * CommonUtil.getDensity(this.mContext);
                    float topDis = TOP_DISTANCE_DEFAULT * CommonUtil.getDensity(this.mContext);
                    item.setIndexScroll(this.mScroller, leftDis, topDis);
                }
            }
        }
    }

    /**
     * The listener receives the hotBrands index and the brand for a hot-grid tap; with no listener
     * set, taps do nothing.
     */
    public void setHotCarClickListener(IOnHotCarClickListener l) {
        this.mHotCarListener = l;
    }
}
