/*
 * Each HomeView callback stores what arrived, in maps keyed by module id (goods, categories,
 * coupons, image maps) or in single fields (headlines, pop-up ad, footer), and then render throws
 * away every row and rebuilds the list from that state, so answers may arrive in any order.
 * changeRefreshId and getCurRefreshId expose a counter, and initHomePage drops a page whose id
 * differs from it. Clicks on chips and "more" rows change a module's page number or chosen
 * category and ask the presenter again. The language switch stores the new language only after the
 * server confirms it, then reloads everything.
 */
package com.velsalio.bbc.home;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quarator.base.BaseActivity;
import com.quarator.base.FuncBean;
import com.quarator.base.MyApplication;
import com.quarator.bean.UserInfo;
import com.quarator.cmshome.HomePresentImpl;
import com.quarator.cmshome.HomeView;
import com.quarator.cmshome.homebean.HomeBean;
import com.quarator.cmshome.homebean.HomeCouponBean;
import com.quarator.cmshome.homebean.HomeProductBean;
import com.quarator.cmshome.homebean.ModuleDataBean;
import com.quarator.cmshome.homebean.ModuleDataCategoryBean;
import com.quarator.cmshome.homebean.SaleNumBean;
import com.quarator.commonaalitybean.StockPriceBean;
import com.quarator.utils.JumpUtils;
import com.quarator.utils.StringUtils;
import com.quarator.views.scrollbanner.HeadLinesBean;
import com.velsalio.bbc.R;
import com.velsalio.bbc.personalCenter.PersonalNewFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The launcher: the home page as one list of rows (each module with its goods, coupons,
 * headlines and categories), refreshed by pulling down, and the personal centre on the second tab.
 * Every module asks HomePresentImpl for its own data once the page layout has arrived.
 */
public class MainActivity extends BaseActivity implements HomeView, View.OnClickListener {
    /** Ad code of the home page's pop-up ad. */
    static final String AD_POPUP = "popup";
    /**
     * Key under which the chosen language is kept through MyApplication; when nothing is stored,
     * currentLanguage falls back to ZH_CN, so the button first offers English.
     */
    private static final String LANGUAGE = "language";
    private static final String ZH_CN = "zh_CN";
    private static final String EN_US = "en_US";

    private HomePresentImpl mPresenter;
    private SwipeRefreshLayout mRefresh;
    private ScrollView mScroll;
    /**
     * The single container every home row goes into; render empties and refills it on each call.
     */
    private LinearLayout mRows;
    private View mPersonalContainer;
    private TextView mSearchWord, mSwitchLanguage, mTabHome, mTabPersonal;
    /**
     * Created lazily in showTab and kept for the life of the activity.
     */
    private PersonalNewFragment mPersonalFragment;

    /**
     * Raised by changeRefreshId; initHomePage compares the id an answer carries with it, and
     * loadModule hands it on to the goods requests.
     */
    private int refreshId;
    /**
     * The language asked for by the last switch click; it is stored only in switchLanguageSuccess,
     * so a switch the server never confirms leaves the stored language alone.
     */
    private String switchingTo;
    /** The flattened modules of the current page. */
    private List<HomeBean.AppHomePageBean.HomeData> modules = new ArrayList<>();
    /** Rows of goods (and "more"/placeholder rows) by module id. */
    private final Map<String, List<HomeBean.AppHomePageBean.HomeData>> goods = new HashMap<>();
    /**
     * Category chips by module id; pickCategory flips their choose flags in place, so a redraw
     * shows the selection without another request.
     */
    private final Map<String, List<ModuleDataCategoryBean.CategoryBean>> categories = new HashMap<>();
    private final Map<String, List<HomeCouponBean.ListObj>> coupons = new HashMap<>();
    /**
     * Filled by initImageMapData and, unlike the other maps, not cleared when a new page arrives,
     * so an entry stays until the same module id replaces it.
     */
    private final Map<String, HomeBean.AppHomePageBean.StaticData> imageMaps = new HashMap<>();
    /** The first row of each module as last drawn, to scroll to a tab's modules. */
    private final Map<HomeBean.AppHomePageBean.HomeData, View> moduleViews = new HashMap<>();
    /**
     * Shared by every headlines module on the page; reset to null on each new page until the
     * headlines answer comes in.
     */
    private List<HeadLinesBean.Headline> headlines;
    /**
     * Survives new pages; it changes only when a pop-up ad answer arrives, and render then puts it
     * at the top.
     */
    private FuncBean.Ad popupAd;
    /**
     * Switched on by checkIfAddFooter and off again on each new page; while on, render ends the
     * list with the footer row.
     */
    private boolean footer;

