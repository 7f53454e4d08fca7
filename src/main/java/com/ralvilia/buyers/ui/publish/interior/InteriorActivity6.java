/*
 * Edits the sixth interior section of the draft. It loads the rows from a clone of the current
 * draft and lists them with GuiseAdapter. On back or a title tap, it asks through the base class
 * whether to save, but only if something changed.
 */
package com.ralvilia.buyers.ui.publish.interior;

import android.view.View;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.manager.DraftManager;
import com.ralvilia.buyers.model.publish.DetectResult;
import com.ralvilia.buyers.model.publish.GlobalInfo;
import com.ralvilia.buyers.ui.adapter.GuiseAdapter;

import java.util.ArrayList;

public class InteriorActivity6 extends BaseInteriorActivity {
    @Override
    protected String getActivityTag() {
        return "InteriorActivity6";
    }

    @Override
    protected void initView() {
        super.initView();
        // Building the adapter from getInteriorData also fills the fields that backSave compares
        // later.
        mInteriorAdapter = new GuiseAdapter(this, getInteriorData(), this, GlobalInfo.resources.getStringArray(R.array.interior_select_values));
        mListView.setAdapter(mInteriorAdapter);
    }

    @Override
    protected DetectResult[] getInteriorData() {
        String[] titles = GlobalInfo.resources.getStringArray(R.array.interior_6_entries);

        mDraftTemp = DraftManager.getInstance(this).getCarDraft().clone();

        // The editable rows come through interior.clone(); itemsOld holds the starting rows used
        // for comparison.
        items = mDraftTemp.interior.clone().six;
        itemsOld = mDraftTemp.interior.six;

        // The interior_6_entries length bounds this fill of missing rows and result lists, so
        // items must be at least that long.
        for (int i = 0; i < titles.length; i++) {
            if (items[i] == null) {
                items[i] = new DetectResult();
            }

            if (items[i].result == null) {
                items[i].result = new ArrayList<>();
            }
        }

        return items;
    }

    @Override
    protected void initData() {
        mTitle.setData("后尾箱", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backSave();
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void backSave() {
        boolean hasEdit = false;

        for (int i = 0; i < items.length; i++) {
            // A row counts as edited when any of its three lists prints differently, for example
            // [] versus [x]; the check stops at the first such row.
            if (!items[i].pic_list.toString().equals(itemsOld[i].pic_list.toString())
                    || !items[i].pic_path.toString().equals(itemsOld[i].pic_path.toString())
                    || !items[i].result.toString().equals(itemsOld[i].result.toString())
                    ) {

                if (checkHasImg()) {
                    // The edited rows go into the clone, and the base class then saves its
                    // interior into the draft in use.
                    mDraftTemp.interior.six = items;

                    saveDraft(mDraftTemp);
                }

                hasEdit = true;

                break;
            }
        }

        // An unchanged section closes without a dialog.
        if (!hasEdit) {
            finish();
        }
    }
}
