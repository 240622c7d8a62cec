/*
 * Records app and user events for analytics. Each public event method builds a string map tagged
 * with an "ev" value and passes it to sendRequest, which fills empty values in initParams and
 * hands the map, with the SQLite store, to the presenter; upLoadingData later reads batches from
 * that store and uploads them. An init overload stores configuration through ToolUtil and
 * registers this singleton for activity lifecycle callbacks. It then posts creation of the
 * presenter, database, shake listener and broadcast receiver to the handler, and event calls made
 * before that runs are dropped. Lifecycle callbacks track the current activity, spot
 * background-to-foreground switches, wrap page content in MyWindow and, when the openByThird flag
 * is set, take screenshots; five shakes within three seconds request a visual connection.
 */
package com.rentelin;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentelin.screenShot.ScreenShotHelper;
import com.rentelin.utils.BasicInfoUtil;
import com.rentelin.utils.CollectionBean;
import com.rentelin.utils.Constants;
import com.rentelin.utils.NetworkRequestUtil;
import com.rentelin.utils.ShakeListener;
import com.rentelin.utils.SqlLiteDataBase;
import com.rentelin.utils.StringUtil;
import com.rentelin.utils.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

public class RecordHelper implements Application.ActivityLifecycleCallbacks, ShakeListener.OnShakeListener {
    /**
     * Created on the first getInstance call; the private constructor leaves this as the only way
     * to obtain an instance.
     */
    private static RecordHelper instance;
    /**
     * Entries here are copied to the front of the bean's list by findPagePoint when the class name
     * contains "MainActivity"; this class itself never adds to the list.
     */
    public List<CollectionBean.Collection> collections = new ArrayList<>();
    /**
     * Decor view of the activity last passed to initActivityResume, used by record as the
     * screenshot target; cleared when that activity is destroyed.
     */
    private ViewGroup mDecorView;
    /**
     * Activity last passed to initActivityResume; the broadcast receiver records only while this
     * and mDecorView are both non-null.
     */
    private Activity recordActivity;
    /**
     * Number of shakes counted in the current three-second window; appOpen and a successful
     * trigger reset it to 0.
     */
    public int count = 0;
    long currentTime = System.currentTimeMillis();
    /**
     * A Handler built with no Looper argument binds to the constructing thread's Looper, so the
     * first getInstance call must happen on a thread that has one, and initApiEnvironment's setup
     * runs on that thread.
     */
    private Handler handler=new Handler();
    /**
     * Stays null until the posted setup in initApiEnvironment runs; sendRequest, upLoadingData,
     * onShake and uploadPagePointInfo do nothing while it is null.
     */
    private RenteLinPresenterImpl renteLinPresenter;
    /**
     * Local event store, created in the same posted setup as the presenter; it is handed to the
     * presenter both when events are recorded and when batches are uploaded.
     */
    private SqlLiteDataBase sqlLiteDataBase;
    //广播使用
    private BroadcastReceiver mReceiver;
    /**
     * Root view of the fragment record examined most recently, kept between calls.
     */
    View viewFragment = null;


    //失败次数
    public static int MAX_FAIL_TIMES=24;
    //sql操作的条数
    public static int SQL_OPERATION_NUMBER = 10;
    /**
     * Private so that instances come only from getInstance.
     */
    private RecordHelper() {
    }

    public static boolean pageLoadFinish;//页面优先加载完成状态
    public static boolean isTouch;  //是否需要屏裁

    /**
     * Lazily creates the singleton; the check and the assignment are not synchronized, so the
     * first call should come from one thread, which the Handler field already requires.
     */
    public static RecordHelper getInstance() {
        if (instance == null) {
            instance = new RecordHelper();
        }
        return instance;
    }


    /**
     * Set when a shake sequence triggers a connection and cleared by a Timer 3000 ms later, so no
     * second connection is requested within those three seconds.
     */
    private boolean isShaked = false;


    /**
     * 设置baseUrl
     *
     * @param url
     */
    public void initBaseUrl(String url) {
        // getAppPagePointAll builds its POST address from Constants.URL, and init calls it right
        // away, so the base URL should be set before calling init.
        Constants.URL = url;
    }

    /**
     * 发送请求方法
     *
     * @param params 请求参数
     */
    private void sendRequest(Map<String, String> params) {
        // Events raised before the posted setup has created the presenter and database are
        // discarded, not queued.
        if (renteLinPresenter == null || sqlLiteDataBase == null) {
            return;
        }
        // Defaults are filled in place before the map is handed over, so the presenter never
        // receives empty values for keys that are present.
        initParams(params);
        renteLinPresenter.sendRequest(params, sqlLiteDataBase);

    }

    /**
     * 为空参数填充默认值
     * @param params
     */
    private void initParams(Map<String, String> params){

        // A null or empty map is left untouched and returns at once.
        if(params==null || params.size()==0){
            return;
        }
        // Replacing values for keys that already exist does not change the map's structure, so
        // this loop over keySet can call put safely; keys that are absent are never added.
        for (String key:params.keySet()){
          if(StringUtil.isEmpty(params.get(key))){
              // ev, oid, pri, bni, pti and pvi get "-1" when empty; for example a null pri sent by
              // undoFavorite goes out as "-1".
              if(key.equals("ev") || key.equals("oid") || key.equals("pri") || key.equals("bni")
                      || key.equals("pti") || key.equals("pvi")){
                  params.put(key,"-1");
              }else  if(key.equals("prp") || key.equals("prm") || key.equals("otp") || key.equals("sp") || key.equals("pc")){
                  params.put(key,"0");
              }else {
                  // Any other empty value, such as a null bn or storeId, becomes the empty string,
                  // so no null value reaches the presenter.
                  params.put(key,"");
              }

          }
        }
    }

    /**
     * Serialises any map through a new Gson instance and returns the JSON text.
     */
    public static <T> String mapToJson(Map<String, T> maps) {
        return new Gson().toJson(maps);
     }

