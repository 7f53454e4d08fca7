/*
 * Lists search-history entries, putting each entry's keyword into the tvItem text view of an
 * item_search_log row.
 */
package com.ralvilia.buyers.ui.adapter;

import android.content.Context;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.model.SearchEntity;

import java.util.List;

/**
 * 搜索历史纪录适配器
 */
public class SearchLogAdapter extends CommonAdapter<SearchEntity> {


    public SearchLogAdapter(Context context, List<SearchEntity> data) {
        super(context, data, R.layout.item_search_log);
    }

    @Override
    public void conver(ViewHolder holder, SearchEntity item, int position) {
        // A null entry leaves the row's text as the recycled view last had it.
        if (item != null)
            holder.setText(R.id.tvItem, item.keyword);
    }
}
