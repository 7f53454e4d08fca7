/*
 * Edits the first interior section of the draft. It loads that section's rows from a clone of the
 * current draft and lists them with GuiseAdapter. When the user goes back or taps the title, it
 * asks through the base class whether to save, but only if some row changed.
 */
package com.ralvilia.buyers.ui.publish.interior;

import android.view.View;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.manager.DraftManager;
import com.ralvilia.buyers.model.publish.DetectResult;
import com.ralvilia.buyers.model.publish.GlobalInfo;
import com.ralvilia.buyers.ui.adapter.GuiseAdapter;

import java.util.ArrayList;

public class InteriorActivity1 extends BaseInteriorActivity {

    @Override
    protected String getActivityTag() {
        return "InteriorActivity1";
    }

    @Override
    protected void initView() {
        super.initView();
        // getInteriorData also sets items, itemsOld and mDraftTemp, which backSave reads later.
        mInteriorAdapter = new GuiseAdapter(this, getInteriorData(), this, GlobalInfo.resources.getStringArray(R.array.interior_select_values));
        mListView.setAdapter(mInteriorAdapter);
    }

    @Override
    protected DetectResult[] getInteriorData() {
        String[] titles = GlobalInfo.resources.getStringArray(R.array.interior_1_entries);

        mDraftTemp = DraftManager.getInstance(this).getCarDraft().clone();

        // items is the copy being edited, taken through interior.clone(); itemsOld is the baseline
        // that backSave compares against.
        items = mDraftTemp.interior.clone().one;
        itemsOld = mDraftTemp.interior.one;

        // The loop is bounded by the number of resource titles, so items needs at least that many
        // slots. Missing rows and result lists are created here so the adapter can read them.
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
    protected void initListener() {

    }

    @Override
    protected void backSave() {
        boolean hasEdit = false;

        for (int i = 0; i < items.length; i++) {
            // Lists are compared by their toString text, so [a] and [a, b] count as changed. The
            // first changed row opens the save dialog and ends the loop.
            if (!items[i].pic_list.toString().equals(itemsOld[i].pic_list.toString())
                    || !items[i].pic_path.toString().equals(itemsOld[i].pic_path.toString())
                    || !items[i].result.toString().equals(itemsOld[i].result.toString())
                    ) {

                if (checkHasImg()) {
                    mDraftTemp.interior.one = items;
                    saveDraft(mDraftTemp);
                }

                hasEdit = true;

                break;
            }
        }

        // If nothing changed, the screen closes without asking.
        if (!hasEdit) {
            finish();
        }
    }

    @Override
    protected void initData() {
        mTitle.setData("中控仪表", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backSave();
            }
        });
    }
}
