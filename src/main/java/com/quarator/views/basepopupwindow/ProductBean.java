package com.quarator.views.basepopupwindow;

import java.util.List;

/**
 * A product as the detail and combination screens receive it (Gson). A combination product holds
 * groups of sub items; the buyer checks selectNum sub items in every group.
 */
public class ProductBean {
    public long mpId;
    /** Base price of one set, before the add prices of the checked sub items. */
    public double price;
    /** Kind of combination: 1 a collocation whose sub items add their price, 2 a fixed package. */
    public int combineType;
    private List<MpCombineGroup> mpCombineGroupList;

    public List<MpCombineGroup> getMpCombineGroupList() {
        return mpCombineGroupList;
    }

    /** A group product is one made of combine groups. */
    public boolean isGroupProduct() {
        return mpCombineGroupList != null && mpCombineGroupList.size() > 0;
    }

    /** One group of sub items. */
    public static class MpCombineGroup {
        public String name;
        /** How many sub items must be checked; null means 1. */
        private Integer selectNum;
        /** 1 while the group is expanded on screen. */
        private int isOpen;
        private List<MpCombine> mpCombineList;

        public Integer getSelectNum() {
            return selectNum;
        }

        public int getIsOpen() {
            return isOpen;
        }

        public void setIsOpen(int isOpen) {
            this.isOpen = isOpen;
        }

        public List<MpCombine> getMpCombineList() {
            return mpCombineList;
        }
    }

    /** One sub item of a group. */
    public static class MpCombine {
        public long mpId;
        public String name;
        private boolean checked;
        /** Added to the set's price when checked. */
        private double subAddPrice;
        /** Pieces of this sub item in one set. */
        private int orderNum;
        private long stockNum;

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public double getSubAddPrice() {
            return subAddPrice;
        }

        public int getOrderNum() {
            return orderNum;
        }

        public long getStockNum() {
            return stockNum;
        }
    }
}
