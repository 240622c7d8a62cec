package com.quarator.utils;

import android.content.Context;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class UiUtils {
    public static int dip2px(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** An amount with two decimals, e.g. 12.5 gives "12.50". */
    public static String getDoubleForDouble(double value) {
        return new DecimalFormat("0.00").format(new BigDecimal(String.valueOf(value)));
    }

    /** A price for display: whole amounts lose their decimals, others keep two ("12", "12.50"). */
    public static String getMoneyDouble(double value) {
        if (value == Math.rint(value)) {
            return String.valueOf((long) value);
        }
        return getDoubleForDouble(value);
    }
}
