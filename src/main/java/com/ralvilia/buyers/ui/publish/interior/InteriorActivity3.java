/*
 * Edits the third interior section of the draft. It reads the rows from a clone of the current
 * draft and shows them through GuiseAdapter. A save dialog from the base class appears on leaving
 * only when some row was changed.
 */
package com.ralvilia.buyers.ui.publish.interior;

import android.view.View;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.manager.DraftManager;
import com.ralvilia.buyers.model.publish.DetectResult;
import com.ralvilia.buyers.model.publish.GlobalInfo;
import com.ralvilia.buyers.ui.adapter.GuiseAdapter;

import java.util.ArrayList;

public class InteriorActivity3 extends BaseInteriorActivity {
    @Override
    protected String getActivityTag() {
        return "InteriorActivity3";
    }

    @Override
    protected void initView() {
        super.initView();
        // getInteriorData runs here, so items, itemsOld and mDraftTemp are set before any
        // backSave.
        mInteriorAdapter = new GuiseAdapter(this, getInteriorData(), this, GlobalInfo.resources.getStringArray(R.array.interior_select_values));
        mListView.setAdapter(mInteriorAdapter);
    }

    @Override
    protected DetectResult[] getInteriorData() {
        String[] titles = GlobalInfo.resources.getStringArray(R.array.interior_3_entries);

        mDraftTemp = DraftManager.getInstance(this).getCarDraft().clone();

        // items is the edited array, taken from interior.clone(); itemsOld is the baseline kept
        // for the change check.
        items = mDraftTemp.interior.clone().three;
        itemsOld = mDraftTemp.interior.three;

        // Bounded by the length of interior_3_entries; this fills in missing rows and result lists
        // and needs items to be at least that long.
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
        mTitle.setData("前排座椅", new View.OnClickListener() {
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
            // Equal toString text counts as unchanged, so the same elements in the same order
            // match; the first mismatch stops the loop.
            if (!items[i].pic_list.toString().equals(itemsOld[i].pic_list.toString())
                    || !items[i].pic_path.toString().equals(itemsOld[i].pic_path.toString())
                    || !items[i].result.toString().equals(itemsOld[i].result.toString())
                    ) {

                if (checkHasImg()) {
                    // The edited rows are placed back into the clone before the base class copies
                    // its interior.
                    mDraftTemp.interior.three = items;

                    saveDraft(mDraftTemp);
                }

                hasEdit = true;

                break;
            }
        }

        // Without any change, the screen closes without a dialog.
        if (!hasEdit) {
            finish();
        }
    }
}
