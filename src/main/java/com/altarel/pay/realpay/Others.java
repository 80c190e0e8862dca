/*
 * Reuses AnnualPack and keeps the plans whose lowercased validity mentions none of the four listed
 * periods. For example, "28 days" is kept and "1 Month" is not.
 */
package com.altarel.pay.realpay;

import android.content.Context;

/*
* Fragment for showing the other plans
* */
public class Others extends AnnualPack {

    public Others() {
    }

    Others(String dataval, Context context) {
        super(dataval, context);
    }

    @Override
    boolean keep(String Validity) {
        String validity = Validity.toLowerCase();
        return !(validity.contains("1 month") || validity.contains("3 months") || validity.contains("6 months")
                || validity.contains("12 months"));
    }
}
