/*
 * Holds the categories of a category-navigation module, which HomeView.initCategoryData and
 * initAllCategoryAndGoods take beside their module. Unlike ModuleDataBean.CategoryBean, whose
 * fields are public, this CategoryBean keeps its fields behind accessors.
 */
package com.quarator.cmshome.homebean;

import com.quarator.base.BaseRequestBean;

import java.util.List;

/** The categories of a category-navigation module. */
public class ModuleDataCategoryBean extends BaseRequestBean {
    /**
     * Stays null unless the parser fills it, so a caller must check it before iterating.
     */
    public List<CategoryBean> data;

    public static class CategoryBean {
        private String categoryId;
        private String categoryName;
        private boolean choose;
        private String pictureUrl;

        /**
         * The id and name setters return the bean, so the two calls can be chained. setChoose and
         * setPictureUrl return void, so they must be called separately.
         */
        public CategoryBean setCategoryId(String categoryId) {
            this.categoryId = categoryId;
            return this;
        }

        public CategoryBean setCategoryName(String categoryName) {
            this.categoryName = categoryName;
            return this;
        }

        public void setChoose(boolean choose) {
            this.choose = choose;
        }

        public void setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public boolean isChoose() {
            return choose;
        }
    }
}
