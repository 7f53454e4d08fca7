/*
 * Layout that shows a service phone number and places a call to it when its call area is tapped.
 * The number is read from the app config at construction and can be replaced later through
 * setPhone. The click handler dials whatever number was last stored.
 */
package com.ralvilia.buyers.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.AppInfoManager;

public class CallServiceView extends LinearLayout {
    private Context mContext;
    private TextView tv_call_2;

    private String phone;

    public CallServiceView(Context context) {
        super(context);
        init(context);
    }

    public CallServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CallServiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.custom_call_view, this);
        tv_call_2 = (TextView) findViewById(R.id.tv_call_2);
        // This must come after tv_call_2 is looked up, because setPhone writes to that view.
        setPhone(AppInfoManager.getCONFIG_PHONE());
        findViewById(R.id.ll_call).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty or null number falls back to a fixed default, which is also stored back
                // into phone, though the shown label keeps its old text.
                phone = TextUtils.isEmpty(phone) ? "4000000000" : phone;
                // ACTION_CALL dials at once rather than opening the dialer. Without the CALL_PHONE
                // permission it throws SecurityException, and the dialer opens instead.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                try {
                    mContext.startActivity(intent);
                } catch (SecurityException e) {
                    mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                }
            }
        });
    }

    /**
     * Updates both the number dialed on click and the label shown.
     */
    public void setPhone(String phone) {
        this.phone = phone;
        tv_call_2.setText(phone);
    }
}
