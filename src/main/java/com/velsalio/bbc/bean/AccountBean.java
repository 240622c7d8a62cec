/*
 * A response wrapper with only getters: getData stays null and the nested counts read 0 until the
 * fields are filled from outside.
 */
package com.velsalio.bbc.bean;

import com.quarator.base.BaseRequestBean;

/** The user's account summary: usable coupons and point balance. */
public class AccountBean extends BaseRequestBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int usableCouponNum;
        private long pointBalance;

        public int getUsableCouponNum() {
            return usableCouponNum;
        }

        public long getPointBalance() {
            return pointBalance;
        }
    }
}
