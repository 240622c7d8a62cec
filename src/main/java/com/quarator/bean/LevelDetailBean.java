/*
 * Maps the membership-level answer: the common code and message, plus a data object holding only
 * the level name.
 */
package com.quarator.bean;

import com.quarator.base.BaseRequestBean;

/** The user's membership level. */
public class LevelDetailBean extends BaseRequestBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String levelName;

        public String getLevelName() {
            return levelName;
        }
    }
}
