/*
 * Carries one answer for a module's goods after its items are wrapped as HomeData rows, together
 * with that answer's item total and page total. The total and totalPage fields start at 0, and
 * productData starts as null, until they are set.
 */
package com.quarator.cmshome.homebean;

import java.util.List;

/** One answer of a module's goods, already turned into home rows. */
public class HomeProductBean {
    private int total;
    private int totalPage;
    private List<HomeBean.AppHomePageBean.HomeData> productData;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<HomeBean.AppHomePageBean.HomeData> getProductData() {
        return productData;
    }

    public void setProductData(List<HomeBean.AppHomePageBean.HomeData> productData) {
        this.productData = productData;
    }
}
