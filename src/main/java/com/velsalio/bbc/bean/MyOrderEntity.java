package com.velsalio.bbc.bean;

import com.quarator.base.BaseRequestBean;

/**
 * The user's order summary: how many orders wait in each state. A fresh DataEntity counts zero
 * everywhere.
 */
public class MyOrderEntity extends BaseRequestBean {
    public DataEntity data;

    public MyOrderEntity(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        /** Waiting for payment. */
        public int unPay;
        /** Paid, waiting to be shipped. */
        public int unDelivery;
        /** Shipped, waiting to be received. */
        public int unReceive;
        /** Received, waiting for a review. */
        public int unEvaluate;
        /** In after-sale (refund or return). */
        public int isAfter;
    }
}
