/*
 * Edits the fifth interior section of the draft. Its rows come from a clone of the current draft
 * and are shown through GuiseAdapter. When the user leaves, the base class's save dialog appears
 * only if a row changed.
 */
package com.ralvilia.buyers.ui.publish.interior;

import android.view.View;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.manager.DraftManager;
import com.ralvilia.buyers.model.publish.DetectResult;
import com.ralvilia.buyers.model.publish.GlobalInfo;
import com.ralvilia.buyers.ui.adapter.GuiseAdapter;

import java.util.ArrayList;

public class InteriorActivity5 extends BaseInteriorActivity {
    @Override
    protected String getActivityTag() {
        return "InteriorActivity5";
    }

    @Override
    protected void initView() {
        super.initView();
        // getInteriorData prepares the rows and also sets mDraftTemp, items and itemsOld for the
        // later change check.
        mInteriorAdapter = new GuiseAdapter(this, getInteriorData(), this, GlobalInfo.resources.getStringArray(R.array.interior_select_values));
        mListView.setAdapter(mInteriorAdapter);
    }

    @Override
    protected DetectResult[] getInteriorData() {
        String[] titles = GlobalInfo.resources.getStringArray(R.array.interior_5_entries);

        mDraftTemp = DraftManager.getInstance(this).getCarDraft().clone();

        // items is the clone's array that the user edits; itemsOld is the baseline read by
        // backSave.
        items = mDraftTemp.interior.clone().five;
        itemsOld = mDraftTemp.interior.five;

        // The loop runs over the interior_5_entries titles, so items needs at least that many
        // slots; it adds any missing row or result list.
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
        mTitle.setData("右侧车门", new View.OnClickListener() {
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
            // The toString text of the three lists decides equality; the first row that differs
            // opens the save dialog.
            if (!items[i].pic_list.toString().equals(itemsOld[i].pic_list.toString())
                    || !items[i].pic_path.toString().equals(itemsOld[i].pic_path.toString())
                    || !items[i].result.toString().equals(itemsOld[i].result.toString())
                    ) {

                if (checkHasImg()) {
                    // The clone takes the edited rows, and saveDraft then copies its interior into
                    // the draft in use.
                    mDraftTemp.interior.five = items;

                    saveDraft(mDraftTemp);
                }

                hasEdit = true;

                break;
            }
        }

        // If there is no difference, the screen finishes without asking.
        if (!hasEdit) {
            finish();
        }
    }
}
