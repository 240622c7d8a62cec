package com.velsalio.bbc.bean;

import com.quarator.base.BaseRequestBean;

/** The user's membership level and the title of its first right. */
public class LevelDetailBean extends BaseRequestBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String levelName;
        private String firstTitle;

        public String getLevelName() {
            return levelName;
        }

        public String getFirstTitle() {
            return firstTitle;
        }
    }
}
