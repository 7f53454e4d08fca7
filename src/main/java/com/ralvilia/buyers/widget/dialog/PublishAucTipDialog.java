/*
 * Shows a fixed tip in the shared tip layout, rendering the text as HTML so parts of it appear in
 * colour.
 */
package com.ralvilia.buyers.widget.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvilia.buyers.R;

public class PublishAucTipDialog extends CommonDialog {
    /**
     * Uses <br/> rather than \n because Html.fromHtml treats newlines as plain whitespace; the
     * font tags colour the two labels.
     */
    private String tip = "无论卖家是否选择公开竞价，都能看到所有买家的出价。<br/><font color=\"#4681CF\">公开竞价：</font>买家能看到其余买家的出价;<br/><font color=\"#4681CF\">不公开竞价：</font>买家只能看到自己的出价。";

    public PublishAucTipDialog(Context context) {
        super(context, R.layout.dlg_psyc_price_tip, 300, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void initDlgView() {
        setImageResource(R.id.ivTipTitle, R.drawable.gongkjj_bg);
        TextView tvContent = (TextView) getView(R.id.tvTipContent);
        tvContent.setText(Html.fromHtml(tip));
        getView(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
