package com.quarator.bean;

import com.quarator.base.BaseRequestBean;

/** Whether the user is a distributor, and the commission balance when so. */
public class CommissionBean extends BaseRequestBean {
    public Data data;

    public static class Data {
        public boolean isCommission;
        public double balanceAmount;
    }
}
