/*
 * Holds one coupon of a home-page coupon module in the shape HomeView.initCouponList and
 * onReceiveCouponSuccess take it. The fields have the same names as
 * ModuleRefListBean.DataBean.ListObjBean, but the module id, the received count, the end time, the
 * theme id and the total limit are text here, not numbers. Every field has a setter, and getters
 * exist only for the fields read back.
 */
package com.quarator.cmshome.homebean;

/** A coupon as the home page shows it; ids and counts are kept as text. */
public class HomeCouponBean {

    /**
     * A mutable holder: each field stays null or 0 until its setter runs, and no setter checks or
     * converts what it is given.
     */
    public static class ListObj {
        private String themeTitle;
        private String themeDesc;
        /**
         * The module id as text, which is the form HomeView.ReceiveCoupon takes when this coupon
         * is received.
         */
        private String cmsModuleId;
        private double couponAmount;
        private int couponDeductionType;
        private int couponDiscountType;
        /**
         * The count of coupons of this theme received so far, kept as text, so a caller must parse
         * it before doing any arithmetic with it.
         */
        private String drawedCoupons;
        private String endTime;
        /**
         * The coupon theme id as text; in ModuleRefListBean the same value is the long refId.
         */
        private String couponThemeId;
        /**
         * Kept as text, like drawedCoupons, so comparing it with that count needs both values
         * parsed first.
         */
        private String totalLimit;
        private double useLimit;
        private String useRuleDesc;
        private String rsCode;

        public String getThemeTitle() {
            return themeTitle;
        }

        public void setThemeTitle(String themeTitle) {
            this.themeTitle = themeTitle;
        }

        public void setThemeDesc(String themeDesc) {
            this.themeDesc = themeDesc;
        }

        public String getCmsModuleId() {
            return cmsModuleId;
        }

        public void setCmsModuleId(String cmsModuleId) {
            this.cmsModuleId = cmsModuleId;
        }

        public double getCouponAmount() {
            return couponAmount;
        }

        public void setCouponAmount(double couponAmount) {
            this.couponAmount = couponAmount;
        }

        public void setCouponDeductionType(int couponDeductionType) {
            this.couponDeductionType = couponDeductionType;
        }

        public void setCouponDiscountType(int couponDiscountType) {
            this.couponDiscountType = couponDiscountType;
        }

        public String getDrawedCoupons() {
            return drawedCoupons;
        }

        public void setDrawedCoupons(String drawedCoupons) {
            this.drawedCoupons = drawedCoupons;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getCouponThemeId() {
            return couponThemeId;
        }

        public void setCouponThemeId(String couponThemeId) {
            this.couponThemeId = couponThemeId;
        }

        public String getTotalLimit() {
            return totalLimit;
        }

        public void setTotalLimit(String totalLimit) {
            this.totalLimit = totalLimit;
        }

        public void setUseLimit(double useLimit) {
            this.useLimit = useLimit;
        }

        public String getUseRuleDesc() {
            return useRuleDesc;
        }

        public void setUseRuleDesc(String useRuleDesc) {
            this.useRuleDesc = useRuleDesc;
        }

        public void setRsCode(String rsCode) {
            this.rsCode = rsCode;
        }
    }
}
