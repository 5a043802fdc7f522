// Stand-in for the LianLian Pay ("yintong") SDK's payer (billing: a vendor jar and payment service, not rebuilt):
// no payment is ever made; the payer answers at once through the handler that the payment was not made.
package com.yintong.pay.utils;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {

    public boolean pay(String content, Handler handler, int what, Activity activity, boolean isTest) {
        handler.obtainMessage(what, "{\"ret_code\":\"1006\",\"ret_msg\":\"未支付\"}").sendToTarget();
        return true;
    }
}
