/*
 * Edits the fourth interior section of the draft. It loads the section rows from a clone of the
 * current draft, lists them with GuiseAdapter, and offers to save on leaving only when a row
 * differs from its starting state.
 */
package com.ralvilia.buyers.ui.publish.interior;

import android.view.View;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.manager.DraftManager;
import com.ralvilia.buyers.model.publish.DetectResult;
import com.ralvilia.buyers.model.publish.GlobalInfo;
import com.ralvilia.buyers.ui.adapter.GuiseAdapter;

import java.util.ArrayList;

public class InteriorActivity4 extends BaseInteriorActivity {
    @Override
    protected String getActivityTag() {
        return "InteriorActivity4";
    }

    @Override
    protected void initView() {
        super.initView();
        // The adapter gets the rows that getInteriorData prepares; that call also sets the fields
        // backSave depends on.
        mInteriorAdapter = new GuiseAdapter(this, getInteriorData(), this, GlobalInfo.resources.getStringArray(R.array.interior_select_values));
        mListView.setAdapter(mInteriorAdapter);
    }

    @Override
    protected DetectResult[] getInteriorData() {
        String[] titles = GlobalInfo.resources.getStringArray(R.array.interior_4_entries);

        mDraftTemp = DraftManager.getInstance(this).getCarDraft().clone();

        // The rows come from interior.clone() for editing, while itemsOld keeps the section's
        // starting rows for comparison.
        items = mDraftTemp.interior.clone().four;
        itemsOld = mDraftTemp.interior.four;

        // The count of interior_4_entries titles bounds this fill, and items must hold at least
        // that many slots.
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
        mTitle.setData("后排座椅", new View.OnClickListener() {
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
            // Rows are compared through the toString of pic_list, pic_path and result; any text
            // difference counts as an edit.
            if (!items[i].pic_list.toString().equals(itemsOld[i].pic_list.toString())
                    || !items[i].pic_path.toString().equals(itemsOld[i].pic_path.toString())
                    || !items[i].result.toString().equals(itemsOld[i].result.toString())
                    ) {

                if (checkHasImg()) {
                    // The edited rows are written into the clone so that saveDraft can move its
                    // interior into the draft in use.
                    mDraftTemp.interior.four = items;

                    saveDraft(mDraftTemp);
                }

                hasEdit = true;

                break;
            }
        }

        // An untouched section closes at once.
        if (!hasEdit) {
            finish();
        }
    }
}