    //主动获取配置文件的信息
    public void init(Application application) {

        // Each call of an init overload registers this object again and posts another setup, so
        // one overload should be called once per process.
        application.registerActivityLifecycleCallbacks(this);
        this.mContext = application;
        ToolUtil.setContext(application);
        // Configuration is read through BasicInfoUtil.getConfiguration under RENTELIN_* keys and
        // stored in ToolUtil under short keys; appKey is read back by getAppPagePointAll,
        // upLoadingData and uploadPagePointInfo.
        ToolUtil.putValueByKey("productLine", BasicInfoUtil.getConfiguration(application, "RENTELIN_PRODUCT_LINE"));

        ToolUtil.putValueByKey("appKey", BasicInfoUtil.getConfiguration(application, "RENTELIN_APP_KEY"));
        ToolUtil.putValueByKey("appScret", BasicInfoUtil.getConfiguration(application, "RENTELIN_APP_SECRET"));
        ToolUtil.putValueByKey("appChannel", BasicInfoUtil.getConfiguration(application, "RENTELIN_APP_CHANNEL"));

        // Runs last so the stored configuration, above all appKey, is in place before
        // getAppPagePointAll and the posted appOpen read it.
        initApiEnvironment();

    }

    //主动获取配置文件的信息
    public void init(Application application, String ST) {
        application.registerActivityLifecycleCallbacks(this);
        // Same flow as init(Application), but BasicInfoUtil.ST is set first, before any other
        // setup step runs.
        BasicInfoUtil.ST = ST;
        this.mContext = application;
        ToolUtil.setContext(application);
        ToolUtil.putValueByKey("productLine", BasicInfoUtil.getConfiguration(application, "RENTELIN_PRODUCT_LINE"));
        ToolUtil.putValueByKey("appKey", BasicInfoUtil.getConfiguration(application, "RENTELIN_APP_KEY"));
        ToolUtil.putValueByKey("appScret", BasicInfoUtil.getConfiguration(application, "RENTELIN_APP_SECRET"));
        ToolUtil.putValueByKey("appChannel", BasicInfoUtil.getConfiguration(application, "RENTELIN_APP_CHANNEL"));

        initApiEnvironment();

    }

    //直接传入配置信息
    public void init(Application application, String productLine, String appKey, String appSecret, String channel) {
        // Same flow, but the four values come straight from the caller instead of from
        // BasicInfoUtil.getConfiguration.
        application.registerActivityLifecycleCallbacks(this);
        this.mContext = application;
        ToolUtil.setContext(application);
        ToolUtil.putValueByKey("productLine", productLine);
        ToolUtil.putValueByKey("appKey", appKey);
        ToolUtil.putValueByKey("appScret", appSecret);
        ToolUtil.putValueByKey("appChannel", channel);
        initApiEnvironment();
    }

