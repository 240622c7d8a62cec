/*
 * Same wrapper shape: getData is null and balanceAmount reads 0 until filled from outside.
 */
package com.velsalio.bbc.bean;

import com.quarator.base.BaseRequestBean;

/** The user's growth value. */
public class GrowthDetailBean extends BaseRequestBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private long balanceAmount;

        public long getBalanceAmount() {
            return balanceAmount;
        }
    }
}
