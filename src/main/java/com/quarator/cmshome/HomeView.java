package com.quarator.cmshome;

import com.quarator.base.FuncBean;
import com.quarator.cmshome.homebean.HomeBean;
import com.quarator.cmshome.homebean.HomeCouponBean;
import com.quarator.cmshome.homebean.HomeProductBean;
import com.quarator.cmshome.homebean.ModuleDataCategoryBean;
import com.quarator.cmshome.homebean.SaleNumBean;
import com.quarator.commonaalitybean.StockPriceBean;
import com.quarator.views.scrollbanner.HeadLinesBean;

import java.util.List;

/** The home page as HomePresentImpl fills it in. Every call comes on the main thread. */
public interface HomeView {

    /** Starts a new refresh and returns its id. */
    int changeRefreshId();

    /** The id of the refresh now current. */
    int getCurRefreshId();

    /** The flattened page of refresh refreshId, or null when the request failed. */
    void initHomePage(HomeBean.AppHomePageBean data, int refreshId);

    void initImageMapData(HomeBean.AppHomePageBean.HomeData data);

    void onReceiveCouponSuccess(HomeCouponBean.ListObj listObj);

    void ReceiveCoupon(String cmsModuleId);

    /** The coupons of a coupon module; null when it has none. */
    void initCouponList(List<HomeCouponBean.ListObj> list, String moduleId);

    void initAdData(String adcode, FuncBean bean);

    void initHeadlinesData(HeadLinesBean bean);

    void initCategoryData(HomeBean.AppHomePageBean.HomeData data, List<ModuleDataCategoryBean.CategoryBean> categories);

    /** A module's goods after a category was picked, replacing the ones shown. */
    void freshGoods(HomeBean.AppHomePageBean.HomeData product, HomeProductBean bean);

    /**
     * A module's first goods (with its category navigation on first enter), or a row to add after
     * them ("check_more", "recommend_check_more", "zhanwei").
     */
    void initAllCategoryAndGoods(HomeBean.AppHomePageBean.HomeData product, HomeProductBean bean,
                                 List<ModuleDataCategoryBean.CategoryBean> categories, boolean isFirstEnter);

    void checkIfAddFooter();

    /** A page of a module's goods for categoryId: the first replaces the shown ones, later ones add. */
    void initHomeProduct(HomeBean.AppHomePageBean.HomeData product, String categoryId, HomeProductBean bean);

    void refreshProductStockPrice(HomeBean.AppHomePageBean.HomeData product, StockPriceBean bean);

    void refreshProductSaleNum(HomeBean.AppHomePageBean.HomeData product, SaleNumBean bean);

    void notifyHomeAdapter();

    void notifyHomeAdapter(HomeBean.AppHomePageBean.HomeData data);

    void setDefaultWord(List<FuncBean.Ad> words);

    void setDefaultWord(String word);

    void showSwitchLanguageButton();

    void hideSwitchLanguageButton();

    void switchLanguageSuccess();
}
