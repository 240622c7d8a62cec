/*
 * Three int flags in the nested Data, read only through getters; a flag never filled keeps the int
 * default 0, which means off, and getData itself is null until the data field is filled.
 */
package com.velsalio.bbc.bean;

import com.quarator.base.BaseRequestBean;

/** The shop's feature switches for the personal centre: 1 on, 0 off. */
public class SwitcherBean extends BaseRequestBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int switcherGiftCard;
        private int switcherAgent;
        private int switcherTelroVex;

        public int getSwitcherGiftCard() {
            return switcherGiftCard;
        }

        public int getSwitcherAgent() {
            return switcherAgent;
        }

        public int getSwitcherTelroVex() {
            return switcherTelroVex;
        }
    }
}
