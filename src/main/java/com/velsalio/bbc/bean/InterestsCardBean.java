package com.velsalio.bbc.bean;

import com.quarator.base.BaseRequestBean;

/** How many interests (membership) cards the user holds. */
public class InterestsCardBean extends BaseRequestBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int total;

        public int getTotal() {
            return total;
        }
    }
}
