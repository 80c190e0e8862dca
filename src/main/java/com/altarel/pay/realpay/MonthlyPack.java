/*
 * Reuses AnnualPack as it is and changes only the filter: a plan is kept when its lowercased
 * validity contains "1 month".
 */
package com.altarel.pay.realpay;

import android.content.Context;

/*
* Fragment for showing the 1 month plans
* */
public class MonthlyPack extends AnnualPack {

    public MonthlyPack() {
    }

    MonthlyPack(String dataval, Context context) {
        super(dataval, context);
    }

    @Override
    boolean keep(String Validity) {
        return Validity.toLowerCase().contains("1 month");
    }
}
