/*
 * Provides the body of a quote dialog. It shows the car title and the owner's listed price, and an
 * input box where the user types a quote that is held to at most two decimal places. Callers read
 * and prefill the quote through getMyPrice and setMyPrice. Only the constructor taking a
 * CarItemInfo inflates R.layout.dialog_my_toprice_view and wires the views.
 */
package com.ralvilia.buyers.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.model.CarItemInfo;
import com.ralvilia.buyers.util.CommonUtil;
import com.ralvilia.buyers.util.LogUtil;

/**
 * 报价的
 *
 */
public class DialogMyToPriceView extends LinearLayout {

    private Context mContext;

    private TextView mTitle; // 标题
    private TextView mOwnerPriceTv; // 车主标价

    private TextView mCardTimeTv; // 上牌时间

    private TextView mKilometerTv; // 行驶里程

    private TextView mMaxPriceTv; // 最高报价

    private EditText mMyPriceEt; // 我的报价

    private ImageView mCarIconIv; // 车图标

    private CarItemInfo baseInfo;


    public DialogMyToPriceView(Context context) {
        super(context);
    }

    public DialogMyToPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogMyToPriceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DialogMyToPriceView(Context context, CarItemInfo itemInfo) {
        super(context);

        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.dialog_my_toprice_view, this);
        this.baseInfo = itemInfo;

        initView();



        initData();
    }

    private void initView() {

        mTitle = (TextView) findViewById(R.id.dialog_my_toprice_title_tv);
        mOwnerPriceTv = (TextView) findViewById(R.id.dialog_my_toprice_ower_price_tv);

        mMyPriceEt = (EditText) findViewById(R.id.dialog_my_toprice_my_price_et);

    }

    private void initData() {
        mTitle.setText(baseInfo.getTitle());

        // The one-price is turned into a string, converted by CommonUtil.yuanToTenThousand and
        // placed into the toprice_car_price_dialog format string.
        mOwnerPriceTv.setText(String.format(mContext.getString(R.string.toprice_car_price_dialog),
                                            CommonUtil.yuanToTenThousand(baseInfo.getOne_price()+"")));

        LogUtil.d("ws",mMyPriceEt); mMyPriceEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edt) {
                // 小数点后最多保留两位
                String temp = edt.toString();
                int posDot = temp.indexOf(".");
                // Only a leading dot with two digits, such as ".12", skips this check; text with
                // no dot is left alone.
                if(posDot>0 || temp.length()!=3){
                    if (posDot < 0) return;
                    if (temp.length() - posDot - 1 > 2) {
                        // Removes the third decimal digit: "12.345" has its dot at index 2, so
                        // index 5 is deleted and "12.34" remains. The edit fires this watcher
                        // again, so a longer pasted tail is cut one digit per pass.
                        edt.delete(posDot + 3, posDot + 4);
                    }
                }
            }
        });
    }

    /**
     * 获取用户报价
     */
    public String getMyPrice() {
        // Returns the raw text, which may be empty; nothing is parsed.
        return mMyPriceEt.getText().toString();
    }

    /**
     * 设置用户报价
     */
    public void setMyPrice(String price) {
        // setText fires the watcher, so a preset price with more than two decimals is trimmed too.
        mMyPriceEt.setText(price);
    }

}
