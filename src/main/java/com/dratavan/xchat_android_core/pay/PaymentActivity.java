// Stand-in for the payment SDK's checkout screen: takes no money and answers every order unpaid.
package com.dratavan.xchat_android_core.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dratavan.xchat_android_core.pay.bean.PaymentResult;

/**
 * Where a charge order goes to be paid. This stand-in pays nothing: it hands back at once a
 * PaymentResult that is not paid (code -1), under the request code the charge screens read (1000).
 */
public class PaymentActivity extends Activity {
    public static final int REQUEST_CODE_PAY = 1000;
    public static final String KEY_PAY_RESULT = "key_pay_result";
    /** The result code of an order that was not paid. */
    public static final String CODE_UNPAID = "-1";

    private static final String EXTRA_CHANNEL = "channel";
    private static final String EXTRA_CHARGE_PROD_ID = "chargeProdId";
    private static final String EXTRA_PASSWORD = "password";

    /**
     * Pays the product chargeProdId through channel ("wx", "alipay", "fastpay").
     */
    public static void start(Activity activity, String channel, String chargeProdId) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(EXTRA_CHANNEL, channel);
        intent.putExtra(EXTRA_CHARGE_PROD_ID, chargeProdId);
        activity.startActivityForResult(intent, REQUEST_CODE_PAY);
    }

    /**
     * Pays the pending bank-card order, confirmed with the payment password.
     */
    public static void startToPay(Activity activity, String channel, String password) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(EXTRA_CHANNEL, channel);
        intent.putExtra(EXTRA_PASSWORD, password);
        activity.startActivityForResult(intent, REQUEST_CODE_PAY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra(KEY_PAY_RESULT, new PaymentResult(CODE_UNPAID, "支付未完成"));
        setResult(RESULT_OK, data);
        finish();
    }
}
