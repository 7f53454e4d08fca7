/*
 * Shows a fixed tip in the shared tip layout with its own title image; the close icon dismisses
 * the dialog.
 */
package com.ralvilia.buyers.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvilia.buyers.R;

public class PsycPriceTipDialog extends CommonDialog {
    /**
     * Plain text; the newline renders as a line break in the TextView.
     */
    private String tip = "当买家出价高于或等于心理价位时，将自动选择与他成交。\n" +
            "若想要取消自动成交的订单，您将承担赔付责任。";

    public PsycPriceTipDialog(Context context) {
        super(context, R.layout.dlg_psyc_price_tip, 300, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void initDlgView() {
        setImageResource(R.id.ivTipTitle, R.drawable.xinljw_bg);
        TextView tvContent = (TextView) getView(R.id.tvTipContent);
        tvContent.setText(tip);
        getView(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
