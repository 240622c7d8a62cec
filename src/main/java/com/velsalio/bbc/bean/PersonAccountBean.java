package com.velsalio.bbc.bean;

import com.quarator.base.BaseRequestBean;

/** A distributor's income: the total and yesterday's, as amounts ready to show. */
public class PersonAccountBean extends BaseRequestBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String totalIncomeAmt;
        private String yesTodayTotalIncomeAmt;

        public String getTotalIncomeAmt() {
            return totalIncomeAmt;
        }

        public String getYesTodayTotalIncomeAmt() {
            return yesTodayTotalIncomeAmt;
        }
    }
}
