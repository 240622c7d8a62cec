/*
 * Sets up the app process at startup and forwards app-wide tracking events to RecordHelper. At
 * launch it installs MultiDex and starts the JPush and JMessage clients. It then fixes the
 * endpoint, company and scheme fields inherited from MyApplication and copies them into the
 * current Environment. It also registers a table that maps route names to activity classes. Later
 * steps run only outside the TCMS service process, where this object joins the default EventBus so
 * RecorderEventMessage posts reach onEventMainThread. That handler reads the event's extra map and
 * calls one RecordHelper method, chosen by the action string.
 */
package com.velsalio.bbc.app;

import android.app.Activity;
import android.content.Context;
import android.support.multidex.MultiDex;

import cn.campusapp.router.Router;
import cn.campusapp.router.router.IActivityRouteTableInitializer;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.wxlib.util.SysUtil;
import com.quarator.Contact.ContactsActivity;
import com.quarator.RefoundInfo.LogisticsCompanyActivity;
import com.quarator.RefoundInfo.RefoundInfoActivity;
import com.quarator.RefoundList.RefoundListActivity;
import com.quarator.addressmanage.editaddress.EditAddressActivity;
import com.quarator.addressmanage.location.ProvinceListActivity;
import com.quarator.addressmanage.receiver.ReceiveAddressActivity;
import com.quarator.base.MyApplication;
import com.quarator.check.aftersale.AftersaleActivity;
import com.quarator.check.bill.BillActivity;
import com.quarator.check.coupon.AddCouponActivity;
import com.quarator.check.coupon.ChooseCouponCodeActivity;
import com.quarator.check.coupon.CouponActivity;
import com.quarator.check.giftcard.BindGiftCardActivity;
import com.quarator.check.giftcard.GiftCardActivity;
import com.quarator.check.giftcard.GiftCardConsumerActivity;
import com.quarator.check.giftcard.UsegiftcardActivity;
import com.quarator.check.myorder.ChoosePayWayActivity;
import com.quarator.check.orderlist.EvaluateActivity;
import com.quarator.check.orderlist.OrderListActivity;
import com.quarator.check.orderlist.ShowImageViewActivity;
import com.quarator.check.orderoinfo.LogisticsActivity;
import com.quarator.check.orderoinfo.OrderInfoActivity;
import com.quarator.check.ordersearch.OrdersearchActivity;
import com.quarator.debug.ChangeEnvironmentActivity;
import com.quarator.debug.Environment;
import com.quarator.eventbus.RecorderEventMessage;
import com.quarator.productdetail.store.StoreDetailActivity;
import com.quarator.productdetail.store.storecategory.StoreCategoryActivity;
import com.quarator.scanhistory.ScanHistoryActivity;
import com.quarator.settings.SettingsActivity;
import com.quarator.settings.aboutme.AboutMeActivity;
import com.quarator.shoucang.MylikeActivity;
import com.quarator.uplevel.UpLevelActivity;
import com.velsalio.bbc.home.MainActivity;
import com.velsalio.bbc.home.integral.IntegralHomeActivity;
import com.velsalio.bbc.integralmall.goods.IntegralGoodsDetailActivity;
import com.velsalio.bbc.integralmall.order.IntegralConfirmOrderAct;
import com.velsalio.bbc.integralmall.search.IntegralProductSearchAct;
import com.velsalio.bbc.integralmall.search.IntegralSearchResultActivity;
import com.velsalio.bbc.kotlin.WebActivityKT;
import com.velsalio.bbc.kotlin.category.CategoryActivityKT;
import com.velsalio.bbc.login.ReLoginActivity;
import com.velsalio.bbc.newlogin.NewBindPhoneActivity;
import com.velsalio.bbc.newlogin.NewForgetPwdActivity;
import com.velsalio.bbc.newlogin.NewForgetSetPwdActivity;
import com.velsalio.bbc.newlogin.NewRegisterActivity;
import com.velsalio.bbc.newlogin.NewRegisterSetPwdActivity;
import com.velsalio.bbc.newlogin.UserLoginActivity;
import com.velsalio.bbc.newlogin.UserProtocolActivity;
import com.velsalio.bbc.order.ChooseAddressActivity;
import com.velsalio.bbc.order.ChooseCouponActivity;
import com.velsalio.bbc.order.ChooseStoreActivity;
import com.velsalio.bbc.order.CouponUseActivity;
import com.velsalio.bbc.order.DistributionActivity;
import com.velsalio.bbc.order.MyConfirmOrderActivity;
import com.velsalio.bbc.pay.CashierStandActivity;
import com.velsalio.bbc.pay.PayFailActivity;
import com.velsalio.bbc.pay.PaySuccessActivity;
import com.velsalio.bbc.personalCenter.ChangePhoneNumerAcitivty;
import com.velsalio.bbc.personalCenter.EditNickNameActivity;
import com.velsalio.bbc.personalCenter.PersonalInfoActivity;
import com.velsalio.bbc.productDetail.AskEveryActivity;
import com.velsalio.bbc.productDetail.BuyConsultActivity;
import com.velsalio.bbc.productDetail.MyProductDetailActivity;
import com.velsalio.bbc.productDetail.PublishConsultActivity;
import com.velsalio.bbc.productDetail.PublishQuestionActivity;
import com.velsalio.bbc.productDetail.QuestionDetailActivity;
import com.velsalio.bbc.productDetail.goodscombination.GoodsCombinationActivity;
import com.velsalio.bbc.productDetail.notifacation.ArrivalNotifaActivity;
import com.velsalio.bbc.scan.SweepActivity;
import com.velsalio.bbc.search.ReSearchActivity;
import com.velsalio.bbc.search.ReSearchResultActivity;
import com.velsalio.bbc.shopcart.MyShoppingCartActivity;
import com.velsalio.bbc.webview.MyWebActivity;
import com.photo.photograph.PhotoPickerActivity;
import com.rentelin.RecordHelper;
import com.telrovex.TelroVex;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android creates one Application object per process, so each step in onCreate repeats in every
 * process the app spawns; that is why the later steps check which kind of process they are in.
 */