    /**
     * The presenter gets this activity as its HomeView, so all its answers come back through the
     * methods below.
     */
    @Override
    public void initPresenter() {
        mPresenter = new HomePresentImpl(this);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_home;
    }

    /**
     * Wires the tab and language clicks to onClick and the pull-down gesture to refresh; the
     * language button text comes from the stored language before any data arrives.
     */
    @Override
    public void initView(View view) {
        mRefresh = (SwipeRefreshLayout) view.findViewById(R.id.home_refresh);
        mScroll = (ScrollView) view.findViewById(R.id.home_scroll);
        mRows = (LinearLayout) view.findViewById(R.id.home_rows);
        mPersonalContainer = view.findViewById(R.id.home_personal_container);
        mSearchWord = (TextView) view.findViewById(R.id.home_search_word);
        mSwitchLanguage = (TextView) view.findViewById(R.id.home_switch_language);
        mTabHome = (TextView) view.findViewById(R.id.home_tab_home);
        mTabPersonal = (TextView) view.findViewById(R.id.home_tab_personal);
        mSwitchLanguage.setOnClickListener(this);
        mTabHome.setOnClickListener(this);
        mTabPersonal.setOnClickListener(this);
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        showLanguageButtonText();
    }

    /**
     * The first load; later ones come from the pull-down gesture or a confirmed language switch.
     */
    @Override
    public void doBusiness(Context mContext) {
        refresh();
    }

