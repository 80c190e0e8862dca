/*
 * Reuses AnnualPack with keep overridden so it accepts only validity text containing "3 months",
 * in any letter case.
 */
package com.altarel.pay.realpay;

import android.content.Context;

/*
* Fragment for showing the 3 month plans
* */
public class ThreeMonthPack extends AnnualPack {

    public ThreeMonthPack() {
    }

    ThreeMonthPack(String dataval, Context context) {
        super(dataval, context);
    }

    @Override
    boolean keep(String Validity) {
        return Validity.toLowerCase().contains("3 months");
    }
}
