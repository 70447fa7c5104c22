/*
 * Stand-in for the Paytm payment SDK's service (com.paytm.pgsdk), a billing service that can't be
 * had here: it takes the order and, like a buyer who leaves the payment page, ends every
 * transaction unpaid through the callback's onTransactionCancel. No call of it ever pays.
 */
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class PaytmPGService {

    private PaytmOrder order;

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    public void initialize(PaytmOrder order, PaytmClientCertificate certificate) {
        this.order = order;
    }

    /** Reports the order cancelled, unpaid, on the main thread. */
    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
                                        final PaytmPaymentTransactionCallback callback) {
        HashMap<String, String> params = order.parameters();
        final Bundle result = new Bundle();
        result.putString("ORDERID", params.get("ORDER_ID"));
        result.putString("TXNAMOUNT", params.get("TXN_AMOUNT"));
        result.putString("STATUS", "CANCELLED");
        result.putString("RESPMSG", "Payment cancelled; nothing was paid.");
        result.putString("CHECKSUMHASH", params.get("CHECKSUMHASH"));
        new Handler(Looper.getMainLooper()).post(() -> callback.onTransactionCancel(result.getString("RESPMSG"), result));
    }
}
