/*
 * Tip dialog that reuses the shared tip layout, setting its own title image and fixed explanatory
 * text and closing when the close icon is tapped.
 */
package com.ralvilia.buyers.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvilia.buyers.R;

public class PostponedDialog extends CommonDialog {
    /**
     * Plain text with \n line breaks, set as is; it is not parsed as HTML.
     */
    private String tip = "延期提档是指交易过程中买卖双方不提档过户，待交易完成后，由买家发起提档申请，卖家再配合完成提档手续。\n" +
            "买家一旦申请延期提档，交易完成后，保证金仍冻结，直至最终完成提档手续后，方可解冻。\n" +
            "若您勾选支持延期提档，车辆详情页会显示您的爱车支持延期提档，帮您吸引更多买家。\n" +
            "声明：买家一旦申请延期提档，因提档造成的纠纷与平台无关。";

    public PostponedDialog(Context context) {
        super(context, R.layout.dlg_psyc_price_tip, 300, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void initDlgView() {
        setImageResource(R.id.ivTipTitle, R.drawable.yanqtd_bg);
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
