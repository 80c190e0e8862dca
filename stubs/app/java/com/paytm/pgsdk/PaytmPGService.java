package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the Paytm payment service (a payment gateway can't be had here): it takes no money
 * and answers every transaction as not paid.
 */
public class PaytmPGService {

    private PaytmOrder order;

    public static PaytmPGService getStagingService(String url) {
        return new PaytmPGService();
    }

    public void initialize(PaytmOrder order, Object certificate) {
        this.order = order;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
                                        PaytmPaymentTransactionCallback callback) {
        Bundle response = new Bundle();
        response.putString("STATUS", "TXN_FAILURE");
        response.putString("RESPCODE", "141");
        response.putString("RESPMSG", "Payment not completed");
        response.putString("ORDERID", order == null ? "" : order.params.get("ORDER_ID"));
        response.putString("TXNAMOUNT", order == null ? "" : order.params.get("TXN_AMOUNT"));
        response.putString("MID", order == null ? "" : order.params.get("MID"));
        callback.onTransactionResponse(response);
    }
}
