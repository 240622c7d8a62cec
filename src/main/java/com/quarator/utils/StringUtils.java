package com.quarator.utils;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class StringUtils {
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** A mainland mobile number: 11 digits starting with 13 to 19. Toasts when it is not one. */
    public static boolean checkPhone(String phone) {
        if (phone != null && PHONE.matcher(phone.trim()).matches()) {
            return true;
        }
        ToastUtils.showShort("请输入正确的手机号");
        return false;
    }

    /** An amount with thousands separators and two decimals, e.g. 1234.5 gives "1,234.50". */
    public static String numThree(double value) {
        return new DecimalFormat("#,##0.00").format(value);
    }
}
