/*
 * Loads the home page from the server and turns each response into rows and beans for HomeView.
 * getHomePage fetches the module layout, and convertHomeData flattens it by placing each tab
 * module's child modules directly after that tab module. Module loaders such as
 * getCategoryAndGoods and getPrecisionGoods receive a refreshId and drop their results when it no
 * longer matches iView.getCurRefreshId(). Price and sale-number lookups, paging loaders and the
 * user-info chain all change HomeData objects in place and then ask the view to redraw.
 * getPointInfo must finish before its account and level follow-ups run, because those write into
 * the userInfo it creates.
 */
package com.quarator.cmshome;

import android.support.annotation.NonNull;

import com.quarator.Constants;
import com.quarator.base.BaseRequestBean;
import com.quarator.base.FuncBean;
import com.quarator.base.MyApplication;
import com.quarator.bean.AccountBean;
import com.quarator.bean.LevelDetailBean;
import com.quarator.bean.UserDetailBean;
import com.quarator.bean.UserInfo;
import com.quarator.cmshome.homebean.HomeBean;
import com.quarator.cmshome.homebean.HomeCouponBean;
import com.quarator.cmshome.homebean.HomeProductBean;
import com.quarator.cmshome.homebean.ModuleDataBean;
import com.quarator.cmshome.homebean.ModuleDataCategoryBean;
import com.quarator.cmshome.homebean.ModuleRefListBean;
import com.quarator.cmshome.homebean.SaleNumBean;
import com.quarator.commonaalitybean.AdPageCode;
import com.quarator.commonaalitybean.StockPriceBean;
import com.quarator.home.R;
import com.quarator.okhttputils.OkHttpManager;
import com.quarator.recmmend.Recommedbean;
import com.quarator.utils.CheckSwitchUtil;
import com.quarator.utils.StringUtils;
import com.quarator.utils.ToastUtils;
import com.quarator.views.scrollbanner.HeadLinesBean;
import com.quarator.views.tablayout.TabSelectorBean;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter for the home page. Every request is asynchronous and its result is pushed into
 * HomeView. onError is empty everywhere but in getHomePage, so a network error leaves the view as
 * it was.
 */
public class HomePresentImpl {
    /**
     * Set only by the constructor. Each callback reads it when its response arrives, so results
     * are always pushed to this one view.
     */
    protected HomeView iView;

    public HomePresentImpl(HomeView iView) {
        this.iView = iView;
    }

    /**
     * Requests the home layout. refreshId is taken from the view before the request, so later
     * module loads can tell whether this refresh is still current. On failure or a network error
     * the view gets null, so it can end the refresh. When the response or its data is null, the
     * view gets nothing.
     */
    public void getHomePage() {
        // Kept in a final local so the anonymous callback reports the id this request was issued
        // with, even if a later refresh has since changed the view's counter.
        final int refreshId = iView.changeRefreshId();
        // Built by an overridable method, so a subclass can change the layout query without
        // touching the callback.
        Map<String,String> params = getHomeDataParams();
        OkHttpManager.getAsyn(Constants.CMS_HOMEPAGE, params, new OkHttpManager.ResultCallback<HomeBean>() {
            @Override
            public void onError(Request request, Exception e) {
                iView.initHomePage(null,refreshId);
            }

            @Override
            public void onFailed(String code, String message) {
                super.onFailed(code,message);

                iView.initHomePage(null,refreshId);
            }

            @Override
            public void onResponseBefore(HomeBean response) {
                // All the handling is in onResponseBefore and onResponse is left empty, so code
                // added to onResponse would run in addition to this, not instead of it.
                if (response!=null && response.getData()!=null) {

                    HomeBean.AppHomePageBean data=response.getData();
                    //处理moduleList
                    data.moduleList = convertHomeData(data);
                    iView.initHomePage(data,refreshId);
                }
            }

            @Override
            public void onResponse(HomeBean response) {

            }

        });
    }

    /**
     * 首页数据的参数
     * @return
     */
    @NonNull
    protected Map<String, String> getHomeDataParams() {
        // Returns a fresh map on each call, holding only type = "1"; getHomePage reads nothing
        // else from it.
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        return params;
    }

    /**
     * Copies the modules in server order, appends each tab module's children right after it, and
     * reports image-map modules to the view while scanning. It returns null when moduleList is
     * null and an empty list when moduleList is empty. Example: modules [A, T1, B, T2], where T1
     * has children x and y and T2 has child z, become [A, T1, x, y, B, T2, z].
     */
    protected List<HomeBean.AppHomePageBean.HomeData> convertHomeData(HomeBean.AppHomePageBean data ) {
        List<HomeBean.AppHomePageBean.HomeData> list = null;
        if (data.moduleList != null) {//moduleList不为空

            list  = new ArrayList<>();
            // Holds the positions of the tab modules in the original list. Each entry lines up
            // with the entry at the same position in tabModulesList.
            List<Integer> tabList = new ArrayList<>();
            List<List<HomeBean.AppHomePageBean.HomeData>> tabModulesList = new ArrayList<>();

            // An empty moduleList skips the scan, so the method returns an empty list that is not
            // null.
            if (data.moduleList != null && !data.moduleList.isEmpty()) {
                for (int i = 0; i < data.moduleList.size(); i++) {
                    HomeBean.AppHomePageBean.HomeData ele = data.moduleList.get(i);
                    list.add(ele);

                    // The two checks are independent, so a module that is both a tab module and an
                    // image map gets both kinds of handling.
                    if (ele.isTabs()){
                        tabList.add(i);
                        tabModulesList.add(getTabManualDrawingData(ele));
                    }
                    if (ele.isImageMap()){
                        // Runs while the list is being converted, so the view receives image-map
                        // data before initHomePage gets the list.
                        iView.initImageMapData(ele);
                    }

                }
            }

            if (!tabList.isEmpty()) {
                // Insertion runs from the last tab to the first, so earlier stored positions
                // remain correct. In the example above, z goes in at index 4, giving [A, T1, B,
                // T2, z], and then x and y go in at index 2. Running forward would insert x and y
                // first and push T2 two places further back, so z would land at the wrong index.
                for (int i = tabList.size() -1 ; i >= 0; i--) {
                    list.addAll(tabList.get(i)+1,tabModulesList.get(i));
                }
            }
        }
        return list;

    }

