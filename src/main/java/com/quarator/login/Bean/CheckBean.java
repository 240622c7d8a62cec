package com.quarator.login.Bean;

import com.quarator.base.BaseRequestBean;

/**
 * Answer of the login yes/no questions: whether an image code is needed, whether a phone is
 * registered.
 */
public class CheckBean extends BaseRequestBean {
    public boolean data;
}
