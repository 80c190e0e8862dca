package com.paytm.pgsdk;

import java.util.HashMap;

/** Stand-in for the Paytm payment SDK's order: the parameters of one payment. */
public class PaytmOrder {

    final HashMap<String, String> params;

    public PaytmOrder(HashMap<String, String> params) {
        this.params = params;
    }
}
