package com.quarator.recmmend;

import com.quarator.base.BaseRequestBean;

import java.util.List;

/** One page of recommended products. */
public class Recommedbean extends BaseRequestBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<DataList> dataList;
        private int totalCount;
        /** 1 when a further page exists. */
        private int isHaveNext;

        public List<DataList> getDataList() {
            return dataList;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public int getIsHaveNext() {
            return isHaveNext;
        }
    }

    public static class DataList {
        private String mpId;
        private String mpName;
        private String picUrl;
        private int volume4sale;
        private CommentInfo commentInfo;

        public String getMpId() {
            return mpId;
        }

        public String getMpName() {
            return mpName;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public int getVolume4sale() {
            return volume4sale;
        }

        public CommentInfo getCommentInfo() {
            return commentInfo;
        }
    }

    public static class CommentInfo {
        private int commentNum;
        private String goodRate;

        public int getCommentNum() {
            return commentNum;
        }

        public String getGoodRate() {
            return goodRate;
        }
    }
}