public class App extends MyApplication {
    /**
     * super must run first so the Application has its base context. MultiDex.install then runs
     * before onCreate touches any library class that may sit in a secondary dex file.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    /**
     * Order matters in this method. The MyApplication fields are assigned before the Environment,
     * RecordHelper and Router read them. The push clients, Environment, TelroVex and route table
     * are set up before the TCMS check, so they run in every process.
     */
    @Override
    public void onCreate() {
        // Base class setup runs before this method overwrites the shared fields below, so the
        // values assigned here replace any the base class set.
        super.onCreate();

        // JPush and JMessage start ahead of the process check further down, so they are
        // initialized in every process, including the TCMS service process.
        JPushInterface.init(this);
        // Debug mode is set before init so it applies from JMessage's first call.
        JMessageClient.setDebugMode(true);
        JMessageClient.init(this);
        // BASE_URL and H5URL receive the same host. Both are copied into the Environment, and
        // BASE_URL is also handed to RecordHelper.
        BASE_URL = "http://api.shop.example";
        COMPANY_ID = "2913";
        H5URL = "http://api.shop.example";
        // SCHEME is read by Router.initActivityRouter below, so it has to be assigned before that
        // call.
        SCHEME = "prodcf";
        // IS_ONLINE is assigned here and not read again in this method.
        IS_ONLINE = false;
        // APP_KEY comes from getValueByKey with an empty default, so a missing "app_key" entry
        // leaves it empty. YWAPI.init receives this value later, in the main process only.
        APP_KEY = getValueByKey("app_key", "");
        // VERSION_NAME is reported to the crash reporter as the app version at the end of
        // onCreate.
        VERSION_NAME = "1.0.0";

        // The current Environment has its base URL, H5 URL and company id overwritten with the
        // constants above and is then stored back. Each launch therefore resets these three
        // values, whatever was stored before.
        Environment environment =  getCurrentEnvironment();
        environment.setBaseUrl(BASE_URL);
        environment.setH5Url(H5URL);
        environment.setCompanyId(COMPANY_ID);
        setCurrentEnvironment(environment);

        // TelroVex is initialized before the process check, so it runs in every process.
        TelroVex.initApp(getApplicationContext());

        // RecordHelper gets BASE_URL here, well before its init(this) call further down, which
        // runs only outside the TCMS service process.
        RecordHelper.getInstance().initBaseUrl(BASE_URL);
        // Router calls initRouterTable with a map to fill. Each key is the string
        // MyApplication.getRouterUrl builds from a route name, and each value is the activity
        // class registered for it.
        Router.initActivityRouter(getApplicationContext(), SCHEME, new IActivityRouteTableInitializer() {
            // Map.put keeps only the last class for a given key. If two route names produced the
            // same URL, the later entry would silently replace the earlier activity.
            @Override
            public void initRouterTable(Map<String, Class<? extends Activity>> map) {

                //自定义主题页
                map.put(MyApplication.getRouterUrl("kotlin_Web"), WebActivityKT.class);
                // The kotlin_Web and category routes point to activities from the kotlin package;
                // the rest of the table follows the same name-to-class pattern.
                map.put(MyApplication.getRouterUrl("category"), CategoryActivityKT.class);
                //选搭组合
                map.put(MyApplication.getRouterUrl("selective_collocation"), GoodsCombinationActivity.class);

                // Regular search results and integral search results use separate route names and
                // separate activities.
                map.put(MyApplication.getRouterUrl("search_result"), ReSearchResultActivity.class);

                map.put(MyApplication.getRouterUrl("integral_search_result"), IntegralSearchResultActivity.class);

                map.put(MyApplication.getRouterUrl("arrival_notice"), ArrivalNotifaActivity.class);

                // Route names are passed to getRouterUrl exactly as written, so callers building a
                // URL must use the same spelling, including case, as INTEGRAL_HOME shows.
                map.put(MyApplication.getRouterUrl("main"), MainActivity.class);
                //积分商城主页
                map.put(MyApplication.getRouterUrl("INTEGRAL_HOME"), IntegralHomeActivity.class);
                //登录界面
                map.put(MyApplication.getRouterUrl("login"), UserLoginActivity.class);
                //联合登录绑定手机号
                map.put(MyApplication.getRouterUrl("union_bind_phone"), NewBindPhoneActivity.class);
                //注册第一步
                map.put(MyApplication.getRouterUrl("register_first"), NewRegisterActivity.class);

                //注册设置密码
                map.put(MyApplication.getRouterUrl("register_set_pwd"), NewRegisterSetPwdActivity.class);
                //忘记密码第一步
                map.put(MyApplication.getRouterUrl("forget_psd"), NewForgetPwdActivity.class);
                //忘记密码修改密码
                map.put(MyApplication.getRouterUrl("forget_psd_set_pwd"), NewForgetSetPwdActivity.class);
                //验证码登录
                map.put(MyApplication.getRouterUrl("sms_login"), ReLoginActivity.class);
                //购物车
                map.put(MyApplication.getRouterUrl("shopping_cart"), MyShoppingCartActivity.class);
                //搜索
                map.put(MyApplication.getRouterUrl("search"), ReSearchActivity.class);
                //支付失败
                map.put(MyApplication.getRouterUrl("payFail"), PayFailActivity.class);

                // paySuccess, payFail and addCoupon are camelCase while most names around them are
                // snake_case; a caller must use the exact spelling registered here.
                map.put(MyApplication.getRouterUrl("paySuccess"), PaySuccessActivity.class);
                //商品详情
                map.put(MyApplication.getRouterUrl("product_detail"), MyProductDetailActivity.class);

                // The integral versions of product detail, order confirm and product search each
                // map to their own class in the integralmall package instead of reusing the
                // regular screens.
                map.put(MyApplication.getRouterUrl("integral_product_detail"), IntegralGoodsDetailActivity.class);
                //确认订单
                map.put(MyApplication.getRouterUrl("order_confirm"), MyConfirmOrderActivity.class);

                map.put(MyApplication.getRouterUrl("integral_order_confirm"), IntegralConfirmOrderAct.class);
                //选择收货地址
                map.put(MyApplication.getRouterUrl("select_address"), ChooseAddressActivity.class);
                //关于我们
                map.put(MyApplication.getRouterUrl("about_us"), AboutMeActivity.class);
                //设置
                map.put(MyApplication.getRouterUrl("setting"), SettingsActivity.class);
                //支付收银台
                map.put(MyApplication.getRouterUrl("pay"), CashierStandActivity.class);

                //订单列表
                map.put(MyApplication.getRouterUrl("order_list"), OrderListActivity.class);
                //订单详情
                map.put(MyApplication.getRouterUrl("order_detail"), OrderInfoActivity.class);
                //浏览历史
                map.put(MyApplication.getRouterUrl("scan_history"), ScanHistoryActivity.class);
                //物流信息
                map.put(MyApplication.getRouterUrl("logistics"), LogisticsActivity.class);
                //售后
                map.put(MyApplication.getRouterUrl("after_sale"), AftersaleActivity.class);
                //收藏/关注
                map.put(MyApplication.getRouterUrl("my_like"), MylikeActivity.class);
                //售后列表
                map.put(MyApplication.getRouterUrl("rebuild_list"), RefoundListActivity.class);
                //优惠券
                map.put(MyApplication.getRouterUrl("coupon"), CouponActivity.class);
                //使用优惠券列表
                map.put(MyApplication.getRouterUrl("coupon_code"), ChooseCouponCodeActivity.class);
                //优惠券使用说明
                map.put(MyApplication.getRouterUrl("use_coupon"), CouponUseActivity.class);
                //选择优惠券
                map.put(MyApplication.getRouterUrl("my_choose_coupon"), ChooseCouponActivity.class);
                //添加优惠券
                map.put(MyApplication.getRouterUrl("addCoupon"), AddCouponActivity.class);
                //收货地址
                map.put(MyApplication.getRouterUrl("address_manager"), ReceiveAddressActivity.class);
                //编辑/添加收货地址
                map.put(MyApplication.getRouterUrl("edit_address"), EditAddressActivity.class);
                //售后详情
                map.put(MyApplication.getRouterUrl("after_sale_info"), RefoundInfoActivity.class);
                //展示大图
                map.put(MyApplication.getRouterUrl("show_image"), ShowImageViewActivity.class);
                //支付方式选择
                map.put(MyApplication.getRouterUrl("choose_pay_way"), ChoosePayWayActivity.class);
                //扫码
                map.put(MyApplication.getRouterUrl("sweep"), SweepActivity.class);
                //订单搜索
                map.put(MyApplication.getRouterUrl("order_search"), OrdersearchActivity.class);
                //店铺评价
                map.put(MyApplication.getRouterUrl("shop_evaluate"), EvaluateActivity.class);
                //发票
                map.put(MyApplication.getRouterUrl("invoice"), BillActivity.class);
                //多选图片
                map.put(MyApplication.getRouterUrl("pic_choose"), PhotoPickerActivity.class);
                //物流公司
                map.put(MyApplication.getRouterUrl("choose_logistics"), LogisticsCompanyActivity.class);
                //礼品卡
                map.put(MyApplication.getRouterUrl("gift_card"), GiftCardActivity.class);
                //绑定礼品卡
                map.put(MyApplication.getRouterUrl("bind_gift_card"), BindGiftCardActivity.class);
                //使用礼品卡
                map.put(MyApplication.getRouterUrl("use_gift_card"), UsegiftcardActivity.class);
                //礼品卡消费记录
                map.put(MyApplication.getRouterUrl("gift_card_consumer"), GiftCardConsumerActivity.class);
                //省市区选择
                map.put(MyApplication.getRouterUrl("location"), ProvinceListActivity.class);

                //门店自提
                map.put(MyApplication.getRouterUrl("distribution"), DistributionActivity.class);
                //h5webView
                map.put(MyApplication.getRouterUrl("h5"), MyWebActivity.class);
                //选择自提门店
                map.put(MyApplication.getRouterUrl("choose_store"), ChooseStoreActivity.class);
                //通讯录
                map.put(MyApplication.getRouterUrl("contacts"), ContactsActivity.class);
                //升级中心
                map.put(MyApplication.getRouterUrl("uplevel"), UpLevelActivity.class);
                //修改昵称
                map.put(MyApplication.getRouterUrl("nickname"), EditNickNameActivity.class);
                //修改用户信息
                map.put(MyApplication.getRouterUrl("personal_info"), PersonalInfoActivity.class);
                //修改手机号
                map.put(MyApplication.getRouterUrl("change"), ChangePhoneNumerAcitivty.class);
                //高端店界面
                map.put(MyApplication.getRouterUrl("shop_info"), StoreDetailActivity.class);
                //高端店所有商品列表
                map.put(MyApplication.getRouterUrl("shop_category"), StoreCategoryActivity.class);
                //问大家
                map.put(MyApplication.getRouterUrl("ask_every"), AskEveryActivity.class);
                // buy_consult sits with the ask_every, publish_question, publish_consult and
                // question_detail routes, each bound to its own activity in the productDetail
                // package.
                map.put(MyApplication.getRouterUrl("buy_consult"), BuyConsultActivity.class);
                //发布提问
                map.put(MyApplication.getRouterUrl("publish_question"), PublishQuestionActivity.class);
                // 发布回答
                map.put(MyApplication.getRouterUrl("publish_consult"), PublishConsultActivity.class);
                // 提问详情
                map.put(MyApplication.getRouterUrl("question_detail"), QuestionDetailActivity.class);
                //用户协议
                map.put(MyApplication.getRouterUrl("user_protocol"), UserProtocolActivity.class);

                //切换环境
                map.put(MyApplication.getRouterUrl("change_environment"), ChangeEnvironmentActivity.class);

                // integral_product_search is the last entry, and the table is complete once
                // initRouterTable returns.
                map.put(MyApplication.getRouterUrl("integral_product_search"), IntegralProductSearchAct.class);
            }
        });

        // SysUtil is given the Application before its process checks below are asked.
        SysUtil.setApplication(this);
        //TCMS服务进程中不执行后续初始化
        if( SysUtil.isTCMSServiceProcess(this)){
            // In the TCMS service process onCreate stops here. That process skips the YWAPI init,
            // the browser router, the EventBus subscription, RecordHelper.init and crash
            // reporting, while everything above this point has already run there.
            return;
        }
        // YWAPI is initialized only in the main process. Other non-TCMS processes skip it but
        // still run the steps after this block.
        if(SysUtil.isMainProcess()){
            YWAPI.init(this, APP_KEY);
        }
        // Browser routing is set up after the activity route table, and only outside the TCMS
        // process.
        Router.initBrowserRouter(getApplicationContext());
        // Registering makes onEventMainThread receive every RecorderEventMessage posted on the
        // default bus. EventBus refuses to register a class that has no @Subscribe method, so that
        // annotated method must stay.
        EventBus.getDefault().register(this);
        // initBaseUrl already ran earlier in onCreate, so RecordHelper has its base URL before
        // init runs.
        RecordHelper.getInstance().init(this);



        //配置bugly
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        // The channel and VERSION_NAME are put on the strategy before initCrashReport, because the
        // strategy is passed into that call.
        String channel = "prod";
        strategy.setAppChannel(channel);
        strategy.setAppVersion(VERSION_NAME);
        // The third argument true is the reporter's debug flag.
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", true,strategy);


    }

