/*
 * Holds the shop API endpoint URLs and a few app settings as public static fields. Each URL is the
 * base address read from MyApplication.BASE_URL once, when this class is initialized, followed by
 * a fixed path. Because the values are computed then and stored, a later change to
 * MyApplication.BASE_URL or to BASEURL leaves every URL already built unchanged. None of the
 * fields is final, so any code may reassign them.
 */
package com.quarator;

import com.quarator.base.MyApplication;

/**
 * App-wide constants. The URLs are built on MyApplication.BASE_URL when this class is first read,
 * which is after App has set it.
 */
public class Constants {
    /**
     * Declared before the URLs because static initializers run in text order; each URL below
     * copies the value BASEURL has at that moment.
     */
    public static String BASEURL = MyApplication.BASE_URL;

    /** WeChat app id used by the ShareSDK login. */
    public static String wxAppID = "wx0000000000000000";
    /** Captcha type of the SMS login. */
    public static int LOGIN_TYPE = 1;
    /** Directory the saved share posters go to. */
    public static String IMAGEPATH = android.os.Environment.getExternalStorageDirectory().getPath() + "/velsalio/images/";

    // shopping cart
    public static String ADD_SHOPPING = BASEURL + "/api/cart/addItem";
    /**
     * Built like every URL here: with BASEURL "X", this is "X/api/cart/editItem".
     */
    public static String EDIT_SHOPPING = BASEURL + "/api/cart/editItem";
    public static String SHOPCART_RECOMMEND = BASEURL + "/api/search/recommendProductList";

    // home page (CMS)
    public static String CMS_HOMEPAGE = BASEURL + "/cms/page/getAppHomePage";
    /**
     * The paths mix the "/cms/page" and "/api" prefixes on the same BASEURL; the prefix belongs to
     * each constant, not to BASEURL.
     */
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
    public static String RELEASE_LANGUAGES = BASEURL + "/cms/page/getReleaseLanguages";

    // login (SMS code, image code, quick and union login)
    public static String SEND_CAPTCHAS = BASEURL + "/api/user/sendCaptchas";
    public static String CHECK_IMAGE_CODE_NEED = BASEURL + "/api/user/checkImageCodeNeed";
    public static String IMAGE_CODE = BASEURL + "/api/user/imageCode";
    public static String CHECK_MOBILE_REGISTERED = BASEURL + "/api/user/checkMobileRegistered";
    public static String QUICK_LOGIN = BASEURL + "/api/user/quickLogin";
    public static String UNION_LOGIN = BASEURL + "/api/user/unionLogin";
    public static String SYN_HISTORY = BASEURL + "/api/my/history/syn";

    // share poster
    public static String SOCIAL_SHARE_INFO = BASEURL + "/api/social/share/getShareInfo";

    // personal centre
    public static String ACCOUNT_SUMMARY = BASEURL + "/api/my/accountSummary";
    /**
     * Unlike the others, this path carries its own "/crm-web" segment and a ".do" suffix, and is
     * appended to BASEURL as it stands.
     */
    public static String LEVEL_DETAIL = BASEURL + "/crm-web/api/ucMembershipLevel/getLevelDetail.do";
    public static String GROWTH_DETAIL = BASEURL + "/api/my/growth/balance";
    public static String COMMISSION_INFO = BASEURL + "/api/distribution/isDistributor";
    public static String PERSON_ACCOUNT = BASEURL + "/api/distribution/account/summary";
    public static String INTERESTS_CARD_NUM = BASEURL + "/api/membership/card/count";
    public static String ORDER_SUMMARY = BASEURL + "/api/my/order/summary";
    public static String PERSONAL_SWITCHES = BASEURL + "/api/my/switches";

    // account (register, forgot password, bind phone)
    public static String REGISTER_CHECK_CAPTCHAS = BASEURL + "/api/user/register/checkCaptchas";
    public static String REGISTER = BASEURL + "/api/user/register";
    public static String RESET_PASSWORD_CHECK_CAPTCHAS = BASEURL + "/api/user/resetPassword/checkCaptchas";
    public static String RESET_PASSWORD = BASEURL + "/api/user/resetPassword";
    public static String UNION_BIND_PHONE = BASEURL + "/api/user/union/bindPhone";
}
