package com.quarator;

import com.quarator.base.MyApplication;

/**
 * App-wide constants. The URLs are built on MyApplication.BASE_URL when this class is first read,
 * which is after App has set it.
 */
public class Constants {
    public static String BASEURL = MyApplication.BASE_URL;

    /** WeChat app id used by the ShareSDK login. */
    public static String wxAppID = "wx0000000000000000";
    /** Captcha type of the SMS login. */
    public static int LOGIN_TYPE = 1;
    /** Directory the saved share posters go to. */
    public static String IMAGEPATH = android.os.Environment.getExternalStorageDirectory().getPath() + "/velsalio/images/";

    // shopping cart
    public static String ADD_SHOPPING = BASEURL + "/api/cart/addItem";
    public static String EDIT_SHOPPING = BASEURL + "/api/cart/editItem";
    public static String SHOPCART_RECOMMEND = BASEURL + "/api/search/recommendProductList";

    // home page (CMS)
    public static String CMS_HOMEPAGE = BASEURL + "/cms/page/getAppHomePage";
    public static String APP_HOME_RECEIVE_COUPON = BASEURL + "/api/promotion/coupon/receiveCoupon";
    public static String PAGE_MODULE_REF_LIST = BASEURL + "/cms/page/module/getModuleRefList";
    public static String AD_LIST_NEW = BASEURL + "/api/dolphin/list";
    public static String HEAD_LIST = BASEURL + "/cms/page/getHeadLines";
    public static String MODULE_DATA_CATEGORY = BASEURL + "/cms/page/module/getModuleDataCategory";
    public static String MODULE_DATA = BASEURL + "/cms/page/module/getModuleData";
    public static String PRODUCT_CURRENT_PRICE = BASEURL + "/api/realTime/getPriceStockList";
    public static String GET_MPSALE_NUM = BASEURL + "/api/product/getMpSaleNum";
    public static String USER_INFO = BASEURL + "/api/my/user/info";
    public static String GET_RELEASE_PAGEFOOTER = BASEURL + "/cms/page/getReleasePageFooter";
}
