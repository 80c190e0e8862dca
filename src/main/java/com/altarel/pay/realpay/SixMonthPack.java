/*
 * AnnualPack with another filter: it keeps plans whose lowercased validity contains "6 months".
 * For example, "6 Months" is kept but "6 month" is not.
 */
package com.altarel.pay.realpay;

import android.content.Context;

/*
* Fragment for showing the 6 month plans
* */
public class SixMonthPack extends AnnualPack {

    public SixMonthPack() {
    }

    SixMonthPack(String dataval, Context context) {
        super(dataval, context);
    }

    @Override
    boolean keep(String Validity) {
        return Validity.toLowerCase().contains("6 months");
    }
}
