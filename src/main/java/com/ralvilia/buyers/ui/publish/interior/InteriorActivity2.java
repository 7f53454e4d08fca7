/*
 * Edits the second interior section of the draft. Its rows come from a clone of the current draft
 * and are listed with GuiseAdapter. On back or a title tap, the base class's save dialog opens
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

public class InteriorActivity2 extends BaseInteriorActivity {
    @Override
    protected String getActivityTag() {
        return "InteriorActivity2";
    }

    @Override
    protected void initView() {//控件的声明放在initview
        super.initView();
        // Calling getInteriorData here also sets up the items, itemsOld and mDraftTemp that
        // backSave uses.
        mInteriorAdapter = new GuiseAdapter(this, getInteriorData(), this, GlobalInfo.resources.getStringArray(R.array.interior_select_values));
        mListView.setAdapter(mInteriorAdapter);
    }

    @Override
    protected DetectResult[] getInteriorData() {
        String[] titles = GlobalInfo.resources.getStringArray(R.array.interior_2_entries);

        mDraftTemp = DraftManager.getInstance(this).getCarDraft().clone();

        // items, the edited copy, comes through interior.clone(); itemsOld stays as the comparison
        // baseline.
        items = mDraftTemp.interior.clone().two;
        itemsOld = mDraftTemp.interior.two;

        // The number of titles from interior_2_entries sets how many slots are filled with a new
        // DetectResult and result list, so items must be at least that long.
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
        mTitle.setData("左侧车门", new View.OnClickListener() {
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
            // Each row is compared through the toString of its three lists; the first difference
            // triggers the dialog and stops the loop.
            if (!items[i].pic_list.toString().equals(itemsOld[i].pic_list.toString())
                    || !items[i].pic_path.toString().equals(itemsOld[i].pic_path.toString())
                    || !items[i].result.toString().equals(itemsOld[i].result.toString())
                    ) {

                if (checkHasImg()) {
                    // The edited rows go into the clone, whose interior saveDraft then copies into
                    // the draft in use.
                    mDraftTemp.interior.two = items;

                    saveDraft(mDraftTemp);
                }

                hasEdit = true;

                break;
            }
        }

        // If no row differs, the screen finishes directly.
        if (!hasEdit) {
            finish();
        }
    }
}
