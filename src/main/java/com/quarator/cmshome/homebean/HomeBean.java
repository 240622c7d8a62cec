package com.quarator.cmshome.homebean;

import com.quarator.base.BaseRequestBean;
import com.quarator.bean.UserInfo;

import java.util.List;

/** The home page layout: its modules, in order, as the CMS sends them. */
public class HomeBean extends BaseRequestBean {
    private AppHomePageBean data;

    public AppHomePageBean getData() {
        return data;
    }

    public static class AppHomePageBean {
        public List<HomeData> moduleList;

        /**
         * One module of the page, or one row made from a module's goods. templateCode says what
         * it is: "tabs", "imagemap", "coupon", "headlines", "category", "user", "product",
         * "product-r1c3", "product-r1cn", and the rows HomePresentImpl adds itself: "check_more",
         * "recommend_check_more", "zhanwei".
         */
        public static class HomeData {
            private String moduleId;
            private String templateCode;
            private String name;
            private StaticData staticData;
            private int pageNo = 1;
            private int pageSize = 10;
            private boolean recommend;
            private boolean productCanBuy;
            /** 1 when the goods show their comment count and good rate. */
            private int displayEvaluate;
            private List<ModuleDataBean.CmsModuleDataVO> productList;
            private int r1cn_totalnum;
            private ModuleDataBean.CmsModuleDataVO product;
            private String presentCategoryId;
            private boolean canLoadMore;

            /** Whether this child of a tab module is shown now. */
            public boolean isTabSelected;
            /** 1 for the children of a tab module. */
            public int renderType;
            public UserInfo userInfo;

            public boolean isTabs() {
                return "tabs".equals(templateCode);
            }

            public boolean isImageMap() {
                return "imagemap".equals(templateCode);
            }

            public StaticData getStaticData() {
                return staticData;
            }

            public String getModuleId() {
                return moduleId;
            }

            public void setModuleId(String moduleId) {
                this.moduleId = moduleId;
            }

            /** The template code; rows copy it from their module with setTemplateCode. */
            public String getProductCode() {
                return templateCode;
            }

            public void setTemplateCode(String templateCode) {
                this.templateCode = templateCode;
            }

            public String getName() {
                return name;
            }

            public int getPageNo() {
                return pageNo;
            }

            public void setPageNo(int pageNo) {
                this.pageNo = pageNo;
            }

            public int getPageSize() {
                return pageSize;
            }

            public boolean isRecommend() {
                return recommend;
            }

            public void setRecommend(boolean recommend) {
                this.recommend = recommend;
            }

            public boolean isProductCanBuy() {
                return productCanBuy;
            }

            public void setProductCanBuy(boolean productCanBuy) {
                this.productCanBuy = productCanBuy;
            }

            public int getDisplayEvaluate() {
                return displayEvaluate;
            }

            public void setDisplayEvaluate(int displayEvaluate) {
                this.displayEvaluate = displayEvaluate;
            }

            public List<ModuleDataBean.CmsModuleDataVO> getProductList() {
                return productList;
            }

            public void setProductList(List<ModuleDataBean.CmsModuleDataVO> productList) {
                this.productList = productList;
            }

            public void setR1cn_totalnum(int r1cn_totalnum) {
                this.r1cn_totalnum = r1cn_totalnum;
            }

            public ModuleDataBean.CmsModuleDataVO getProduct() {
                return product;
            }

            public void setProduct(ModuleDataBean.CmsModuleDataVO product) {
                this.product = product;
            }

            public String getPresentCategoryId() {
                return presentCategoryId;
            }

            public void setPresentCategoryId(String presentCategoryId) {
                this.presentCategoryId = presentCategoryId;
            }

            public boolean isCanLoadMore() {
                return canLoadMore;
            }

            public void setCanLoadMore(boolean canLoadMore) {
                this.canLoadMore = canLoadMore;
            }
        }

        /** Settings of a tab module (its tabs) or an image-map module (its picture and areas). */
        public static class StaticData {
            public List<Tabs> tabs;
            public int defaultTab;
            private boolean tabScrollStyle;
            public String imageUrl;
            public List<Area> areas;

            public boolean isTabScrollStyle() {
                return tabScrollStyle;
            }
        }

        public static class Tabs {
            public String name;
            /** Position of the tab's first child module, counted from the tab module itself. */
            public int tabScrollIndex;
            public boolean isSelected;
            public List<HomeData> modules;
        }

        /** One linked area of an image map. */
        public static class Area {
            public String title;
            public String linkUrl;
        }
    }
}