    /**
     * Collects the child modules of every tab, in tab order, into one list. It also marks the tab
     * at staticData.defaultTab as selected and the others as not selected, and changes the Tabs
     * and child HomeData objects in place. When defaultTab matches no index, no tab is selected.
     * Returns an empty list when the module has no tabs.
     */
    private List<HomeBean.AppHomePageBean.HomeData> getTabManualDrawingData(HomeBean.AppHomePageBean.HomeData tabModule) {
        List<HomeBean.AppHomePageBean.HomeData> tabdataList = new ArrayList<>();
        HomeBean.AppHomePageBean.StaticData staticData = tabModule.getStaticData();
        List<HomeBean.AppHomePageBean.Tabs> tabsList = staticData.tabs;
        int defaultTabSelected = staticData.defaultTab;

        if (tabsList != null && !tabsList.isEmpty()) {
            // Counts positions after the tab module. Each tab's tabScrollIndex is 1 plus the
            // number of children in the tabs before it, which is where that tab's first child will
            // sit relative to the tab module once convertHomeData has inserted the children.
            // Example: tabs holding 2, 3 and 1 modules get 1, 3 and 6.
            int tabIndex = 1;
            for (int i = 0; i < tabsList.size(); i++) {
                HomeBean.AppHomePageBean.Tabs ele = tabsList.get(i);
                ele.tabScrollIndex = tabIndex;
                if (i == defaultTabSelected) {//模块默认选中
                    ele.isSelected = true;
                } else {
                    ele.isSelected = false;
                }
                List<HomeBean.AppHomePageBean.HomeData> tabModules = ele.modules;
                if (tabModules != null) {
                    for (HomeBean.AppHomePageBean.HomeData tabdata : tabModules) {
                        tabIndex++;
                        // In scroll style every child is marked selected, whichever tab is chosen.
                        // Otherwise only the children of the default tab are.
                        tabdata.isTabSelected = ele.isSelected || staticData.isTabScrollStyle();
                        // Every tab child gets renderType 1. The product loaders below copy
                        // renderType and isTabSelected onto each row they build, so product rows
                        // inherit these values.
                        tabdata.renderType = 1;
                        tabdataList.add(tabdata);
                    }
                }
            }
        }
        return tabdataList;
    }

