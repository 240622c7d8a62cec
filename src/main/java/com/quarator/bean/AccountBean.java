package com.quarator.bean;

import com.quarator.base.BaseRequestBean;

/** The user's account summary; the home page takes only the point balance. */
public class AccountBean extends BaseRequestBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private long pointBalance;

        public long getPointBalance() {
            return pointBalance;
        }
    }
}
