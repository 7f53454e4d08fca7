// Stand-in for the app's WeChat-pay helper (WeChat OpenSDK sample code, net.sourceforge): billing
// stand-in that always answers unpaid. There is no WeChat app on this machine, so a payment never
// happens; like WeChat after a failed payment, pay() starts the app's pay-result activity
// wxapi.WXPayEntryActivity with its extra EXTRA_ERR_CODE = -1 (failed, WeChat errCode semantics:
// 0 paid, -2 cancelled, other failed). That activity (app code) sends the result on to the app's
// pay-result receivers. The IWXCallBack it is handed is never called: no payment is set up here, so
// there is no message for it to show. Nothing here is ever paid.
package net.sourceforge;

import android.content.Context;
import android.content.Intent;

import com.ralvilia.buyers.inf.IWXCallBack;
import com.ralvilia.buyers.wxapi.WXPayEntryActivity;

/**
 * 微信支付。
 */
public class WxPayHelper {

    /** 本机没有微信：支付失败 */
    private static final int ERR_UNPAID = -1;

    private final Context context;

    public WxPayHelper(Context context) {
        this.context = context;
    }

    /**
     * 发起支付（金额单位：分）。结果交给 WXPayEntryActivity，本机上总是未支付。cb 不被调用，可为 null。
     */
    public void pay(String orderId, int totalFeeFen, String body, IWXCallBack cb) {
        Intent intent = new Intent(context, WXPayEntryActivity.class);
        intent.putExtra(WXPayEntryActivity.EXTRA_ERR_CODE, ERR_UNPAID);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
