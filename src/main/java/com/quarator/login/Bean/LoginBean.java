package com.quarator.login.Bean;

import com.quarator.base.BaseRequestBean;

/**
 * Answer of a login: the user's token (ut), id and phone. A union login whose account has no
 * phone bound yet comes back without a token and with the unionLoginId to bind it with.
 */
public class LoginBean extends BaseRequestBean {
    public Data data;

    public static class Data {
        public String ut;
        public String userId;
        public String mobile;
        public String unionLoginId;
    }
}
