package com.quarator.views.scrollbanner;

import com.quarator.base.BaseRequestBean;

import java.util.List;

/** One page of headlines, each with the link it opens. */
public class HeadLinesBean extends BaseRequestBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Headline> listObj;

        public List<Headline> getListObj() {
            return listObj;
        }
    }

    public static class Headline {
        private String title;
        private String linkUrl;

        public String getTitle() {
            return title;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }
}