    /** Loads the page again; answers of earlier refreshes are dropped from here on. */
    public void refresh() {
        // The spinner is stopped only in initHomePage, and only for an answer with the current
        // refresh id, so it stays on until the latest page arrives.
        mRefresh.setRefreshing(true);
        // Four independent requests whose answers may return in any order, since each callback
        // stores its own part and redraws.
        mPresenter.getHomePage();
        mPresenter.getPopAd(AD_POPUP);
        mPresenter.getDefaultWord();
        mPresenter.checkLanguageEnable();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.home_tab_home) {
            showTab(false);
        } else if (id == R.id.home_tab_personal) {
            showTab(true);
        } else if (id == R.id.home_switch_language) {
            // Any stored value other than ZH_CN counts as English, so the switch then goes back to
            // ZH_CN.
            switchingTo = ZH_CN.equals(currentLanguage()) ? EN_US : ZH_CN;
            // Only asks the server; saving the language and reloading the page wait for
            // switchLanguageSuccess.
            mPresenter.getReleasePageFooter(switchingTo);
        }
    }

    /** The personal centre is added the first time its tab is picked, then shown and hidden. */
    private void showTab(boolean personal) {
        // The home list's refresh layout and the personal container are shown one at a time, and
        // the two tab texts swap the selected and normal colours to match.
        mRefresh.setVisibility(personal ? View.GONE : View.VISIBLE);
        mPersonalContainer.setVisibility(personal ? View.VISIBLE : View.GONE);
        mTabHome.setTextColor(getResources().getColor(personal ? R.color.home_tab_normal : R.color.home_tab_selected));
        mTabPersonal.setTextColor(getResources().getColor(personal ? R.color.home_tab_selected : R.color.home_tab_normal));
        // The fragment is added once; later picks only change visibility, so it is never created
        // again.
        if (personal && mPersonalFragment == null) {
            mPersonalFragment = new PersonalNewFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.home_personal_container, mPersonalFragment).commit();
        }
    }

    /**
     * ZH_CN when no language has been stored yet.
     */
    private String currentLanguage() {
        return MyApplication.getValueByKey(LANGUAGE, ZH_CN);
    }

    /**
     * The button names the language a click would switch to: English while Chinese is current,
     * Chinese otherwise.
     */
    private void showLanguageButtonText() {
        mSwitchLanguage.setText(ZH_CN.equals(currentLanguage()) ? R.string.home_switch_to_english : R.string.home_switch_to_chinese);
    }

    // ---- HomeView ----

    @Override
    public int changeRefreshId() {
        // Pre-increment, so the returned id is already current: with refreshId 3 it returns 4, and
        // pages tagged 3 are then ignored by initHomePage.
        return ++refreshId;
    }

    @Override
    public int getCurRefreshId() {
        return refreshId;
    }

    @Override
    public void initHomePage(HomeBean.AppHomePageBean data, int refreshId) {
        // A page from an earlier refresh is dropped without touching the spinner or the rows.
        if (refreshId != this.refreshId) {
            return;
        }
        // Stopped before the null check, so an empty answer still ends the pull-down animation.
        mRefresh.setRefreshing(false);
        if (data == null) {
            return;
        }
        // A page without a module list becomes an empty list rather than null, so render and
        // indexOf keep working.
        modules = data.moduleList == null ? new ArrayList<HomeBean.AppHomePageBean.HomeData>() : data.moduleList;
        // State tied to the old page is dropped before the new module requests go out; imageMaps
        // and popupAd are not reset here.
        goods.clear();
        categories.clear();
        coupons.clear();
        headlines = null;
        footer = false;
        // Each module fires its own request; render below draws titles and whatever is already
        // known, and the callbacks fill in the rest.
        for (HomeBean.AppHomePageBean.HomeData module : modules) {
            loadModule(module);
        }
        render();
    }

    /** Asks for the data of one module with the request made for its kind. */
    private void loadModule(HomeBean.AppHomePageBean.HomeData module) {
        String code = module.getProductCode();
        // The product code picks the request; a module matching none of these branches asks for
        // nothing here.
        if ("coupon".equals(code)) {
            mPresenter.getCouponModuleRefList(module.getModuleId());
        } else if ("headlines".equals(code)) {
            mPresenter.getHeadlines();
        } else if ("category".equals(code)) {
            mPresenter.getCategoryData(module);
        } else if ("user".equals(code)) {
            // A logged-out user triggers no request, and renderModule then shows the logged-out
            // text while the module's userInfo is null.
            if (MyApplication.getIsLogin()) {
                mPresenter.getPointInfo(module);
            }
        } else if (isGoodsModule(module)) {
            // Recommendation modules use the precision-goods request; other goods modules ask for
            // categories and goods together, with an empty category id and the first-enter flag
            // set.
            if (module.isRecommend()) {
                mPresenter.getPrecisionGoods(module, refreshId);
            } else {
                mPresenter.getCategoryAndGoods(module, "", true, refreshId);
            }
        }
    }

    /**
     * product, product-r1c3 and product-r1cn count as goods modules; renderModule gives them
     * category chips and goods rows.
     */
    private static boolean isGoodsModule(HomeBean.AppHomePageBean.HomeData module) {
        String code = module.getProductCode();
        return "product".equals(code) || isListModule(module);
    }

    /** r1c3 and r1cn modules keep their goods in one product list and load more pages into it. */
    private static boolean isListModule(HomeBean.AppHomePageBean.HomeData module) {
        return "product-r1c3".equals(module.getProductCode()) || "product-r1cn".equals(module.getProductCode());
    }

    @Override
    public void initImageMapData(HomeBean.AppHomePageBean.HomeData data) {
        // No redraw is triggered here, so the image map appears with the next render caused by
        // another answer or click.
        imageMaps.put(data.getModuleId(), data.getStaticData());
    }

    @Override
    public void onReceiveCouponSuccess(HomeCouponBean.ListObj listObj) {
        // Raises the received count locally at once: "3" becomes "4", and a count that is not a
        // number is read as 0 and becomes "1".
        listObj.setDrawedCoupons(String.valueOf(parseInt(listObj.getDrawedCoupons()) + 1));
        render();
    }

    @Override
    public void ReceiveCoupon(String cmsModuleId) {
        // the server's counts replace the local one
        mPresenter.getCouponModuleRefList(cmsModuleId);
    }

    @Override
    public void initCouponList(List<HomeCouponBean.ListObj> list, String moduleId) {
        // Replaces the module's whole list; a null list draws no coupon rows.
        coupons.put(moduleId, list);
        render();
    }

    @Override
    public void initAdData(String adcode, FuncBean bean) {
        // Answers for other ad codes are ignored.
        if (AD_POPUP.equals(adcode)) {
            // Only the first pop-up counts; missing data, a missing popup list or an empty one
            // clears the ad, so the top row disappears on redraw.
            popupAd = bean.data == null || bean.data.popup == null || bean.data.popup.isEmpty() ? null : bean.data.popup.get(0);
            render();
        }
    }

    @Override
    public void initHeadlinesData(HeadLinesBean bean) {
        // Null data clears the list for every headlines module at once.
        headlines = bean.getData() == null ? null : bean.getData().getListObj();
        render();
    }

    @Override
    public void initCategoryData(HomeBean.AppHomePageBean.HomeData data, List<ModuleDataCategoryBean.CategoryBean> categoryList) {
        // Stored even when null or empty; renderCategories then draws no chips for the module.
        categories.put(data.getModuleId(), categoryList);
        if (categoryList != null && !categoryList.isEmpty()) {
            // Starts from the first category and takes the first one already marked chosen, so a
            // list with nothing marked picks index 0.
            ModuleDataCategoryBean.CategoryBean chosen = categoryList.get(0);
            for (ModuleDataCategoryBean.CategoryBean category : categoryList) {
                if (category.isChoose()) {
                    chosen = category;
                    break;
                }
            }
            // Marks only the chosen category and asks for its goods, so each new category list
            // triggers exactly one goods request.
            pickCategory(data, chosen);
        }
        render();
    }

    @Override
    public void freshGoods(HomeBean.AppHomePageBean.HomeData product, HomeProductBean bean) {
        // Replaces the module's goods with this page instead of appending.
        putGoods(product, bean, false);
        render();
    }

    @Override
    public void initAllCategoryAndGoods(HomeBean.AppHomePageBean.HomeData product, HomeProductBean bean,
                                        List<ModuleDataCategoryBean.CategoryBean> categoryList, boolean isFirstEnter) {
        // On first entry the categories are kept only when the list has entries, and the goods
        // replace any rows the module had.
        if (isFirstEnter) {
            if (categoryList != null && !categoryList.isEmpty()) {
                categories.put(product.getModuleId(), categoryList);
            }
            putGoods(product, bean, false);
        } else if (!goods.containsKey(product.getModuleId()) && isGoodsPage(bean)) {
            // the first goods of a recommendation module
            putGoods(product, bean, false);
        } else {
            // Any later page is appended; goodsOf creates the module's list if it is still
            // missing.
            goodsOf(product).addAll(bean.getProductData());
        }
        render();
    }

    @Override
    public void checkIfAddFooter() {
        // Only ever switched on here; initHomePage turns it off for a new page.
        footer = true;
        render();
    }

    @Override
    public void initHomeProduct(HomeBean.AppHomePageBean.HomeData product, String categoryId, HomeProductBean bean) {
        // The category is remembered on the module so a check_more click asks for the next page of
        // the same category.
        product.setPresentCategoryId(categoryId);
        HomeBean.AppHomePageBean.HomeData placeholder = null;
        // The last placeholder row under the module is set aside so it can be put back at the very
        // end.
        for (HomeBean.AppHomePageBean.HomeData row : goodsOf(product)) {
            if ("zhanwei".equals(row.getProductCode())) {
                placeholder = row;
            }
        }
        // Page 1 replaces the rows, later pages append: with pageNo 2 the new goods follow the
        // ones already shown.
        putGoods(product, bean, product.getPageNo() > 1);
        // the "more" row stays last but for the placeholder, while the module has goods beyond
        // the pages shown
        List<HomeBean.AppHomePageBean.HomeData> rows = goodsOf(product);
        // Walks backwards so a removal does not skip the next row; every old more and placeholder
        // row goes, wherever it sat.
        for (int i = rows.size() - 1; i >= 0; i--) {
            String code = rows.get(i).getProductCode();
            if ("check_more".equals(code) || "recommend_check_more".equals(code) || "zhanwei".equals(code)) {
                rows.remove(i);
            }
        }
        // Worked numbers: pageNo 2, pageSize 10 and total 25 give 20 < 25, so a more row is added;
        // at pageNo 3, 30 is not below 25 and none appears. r1c3/r1cn modules never get this row,
        // their load-more coming from canLoadMore.
        if (!isListModule(product) && product.getPageNo() * product.getPageSize() < bean.getTotal()) {
            HomeBean.AppHomePageBean.HomeData more = new HomeBean.AppHomePageBean.HomeData();
            more.setModuleId(product.getModuleId());
            more.setTemplateCode(product.isRecommend() ? "recommend_check_more" : "check_more");
            rows.add(more);
        }
        // The placeholder goes back last, after the more row.
        if (placeholder != null) {
            rows.add(placeholder);
        }
        render();
    }

    /**
     * True as soon as any row carries a single product or a product list; an empty page gives
     * false.
     */
    private static boolean isGoodsPage(HomeProductBean bean) {
        for (HomeBean.AppHomePageBean.HomeData row : bean.getProductData()) {
            if (row.getProduct() != null || row.getProductList() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts a page of goods under its module, after (append) or instead of the ones shown, and asks
     * for their prices and sale numbers. An r1c3/r1cn page's product list moves into the module
     * itself, so later pages load into the same list.
     */
    private void putGoods(HomeBean.AppHomePageBean.HomeData module, HomeProductBean bean, boolean append) {
        List<HomeBean.AppHomePageBean.HomeData> page = bean.getProductData();
        // The product lists of every row are merged, and the module itself becomes the only row of
        // the page.
        if (isListModule(module)) {
            List<ModuleDataBean.CmsModuleDataVO> list = new ArrayList<>();
            for (HomeBean.AppHomePageBean.HomeData row : page) {
                if (row.getProductList() != null) {
                    list.addAll(row.getProductList());
                }
            }
            // Appending needs a list already on the module; without one the merged list simply
            // becomes the module's list.
            if (append && module.getProductList() != null) {
                module.getProductList().addAll(list);
            } else {
                module.setProductList(list);
            }
            // Load more stays on while pages remain: pageNo 2 of totalPage 3 gives true, pageNo 3
            // gives false.
            module.setCanLoadMore(module.getPageNo() < bean.getTotalPage());
            page = new ArrayList<>();
            page.add(module);
        }
        // Without append a new list replaces the stored one; with append the stored list grows in
        // place.
        List<HomeBean.AppHomePageBean.HomeData> rows = append ? goodsOf(module) : new ArrayList<HomeBean.AppHomePageBean.HomeData>();
        rows.addAll(page);
        goods.put(module.getModuleId(), rows);
        // Only the new page is passed, not the rows that were already shown.
        mPresenter.getStockPrice(module, page);
    }

    /**
     * Get-or-create: the returned list is the one held in the map, so adding to it changes what
     * render draws.
     */
    private List<HomeBean.AppHomePageBean.HomeData> goodsOf(HomeBean.AppHomePageBean.HomeData module) {
        List<HomeBean.AppHomePageBean.HomeData> rows = goods.get(module.getModuleId());
        if (rows == null) {
            rows = new ArrayList<>();
            goods.put(module.getModuleId(), rows);
        }
        return rows;
    }

    /** Every product shown under a module. */
    private List<ModuleDataBean.CmsModuleDataVO> productsOf(String moduleId) {
        // Collects single products and product lists alike, so price and sale-number updates reach
        // every layout; an unknown module gives an empty list.
        List<ModuleDataBean.CmsModuleDataVO> products = new ArrayList<>();
        List<HomeBean.AppHomePageBean.HomeData> rows = goods.get(moduleId);
        if (rows != null) {
            for (HomeBean.AppHomePageBean.HomeData row : rows) {
                if (row.getProduct() != null) {
                    products.add(row.getProduct());
                }
                if (row.getProductList() != null) {
                    products.addAll(row.getProductList());
                }
            }
        }
        return products;
    }

    @Override
    public void refreshProductStockPrice(HomeBean.AppHomePageBean.HomeData product, StockPriceBean bean) {
        // A missing data or price list leaves the products as they are.
        if (bean.data == null || bean.data.plist == null) {
            return;
        }
        // No render here: the new prices show on the next redraw, such as the one
        // notifyHomeAdapter triggers.
        for (StockPriceBean.Price price : bean.data.plist) {
            for (ModuleDataBean.CmsModuleDataVO vo : productsOf(product.getModuleId())) {
                // A price without mpId matches nothing; a product shown twice gets the price on
                // each copy.
                if (price.mpId != null && price.mpId.equals(vo.mpId)) {
                    vo.price = price.price;
                    vo.marketPrice = price.marketPrice;
                    vo.availablePrice = price.availablePrice;
                    vo.originalPrice = price.originalPrice;
                    vo.promotionPrice = price.promotionPrice;
                    vo.promotionList = price.promotionIcon;
                }
            }
        }
    }

    @Override
    public void refreshProductSaleNum(HomeBean.AppHomePageBean.HomeData product, SaleNumBean bean) {
        if (bean.data == null) {
            return;
        }
        // Same matching as for prices; only volume4sale changes, and nothing is redrawn here.
        for (SaleNumBean.SaleNum saleNum : bean.data) {
            for (ModuleDataBean.CmsModuleDataVO vo : productsOf(product.getModuleId())) {
                if (saleNum.mpId != null && saleNum.mpId.equals(vo.mpId)) {
                    vo.volume4sale = saleNum.saleNum;
                }
            }
        }
    }

    @Override
    public void notifyHomeAdapter() {
        render();
    }

    @Override
    public void notifyHomeAdapter(HomeBean.AppHomePageBean.HomeData data) {
        render();
    }

    @Override
    public void setDefaultWord(List<FuncBean.Ad> words) {
        // Shows the first word's content as the search hint.
        mSearchWord.setText(words.get(0).content);
    }

    @Override
    public void setDefaultWord(String word) {
        mSearchWord.setText(word);
    }

    @Override
    public void showSwitchLanguageButton() {
        mSwitchLanguage.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSwitchLanguageButton() {
        mSwitchLanguage.setVisibility(View.GONE);
    }

    @Override
    public void switchLanguageSuccess() {
        // Only now is the new language stored; the button text follows it and the whole page is
        // loaded again.
        MyApplication.putValueByKey(LANGUAGE, switchingTo);
        showLanguageButtonText();
        refresh();
    }

    // ---- the rows ----

    /** Draws the whole list again from what has arrived so far. */
    private void render() {
        // moduleViews is rebuilt alongside the rows, so it only ever points at views of the
        // current drawing.
        mRows.removeAllViews();
        moduleViews.clear();
        // The pop-up ad, when present, is always the first row; it gets a click handler only when
        // it has a link.
        if (popupAd != null) {
            final String link = popupAd.linkUrl;
            addText(getString(R.string.home_ad, popupAd.title), link == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtils.linkJump(link);
                }
            });
        }
        for (HomeBean.AppHomePageBean.HomeData module : modules) {
            // children of a tab module show only while their tab is selected
            if (module.renderType == 1 && !module.isTabSelected) {
                continue;
            }
            // Rows added by renderModule start at this index, and the first of them is what
            // selectTab scrolls to; a module that draws nothing gets no entry.
            int first = mRows.getChildCount();
            renderModule(module);
            if (mRows.getChildCount() > first) {
                moduleViews.put(module, mRows.getChildAt(first));
            }
        }
        if (footer) {
            addText(getString(R.string.home_footer), null);
        }
    }

    private void renderModule(final HomeBean.AppHomePageBean.HomeData module) {
        String code = module.getProductCode();
        // When StringUtils finds the name non-empty, a bold title row comes first, whatever the
        // module's kind.
        if (!StringUtils.isEmpty(module.getName())) {
            TextView title = addText(module.getName(), null);
            title.getPaint().setFakeBoldText(true);
        }
        // Tabs and image maps are checked before the product code; coupon, headlines and user
        // modules draw their own rows.
        if (module.isTabs()) {
            renderTabs(module);
        } else if (module.isImageMap()) {
            HomeBean.AppHomePageBean.StaticData map = imageMaps.get(module.getModuleId());
            // No chips until initImageMapData has stored areas for this module.
            if (map != null && map.areas != null) {
                LinearLayout chips = addChips();
                for (final HomeBean.AppHomePageBean.Area area : map.areas) {
                    addChip(chips, area.title, false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JumpUtils.linkJump(area.linkUrl);
                        }
                    });
                }
            }
        } else if ("coupon".equals(code)) {
            List<HomeCouponBean.ListObj> list = coupons.get(module.getModuleId());
            if (list != null) {
                for (HomeCouponBean.ListObj coupon : list) {
                    addCoupon(coupon);
                }
            }
        } else if ("headlines".equals(code)) {
            // Every headlines module draws the same shared list.
            if (headlines != null) {
                for (final HeadLinesBean.Headline headline : headlines) {
                    addText(getString(R.string.home_headline, headline.getTitle()), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JumpUtils.linkJump(headline.getLinkUrl());
                        }
                    });
                }
            }
        } else if ("user".equals(code)) {
            // A null userInfo gives the logged-out text; a missing level name prints as empty.
            UserInfo user = module.userInfo;
            addText(user == null ? getString(R.string.home_user_logged_out)
                    : getString(R.string.home_user, user.getNickname(), user.getMobile(), user.getPointBalance(),
                    user.getLevelName() == null ? "" : user.getLevelName()), null);
        }
        // Category navigation and goods modules both get their chips first and their goods rows
        // under them.
        if ("category".equals(code) || isGoodsModule(module)) {
            renderCategories(module);
            renderGoods(module);
        }
    }

    private void renderTabs(final HomeBean.AppHomePageBean.HomeData module) {
        final HomeBean.AppHomePageBean.StaticData staticData = module.getStaticData();
        // Nothing is drawn without tab data.
        if (staticData == null || staticData.tabs == null) {
            return;
        }
        LinearLayout chips = addChips();
        for (final HomeBean.AppHomePageBean.Tabs tab : staticData.tabs) {
            addChip(chips, tab.name, tab.isSelected, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(module, tab);
                }
            });
        }
    }

    /**
     * Picks a tab: only its modules stay shown, or, in scroll style where every module is shown,
     * the list scrolls to the tab's first module.
     */
    private void selectTab(HomeBean.AppHomePageBean.HomeData module, HomeBean.AppHomePageBean.Tabs picked) {
        HomeBean.AppHomePageBean.StaticData staticData = module.getStaticData();
        // Only the picked tab ends up selected; in scroll style every child stays visible,
        // otherwise only the picked tab's children.
        for (HomeBean.AppHomePageBean.Tabs tab : staticData.tabs) {
            tab.isSelected = tab == picked;
            if (tab.modules != null) {
                for (HomeBean.AppHomePageBean.HomeData child : tab.modules) {
                    child.isTabSelected = tab.isSelected || staticData.isTabScrollStyle();
                }
            }
        }
        // Redrawn before scrolling so moduleViews holds the row views of this drawing.
        render();
        // tabScrollIndex counts from the tab module itself: a tab module at index 4 with
        // tabScrollIndex 2 scrolls to module 6.
        int index = modules.indexOf(module) + picked.tabScrollIndex;
        // An index past the last module scrolls nowhere.
        if (staticData.isTabScrollStyle() && index < modules.size()) {
            View first = moduleViews.get(modules.get(index));
            if (first != null) {
                mScroll.scrollTo(0, first.getTop());
            }
        }
    }

    private void renderCategories(final HomeBean.AppHomePageBean.HomeData module) {
        List<ModuleDataCategoryBean.CategoryBean> list = categories.get(module.getModuleId());
        // Nothing is drawn before categories arrive or when the list is empty.
        if (list == null || list.isEmpty()) {
            return;
        }
        LinearLayout chips = addChips();
        for (final ModuleDataCategoryBean.CategoryBean category : list) {
            addChip(chips, category.getCategoryName(), category.isChoose(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickCategory(module, category);
                    // Redraws at once so the chip selection shows before the goods answer arrives.
                    render();
                }
            });
        }
    }

    /** A category-navigation module reloads its goods; a goods module starts again at page 1. */
    private void pickCategory(HomeBean.AppHomePageBean.HomeData module, ModuleDataCategoryBean.CategoryBean picked) {
        // Both callers store or read the module's list first, so it is present here; flags are set
        // by identity, so only the picked object is chosen.
        for (ModuleDataCategoryBean.CategoryBean category : categories.get(module.getModuleId())) {
            category.setChoose(category == picked);
        }
        if ("category".equals(module.getProductCode())) {
            // Goods modules go back to page 1 so initHomeProduct replaces their rows instead of
            // appending.
            mPresenter.getClickCategoryAndGoods(module, picked.getCategoryId());
        } else {
            module.setPageNo(1);
            mPresenter.getCategory(module, picked.getCategoryId());
        }
    }

    private void renderGoods(final HomeBean.AppHomePageBean.HomeData module) {
        List<HomeBean.AppHomePageBean.HomeData> rows = goods.get(module.getModuleId());
        if (rows == null) {
            return;
        }
        for (HomeBean.AppHomePageBean.HomeData row : rows) {
            String code = row.getProductCode();
            // A row carries one product, or a product list (the merged r1c3/r1cn row), or else is
            // a more or placeholder row, checked in that order.
            if (row.getProduct() != null) {
                addProduct(row.getProduct(), module.getDisplayEvaluate() == 1);
            } else if (row.getProductList() != null) {
                for (ModuleDataBean.CmsModuleDataVO product : row.getProductList()) {
                    addProduct(product, module.getDisplayEvaluate() == 1);
                }
                if (row.isCanLoadMore()) {
                    addMore(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The next page number is set on the module before the request, and
                            // the product code picks the r1c3 or r1cn request.
                            module.setPageNo(module.getPageNo() + 1);
                            if ("product-r1c3".equals(module.getProductCode())) {
                                mPresenter.getR1C3ProductList(module);
                            } else {
                                mPresenter.getR1CNProductList(module);
                            }
                        }
                    });
                }
            } else if ("check_more".equals(code)) {
                addMore(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Raises the page number, then asks again for the category remembered by
                        // initHomeProduct.
                        module.setPageNo(module.getPageNo() + 1);
                        mPresenter.getCategory(module, module.getPresentCategoryId());
                    }
                });
            } else if ("recommend_check_more".equals(code)) {
                addMore(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        module.setPageNo(module.getPageNo() + 1);
                        mPresenter.getPrecisionGoodsByNext(module);
                    }
                });
            } else if ("zhanwei".equals(code)) {
                // The placeholder draws as an empty text row.
                addText("", null);
            }
        }
    }

    /**
     * One text line: the name, price and promotion price only when above 0, promotion labels in
     * brackets, the sale number always, and the rating only when the module shows evaluations and
     * there is at least one rating.
     */
    private void addProduct(ModuleDataBean.CmsModuleDataVO product, boolean evaluate) {
        StringBuilder text = new StringBuilder(product.mpName == null ? "" : product.mpName);
        if (product.price > 0) {
            text.append("  ").append(getString(R.string.home_price, product.price));
        }
        if (product.promotionPrice > 0) {
            text.append("  ").append(getString(R.string.home_promotion_price, product.promotionPrice));
        }
        if (product.promotionList != null) {
            for (String label : product.promotionList) {
                text.append("  [").append(label).append(']');
            }
        }
        text.append("  ").append(getString(R.string.home_sale_num, product.volume4sale));
        if (evaluate && product.ratingCount > 0) {
            text.append("  ").append(getString(R.string.home_evaluate, product.ratingCount,
                    product.positiveRate == null ? "" : product.positiveRate));
        }
        addText(text.toString(), null);
    }

    private void addMore(View.OnClickListener listener) {
        TextView more = addText(getString(R.string.home_more), listener);
        more.setTextColor(getResources().getColor(R.color.home_tab_selected));
    }

    private void addCoupon(final HomeCouponBean.ListObj coupon) {
        // Inflated with mRows for layout params but not attached until addView below.
        View row = getLayoutInflater().inflate(R.layout.item_home_coupon, mRows, false);
        ((TextView) row.findViewById(R.id.home_coupon_text)).setText(getString(R.string.home_coupon,
                amount(coupon.getCouponAmount()), coupon.getThemeTitle(),
                coupon.getUseRuleDesc() == null ? "" : coupon.getUseRuleDesc(),
                coupon.getDrawedCoupons(), coupon.getTotalLimit()));
        row.findViewById(R.id.home_coupon_receive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coupon object itself is passed along, so onReceiveCouponSuccess can raise
                // its count in place.
                mPresenter.getReceiveCoupon(coupon.getCouponThemeId(), coupon.getCmsModuleId(), coupon);
            }
        });
        mRows.addView(row);
    }

    private TextView addText(String text, View.OnClickListener listener) {
        TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_home_text, mRows, false);
        row.setText(text);
        if (listener != null) {
            row.setOnClickListener(listener);
        }
        mRows.addView(row);
        return row;
    }

    private LinearLayout addChips() {
        View row = getLayoutInflater().inflate(R.layout.item_home_chips, mRows, false);
        // The chips row is attached first and its inner LinearLayout returned, so chips added
        // later appear inside it.
        mRows.addView(row);
        return (LinearLayout) row.findViewById(R.id.home_chips);
    }

    private void addChip(ViewGroup chips, String text, boolean selected, View.OnClickListener listener) {
        TextView chip = (TextView) getLayoutInflater().inflate(R.layout.item_home_chip, chips, false);
        chip.setText(text);
        chip.setSelected(selected);
        // Selection shows both through the selected state and through the background.
        chip.setBackgroundResource(selected ? R.drawable.home_chip_selected_bg : R.drawable.home_chip_bg);
        chip.setOnClickListener(listener);
        chips.addView(chip);
    }

    private static int parseInt(String text) {
        try {
            // Text that is not a whole number, null included, counts as 0.
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A coupon amount without a needless ".0": 10.0 gives "10", 7.5 gives "7.5". */
    private static String amount(double amount) {
        // Compared with its floor, so only whole values lose the fraction; the long cast also
        // keeps 10000000.0 printing as "10000000" instead of "1.0E7".
        return amount == Math.floor(amount) ? String.valueOf((long) amount) : String.valueOf(amount);
    }
}
