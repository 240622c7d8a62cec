package com.quarator.login.utils;

import com.quarator.login.view.GJDQBean;
import com.quarator.utils.ToastUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The regions a login phone can belong to, and the check of a number against its region's rule.
 */
public class GjdqUtil {
    private static final List<GJDQBean> GJDQ_LIST = Collections.unmodifiableList(Arrays.asList(
            new GJDQBean("中国大陆", "+86", "1[3-9]\\d{9}"),
            new GJDQBean("中国香港", "+852", "[5-9]\\d{7}"),
            new GJDQBean("中国澳门", "+853", "6\\d{7}"),
            new GJDQBean("中国台湾", "+886", "0?9\\d{8}")));

    public static List<GJDQBean> getGjdqList() {
        return GJDQ_LIST;
    }

    /** True when the phone is a mobile number of the region; toasts like StringUtils.checkPhone otherwise. */
    public static boolean chechGjdqPhone(GJDQBean gjdq, String phone) {
        if (phone != null && phone.trim().matches(gjdq.getPhoneRule())) {
            return true;
        }
        ToastUtils.showShort("请输入正确的手机号");
        return false;
    }
}
