package com.quarator.cmshome.homebean;

import com.quarator.base.BaseRequestBean;

import java.util.List;

/** Sale numbers of the products asked for. */
public class SaleNumBean extends BaseRequestBean {
    public List<SaleNum> data;

    public static class SaleNum {
        public String mpId;
        public int saleNum;
    }
}