    /**
     * Root activity seen by the lifecycle callbacks; when an activity has a parent, the parent is
     * stored instead.
     */
    public Activity mActivity;//当前活动曲页面
    /**
     * Application passed to init; the posted setup, the shake listener and the px2dip conversions
     * in findPagePoint all use it.
     */
    public Context mContext;
    /**
     * The setup is posted rather than run inline, while getAppPagePointAll below runs at once, so
     * the page-point request starts before the presenter, database and receiver exist.
     */
    private void initApiEnvironment() {

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Screenshot helper is initialised first, before the receiver that can trigger
                // screenshots is registered.
                ScreenShotHelper.getInstance().init(mContext);
                //摇一摇事件初始化
                new ShakeListener(mContext).setOnShakeListener(RecordHelper.this);
                renteLinPresenter = new RenteLinPresenterImpl();
                sqlLiteDataBase = new SqlLiteDataBase(mContext);

                //广播相关
                mReceiver = new MyRecordReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(RECORDHELPER_TAKESHOT);
                mContext.registerReceiver(mReceiver, filter);

                // Called only after the presenter and database exist, so this open event passes
                // the guard in sendRequest instead of being dropped.
                appOpen("","","","","","","");


            }
        });

        // Runs synchronously inside init, before the posted Runnable above, and does not need the
        // presenter.
        getAppPagePointAll();


    }

    /**
     * 获取app所有事件
     */

    private void getAppPagePointAll() {
        Log.d("getPagePointAll","getPagePointAll 一次");

        // The request carries appKey and the last stored version, so the response can be compared
        // with the set of page points already held.
        Map<String, String> params = new HashMap<>();
        params.put("appKey", ToolUtil.getValueByKey("appKey", ""));
        if (StringUtil.isEmpty(ToolUtil.getValueByKey("version", ""))) {
            // No stored version, or an empty one, is sent as "-1"; appOpen also stores "-1" as the
            // version.
            params.put("version", "-1");
        } else {
            params.put("version", ToolUtil.getValueByKey("version", ""));
        }
        // POSTs to Constants.URL plus this fixed path; the callback handles the response on
        // whatever thread NetworkRequestUtil uses.
        NetworkRequestUtil.sendPOSTRequestConnect(Constants.URL + "/heimdall-visual/appService/getPagePointAll.do", params, new NetworkRequestUtil.RequestCallback() {
            @Override
            public void onSuccess(String response) {
                // A null response is logged and ignored, leaving the stored version and
                // pagePointInfo unchanged.
                if (response == null) {
                    Log.e("test", "getPagePointAll接口请求到的response为null");
                    return;
                }

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    // On code "0" the version is stored first, so a response that has a version
                    // but no data array still updates the version before getJSONArray throws.
                    if ("0".equals(code)) {

                        String version = jsonObject.getString("version");
                        Log.e("test", "埋点version====" + version);
                        ToolUtil.putValueByKey("version", version);
                        Log.e("test", "getPagePointAll++++onSuccess response =====" + response);
                        JSONArray arrays = jsonObject.getJSONArray("data");
                        // Only a non-empty data array replaces pagePointInfo, and it is stored as
                        // the whole response text; an empty array keeps the earlier value.
                        if (arrays != null && arrays.length() > 0) {
                            ToolUtil.putValueByKey("pagePointInfo", response);
                        }
                    } else if ("1".equals(code)) {
                        String message = jsonObject.getString("message");
                        Log.e("test", "getPagePointAll+++code为1+++" + message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                Log.e("test", "getPagePointAll++++onError=====" + error);
            }
        });

    }


    /***
     * 从数据库中读取记录并上传
     **/
    public void upLoadingData() {

        if (renteLinPresenter == null || sqlLiteDataBase == null) {
            return;
        }
        //从数据库中读取记录
        String data = sqlLiteDataBase.select(SQL_OPERATION_NUMBER,MAX_FAIL_TIMES);
        if (data.length() > 0) {
            Map<String, String> params = new HashMap<>();
            params.put("ak", ToolUtil.getValueByKey("appKey", ""));
            params.put("data", data);
            // The presenter receives the store and the batch size along with the data, so it can
            // act on the stored records once the upload completes.
            renteLinPresenter.sendUpLoad(params, sqlLiteDataBase,SQL_OPERATION_NUMBER);
        }
    }


    /***
     * 首页浏览事件
     **/

    public void viewHomePage(String pp, String cp, String tp, String pn, String merchant_id, String if_in_merchant, String lot, String lat, String storeId) {
        ToolUtil.putValueByKey("longitude",lot);
        ToolUtil.putValueByKey("latitude",lat);
        Map<String, String> params = new HashMap<>();
        // Tagged ev "0"; empty values for the other keys are filled by initParams.
        params.put("ev", "0");
        params.put("pp", pp);
        params.put("cp", cp);
        params.put("tp", tp);
        params.put("pn", pn);
        params.put("merchant_id", merchant_id);
        params.put("if_in_merchant", if_in_merchant);
        params.put("lot", lot);
        params.put("lat", lat);
        params.put("storeId", storeId);

        sendRequest(params);
    }

    /***
     * 搜索事件
     **/
    public void searchProduct(String kw, String pp, String cp, String tp, String pn,
                              String merchant_id, String if_in_merchant, String lot, String lat, String storeId) {
        Map<String, String> params = new HashMap<>();
        params.put("ev", "1");
        params.put("kw", kw);
        params.put("pp", pp);
        params.put("cp", cp);
        params.put("tp", tp);
        params.put("pn", pn);
        params.put("merchant_id", merchant_id);
        params.put("if_in_merchant", if_in_merchant);
        params.put("lot", lot);
        params.put("lat", lat);
        params.put("storeId", storeId);

        sendRequest(params);
    }

    /***
     * 详情浏览事件
     **/
    public void viewDetailPage(String prn, String pt, String bni, String bn, String prp, String pri,
                               String pp, String cp, String tp, String pn,
                               String merchant_id, String if_in_merchant, String lot, String lat, String storeId) {
        Map<String, String> params = new HashMap<>();
        params.put("ev", "2");
        params.put("prn", prn);
        params.put("pt", pt);
        params.put("bni", bni);
        params.put("bn", bn);
        params.put("prp", prp);
        params.put("pri", pri);
        params.put("pp", pp);
        params.put("cp", cp);
        params.put("tp", tp);
        params.put("pn", pn);
        params.put("merchant_id", merchant_id);
        params.put("if_in_merchant", if_in_merchant);
        params.put("lot", lot);
        params.put("lat", lat);
        params.put("storeId", storeId);

        sendRequest(params);
    }

    /***
     * 收藏商品事件
     **/
    public void favorite(String prn, String pt, String pti, String bni, String bn, String prp, String pri,
                         String pp, String cp, String tp, String pn,
                         String merchant_id, String if_in_merchant, String lot, String lat, String storeId) {
        Map<String, String> params = new HashMap<>();
        params.put("ev", "3");
        params.put("prn", prn);
        params.put("pt", pt);
        params.put("pti", pti);
        params.put("bni", bni);
        params.put("bn", bn);
        params.put("prp", prp);
        params.put("pri", pri);
        params.put("pp", pp);
        params.put("cp", cp);
        params.put("tp", tp);
        params.put("pn", pn);
        params.put("merchant_id", merchant_id);
        params.put("if_in_merchant", if_in_merchant);
        params.put("lot", lot);
        params.put("lat", lat);
        params.put("storeId", storeId);

        sendRequest(params);
    }

    /***
     * 取消收藏商品事件
     **/
    public void undoFavorite(String pri, String pp, String cp, String tp, String pn,
                             String merchant_id, String if_in_merchant, String lot, String lat, String storeId) {
        Map<String, String> params = new HashMap<>();
        params.put("ev", "11");
        params.put("pri", pri);
        params.put("pp", pp);
        params.put("cp", cp);
        params.put("tp", tp);
        params.put("pn", pn);
        params.put("merchant_id", merchant_id);
        params.put("if_in_merchant", if_in_merchant);
        params.put("lot", lot);
        params.put("lat", lat);
        params.put("storeId", storeId);

        sendRequest(params);
    }

    /***
     * 添加到购物车事件
     **/
    public void addCart(String prn, String pt, String pti, String prm, String pc, String bni, String bn, String prp, String pri,
                        String pp, String cp, String tp, String pn, String pvi,
                        String merchant_id, String if_in_merchant, String lot, String lat, String storeId) {
        Map<String, String> params = new HashMap<>();
        params.put("ev", "4");
        params.put("prn", prn);
        params.put("pvi", pvi);
        params.put("pti", pti);
        params.put("pt", pt);
        params.put("prm", prm);
        params.put("pc", pc);
        params.put("bni", bni);
        params.put("bn", bn);
        params.put("prp", prp);
        params.put("pri", pri);
        params.put("pp", pp);
        params.put("cp", cp);
        params.put("tp", tp);
        params.put("pn", pn);
        params.put("merchant_id", merchant_id);
        params.put("if_in_merchant", if_in_merchant);
        params.put("lot", lot);
        params.put("lat", lat);
        params.put("storeId", storeId);

        sendRequest(params);
    }

    /***
     * 批量添加到购物车事件
     **/
    public void addCartBatch(String prs, String pp, String cp, String tp, String pn,
                             String merchant_id, String if_in_merchant, String lot, String lat, String storeId) {
        Map<String, String> params = new HashMap<>();
        params.put("ev", "16");
        params.put("prs", prs);
        params.put("pp", pp);
        params.put("cp", cp);
        params.put("tp", tp);
        params.put("pn", pn);
        params.put("merchant_id", merchant_id);
        params.put("if_in_merchant", if_in_merchant);
        params.put("lot", lot);
        params.put("lat", lat);
        params.put("storeId", storeId);

        sendRequest(params);
    }

    /***
     * 购物车商品增加
     **/
    public void plusCart(String pri, String prn, String prp, String prm, String pc,
                         String pp, String cp, String tp, String pn,
                         String merchant_id, String if_in_merchant, String lot, String lat, String storeId) {
        Map<String, String> params = new HashMap<>();
        params.put("ev", "14");
        params.put("pri", pri);
        params.put("prn", prn);
        params.put("prp", prp);
        params.put("prm", prm);
        params.put("pc", pc);
        params.put("pp", pp);
        params.put("cp", cp);
        params.put("tp", tp);
        params.put("pn", pn);
        params.put("merchant_id", merchant_id);
        params.put("if_in_merchant", if_in_merchant);
        params.put("lot", lot);
        params.put("lat", lat);
        params.put("storeId", storeId);

        sendRequest(params);
    }

    /***
     * 购物车商品减少
     **/
    public void minusCart(String pri, String prn, String prp, String prm, String pc,
                          String pp, String cp, String tp, String pn,
                          String merchant_id, String if_in_merchant, String lot, String lat, String storeId) {
        Map<String, String> params = new HashMap<>();
        params.put("ev", "12");
        params.put("pri", pri);
        params.put("prn", prn);
        params.put("prp", prp);
        params.put("prm", prm);
        params.put("pc", pc);
        params.put("pp", pp);
        params.put("cp", cp);
        params.put("tp", tp);
        params.put("pn", pn);
        params.put("merchant_id", merchant_id);
        params.put("if_in_merchant", if_in_merchant);
        params.put("lot", lot);
        params.put("lat", lat);
        params.put("storeId", storeId);

        sendRequest(params);
    }

    /***
     * 注册事件
     **/
    public void signUp(String pp, String cp, String tp, String pn,
                       String merchant_id, String if_in_merchant, String lot, String lat, String storeId) {
        Map<String, String> params = new HashMap<>();
        params.put("ev", "5");
        params.put("pp", pp);
        params.put("cp", cp);
        params.put("tp", tp);
        params.put("pn", pn);
        params.put("merchant_id", merchant_id);
        params.put("if_in_merchant", if_in_merchant);
        params.put("lot", lot);
        params.put("lat", lat);
        params.put("storeId", storeId);

        sendRequest(params);
    }

    /***
     * 立即购买事件
     **/
    public void buyNow(String prn, String pt, String pti, String prm, String bni, String bn, String prp,
                       String pri, String pvi, String pp, String cp, String tp, String pn,
                       String merchant_id, String if_in_merchant, String lot, String lat, String storeId) {
        Map<String, String> params = new HashMap<>();
        params.put("ev", "15");
        params.put("prn", prn);
        params.put("pvi", pvi);
        params.put("pti", pti);
        params.put("pt", pt);
        params.put("prm", prm);
        params.put("bni", bni);
        params.put("bn", bn);
        params.put("prp", prp);
        params.put("pri", pri);
        params.put("pp", pp);
        params.put("cp", cp);
        params.put("tp", tp);
        params.put("pn", pn);
        params.put("merchant_id", merchant_id);
        params.put("if_in_merchant", if_in_merchant);
        params.put("lot", lot);
        params.put("lat", lat);
        params.put("storeId", storeId);

        sendRequest(params);
    }

    /***
     * 商品规格浏览事件
     **/
    public void detailSku(String pri, String prn, String prp, String prm,
                          String pp, String cp, String tp, String pn,
                          String merchant_id, String if_in_merchant, String lot, String lat, String storeId) {
        Map<String, String> params = new HashMap<>();
        params.put("ev", "16");
        params.put("pri", pri);
        params.put("prn", prn);
        params.put("prp", prp);
        params.put("prm", prm);
        params.put("pp", pp);
        params.put("cp", cp);
        params.put("tp", tp);
        params.put("pn", pn);
        params.put("merchant_id", merchant_id);
        params.put("if_in_merchant", if_in_merchant);
        params.put("lot", lot);
        params.put("lat", lat);
        params.put("storeId", storeId);

        sendRequest(params);
    }

    /***
     * 删除购物车事件
     **/
    public void deleteCart(String pri, String prn, String prp, String prm, String pc,
                           String pp, String cp, String tp, String pn,
                           String merchant_id, String if_in_merchant, String lot, String lat, String storeId) {
        Map<String, String> params = new HashMap<>();
        params.put("ev", "17");
        params.put("pri", pri);
        params.put("prn", prn);
        params.put("prp", prp);
        params.put("prm", prm);
        params.put("pc", pc);
        params.put("pp", pp);
        params.put("cp", cp);
        params.put("tp", tp);
        params.put("pn", pn);
        params.put("merchant_id", merchant_id);
        params.put("if_in_merchant", if_in_merchant);
        params.put("lot", lot);
        params.put("lat", lat);
        params.put("storeId", storeId);

        sendRequest(params);
    }

    /***
     * 分享商品事件
     **/
    public void shareProduct(String prn, String pt, String pti, String bni, String bn, String prp, String pri,
                             String pp, String cp, String tp, String pn,
                             String merchant_id, String if_in_merchant, String lot, String lat, String storeId) {
        Map<String, String> params = new HashMap<>();
        params.put("ev", "18");
        params.put("prn", prn);
        params.put("pt", pt);
        params.put("pti", pti);
        params.put("bni", bni);
        params.put("bn", bn);
        params.put("prp", prp);
        params.put("pri", pri);
        params.put("pp", pp);
        params.put("cp", cp);
        params.put("tp", tp);
        params.put("pn", pn);
        params.put("merchant_id", merchant_id);
        params.put("if_in_merchant", if_in_merchant);
        params.put("lot", lot);
        params.put("lat", lat);
        params.put("storeId", storeId);

        sendRequest(params);
    }

    /***
     * 提交订单事件
     **/
    public void submitOrder(String oid, String otp, String sp, String prs, String pc,
                            String pp, String cp, String tp, String pn, String st,
                            String merchant_id, String if_in_merchant, String lot, String lat, String storeId) {
        Map<String, String> params = new HashMap<>();
        params.put("ev", "6");
        // Concatenating with "" turns a null oid into the four-letter text "null" before
        // initParams sees it; the same applies to pc below.
        params.put("oid", oid + "");
        params.put("otp", otp);
        params.put("sp", sp);
        params.put("prs", prs);
        params.put("pc", pc + "");
        params.put("pp", pp);
        params.put("cp", cp);
        params.put("tp", tp);
        params.put("pn", pn);
        // A null or empty st is sent as "8"; any other value is sent unchanged.
        params.put("st", TextUtils.isEmpty(st) ? "8" : st);
        params.put("merchant_id", merchant_id);
        params.put("if_in_merchant", if_in_merchant);
        params.put("lot", lot);
        params.put("lat", lat);
        params.put("storeId", storeId);

        sendRequest(params);
    }

    /***
     * 支付订单事件
     **/
    public void payOrder(String oid, String otp, String sp, String pm, String prs, String pc,
                         String pp, String cp, String tp, String pn,
                         String merchant_id, String if_in_merchant, String lot, String lat, String storeId) {

        Map<String, String> params = new HashMap<>();
        params.put("ev", "7");
        params.put("oid", oid + "");
        params.put("otp", otp);
        params.put("sp", sp);
        params.put("pm", pm);
        params.put("prs", prs);
        params.put("pc", pc);
        params.put("pp", pp);
        params.put("cp", cp);
        params.put("tp", tp);
        params.put("pn", pn);
        params.put("merchant_id", merchant_id);
        params.put("if_in_merchant", if_in_merchant);
        params.put("lot", lot);
        params.put("lat", lat);
        params.put("storeId", storeId);

        sendRequest(params);
    }

    /***
     * 取消订单事件
     **/
    public void cancelOrder(String oid, String otp, String sp, String pp, String cp, String tp, String pn,
                            String merchant_id, String if_in_merchant, String lot, String lat, String storeId) {

        Map<String, String> params = new HashMap<>();
        params.put("ev", "8");
        params.put("oid", oid + "");
        params.put("otp", otp);
        params.put("sp", sp);
        params.put("pp", pp);
        params.put("cp", cp);
        params.put("tp", tp);
        params.put("pn", pn);
        params.put("merchant_id", merchant_id);
        params.put("if_in_merchant", if_in_merchant);
        params.put("lot", lot);
        params.put("lat", lat);
        params.put("storeId", storeId);

        sendRequest(params);
    }

    /***
     * 退款事件
     **/
    public void refund(String oid, String pp, String cp, String tp, String pn, String pri,
                       String prm, String prn, String merchant_id, String if_in_merchant, String lot, String lat, String storeId) {

        Map<String, String> params = new HashMap<>();
        params.put("ev", "9");
        params.put("oid", oid + "");
        params.put("pp", pp);
        params.put("cp", cp);
        params.put("tp", tp);
        params.put("pn", pn);
        params.put("pri", pri);
        params.put("prm", prm);
        params.put("prn", prn);
        params.put("merchant_id", merchant_id);
        params.put("if_in_merchant", if_in_merchant);
        params.put("lot", lot);
        params.put("lat", lat);
        params.put("storeId", storeId);

        sendRequest(params);
    }

    /***
     * 前端销售页面访问
     **/
    public void viewActivePage(String pp, String cp, String tp, String pn,
                               String merchant_id, String if_in_merchant, String lot, String lat, String storeId) {

        Map<String, String> params = new HashMap<>();
        params.put("ev", "10");
        params.put("pp", pp);
        params.put("cp", cp);
        params.put("tp", tp);
        params.put("pn", pn);
        params.put("merchant_id", merchant_id);
        params.put("if_in_merchant", if_in_merchant);
        params.put("lot", lot);
        params.put("lat", lat);
        params.put("storeId", storeId);

        sendRequest(params);

    }

    /***
     * 页面加载事件
     **/
    public void pageLoad(String pp, String cp, String tp, String pn,
                         String merchant_id, String if_in_merchant, String lot, String lat, String storeId) {
        Map<String, String> params = new HashMap<>();
        params.put("ev", "13");
        params.put("pp", pp);
        params.put("cp", cp);
        params.put("tp", tp);
        params.put("pn", pn);
        params.put("merchant_id", merchant_id);
        params.put("if_in_merchant", if_in_merchant);
        params.put("lot", lot);
        params.put("lat", lat);
        params.put("storeId", storeId);

        sendRequest(params);


    }


    /***
     * 页面浏览事件
     **/
    public void tracePage(String cp, String tp, String pp, String pn,
                          String merchant_id, String if_in_merchant, String lot, String lat, String storeId, String pageId) {
        Map<String, String> params = new HashMap<>();
        params.put("ev", "13");
        params.put("cp", cp);
        params.put("tp", tp);
        params.put("pp", pp);
        params.put("pn", pn);
        params.put("merchant_id", merchant_id);
        params.put("if_in_merchant", if_in_merchant);
        params.put("lot", lot);
        params.put("lat", lat);
        params.put("storeId", storeId);
        // page_id is added only when non-empty, so the key is absent rather than filled with "" by
        // initParams.
        if (!StringUtil.isEmpty(pageId)) {
            params.put("page_id", pageId);
        }

        sendRequest(params);

    }


    /***
     * APP 初始化
     **/
    public void appInitial(String pp, String cp, String tp, String pn, String lot, String lat, String storeId) {

        Map<String, String> params = new HashMap<>();
        params.put("ev", "931");
        params.put("cp", cp);
        params.put("tp", tp);
        params.put("pp", pp);
        params.put("pn", pn);
        params.put("lot", lot);
        params.put("lat", lat);
        params.put("storeId", storeId);

        sendRequest(params);

    }

    /***
     * APP 打开
     **/
    private void appOpen(String pp, String cp, String tp, String pn, String lot, String lat, String storeId) {
        //重置第三方打开状态

        ToolUtil.putValueByKey("openByThird", false);
        // Resets the shake counter and stores "-1" as the page-point version, alongside the
        // openByThird flag cleared above.
        count = 0;
        ToolUtil.putValueByKey("version", "-1");

        Map<String, String> params = new HashMap<>();
        // Tagged ev "911".
        params.put("ev", "911");

        // cp, tp, pp and pn are added only when non-empty, so the empty strings passed from
        // initApiEnvironment add none of these keys.
        if (!StringUtil.isEmpty(cp))
            params.put("cp", cp);
        if (!StringUtil.isEmpty(tp))
            params.put("tp", tp);
        if (!StringUtil.isEmpty(pp))
            params.put("pp", pp);
        if (!StringUtil.isEmpty(pn))
            params.put("pn", pn);

        // Keeps any stored userType other than 1 and otherwise writes 1: with nothing stored the
        // default 1 comes back and is saved, while a stored 2 fails the comparison and stays.
        int defaultUserType = 1;
        //配置文件存在userType值取值，没有就设置为1
        if (defaultUserType == ToolUtil.getValueByKey("userType", defaultUserType)) {
            ToolUtil.putValueByKey("userType", defaultUserType);
        }
        // Unlike the fields above, lot, lat and storeId are always put, so empty ones are turned
        // into "" by initParams.
        params.put("lot",lot);
        params.put("lat",lat);

        params.put("storeId",storeId);

        sendRequest(params);


    }


    /***
     * APP 休眠
     **/
    public void appSleep(String pp, String cp, String tp, String pn, String lot, String lat, String storeId) {

        Map<String, String> params = new HashMap<>();
        params.put("ev", "921");
        params.put("cp", cp);
        params.put("tp", tp);
        params.put("pp", pp);
        params.put("pn", pn);
        params.put("lot", lot);
        params.put("lat", lat);
        params.put("storeId", storeId);
        sendRequest(params);

    }

    /***
     * APP 重新启动
     **/
    public void appResume(String pp, String cp, String tp, String pn, String lot, String lat, String storeId) {

        Map<String, String> params = new HashMap<>();
        params.put("ev", "912");
        params.put("cp", cp);
        params.put("tp", tp);
        params.put("pp", pp);
        params.put("pn", pn);
        params.put("lot",lot);
        params.put("lat",lat);

        params.put("storeId",storeId);
        sendRequest(params);


        // Page points are fetched again only when the app was not opened by a third party; the
        // openByThird path fetches them after taking a screenshot instead.
        if (!ToolUtil.getValueByKey("openByThird", false)) {
            Log.d("AppInfo","app isOnForeground");
                getAppPagePointAll();

        }

        // Each return to the foreground uploads one batch of stored events.
        upLoadingData();
    }


    /***
     * APP 关闭
     **/
    public void appClose(String pp, String cp, String tp, String pn, String lot, String lat, String storeId) {

        Map<String, String> params = new HashMap<>();
        params.put("ev", "922");
        params.put("cp", cp);
        params.put("tp", tp);
        params.put("pp", pp);
        params.put("pn", pn);
        params.put("lot", lot);
        params.put("lat", lat);
        params.put("storeId", storeId);

        sendRequest(params);
        // mReceiver is set only by the posted setup, so before that setup has run nothing is
        // unregistered here.
        if (mContext != null && mReceiver != null) {
            try {
                // A second appClose makes unregisterReceiver throw IllegalArgumentException; that
                // is caught and logged, and the unregister call below is then skipped as well.
                mContext.unregisterReceiver(mReceiver);
                ((Application) mContext).unregisterActivityLifecycleCallbacks(this);
            } catch (Exception e) {
                Log.e("test", "广播已被解绑");
            }
        }


    }

    /***
     * APP 卸载
     **/
    public void appUninstall(String pp, String cp, String tp, String pn, String lot, String lat, String storeId) {

        Map<String, String> params = new HashMap<>();
        params.put("ev", "932");
        params.put("cp", cp);
        params.put("tp", tp);
        params.put("pp", pp);
        params.put("pn", pn);
        params.put("lot", lot);
        params.put("lat", lat);
        params.put("storeId", storeId);

        sendRequest(params);

    }

    /***
     * 自定义c事件
     **/
    public void onEvent(String eventName, String eventLabel, String eventParam) {
        // The caller's eventName goes directly into ev, with et fixed to "C" and the parameter
        // string sent as par.
        Map<String, String> params = new HashMap<>();
        params.put("ev", eventName);
        params.put("et", "C");
        params.put("par", eventParam);
        sendRequest(params);


    }


    /**
     * 获取当前页面所有控件
     *
     * @param view
     * @param activityOrFragment activityClassName 或 fragment Class Name
     * @param classUrl
     */


    public String findPagePoint(View view, String activityOrFragment, String classUrl) {
        final List<View> allChildViews = getAllChildViews(view);
        CollectionBean bean = new CollectionBean();
        // Only for class names containing "MainActivity" are the stored collections placed ahead
        // of the views found here.
        if (activityOrFragment.contains("MainActivity")) {
            if (collections != null && collections.size() > 0) {
                for (int i = 0; i < collections.size(); i++) {
                    bean.classEvent.add(collections.get(i));
                }
            }
        }
        bean.className = activityOrFragment;
        bean.classUrl = classUrl;
        //获取当前设备的宽度
        bean.currentDeviceSize = new CollectionBean.DeviceInfo();
        // Screen size is converted from pixels to dp and stored as strings in the bean.
        bean.currentDeviceSize.screenheight = BasicInfoUtil.px2dip(mContext, BasicInfoUtil.getScreenHeight()) + "";
        bean.currentDeviceSize.screenWidth = BasicInfoUtil.px2dip(mContext, BasicInfoUtil.getScreenWidth()) + "";

        for (int i = 0; i < allChildViews.size(); i++) {
            int height = allChildViews.get(i).getHeight();
            int width = allChildViews.get(i).getWidth();

            int location[] = new int[2];
            // getLocationOnScreen fills location with absolute screen coordinates, so the status
            // bar height is subtracted from y below.
            allChildViews.get(i).getLocationOnScreen(location);
            //控件在本机的坐标
            int x = location[0];
            int y = location[1];

            CollectionBean.Collection collection = new CollectionBean.Collection();
            //判断view的重类型
            if (allChildViews.get(i) instanceof TextView) {
                collection.type = "TextView";
            } else if (allChildViews.get(i) instanceof ImageView) {
                collection.type = "ImageView";
            } else {
                collection.type = allChildViews.get(i).getClass().getName();
            }

            // The list index makes ids unique within one call: a view without an id (View.NO_ID,
            // -1) at index 3 gets "-1_3", but the suffix shifts whenever the traversal order
            // changes.
            collection.id = allChildViews.get(i).getId() + "_" + i;
            CollectionBean.Frame frame = new CollectionBean.Frame();
            frame.heigh = BasicInfoUtil.px2dip(mContext, height);
            frame.width = BasicInfoUtil.px2dip(mContext, width);
            frame.x = BasicInfoUtil.px2dip(mContext, x);
            //纵坐标减去状态栏高度
            frame.y = BasicInfoUtil.px2dip(mContext, y - ToolUtil.getValueByKey("statusBarHeight", 0));
            collection.frame = frame;
            //判断控件的坐标是否完全处于当前屏幕
            int heightTemp = BasicInfoUtil.px2dip(mContext, BasicInfoUtil.getScreenHeight() - ToolUtil.getValueByKey("statusBarHeight", 0));
            int widthTemp = BasicInfoUtil.px2dip(mContext, BasicInfoUtil.getScreenWidth());
            // Keeps a view when its top is at or below 0, its bottom is within 10 dp past the
            // usable height, and its left edge is inside the width; with heightTemp 640, y 600 and
            // height 48 reach 648 and pass, while height 60 reaches 660 and is dropped.
            if (frame.y >= 0 && frame.y + frame.heigh <= (heightTemp + 10) && frame.x <= widthTemp && frame.x >= 0) {
                bean.classEvent.add(collection);
            }

        }


        // The bean is serialised with Gson and returned; the log lines only record sizes.
        String json = new Gson().toJson(bean);
        Log.e("test", "屏幕分辨率===" + BasicInfoUtil.getScreenResolution());
        Log.e("test", "size===" + bean.classEvent.size() + "json===" + json);
        Log.e("test", "caoss:find:" + allChildViews.size());
        return json;
    }

    /**
     * Pre-order, depth-first walk: each visible child is added, followed by its own descendants,
     * while INVISIBLE or GONE children and their subtrees are skipped; the root itself is never
     * included, and a non-ViewGroup gives an empty list.
     */
    private List<View> getAllChildViews(View view) {
        List<View> newViews = new ArrayList<>();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View childView = ((ViewGroup) view).getChildAt(i);
                if (childView.getVisibility() == View.VISIBLE) {
                    //过滤不显示view
                    newViews.add(childView);
                    //递归去子view
                    newViews.addAll(getAllChildViews(childView));
                } else if (childView.getVisibility() == View.VISIBLE) {
                    //其他控件
                    newViews.addAll(getAllChildViews(childView));
                }


            }
        }
        return newViews;

    }

    public void openAppByThird(Activity activity) {
        // Reads the "flag" extra from the launching intent; "start".equals(null) is false, so a
        // missing extra clears the flag.
        String flag = activity.getIntent().getStringExtra("flag");
        // Only the exact value "start" sets openByThird; any other value stores false.
        if ("start".equals(flag)) {
            ToolUtil.putValueByKey("openByThird", true);
            Log.e("test", "app是否是通过第三方应用打开的???" + ToolUtil.getValueByKey("openByThird", false));
        } else {
            ToolUtil.putValueByKey("openByThird", false);
            Log.e("test", "app是否是通过第三方应用打开的???" + ToolUtil.getValueByKey("openByThird", false));
        }
    }

    /**
     * Callback type that receives an int result code.
     */
    public interface CheckSdkListener {
        public void onResult(int code);
    }

    /**
     * Public entry point for the page-point request used by initApiEnvironment and appResume.
     */
    public void getPagePointAll() {
        getAppPagePointAll();
    }


    /**
     * Sends the page description to the presenter only when a login token is stored and the
     * presenter exists; otherwise the call does nothing.
     */
    public void uploadPagePointInfo(String pagePointInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("appKey", ToolUtil.getValueByKey("appKey", ""));
        params.put("token", ToolUtil.getValueByKey("token", ""));
        params.put("pagePointInfo", pagePointInfo);
        //登录的token值
        if (renteLinPresenter != null && !ToolUtil.getValueByKey("token", "").equals("")) {
            renteLinPresenter.uploadPageInfo(params);
        }


    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // An activity embedded in a parent is stored as its parent, so mActivity always refers to
        // a top-level screen.
        if( activity.getParent()==null){
            this.mActivity=activity;
        }else {
            this.mActivity=activity.getParent();
        }


    }

    /**
     * Starts true, so the first resume after launch does not send appResume, because appOpen
     * already covers the launch; onActivityStopped clears it when the app leaves the foreground.
     */
    private boolean isActive = true;

    @Override
    public void onActivityStarted(Activity activity) {

        // Fills mActivity only when it is still empty, for example after the activity it held was
        // destroyed.
        if (mActivity == null) {
            if( activity.getParent()==null){
                this.mActivity=activity;
            }else {
                this.mActivity=activity.getParent();
            }

        }

    }

    @Override
    public void onActivityResumed(final Activity activity) {
        // The resumed activity's own class name is stored, even when the work below uses its
        // parent.
        ToolUtil.putValueByKey("activityName",activity.getClass().getName());
        // Like onActivityCreated, an embedded activity is handled through its parent.
        Activity parentActivity = activity.getParent();
        if (parentActivity != null) {
            initActivityResume(parentActivity);
        } else {
            initActivityResume(activity);
        }
    }



    private   void initActivityResume(final Activity activity){
        if (mActivity == null) {
            mActivity = activity;
        }

        // The flag was cleared by onActivityStopped, so this is the first resume after the app
        // went to the background; the resume event is sent once per switch.
        if( !isActive ){
            //后台切换到前台
            isActive = true;
            appResume("","","","","","","");
        }

        Log.e("test", "OPEN_BY_THIRD 值为====" + ToolUtil.getValueByKey("openByThird", false));

        try {
            // Stored for MyRecordReceiver, which takes screenshots of this activity's decor view
            // on broadcast.
            recordActivity = activity;
            mDecorView = (ViewGroup) activity.getWindow().getDecorView();
            // A MyWindow at index 0 or 1 means the page was already wrapped on an earlier resume;
            // the wrapper is appended at the end, so a decor view that had two children ends up
            // with it at index 1.
            if (mDecorView.getChildAt(0) instanceof MyWindow) {

                // Screenshots are taken only while openByThird is set; the page points are then
                // fetched again either way.
                if (ToolUtil.getValueByKey("openByThird", false)) {
                    HashMap<String,String> uploadParams=new HashMap<>();
                    ScreenShotHelper.getInstance().takeShot(activity,mDecorView,uploadParams);
                }

                getPagePointAll();
            } else if (mDecorView.getChildAt(1) instanceof MyWindow) {

                if (ToolUtil.getValueByKey("openByThird", false)) {
                    HashMap<String,String> uploadParams=new HashMap<>();
                    ScreenShotHelper.getInstance().takeShot(activity,mDecorView,uploadParams);
                }
                getPagePointAll();
            } else {
                //用MyWindow包裹页面内容
                View content = mDecorView.getChildAt(0);
                // The content must leave the decor view first, because adding a view that still
                // has a parent throws IllegalStateException.
                mDecorView.removeView(content);
                MyWindow myWindow = new MyWindow(activity);
                myWindow.addView(content);
                // addView without an index appends the wrapper after any remaining children of the
                // decor view.
                mDecorView.addView(myWindow);
            }
        } catch (Exception e) {
            // Any failure, such as a decor view that is not a ViewGroup, is only logged and leaves
            // the page unwrapped.
            Log.e("test:error", String.valueOf(e.getMessage()));
        }
    }

    //监测页面触摸
    Subscription sub;

    /**
     * Handles RECORDHELPER_TAKESHOT broadcasts by recording the last resumed activity, and does so
     * only while that activity is still held.
     */
    private class MyRecordReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (recordActivity != null && mDecorView != null) {
                record(recordActivity, mDecorView);
            }
        }
    }

    /****
     * touch事件截图
     ***/
    public static String RECORDHELPER_TAKESHOT = "recordhelper_takeshot";
    /**
     * For a FragmentActivity, screenshots the first fragment that passes the checks and stops; if
     * no fragment qualifies, nothing is taken. The activity-level screenshot is used only when
     * fragments is null.
     */
    private void record(Activity activity, View aimView) {
        Log.e("test","RxView.draws");

        Log.e("test",activity.getClass().getName());

        List<Fragment> fragments;
        if (activity instanceof FragmentActivity) {
            // getFragments lists the fragments added to the manager; hidden ones are skipped
            // below.
            fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
        } else {
            fragments = null;
        }
        if (fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragmentChild = fragments.get(i);

                if (fragmentChild == null) {
                    continue;
                }
                if (fragmentChild.isHidden()) {
                    continue;
                }
                // Fragments whose class names contain these markers are skipped, so only the app's
                // own fragments are considered.
                if (fragmentChild.getClass().getName().contains("SupportRequestManagerFragment")) {
                    continue;
                }
                if (fragmentChild.getClass().getName().contains("RequestManagerFragment")) {
                    continue;
                }
                //获取fragment的View
                viewFragment = fragmentChild.getView();
                // The fragment's view must be attached and shown, and openByThird must be set,
                // before a shot is taken.
                if (viewFragment != null && viewFragment.isShown() && ToolUtil.getValueByKey("openByThird", false)) {
                    HashMap<String,String> uploadParams=new HashMap<>();
                    Log.e("test","开始上传"+fragmentChild.getClass().getName());
                    // The fragment's class name is passed along so the screenshot is tied to that
                    // fragment rather than to the activity.
                    ScreenShotHelper.getInstance().takeShot(fragmentChild.getActivity(), aimView,uploadParams,fragmentChild.getClass().getName());
                    Log.e("test","上传截图页面是："+fragmentChild.getClass().getName());
                    getPagePointAll();
                    // Only one fragment per broadcast is recorded.
                    return;
                }

            }
        } else {
            // Activities without a fragment list are recorded as a whole, again only while
            // openByThird is set.
            if (activity != null && ToolUtil.getValueByKey("openByThird", false)) {

                HashMap<String,String> uploadParams=new HashMap<>();

                ScreenShotHelper.getInstance().takeShot(activity, aimView,uploadParams);

                getPagePointAll();
            }
        }
    }



    @Override
    public void onActivityPaused(Activity activity) {

        // Unsubscribing on pause ends the page's touch subscription; it is nulled so the next page
        // starts fresh.
        if (sub != null) {
            sub.unsubscribe();
            sub = null;
        }



    }



    @Override
    public void onActivityStopped(Activity activity) {

        // The first stop while the app's process is not in the foreground marks the switch to the
        // background; later stops change nothing until a resume sets isActive again.
        if (!isAppOnForeground(activity) && isActive) {
            //前台切换到后台
            Log.d("AppInfo","app isBackageGround");
            isActive = false;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // A destroyed screen is no longer held; the one resumed after it takes its place.
        if (mActivity == activity) {
            // When the destroyed activity was the current one, the last resumed activity takes its
            // place, or null if that was the same activity.
            mActivity = recordActivity == activity ? null : recordActivity;
        }
        // Drops the screenshot target so the receiver cannot record a destroyed page.
        if (recordActivity == activity) {
            recordActivity = null;
            mDecorView = null;
        }
    }

    /**
     * Start of the current three-second window, time of the fifth shake, and time of the latest
     * shake.
     */
    long startTime = 0;
    long endTime = 0;
    long shakeTime = 0;
    @Override
    public void onShake() {
        // Shakes are ignored until the posted setup has created the presenter.
        if (renteLinPresenter==null) {
            return;
        }

        try {
            //3秒内摇动5次触发可视化连接
            if ( count == 0) {
                startTime = System.currentTimeMillis();
            }
            shakeTime=System.currentTimeMillis();
            // A shake more than 3000 ms after the window start opens a new window and counts as
            // its first shake: shakes at 0, 1000, 2000 and 3500 ms leave count 1 with the window
            // starting at 3500.
            if (shakeTime - startTime > 3 * 1000) {
                startTime = shakeTime;
                count = 0;
            }
            count++;
            // The fifth shake records endTime for the window check below.
            if (count == 5) {
                endTime = System.currentTimeMillis();
            }

            // Shakes at 0, 1000, 2000, 2500 and 2900 ms reach count 5 with 2900 ms elapsed, so the
            // connection is requested unless one was made in the last three seconds.
            if (!isShaked && Math.abs(endTime -startTime ) < 3 * 1000 && count == 5) {
                isShaked = true;
                // The Timer thread clears isShaked after 3000 ms and then cancels itself, so each
                // trigger uses one short-lived timer.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override

                    public void run() {
                        isShaked = false;
                        timer.purge();
                        timer.cancel();
                    }
                }, 3000);
                Log.d("shake", "摇一摇成功了！");
                // The presenter opens the visual connection using the application context.
                renteLinPresenter.appVisualConn(mContext);
                // Counters reset so a fresh sequence of five shakes is needed for the next
                // trigger.
                startTime = 0;
                endTime = 0;
                count = 0;
        }

        } catch (Exception e) {
            // Any exception from the timer or the presenter is printed and the shake is ignored.
            e.printStackTrace();
        }

    }

    /**
     * 是否可视化埋点
     *
     * @param activity
     */
    public void buildConnection(Activity activity) {
    }

    /**
     * 判断程序是否在前台运行
     *
     * @param activity
     * @return
     */
    public boolean isAppOnForeground(Activity activity) {
        // Returns true only when a running process whose name equals the package name has
        // IMPORTANCE_FOREGROUND; other processes of the app with different names, and a null list,
        // give false.
        ActivityManager am = (ActivityManager) activity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = activity.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        if (appProcesses == null){
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance ==
                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