    /**
     * 领取优惠券
     *
     * @param couponThemeId
     * @param cmsModuleId
     * @param listObj
     */
    public void getReceiveCoupon(String couponThemeId, final String cmsModuleId, final HomeCouponBean.ListObj listObj) {
        // Uses an Object-valued map because postJsonAsyn sends it as a JSON body. ut is the stored
        // token, or an empty string when none is stored.
        Map<String, Object> params = new HashMap<>();
        params.put("couponThemeId", couponThemeId);
        params.put("ut", MyApplication.getValueByKey("token", ""));
        OkHttpManager.postJsonAsyn(Constants.APP_HOME_RECEIVE_COUPON, new OkHttpManager.ResultCallback<BaseRequestBean>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(BaseRequestBean response) {
                // The server message is shown for every response, whether or not it succeeded. The
                // view is told only when the code is "0".
                ToastUtils.showShort(response.message);
                if (response.code.equals("0")) {
                    // The view gets both the coupon that was claimed and its module id, in that
                    // order.
                    iView.onReceiveCouponSuccess(listObj);
                    iView.ReceiveCoupon(cmsModuleId);
                }

            }

            @Override
            public void onFailed(String code, String message) {
                super.onFailed(code, message);
                // A failure only shows the message; the view is not told.
                ToastUtils.showShort(message);
            }

        }, params);
    }

    /**
     * 获取优惠券列表的数据
     *
     * @param moduleId
     */
    public void getCouponModuleRefList(final String moduleId) {
        // Asks for the first page of the module's coupons, at most 20 entries. No later page is
        // ever requested here.
        Map<String, String> params = new HashMap<>();
        params.put("moduleId", moduleId);
        params.put("page", "1");
        params.put("limit", "20");
        OkHttpManager.getAsyn(Constants.PAGE_MODULE_REF_LIST, params, new OkHttpManager.ResultCallback<ModuleRefListBean>() {

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(ModuleRefListBean response) {
                // A response whose code is not "0" is ignored, and the view keeps its current
                // coupons.
                if (null != response && response.code.equals("0")) {
                    List<ModuleRefListBean.DataBean.ListObjBean> list = null == response.getData() ? null : response.getData().getListObj();
                    // No data, a null list or an empty list all reach the view as null, along with
                    // the module id, so the view can tell "no coupons" apart from no answer.
                    if ((null == response.getData()) || (null == list) || (list.size() == 0)) {
                        iView.initCouponList(null,moduleId);
                    } else {
                        //优惠券相关
                        List<HomeCouponBean.ListObj> coupons = new ArrayList<>();
                        for (ModuleRefListBean.DataBean.ListObjBean obj : list) {
                            HomeCouponBean.ListObj coupon = new HomeCouponBean.ListObj();
                            coupon.setThemeTitle(obj.getThemeTitle());
                            coupon.setThemeDesc(obj.getThemeDesc());
                            // Joining each value with "" turns numeric fields into the strings
                            // that HomeCouponBean.ListObj stores.
                            coupon.setCmsModuleId(obj.getModuleId() + "");
                            coupon.setCouponAmount(obj.getCouponAmount());
                            coupon.setCouponDeductionType(obj.getCouponDeductionType());
                            coupon.setCouponDiscountType(obj.getCouponDiscountType());
                            coupon.setDrawedCoupons(obj.getDrawedCoupons()+"");
                            coupon.setEndTime(obj.getEndTime() + "");
                            //refId 作为领券用的 couponThemeId
                            coupon.setCouponThemeId(obj.getRefId() + "");
                            coupon.setTotalLimit(obj.getTotalLimit() + "");
                            coupon.setUseLimit(obj.getUseLimit());
                            coupon.setUseRuleDesc(obj.getUseRuleDesc());
                            coupon.setRsCode(obj.getRsCode());
                            coupons.add(coupon);
                        }
                        //注入
                        iView.initCouponList(coupons,moduleId);
                    }
                }
            }

        });
    }

    /**
     * 获取弹框广告
     */
    public void getPopAd(final String adcode) {
        // pageCode is always the home page. adcode is passed back to the view, so several ad slots
        // can be requested at once and told apart.
        Map<String, String> params = new HashMap<>();
        params.put("adCode", adcode);
        params.put("pageCode", AdPageCode.APP_HOME);

        OkHttpManager.getAsyn(Constants.AD_LIST_NEW, params, new OkHttpManager.ResultCallback<FuncBean>() {


            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(FuncBean response) {
                if (null != response) {
                    iView.initAdData(adcode, response);
                }
            }


        });
    }

    /**
     * 获取头条新闻数据
     */
    public void getHeadlines() {
        // Always the first page of 8 items, for the headlines code with categoryType 2.
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", "1");
        params.put("itemsPerPage", "8");
        params.put("code", "headlines");
        params.put("categoryType", "2");
        OkHttpManager.getAsyn(Constants.HEAD_LIST, params, new OkHttpManager.ResultCallback<HeadLinesBean>() {


            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(HeadLinesBean response) {
                if (null != response) {
                    // Any response that is not null is passed on as it is, without a check on its
                    // code or data.
                    iView.initHeadlinesData(response);
                }
            }


        });
    }

    /**
     * Fetches the category list for one module and passes it to the view with the HomeData it
     * belongs to. response.data is passed even when it is null.
     */
    public void getCategoryData(final HomeBean.AppHomePageBean.HomeData homeData){
        Map<String, String> params = new HashMap<>();
        params.put("moduleId", homeData.getModuleId());
        OkHttpManager.getAsyn(Constants.MODULE_DATA_CATEGORY, params, new OkHttpManager.ResultCallback<ModuleDataCategoryBean>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(ModuleDataCategoryBean response) {
                if (null != response) {
                    iView.initCategoryData(homeData,response.data);
                }
            }
        });
    }

    /**
     * 点击刷新一个模块
     * @param product
     * @param categoryId
     */
    public void getClickCategoryAndGoods(final HomeBean.AppHomePageBean.HomeData product,String categoryId) {
        // Unlike getCategoryAndGoods, this starts from an empty map without pageType and uses the
        // categoryId argument as given. Paging comes from the module's current pageNo and
        // pageSize.
        Map<String, String> params = new HashMap<>();
        params.put("moduleId",product.getModuleId());
        params.put("pageNo",""+product.getPageNo());
        params.put("categoryId",categoryId);
        params.put("pageSize",""+product.getPageSize());
        params.put("saleAreaCode", MyApplication.getString("areaCode",""));
        OkHttpManager.getAsyn(Constants.MODULE_DATA, params, new OkHttpManager.ResultCallback<ModuleDataBean>() {

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(ModuleDataBean response) {
                // Results go to freshGoods with no refreshId check and no footer check, and that
                // happens only when both the response and its data are present.
                if (null != response) {
                    HomeProductBean productBean = new HomeProductBean();
                    List<HomeBean.AppHomePageBean.HomeData> datas = new ArrayList<>();
                    ModuleDataBean.Data data = response.getData();
                    if (null != data) {
                        if (null != data.getListObj()) {
                            // r1c3 and r1cn modules become one row that carries the whole product
                            // list, and r1cn also records the total. Any other code gets one row
                            // per product.
                            if (product.getProductCode().equals("product-r1c3") || product.getProductCode().equals("product-r1cn")) {
                                HomeBean.AppHomePageBean.HomeData ele = new HomeBean.AppHomePageBean.HomeData();
                                ele.isTabSelected = product.isTabSelected;
                                ele.renderType = product.renderType;
                                ele.setTemplateCode(product.getProductCode());
                                ele.setRecommend(product.isRecommend());
                                ele.setModuleId(product.getModuleId());
                                ele.setProductCanBuy(product.isProductCanBuy());
                                ele.setDisplayEvaluate(product.getDisplayEvaluate());
                                ele.setProductList(data.getListObj());
                                if(product.getProductCode().equals("product-r1cn")){
                                    ele.setR1cn_totalnum(data.getTotal());
                                }
                                datas.add(ele);
                            } else {
                                // Numbers the products from 0 in page order and stores the number
                                // on each product object. Example: three products give 0, 1 and 2.
                                int mproductNumber=0;
                                for (ModuleDataBean.CmsModuleDataVO product1 : data.getListObj()) {
                                    HomeBean.AppHomePageBean.HomeData ele = new HomeBean.AppHomePageBean.HomeData();
                                    product1.mproductNumber=mproductNumber;
                                    ele.isTabSelected = product.isTabSelected;
                                    ele.renderType = product.renderType;
                                    ele.setTemplateCode(product.getProductCode());
                                    ele.setRecommend(product.isRecommend());
                                    ele.setModuleId(product.getModuleId());
                                    ele.setProductCanBuy(product.isProductCanBuy());
                                    ele.setDisplayEvaluate(product.getDisplayEvaluate());
                                    ele.setProduct(product1);
                                    datas.add(ele);
                                    mproductNumber++;
                                }
                            }
                        }
                        // Totals are set even when listObj is null, so the view can receive an
                        // empty row list together with the server totals.
                        productBean.setTotal(data.getTotal());
                        productBean.setTotalPage(data.getTotalPage());
                        productBean.setProductData(datas);
                        iView.freshGoods(product, productBean );
                    }
                }
            }

        });
    }

    /**
     * 获取inforflow模块下的种类
     *
     * @param product
     * @param categoryId
     */
    public void getCategoryAndGoods(final HomeBean.AppHomePageBean.HomeData product, final String categoryId, final boolean isFirstEnter, final int refreshId) {
        // Starts from getModuleProductParams, so pageType = "1" is always sent, then adds the
        // module and paging fields.
        Map<String, String> params = getModuleProductParams();
        params.put("moduleId", product.getModuleId());
        params.put("pageNo", "" + product.getPageNo());

        // On the first entry the categoryId argument is ignored and an empty categoryId is sent.
        if (isFirstEnter) {
            params.put("categoryId", "");
        } else {
            params.put("categoryId", categoryId);
        }
        params.put("pageSize", "" + product.getPageSize());
        params.put("saleAreaCode", MyApplication.getString("areaCode", ""));

        OkHttpManager.getAsyn(Constants.MODULE_DATA, params, new OkHttpManager.ResultCallback<ModuleDataBean>() {

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponseBefore(ModuleDataBean response) {
                if (null != response) {
                    HomeProductBean productBean = new HomeProductBean();
                    List<HomeBean.AppHomePageBean.HomeData> datas = new ArrayList<>();
                    ModuleDataBean.Data data = response.getData();
                    if (null != data) {
                        if (null != data.getListObj()) {
                            // This row building matches getClickCategoryAndGoods and getCategory.
                            // A change to how rows are built has to be made in all three places.
                            if (product.getProductCode().equals("product-r1c3") || product.getProductCode().equals("product-r1cn")) {
                                HomeBean.AppHomePageBean.HomeData ele = new HomeBean.AppHomePageBean.HomeData();
                                ele.isTabSelected = product.isTabSelected;
                                ele.renderType = product.renderType;
                                ele.setTemplateCode(product.getProductCode());
                                ele.setRecommend(product.isRecommend());
                                ele.setModuleId(product.getModuleId());
                                ele.setProductCanBuy(product.isProductCanBuy());
                                ele.setDisplayEvaluate(product.getDisplayEvaluate());
                                ele.setProductList(data.getListObj());
                                if(product.getProductCode().equals("product-r1cn")){
                                    ele.setR1cn_totalnum(data.getTotal());
                                }
                                datas.add(ele);
                            } else {
                                int mproductNumber=0;
                                for (ModuleDataBean.CmsModuleDataVO product1 : data.getListObj()) {
                                    product1.mproductNumber=mproductNumber;
                                    HomeBean.AppHomePageBean.HomeData ele = new HomeBean.AppHomePageBean.HomeData();
                                    ele.isTabSelected = product.isTabSelected;
                                    ele.renderType = product.renderType;
                                    ele.setTemplateCode(product.getProductCode());
                                    ele.setRecommend(product.isRecommend());
                                    ele.setModuleId(product.getModuleId());
                                    ele.setProductCanBuy(product.isProductCanBuy());
                                    ele.setDisplayEvaluate(product.getDisplayEvaluate());
                                    ele.setProduct(product1);
                                    datas.add(ele);
                                    mproductNumber++;
                                }
                            }
                        }
                        productBean.setTotal(data.getTotal());
                        productBean.setTotalPage(data.getTotalPage());
                        productBean.setProductData(datas);
                        // Only the first entry builds the category bar, and it builds it from the
                        // navCategoryList returned with the products. Later calls pass null for
                        // the categories.
                        if (isFirstEnter) {
                            List<ModuleDataBean.CategoryBean> navCategories = data.getNavCategoryList();
                            List<ModuleDataCategoryBean.CategoryBean> categories = new ArrayList<>();
                            if (null != navCategories && navCategories.size() > 0) {
                                for (int i = 0; i < navCategories.size(); i++) {
                                    ModuleDataBean.CategoryBean category = navCategories.get(i);
                                    ModuleDataCategoryBean.CategoryBean categoryBean = new ModuleDataCategoryBean.CategoryBean();

                                    // The first category is always marked chosen, and any other
                                    // category the server flagged as chosen is marked too.
                                    categoryBean.setCategoryId(category.categoryId)
                                            .setCategoryName(category.categoryName)
                                            .setChoose(i == 0 || category.choose);

                                    if (!StringUtils.isEmpty(category.pictureUrl) && !category.pictureUrl.startsWith("http")) {
                                        categoryBean.setPictureUrl("http:" + category.pictureUrl);
                                    } else {
                                        categoryBean.setPictureUrl(category.pictureUrl);
                                    }
                                    categories.add(categoryBean);
                                }
                            }
                            // Stale results are dropped: if the view's refresh id has changed
                            // since this load started, nothing is delivered and no footer check
                            // runs.
                            if (refreshId == iView.getCurRefreshId()) {
                                iView.initAllCategoryAndGoods(product, productBean, categories, isFirstEnter);
                                iView.checkIfAddFooter();
                            }
                        } else {
                            if (refreshId == iView.getCurRefreshId()) {
                                iView.initAllCategoryAndGoods(product, productBean, null, isFirstEnter);
                                iView.checkIfAddFooter();
                            }
                        }

                        //mr1cn模块不需要更多
                        if(product.getProductCode().equals("product-r1cn"))return;
                        //特殊处理，需要添加更多
                        if (null != productBean.getProductData() && (data.getTotal() > 12)) {
                            HomeProductBean productBean1 = new HomeProductBean();
                            List<HomeBean.AppHomePageBean.HomeData> datas1 = new ArrayList<>();
                            HomeBean.AppHomePageBean.HomeData product1 = new HomeBean.AppHomePageBean.HomeData();
                            product1.isTabSelected = product.isTabSelected;
                            product1.renderType = product.renderType;
                            product1.setTemplateCode("check_more");
                            product1.setRecommend(product.isRecommend());
                            product1.setModuleId(product.getModuleId());
                            datas1.add(product1);
                            productBean1.setProductData(datas1);
                            if (refreshId == iView.getCurRefreshId()) {
                                iView.initAllCategoryAndGoods(product, productBean1, null, false);
                                iView.checkIfAddFooter();
                            }
                        }
                        //特殊处理，占位
                        if (product.getProductCode().equals("product")) {
                            HomeProductBean productBean1 = new HomeProductBean();
                            List<HomeBean.AppHomePageBean.HomeData> datas1 = new ArrayList<>();
                            HomeBean.AppHomePageBean.HomeData product1 = new HomeBean.AppHomePageBean.HomeData();
                            product1.isTabSelected = product.isTabSelected;
                            product1.renderType = product.renderType;
                            product1.setTemplateCode("zhanwei");
                            product1.setRecommend(product.isRecommend());
                            product1.setModuleId(product.getModuleId());
                            datas1.add(product1);
                            productBean1.setProductData(datas1);
                            if (refreshId == iView.getCurRefreshId()) {
                                iView.initAllCategoryAndGoods(product, productBean1, null, false);
                                iView.checkIfAddFooter();
                            }
                        }
                    }
                }
            }

            @Override
            public void onResponse(ModuleDataBean response) {

            }

        });
    }
    /**
     * 获取精准推荐的商品
     *
     * @param product
     */
    public void getPrecisionGoods(final HomeBean.AppHomePageBean.HomeData product, final int refreshId) {
        // Uses the recommendation endpoint with sceneNo "0" and no category. Paging comes from the
        // module.
        Map<String, String> params = new HashMap<>();
        params.put("moduleId", product.getModuleId());
        params.put("pageNo", "" + product.getPageNo());
        params.put("pageSize", "" + product.getPageSize());
        params.put("sceneNo", "0");

        OkHttpManager.getAsyn(Constants.SHOPCART_RECOMMEND, params, new OkHttpManager.ResultCallback<Recommedbean>() {

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponseBefore(final Recommedbean response) {
                if (null != response) {

                    HomeProductBean productBean = new HomeProductBean();
                    List<HomeBean.AppHomePageBean.HomeData> datas = new ArrayList<>();
                    Recommedbean.Data data = response.getData();
                    if (null != data) {
                        if (null != data.getDataList()) {
                            for (Recommedbean.DataList product1 : data.getDataList()) {
                                HomeBean.AppHomePageBean.HomeData ele = new HomeBean.AppHomePageBean.HomeData();
                                ele.isTabSelected = product.isTabSelected;
                                ele.renderType = product.renderType;
                                ele.setTemplateCode(product.getProductCode());
                                ele.setRecommend(product.isRecommend());
                                ele.setModuleId(product.getModuleId());
                                ele.setProductCanBuy(product.isProductCanBuy());
                                ele.setDisplayEvaluate(product.getDisplayEvaluate());
                                // Each recommendation is copied into a new CmsModuleDataVO so the
                                // rows match those from the module-data endpoint. Rating count and
                                // positive rate are filled in only when comment info is present,
                                // and mproductNumber is not set.
                                ModuleDataBean.CmsModuleDataVO product2 = new ModuleDataBean.CmsModuleDataVO();
                                product2.mpId = product1.getMpId();
                                product2.mpName = product1.getMpName();
                                product2.picUrl = product1.getPicUrl();
                                product2.volume4sale = product1.getVolume4sale();
                                Recommedbean.CommentInfo commentInfo = product1.getCommentInfo();
                                if (commentInfo != null) {
                                    product2.ratingCount = commentInfo.getCommentNum();
                                    product2.positiveRate = commentInfo.getGoodRate();
                                }
                                ele.setProduct(product2);
                                datas.add(ele);
                            }
                        }
                        productBean.setTotal(data.getTotalCount());
                        // The page count is worked out here from totalCount and pageSize. Example:
                        // 25 items with a page size of 10 give ceil(2.5) = 3.
                        productBean.setTotalPage((int) Math.ceil(data.getTotalCount() / (double) product.getPageSize()));
                        productBean.setProductData(datas);
                        if (refreshId == iView.getCurRefreshId()) {
                            iView.initAllCategoryAndGoods(product, productBean, null, false);
                        }
                        //特殊处理，需要添加更多
                        if (null != productBean.getProductData() && (data.getTotalCount() > 12 || data.getIsHaveNext() == 1)) {
                            HomeProductBean productBean2 = new HomeProductBean();
                            List<HomeBean.AppHomePageBean.HomeData> datas2 = new ArrayList<>();
                            HomeBean.AppHomePageBean.HomeData product3 = new HomeBean.AppHomePageBean.HomeData();
                            product3.isTabSelected = product.isTabSelected;
                            product3.renderType = product.renderType;
                            product3.setTemplateCode("recommend_check_more");
                            product3.setRecommend(product.isRecommend());
                            product3.setModuleId(product.getModuleId());
                            datas2.add(product3);
                            productBean2.setProductData(datas2);
                            if (refreshId == iView.getCurRefreshId()) {
                                iView.initAllCategoryAndGoods(product, productBean2, null, false);

                            }
                        }
                        // Unlike the deliveries above, the footer check runs whether or not the
                        // refresh id still matches.
                        iView.checkIfAddFooter();
                    }
                }
            }

            @Override
            public void onResponse(Recommedbean response) {

            }

        });
    }


    /**
     * 精准推荐加载下一页
     *
     * @param product
     */
    public void getPrecisionGoodsByNext(final HomeBean.AppHomePageBean.HomeData product) {
        // Sends the same parameters as getPrecisionGoods. The caller must set pageNo to the page
        // it wants before calling.
        Map<String, String> params = new HashMap<>();
        params.put("moduleId", product.getModuleId());
        params.put("pageNo", "" + product.getPageNo());
        params.put("pageSize", "" + product.getPageSize());
        params.put("sceneNo", "0");

        OkHttpManager.getAsyn(Constants.SHOPCART_RECOMMEND, params, new OkHttpManager.ResultCallback<Recommedbean>() {

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponseBefore(final Recommedbean response) {
                if (null != response) {

                    HomeProductBean productBean = new HomeProductBean();
                    List<HomeBean.AppHomePageBean.HomeData> datas = new ArrayList<>();
                    Recommedbean.Data data = response.getData();
                    if (null != data) {
                        if (null != data.getDataList()) {
                            for (Recommedbean.DataList product1 : data.getDataList()) {
                                HomeBean.AppHomePageBean.HomeData ele = new HomeBean.AppHomePageBean.HomeData();
                                ele.isTabSelected = product.isTabSelected;
                                ele.renderType = product.renderType;
                                ele.setTemplateCode(product.getProductCode());
                                ele.setRecommend(product.isRecommend());
                                ele.setModuleId(product.getModuleId());
                                ele.setProductCanBuy(product.isProductCanBuy());
                                ele.setDisplayEvaluate(product.getDisplayEvaluate());
                                ModuleDataBean.CmsModuleDataVO product2 = new ModuleDataBean.CmsModuleDataVO();
                                product2.mpId = product1.getMpId();
                                product2.mpName = product1.getMpName();
                                product2.picUrl = product1.getPicUrl();
                                product2.volume4sale = product1.getVolume4sale();
                                Recommedbean.CommentInfo commentInfo = product1.getCommentInfo();
                                if (commentInfo != null) {
                                    product2.ratingCount = commentInfo.getCommentNum();
                                    product2.positiveRate = commentInfo.getGoodRate();
                                }
                                ele.setProduct(product2);
                                datas.add(ele);
                            }
                        }
                        productBean.setTotal(data.getTotalCount());
                        productBean.setTotalPage((int) Math.ceil(data.getTotalCount() / (double) product.getPageSize()));
                        productBean.setProductData(datas);
                        // Pages after the first are added through initHomeProduct, using the
                        // module's current category id. There is no refresh-id check and no
                        // more-row.
                        iView.initHomeProduct(product, product.getPresentCategoryId(), productBean);
                        iView.checkIfAddFooter();
                    }
                }
            }

            @Override
            public void onResponse(Recommedbean response) {

            }

        });
    }

    /**
     * Loads one page of a module for a category; a null or empty categoryId is sent as an empty
     * string. The view still gets the categoryId argument exactly as it was passed.
     */
    public void getCategory(final HomeBean.AppHomePageBean.HomeData product, final String categoryId) {
        Map<String, String> params = getModuleProductParams();
        params.put("moduleId", product.getModuleId());
        params.put("pageNo", "" + product.getPageNo());
        params.put("categoryId", StringUtils.isEmpty(categoryId) ? "" : categoryId);
        params.put("pageSize", "" + product.getPageSize());
        params.put("saleAreaCode", MyApplication.getString("areaCode", ""));

        OkHttpManager.getAsyn(Constants.MODULE_DATA, params, new OkHttpManager.ResultCallback<ModuleDataBean>() {

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponseBefore(ModuleDataBean response) {
                if (null != response) {
                    HomeProductBean productBean = new HomeProductBean();
                    List<HomeBean.AppHomePageBean.HomeData> datas = new ArrayList<>();
                    ModuleDataBean.Data data = response.getData();
                    if (null != data) {
                        if (null != data.getListObj()) {
                            if (product.getProductCode().equals("product-r1c3") || product.getProductCode().equals("product-r1cn")) {
                                HomeBean.AppHomePageBean.HomeData ele = new HomeBean.AppHomePageBean.HomeData();
                                ele.isTabSelected = product.isTabSelected;
                                ele.renderType = product.renderType;
                                ele.setTemplateCode(product.getProductCode());
                                ele.setRecommend(product.isRecommend());
                                ele.setModuleId(product.getModuleId());
                                ele.setProductCanBuy(product.isProductCanBuy());
                                ele.setDisplayEvaluate(product.getDisplayEvaluate());
                                ele.setProductList(data.getListObj());
                                if(product.getProductCode().equals("product-r1cn")){
                                    ele.setR1cn_totalnum(data.getTotal());
                                }
                                datas.add(ele);
                            } else {
                                int mproductNumber=0;
                                for (ModuleDataBean.CmsModuleDataVO product1 : data.getListObj()) {
                                    product1.mproductNumber=mproductNumber;
                                    HomeBean.AppHomePageBean.HomeData ele = new HomeBean.AppHomePageBean.HomeData();
                                    ele.isTabSelected = product.isTabSelected;
                                    ele.renderType = product.renderType;
                                    ele.setTemplateCode(product.getProductCode());
                                    ele.setRecommend(product.isRecommend());
                                    ele.setModuleId(product.getModuleId());
                                    ele.setProductCanBuy(product.isProductCanBuy());
                                    ele.setDisplayEvaluate(product.getDisplayEvaluate());
                                    ele.setProduct(product1);
                                    datas.add(ele);
                                    mproductNumber++;
                                }
                            }
                        }
                        productBean.setTotal(data.getTotal());
                        productBean.setTotalPage(data.getTotalPage());
                        productBean.setProductData(datas);
                        // When the response has no data, nothing is delivered. The footer check
                        // below still runs for any response that is not null.
                        iView.initHomeProduct(product, categoryId, productBean);
                    }
                    iView.checkIfAddFooter();
                }
            }

            @Override
            public void onResponse(ModuleDataBean response) {

            }

        });
    }

    @NonNull
    protected Map<String, String> getModuleProductParams() {
        // A new map is returned on each call, so callers can add their own fields without
        // affecting each other. A subclass can override this to change the base parameters for
        // every module-data request that uses it.
        Map<String, String> params = new HashMap<>();
        params.put("pageType", "1");
        return params;
    }

    /**
     * 获取商品的实时价格
     * @param product
     * @param rows
     */
    public void getStockPrice(final HomeBean.AppHomePageBean.HomeData product, List<HomeBean.AppHomePageBean.HomeData> rows) {
        // Gathers the mpIds of every product in rows and asks for their current prices and their
        // sale numbers. Empty or null rows make no request.
        if (rows==null || rows.size()<=0)return;

        StringBuilder builder = new StringBuilder();
        // r1c3 and r1cn rows each carry a list of products, while other rows carry a single
        // product, so the ids are gathered differently for each kind.
        if(product.getProductCode().equals("product-r1c3")||product.getProductCode().equals("product-r1cn")){//R1C3
            for (HomeBean.AppHomePageBean.HomeData data : rows) {
                if(data.getProductList()!=null){
                    for (ModuleDataBean.CmsModuleDataVO product1 : data.getProductList()) {
                        builder.append(product1.mpId).append(",");
                    }
                }

            }
        }else {
            for (HomeBean.AppHomePageBean.HomeData data : rows) {
                if(data.getProduct()!=null) {
                    builder.append(data.getProduct().mpId).append(",");
                }
            }
        }


        if (StringUtils.isEmpty(builder.toString())) {
            return;
        }
        StringBuilder mpIds = new StringBuilder();
        // Removes the trailing comma. Example: ids 11 and 12 build "11,12," and are sent as
        // "11,12".
        mpIds.append(builder.substring(0, builder.length() - 1));

        // The parameters start from an overridable method that gives an empty map by default.
        Map<String, String> params = getProductPriceParams();
        params.put("mpIds", "" + mpIds.toString());
        OkHttpManager.getAsyn(Constants.PRODUCT_CURRENT_PRICE, params, new OkHttpManager.ResultCallback<StockPriceBean>() {

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponseBefore(StockPriceBean response) {
                if (null != response) {
                    // The view matches the prices to the module's products, and the adapter is
                    // then refreshed.
                    iView.refreshProductStockPrice(product, response);
                    iView.notifyHomeAdapter();
                }
            }


            @Override
            public void onResponse(StockPriceBean response) {

            }

        });
        // The sale-number request is sent straight away with the same id string and does not wait
        // for prices. The two responses can arrive in either order, and each one refreshes the
        // adapter.
        getMpSaleNum(product, "" + mpIds.toString());
    }

    @NonNull
    protected Map<String, String> getProductPriceParams() {
        return new HashMap<>();
    }

    /**
     * 获取历史销量
     */
    public void getMpSaleNum(final HomeBean.AppHomePageBean.HomeData product, String goodIds) {
        // goodIds is sent as it was given: the comma-separated mpIds built by getStockPrice.
        Map<String, String> params = new HashMap<>();
        params.put("mpIds", "" + goodIds);
        OkHttpManager.getAsyn(Constants.GET_MPSALE_NUM, params, new OkHttpManager.ResultCallback<SaleNumBean>() {

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponseBefore(SaleNumBean response) {
                if (null != response) {
                    iView.refreshProductSaleNum(product, response);
                    iView.notifyHomeAdapter();
                }
            }


            @Override
            public void onResponse(SaleNumBean response) {
            }

        });
    }


    /**
     * 滑动的时候加载数据
     *
     * @param product
     */
    public void getR1CNProductList(final HomeBean.AppHomePageBean.HomeData product) {
        // Loads the next page of an r1cn module as the list scrolls, appending its products to
        // product's productList in place. The caller must advance pageNo first; pageNo is read
        // again when the response arrives.
        Map<String, String> params = getModuleProductParams();
        params.put("moduleId", product.getModuleId());
        params.put("pageNo", "" + product.getPageNo());
        params.put("categoryId", "");
        params.put("pageSize", "" + product.getPageSize());
        params.put("saleAreaCode", MyApplication.getString("areaCode", ""));

        OkHttpManager.getAsyn(Constants.MODULE_DATA, params, new OkHttpManager.ResultCallback<ModuleDataBean>() {

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(ModuleDataBean response) {
                if (null == response) return;
                ModuleDataBean.Data data = response.getData();
                if (null == data) return;
                List<ModuleDataBean.CmsModuleDataVO> list = data.getListObj();
                List<ModuleDataBean.CmsModuleDataVO> currentList = product.getProductList();
                // A module with no product list yet gets a new one, so later pages have a list to
                // append to.
                if (currentList == null) {
                    currentList = new ArrayList<>();
                    product.setProductList(currentList);
                }

                if (list != null) {
                    currentList.addAll(list);
                    // Prices are requested only for the page just received, not for the whole
                    // list.
                    getProductListStockPrice(product, list);
                }
                //判断是否能够上拉加载
                int totalPage = data.getTotalPage();
                int pageNo = product.getPageNo();
                // Loading more stays on while pageNo is less than totalPage. Example: page 2 of 3
                // keeps it on, and page 3 of 3 turns it off.
                if (pageNo >= totalPage) {
                    product.setCanLoadMore(false);
                } else {
                    product.setCanLoadMore(true);
                }
                iView.notifyHomeAdapter();
            }
        });
    }



    /**
     * 滑动的时候加载数据
     *
     * @param product
     */
    public void getR1C3ProductList(final HomeBean.AppHomePageBean.HomeData product) {
        // Same flow as getR1CNProductList: the page is appended to productList, prices are fetched
        // for the new items, and canLoadMore is updated.
        Map<String, String> params = getModuleProductParams();
        params.put("moduleId", product.getModuleId());
        params.put("pageNo", "" + product.getPageNo());
        params.put("categoryId", "");
        params.put("pageSize", "" + product.getPageSize());
        params.put("saleAreaCode", MyApplication.getString("areaCode", ""));

        OkHttpManager.getAsyn(Constants.MODULE_DATA, params, new OkHttpManager.ResultCallback<ModuleDataBean>() {

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(ModuleDataBean response) {
                if (null == response) return;
                ModuleDataBean.Data data = response.getData();
                if (null == data) return;
                List<ModuleDataBean.CmsModuleDataVO> list = data.getListObj();
                List<ModuleDataBean.CmsModuleDataVO> currentList = product.getProductList();
                if (currentList == null) {
                    currentList = new ArrayList<>();
                    product.setProductList(currentList);
                }

                if (list != null) {
                    currentList.addAll(list);
                    getProductListStockPrice(product, list);
                }
                //判断是否能够上拉加载
                int totalPage = data.getTotalPage();
                int pageNo = product.getPageNo();
                if (pageNo >= totalPage) {
                    product.setCanLoadMore(false);
                } else {
                    product.setCanLoadMore(true);
                }
                iView.notifyHomeAdapter();
            }
        });
    }
    /**
     * 利用R1C3的加载更多的形式
     * @param product
     * @param products
     */
    private void getProductListStockPrice(final HomeBean.AppHomePageBean.HomeData product, final List<ModuleDataBean.CmsModuleDataVO> products) {
        // Fetches current prices for the given products and writes them into those same objects.
        // Because they are the objects just appended to the module's productList, refreshing the
        // adapter shows the new prices.
        if (product==null || products==null || products.size()<=0)return;

        StringBuilder builder = new StringBuilder();
        for (ModuleDataBean.CmsModuleDataVO data : products) {
            builder.append(data.mpId).append(",");
        }

        if (StringUtils.isEmpty(builder.toString())) {
            return;
        }
        StringBuilder mpIds = new StringBuilder();
        mpIds.append(builder.substring(0, builder.length() - 1));

        // Unlike getStockPrice, this builds its map directly and does not use
        // getProductPriceParams, and it does not request sale numbers.
        Map<String, String> params = new HashMap<>();
        params.put("mpIds", "" + mpIds.toString());
        OkHttpManager.getAsyn(Constants.PRODUCT_CURRENT_PRICE, params, new OkHttpManager.ResultCallback<StockPriceBean>() {

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponseBefore(StockPriceBean response) {
                if (null != response && null != response.data && null != response.data.plist) {
                    List<StockPriceBean.Price> prices = response.data.plist;
                    for(int i = 0 ;i < prices.size();i++){
                        StockPriceBean.Price price = prices.get(i);
                        // Each returned price is compared with every product by mpId, so the work
                        // grows as prices times products. When an mpId appears more than once,
                        // every copy is updated.
                        for (ModuleDataBean.CmsModuleDataVO data : products) {
                            if(price.mpId.equals(data.mpId)){
                                data.price = price.price;
                                data.marketPrice = price.marketPrice;
                                data.availablePrice = price.availablePrice;
                                data.originalPrice = price.originalPrice;
                                data.promotionPrice = price.promotionPrice;
                                data.promotionList = price.promotionIcon;
                            }
                        }
                    }
                    // The adapter is refreshed once after all prices have been written.
                    iView.notifyHomeAdapter();
                }
            }
            @Override
            public void onResponse(StockPriceBean response) {

            }

        });
    }

    /**
     * 获取AdCode = searchword的查询活动词
     */
    public void getDefaultWord() {
        Map<String, String> params = new HashMap<>();
        // Requests the search-word ads for the home page with platform "3".
        params.put("adCode", "searchword");
        params.put("pageCode", AdPageCode.APP_HOME);
        params.put("platform", "3");

        OkHttpManager.getAsyn(Constants.AD_LIST_NEW, params, new OkHttpManager.ResultCallback<FuncBean>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(FuncBean response) {
                // A list that is not empty goes to the view. Any other successful response sends
                // an empty string, so the view hears back either way. A network error sends
                // nothing.
                if (null != response && null != response.data && null != response.data.searchword && response.data.searchword.size() > 0) {
                    iView.setDefaultWord(response.data.searchword);
                } else {
                    iView.setDefaultWord("");
                }
            }


        });
    }


    /**
     * 查询是否可以显示切换语言的开关
     */
    public void checkLanguageEnable() {
        // Each result leads to exactly one of these calls: showSwitchLanguageButton or
        // hideSwitchLanguageButton.
        CheckSwitchUtil.checkSwitchLanguageAvailable(new CheckSwitchUtil.CheckAvailableCallback() {
            @Override
            public void onAvailable() {
                iView.showSwitchLanguageButton();
            }

            @Override
            public void onUnAvailable() {
                iView.hideSwitchLanguageButton();
            }
        });
    }

    /**
     *
     * 我的里面
     * 关于用户信息的方法获取用户信息
     *
     */

    public void getPointInfo(final HomeBean.AppHomePageBean.HomeData data) {
        // Sent as a form post with the stored token and the app's identity type code.
        Map<String,String> params = new HashMap<>();
        String token = MyApplication.getValueByKey("token", "");
        params.put("ut",token);
        params.put("identityTypeCode", MyApplication.IDENTITY_TYPE_CODE);

        OkHttpManager.postAsyn(Constants.USER_INFO, new OkHttpManager.ResultCallback<UserDetailBean>() {

            @Override
            public void onError(Request request, Exception e) {

            }
            @Override
            public void onResponse(UserDetailBean response) {
                if (null != response && response.getData() != null && response.getData().getUserInfo() != null){
                    // The user id is saved in app storage under bc_userId before the view is
                    // updated.
                    MyApplication.putValueByKey("bc_userId", response.getData().getUserInfo().getUserId());
                    // Each successful response builds a new UserInfo that replaces data.userInfo,
                    // which drops any point balance or level set earlier.
                    UserInfo user = new UserInfo();
                    user.setHeadUrl(response.getData().getUserInfo().getHeadPicUrl())
                            .setMobile(response.getData().getUserInfo().getMobile())
                            .setNickname(response.getData().getUserInfo().getNickname());
                    data.userInfo = user;
                    iView.notifyHomeAdapter(data);
                    //账户汇总信息
                    getAccountDetail(data);
                    //用户等级
                    getLevelDetail(data);
                }
            }
            @Override
            public void onFailed(String code, String message) {
                super.onFailed(code, message);
            }
        }, params);
    }


    /**
     * 账户汇总信息
     */
    private void getAccountDetail(final HomeBean.AppHomePageBean.HomeData data) {
        // Sends an empty JSON body.
        final Map<String,Object> params = new HashMap<>();
        OkHttpManager.postJsonAsyn(Constants.BASEURL + "/api/my/accountSummary", new OkHttpManager.ResultCallback<AccountBean>() {

            @Override
            public void onError(Request request, Exception e) {

            }
            @Override
            public void onResponse(AccountBean response) {
                if (response.getData() != null){
                    // Only the point balance is copied into the userInfo that getPointInfo set.
                    data.userInfo.setPointBalance(response.getData().getPointBalance());
                    iView.notifyHomeAdapter(data);
                }
            }
        }, params);
    }

    /**
     *
     * 查询用户等级
     */
    private void getLevelDetail(final HomeBean.AppHomePageBean.HomeData data) {
        Map<String,String> params = new HashMap<>();
        // The token is read with MyApplication.getString here, while getPointInfo uses
        // getValueByKey.
        String token = MyApplication.getString("token", "");
        params.put("ut",token);

        OkHttpManager.postJsonAsyn(Constants.BASEURL + "/crm-web/api/ucMembershipLevel/getLevelDetail.do", new OkHttpManager.ResultCallback<LevelDetailBean>() {

            @Override
            public void onError(Request request, Exception e) {

            }
            @Override
            public void onResponse(LevelDetailBean response) {
                // The level name is written only when the server returns one that is not empty, so
                // an empty name leaves userInfo as it is.
                if (response.getData() != null && !StringUtils.isEmpty(response.getData().getLevelName())){
                    data.userInfo.setLevelName(response.getData().getLevelName());
                    iView.notifyHomeAdapter(data);
                }
            }
            @Override
            public void onFailed(String code, String message) {
                super.onFailed(code, message);
            }
        }, params);
    }

    /**
     * 切换语言页面的数据
     */
    public void getReleasePageFooter(final String lang) {
        // Asks for the page data of type "1" in the requested language.
        Map<String,String> params = new HashMap<>();
        //当前页面的type
        params.put("type","1");
        params.put("lang", lang);

        OkHttpManager.getAsyn(Constants.GET_RELEASE_PAGEFOOTER, params, new OkHttpManager.ResultCallback<TabSelectorBean>() {

            @Override
            public void onError(Request request, Exception e) {

            }
            @Override
            public void onResponse(TabSelectorBean response) {
                // Only a response code of 0 tells the view that switching succeeded.
                if (response.getCode()==0){
                    iView.switchLanguageSuccess();
                }
            }

            @Override
            public void onFailed(String code, String message) {
                // onFailed does not call the base handler. Only code "243" is handled: it shows a
                // toast for en_US or zh_CN. Other languages and other codes fail silently.
                if (code.equals("243")) {
                    if (lang.equals("en_US")){
                        ToastUtils.showToast(R.string.no_english_cms);
                    }else if (lang.equals("zh_CN")){
                        ToastUtils.showToast(R.string.no_chinese_cms);
                    }
                }
            }

        });
    }
}
