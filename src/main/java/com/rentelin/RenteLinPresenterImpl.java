/*
 * Sends the SDK's network requests through NetworkRequestUtil and keeps their results in
 * ToolUtil's key-value store, where other code reads them. appVisualConn computes and caches a
 * device id, then posts it with the app key, secret and token; on code "0" it stores the returned
 * token and screenshots the visible page. getPagePointAll fetches the point config into
 * "pagePointInfo", which MyWindow.compareId matches clicks against, and records the config
 * version. sendUpLoad and sendRequest post behaviour data: the first deletes a stored SQLite row
 * on success, and the second writes the params into SQLite on error. In appVisualConn and
 * uploadPageInfo, a response code of "4" clears the stored token.
 */
package com.rentelin;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.rentelin.screenShot.ScreenShotHelper;
import com.rentelin.utils.BasicInfoUtil;
import com.rentelin.utils.NetworkRequestUtil;
import com.rentelin.utils.SqlLiteDataBase;
import com.rentelin.utils.StringUtil;
import com.rentelin.utils.ToolUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RenteLinPresenterImpl {

    /**
     * id is the SQLite row being sent. It is deleted only in onSuccess, so after a failure the row
     * stays for a later attempt.
     */
    public void sendUpLoad(Map<String,String> params,final SqlLiteDataBase sqlLiteDataBase,final int id){
        NetworkRequestUtil.sendPOSTRequests(com.rentelin.utils.Constants.URL+"/heimdall-daq/trackeraction/appBatch.do", params, new NetworkRequestUtil.RequestCallback() {
            @Override
            public void onSuccess(String response) {

                sqlLiteDataBase.delete(id);

            }

            @Override
            public void onError(Map<String,String> params) {
                // The map overload of onError defers to the base callback and adds no handling of
                // its own.
                super.onError(params);

            }

            @Override
            public void onError(String error) {
            }
        });
    }


    /**
     * params is final so that the callbacks can log it and store it in SQLite after a failure.
     */
    public void sendRequest(final Map<String,String> params,final  SqlLiteDataBase sqlLiteDataBase){
        NetworkRequestUtil.sendPOSTRequest(com.rentelin.utils.Constants.URL+"/horse-core/sendUserBehavior/web.do", params, new NetworkRequestUtil.RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("test","sendRequest+++params====="+params);

            }

            @Override
            public void onError(String error) {
                Log.e("test","sendRequest+++onError==="+error);
            }

            @Override
            public void onError(Map<String,String> map) {
                super.onError(map);
                // Data is saved only when both the map and the database are present. The ddt
                // timestamp goes into the map the callback receives, while the stored row is the
                // JSON of params.
                if(map!=null&&sqlLiteDataBase!=null){
                    map.put("ddt",String.valueOf(BasicInfoUtil.getTimeMs()));
                    String data = RecordHelper.mapToJson(params);
                    sqlLiteDataBase.insert(data);
                }
            }
        });
    }

    public void appVisualConn(Context context){
        Map<String,String> map = new HashMap<>();
        // Clearing the fragment record makes compareId fall back to the activity class name until
        // a fragment name is stored again.
        ToolUtil.putValueByKey("FrgmentId", "");//清空当前fragment记录
        try {
            String deviceId = ToolUtil.getValueByKey("DeviceId","");//判断之前是否获取过
            // The device id is built only once and cached under "DeviceId"; later calls reuse the
            // stored value.
            if(deviceId.equals("")){//没获取过，获取一次上传
                String phoneType = Build.MODEL + "|" + Build.VERSION.RELEASE;
                TelephonyManager tm = (TelephonyManager) context.getSystemService(
                        Context.TELEPHONY_SERVICE);
                String imei = "";
                try {
                    imei = tm.getDeviceId();
                } catch (SecurityException e) {
                    // no right to read it: ANDROID_ID stands in
                }
                String androidID = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                // Falls back to ANDROID_ID when the IMEI is missing or empty. For example, ANDROID_ID
                // "abc", MODEL "X1" and release "9" give "abc|X1|9".
                String hardwareId = StringUtil.isEmpty(imei) ? androidID : imei;
                deviceId = hardwareId + "|" + phoneType;
                ToolUtil.putValueByKey("DeviceId",deviceId);
                Log.e("test","deviceId:"+deviceId);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        map.put("appKey",ToolUtil.getValueByKey("appKey","YOUR_APP_KEY"));
        map.put("appSecret",ToolUtil.getValueByKey("appScret","YOUR_APP_SECRET"));
        map.put("token",ToolUtil.getValueByKey("token",""));
        map.put("deviceInfo",ToolUtil.getValueByKey("DeviceId",""));//获取deviceId

        NetworkRequestUtil.sendPOSTRequestConnect(com.rentelin.utils.Constants.URL+"/heimdall-websocket/appService/appVisualConn.do", map, new NetworkRequestUtil.RequestCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("test","appVisualConn++++onSuccess");
                //拿token
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    // Code "0" means the connection succeeded; only this branch stores a token,
                    // takes a screenshot and sets openByThird.
                    if("0".equals(code)){
                        JSONObject obj = jsonObject.optJSONObject("data");
                        if(obj!=null){
                            // optString gives "" when "token" is absent, so a success without a
                            // token leaves an empty stored token.
                            String token = obj.optString("token");
                            ToolUtil.putValueByKey("token",token);

                        }
                        /**
                         * 当前页面截屏并上传
                         */
                        RecordHelper.getInstance().mActivity.getWindow().getDecorView().post(new Runnable() {
                            @Override
                            public void run() {
                                HashMap<String,String> hashMap = new HashMap<String, String>();
                                List<Fragment> fragments = null;
                                // The fragment list is read only when the activity is a
                                // FragmentActivity; otherwise fragments stays null and the else
                                // branch captures the whole activity.
                                if(RecordHelper.getInstance().mActivity != null && RecordHelper.getInstance().mActivity instanceof FragmentActivity){
                                    FragmentActivity activity = (FragmentActivity) RecordHelper.getInstance().mActivity;
                                    fragments = activity.getSupportFragmentManager().getFragments();
                                }
                                // When the list is non-empty but no fragment qualifies, the loop
                                // ends without taking any screenshot.
                                if(fragments != null && !fragments.isEmpty()){
                                    for(int i = 0 ; i < fragments.size() ; i ++){
                                        Fragment fragment = fragments.get(i);
                                        // Picks the first fragment that is not hidden and whose
                                        // view is shown, skipping classes whose name contains
                                        // "RequestManagerFragment". Its class name becomes the
                                        // page name, and return stops after one capture.
                                        if(fragment != null && !fragment.isHidden() && !fragment.getClass().getName().contains("SupportRequestManagerFragment") && !fragment.getClass().getName().contains("RequestManagerFragment") && fragment.getView() != null && fragment.getView().isShown()){
                                            ScreenShotHelper.getInstance().takeHomeShot(RecordHelper.getInstance().mActivity, RecordHelper.getInstance().mActivity.getWindow().getDecorView(), hashMap,fragment.getClass().getName());
                                            return;
                                        }
                                    }
                                }else{

                                    // Without a fragment list, or with an empty one, the whole activity is captured with
                                    // an empty page name.
                                    ScreenShotHelper.getInstance().takeHomeShot(RecordHelper.getInstance().mActivity, RecordHelper.getInstance().mActivity.getWindow().getDecorView(), hashMap,"");
                                }
                            }
                        });

                        // Set only when the response code is "0".
                        ToolUtil.putValueByKey("openByThird",true);
                    }else if("1".equals(code)){
                        //返回为1，错误
                    }else if("4".equals(code)){
                        ToolUtil.putValueByKey("token","");//清掉之前获得的token
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (NullPointerException e){
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The raw response is stored whatever its code, even when parsing failed above.
                ToolUtil.putValueByKey("buildConnection",response);
            }

            @Override
            public void onError(String error) {
                Log.e("test","appVisualConn++++onError====="+error);
            }
        });

    }



    public void getPagePointAll(){
        Log.d("getPagePointAll", "getPagePointAll 一次");
        Map<String,String> map = new HashMap<>();
        map.put("appKey",ToolUtil.getValueByKey("appKey",""));
        // A missing stored version is sent as "-1".
        if(StringUtil.isEmpty(ToolUtil.getValueByKey("version",""))){
            map.put("version","-1");
        }else{
            map.put("version",ToolUtil.getValueByKey("version",""));
        }
        NetworkRequestUtil.sendPOSTRequestConnect(com.rentelin.utils.Constants.URL+"/heimdall-visual/appService/getPagePointAll.do", map, new NetworkRequestUtil.RequestCallback() {
            @Override
            public void onSuccess(String response) {
                if(response == null){
                    Log.e("test","getPagePointAll接口请求到的response为null");
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    if("0".equals(code)){
                        // The version is saved before "data" is read. An empty data array still
                        // updates the version but keeps the previous pagePointInfo; a missing
                        // "data" throws after the version has been saved.
                        String version = jsonObject.getString("version");//记录服务端返回的version信息
                        Log.e("test","埋点version===="+version);
                        ToolUtil.putValueByKey("version",version);
                        //返回为0：成功
                        Log.e("test","getPagePointAll++++onSuccess response ====="+response);
                        JSONArray data = jsonObject.getJSONArray("data");//确保返回data不为空再保存
                        if(data!=null&&data.length()>0){
                            ToolUtil.putValueByKey("pagePointInfo",response);//保存将要上传的埋点页面事件信息
                        }
                    }else if("1".equals(code)){
                        Log.e("test","getPagePointAll+++code为1+++"+jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                Log.e("test","getPagePointAll++++onError====="+error);
            }
        });
    }



    /**
     * Uploads page point info; a "4" response clears the token so that a later connect obtains a
     * new one.
     */
    public void uploadPageInfo(Map<String,String> param){
        NetworkRequestUtil.sendPOSTRequestConnect(com.rentelin.utils.Constants.URL+"/heimdall-websocket/appService/pagePointInfo.do", param, new NetworkRequestUtil.RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    if("0".equals(code)){
                        Log.e("test","埋点信息上传成功!!");

                    }else if("1".equals(code)){
                    }else if("4".equals(code)){

                        ToolUtil.putValueByKey("token","");//清掉之前获得的token，重新获取拿token
                        Log.e("test","埋点信息上传失败,因为token过期或为空");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(String error) {
                Log.e("test","uploadPageInfo++++onError"+ error);
            }
        });
    }

}
