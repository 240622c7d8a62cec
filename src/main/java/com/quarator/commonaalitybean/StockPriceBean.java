package com.quarator.commonaalitybean;

import com.quarator.base.BaseRequestBean;

import java.util.List;

/** Current prices of the products asked for, one Price per mpId. */
public class StockPriceBean extends BaseRequestBean {
    public Data data;

    public static class Data {
        public List<Price> plist;
    }

    public static class Price {
        public String mpId;
        public double price;
        public double marketPrice;
        public double availablePrice;
        public double originalPrice;
        /** 0 when the product has no promotion. */
        public double promotionPrice;
        /** Labels of the product's promotions. */
        public List<String> promotionIcon;
    }
}
