// Stand-in for the UnionPay payment SDK: its pay screen. No payment can be made in this build, so it
// closes at once, unpaid (result RESULT_CANCELED).
package com.unionpay.uppay;

import android.app.Activity;
import android.os.Bundle;

public class PayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
