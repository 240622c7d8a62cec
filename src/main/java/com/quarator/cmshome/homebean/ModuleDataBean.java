package com.quarator.cmshome.homebean;

import com.quarator.base.BaseRequestBean;

import java.util.List;

/** One page of a module's goods, with the module's category navigation. */
public class ModuleDataBean extends BaseRequestBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<CmsModuleDataVO> listObj;
        private int total;
        private int totalPage;
        private List<CategoryBean> navCategoryList;

        public List<CmsModuleDataVO> getListObj() {
            return listObj;
        }

        public int getTotal() {
            return total;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public List<CategoryBean> getNavCategoryList() {
            return navCategoryList;
        }
    }

    /** One product of a module. The prices arrive later from the current-price request. */
    public static class CmsModuleDataVO {
        /** 0-based position within the answer it came in. */
        public int mproductNumber;
        public String mpId;
        public String mpName;
        public String picUrl;
        public int volume4sale;
        public int ratingCount;
        public String positiveRate;
        public double price;
        public double marketPrice;
        public double availablePrice;
        public double originalPrice;
        public double promotionPrice;
        public List<String> promotionList;
    }

    public static class CategoryBean {
        public String categoryId;
        public String categoryName;
        public boolean choose;
        public String pictureUrl;
    }
}