    /**
     * 统计回调
     */
    @Subscribe
    public void onEventMainThread(RecorderEventMessage messageEvent) {
        // map starts as null, so a null event leaves it null and the check below returns. A
        // non-null event with no extra map gets an empty HashMap instead, so each map.get below
        // returns null rather than throwing.
        Map<String, String> map = null;
        if (messageEvent != null) {
            Map<String, String> extra = messageEvent.getExtra();
            map = extra == null ? new HashMap<String, String>() : extra;
        }
        // Past this return, messageEvent is known to be non-null, because map stays null only when
        // the event was null.
        if (map == null) {
            return;
        }
        HashMap<String, Object> recorderMap = new HashMap<>();
        // Dispatch uses the exact action string. An action that matches no case leaves the switch
        // and nothing is recorded. Keys missing from the extra map reach RecordHelper as null.
        switch (messageEvent.getAction()) {
            case "addCart":
                // Most calls below take the event's own fields first, then the page context
                // (prePage, curPage, targetPage, pageName), then the merchant fields, then
                // longitude and latitude read from MyApplication with empty defaults, then a
                // constant last argument. Location is read fresh for each event, so every call
                // sends whatever position was last stored.
                RecordHelper.getInstance().addCart(map.get("productName"), map.get("productType"),
                        map.get("productTypeId"), map.get("productNum"), map.get("productCount"), map.get("brandId"),
                        map.get("brandName"), map.get("productPrice"), map.get("productId"), map.get("prePage"),
                        map.get("curPage"), map.get("targetPage"), map.get("pageName"), map.get("productVId"),
                        map.get("merchant_id"), map.get("if_in_merchant"), MyApplication.getString("longitude", ""),
                        MyApplication.getString("latitude", ""), "");
                recorderMap.put("mpId", map.get("productId"));
                recorderMap.put("price", map.get("productPrice"));
                recorderMap.put("quantity", map.get("productNum"));
                break;
            case "viewHomePage":
                // viewHomePage, like signUp below, sends no product or order data: only page
                // context, merchant fields and location.
                RecordHelper.getInstance().viewHomePage(map.get("prePage"), map.get("curPage"), map.get("targetPage"),
                        map.get("pageName"), map.get("merchant_id"), map.get("if_in_merchant"),
                        MyApplication.getString("longitude", ""), MyApplication.getString("latitude", ""), "");
                break;
            case "cancelOrder":
                // cancelOrder, payOrder and submitOrder all begin with orderID, orderTotalPrice
                // and shipPrice. payOrder adds paymentMethod, submitOrder adds sourceType, and
                // both add products and productCount.
                RecordHelper.getInstance().cancelOrder(map.get("orderID"), map.get("orderTotalPrice"), map.get("shipPrice"),
                        map.get("prePage"), map.get("curPage"), map.get("targetPage"), map.get("pageName"), map.get("merchant_id"),
                        map.get("if_in_merchant"), MyApplication.getString("longitude", ""), MyApplication.getString("latitude", ""), "");
                recorderMap.put("amount", map.get("orderTotalPrice"));
                break;
            case "favorite":
                // favorite sends the full product description, whereas undoFavorite sends only
                // productId.
                RecordHelper.getInstance().favorite(map.get("productName"), map.get("productType"),
                        map.get("productTypeId"), map.get("brandId"), map.get("brandName"),
                        map.get("productPrice"), map.get("productId"), map.get("prePage"),
                        map.get("curPage"), map.get("targetPage"), map.get("pageName"),
                        map.get("merchant_id"),
                        map.get("if_in_merchant"), MyApplication.getString("longitude", ""),
                        MyApplication.getString("latitude", ""), "");
                break;
            case "payOrder":
                // payOrder puts paymentMethod right after shipPrice, ahead of products and
                // productCount.
                RecordHelper.getInstance().payOrder(map.get("orderID"), map.get("orderTotalPrice"), map.get("shipPrice"),
                        map.get("paymentMethod"), map.get("products"), map.get("productCount"), map.get("prePage"),
                        map.get("curPage"), map.get("targetPage"), map.get("pageName"), map.get("merchant_id"),
                        map.get("if_in_merchant"), MyApplication.getString("longitude", ""),
                        MyApplication.getString("latitude", ""), "");
                recorderMap.put("amount", map.get("orderTotalPrice"));
                break;
            case "refund":
                // Unlike the product events, refund places productId and productNum after the page
                // context, followed by a constant, and then the merchant fields.
                RecordHelper.getInstance().refund(map.get("orderID"), map.get("prePage"), map.get("curPage"),
                        map.get("targetPage"), map.get("pageName"), map.get("productId"),
                        map.get("productNum"), "", map.get("merchant_id"), map.get("if_in_merchant"),
                        MyApplication.getString("longitude", ""), MyApplication.getString("latitude", ""), "");
                break;
            case "searchProduct":
                // searchProduct takes keyWord as its only event-specific field.
                RecordHelper.getInstance().searchProduct(map.get("keyWord"), map.get("prePage"), map.get("curPage"),
                        map.get("targetPage"), map.get("pageName"), map.get("merchant_id"),
                        map.get("if_in_merchant"), MyApplication.getString("longitude", ""),
                        MyApplication.getString("latitude", ""), "");
                break;
            case "signUp":
                RecordHelper.getInstance().signUp( map.get("prePage"), map.get("curPage"), map.get("targetPage"),
                        map.get("pageName"), map.get("merchant_id"), map.get("if_in_merchant"),
                        MyApplication.getString("longitude", ""), MyApplication.getString("latitude", ""), "");
                break;
            case "plusCart":
                // plusCart, minusCart and deleteCart share one argument order: productId,
                // productName, productPrice, productNum, productCount, then page context, merchant
                // fields and location.
                RecordHelper.getInstance().plusCart(map.get("productId"), map.get("productName"), map.get("productPrice"),
                        map.get("productNum"), map.get("productCount"), map.get("prePage"), map.get("curPage"),
                        map.get("targetPage"), map.get("pageName"), map.get("merchant_id"), map.get("if_in_merchant"),
                        MyApplication.getString("longitude", ""), MyApplication.getString("latitude", ""), "");
                break;
            case "minusCart":
                RecordHelper.getInstance().minusCart(map.get("productId"), map.get("productName"),
                        map.get("productPrice"), map.get("productNum"), map.get("productCount"),
                        map.get("prePage"), map.get("curPage"), map.get("targetPage"), map.get("pageName"),
                        map.get("merchant_id"), map.get("if_in_merchant"),
                        MyApplication.getString("longitude", ""), MyApplication.getString("latitude", ""), "");
                break;
            case "deleteCart":
                RecordHelper.getInstance().deleteCart(map.get("productId"), map.get("productName"), map.get("productPrice"),
                        map.get("productNum"), map.get("productCount"), map.get("prePage"), map.get("curPage"),
                        map.get("targetPage"), map.get("pageName"), map.get("merchant_id"), map.get("if_in_merchant"),
                        MyApplication.getString("longitude", ""), MyApplication.getString("latitude", ""), "");
                break;
            case "undoFavorite":
                // undoFavorite sends productId followed by the usual page context and merchant
                // fields.
                RecordHelper.getInstance().undoFavorite(map.get("productId"), map.get("prePage"),
                        map.get("curPage"), map.get("targetPage"), map.get("pageName"), map.get("merchant_id"), map.get("if_in_merchant"),
                        MyApplication.getString("longitude", ""), MyApplication.getString("latitude", ""), "");
                break;
            case "viewDetailPage":
                // Here the last argument is storeId from the map rather than a constant.
                RecordHelper.getInstance().viewDetailPage(map.get("productName"), map.get("productType"),
                        map.get("brandId"), map.get("brandName"), map.get("productPrice"), map.get("productId"),
                        map.get("prePage"), map.get("curPage"), map.get("targetPage"), map.get("pageName"), map.get("merchant_id"), map.get("if_in_merchant"),
                        MyApplication.getString("longitude", ""), MyApplication.getString("latitude", ""), map.get("storeId"));
                break;
            case "bannerClick":
                // Banner and menu clicks go through the generic onEvent with a JSON payload
                // holding only position. For example, position "2" gives {"position":"2"}, while a
                // missing position gives "{}", because putting a null value adds no key.
                JSONObject bannerClickObj = new JSONObject();
                try {
                    bannerClickObj.put("position", map.get("position"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The numeric event id and the event name are passed as literals alongside the
                // JSON string.
                RecordHelper.getInstance().onEvent("1278", "bannerClick", bannerClickObj.toString());
                break;
            case "menuClick":
                // Same shape as bannerClick, with its own event id and name.
                JSONObject menuClickObj = new JSONObject();
                try {
                    menuClickObj.put("position", map.get("position"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RecordHelper.getInstance().onEvent("1279", "menuClick", menuClickObj.toString());
                break;
            case "appClose":
                // appClose and appSleep send only page context and location, with no merchant_id
                // or if_in_merchant.
                RecordHelper.getInstance().appClose(map.get("prePage"), map.get("curPage"),
                        map.get("targetPage"), map.get("pageName"),
                        MyApplication.getString("longitude", ""), MyApplication.getString("latitude", ""), "");
                break;
            case "appSleep":
                RecordHelper.getInstance().appSleep(map.get("prePage"), map.get("curPage"),
                        map.get("targetPage"),  map.get("pageName"),
                        MyApplication.getString("longitude", ""), MyApplication.getString("latitude", ""), "");
                break;
            case "submitOrder":
                // In submitOrder, sourceType sits between pageName and merchant_id in the argument
                // list.
                RecordHelper.getInstance().submitOrder(map.get("orderID"), map.get("orderTotalPrice"), map.get("shipPrice"),
                        map.get("products"), map.get("productCount"), map.get("prePage"), map.get("curPage"),
                        map.get("targetPage"), map.get("pageName"), map.get("sourceType"), map.get("merchant_id"),
                        map.get("if_in_merchant"), MyApplication.getString("longitude", ""),
                        MyApplication.getString("latitude", ""), "");
                recorderMap.put("amount", map.get("orderTotalPrice"));
                break;
            case "buyNow":
                // buyNow also reads productVId, placed right after productId and before the page
                // context.
                RecordHelper.getInstance().buyNow(map.get("productName"), map.get("productType"), map.get("ProductTypeId"),
                        map.get("productNum"), map.get("brandId"), map.get("brandName"), map.get("productPrice"), map.get("productId"),
                        map.get("productVId"), map.get("prePage"), map.get("curPage"), map.get("targetPage"), map.get("pageName"),
                        map.get("merchant_id"), map.get("if_in_merchant"), MyApplication.getString("longitude", ""),
                        MyApplication.getString("latitude", ""), "");
                break;
            case "tracePage":
                // tracePage passes curPage before targetPage and prePage, an order different from
                // the other calls, and adds page_id after the constant argument.
                RecordHelper.getInstance().tracePage(map.get("curPage"), map.get("targetPage"),
                        map.get("prePage"), map.get("pageName"), map.get("merchant_id"), map.get("if_in_merchant"),
                        MyApplication.getString("longitude", ""), MyApplication.getString("latitude", ""), "",
                        map.get("page_id"));
                break;
        }
    }
}
