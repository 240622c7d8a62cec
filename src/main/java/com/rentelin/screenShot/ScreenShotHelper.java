/*
 * Captures the current window of an activity as a JPEG thumbnail in the app cache, then posts it
 * with appKey and token to a file-upload endpoint. takeShot and takeHomeShot each record the
 * activity, view and fragment name, call shoot to write the file, and then call an upload method
 * that reads those fields back. On a "0" reply the returned server path, the view and a page name
 * go to RecordHelper for point upload. upLoadFile sends through NetworkRequestUtil with a full
 * URL; upLoadHomeFile sends through HttpSendTimers, keeps the file when the reply asks for it, and
 * needs mContext from init.
 */
package com.rentelin.screenShot;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.util.Log;
import android.view.View;

import com.rentelin.RecordHelper;
import com.rentelin.utils.BasicInfoUtil;
import com.rentelin.utils.Constants;
import com.rentelin.utils.HttpSendTimers;
import com.rentelin.utils.NetworkRequestUtil;
import com.rentelin.utils.ToolUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance. Each shot overwrites filePath, mActivity, mView and mFragmentName; each
 * upload keeps the values of its own shot for its callbacks.
 */
public class ScreenShotHelper {
    /**
     * Set only by init and read only by upLoadHomeFile, which hands it to HttpSendTimers.
     */
    public Context mContext;
    public Activity mActivity;
    public View mView;

    /**
     * Path of the latest shot; the upload methods read it right after shoot writes the file.
     */
    public String filePath ;

    private static ScreenShotHelper instance = null;

    public String mFragmentName = "";

    /**
     * Creates the instance lazily on the first call; later calls return the same object.
     */
    public static ScreenShotHelper getInstance() {
        if (instance == null){
            instance = new ScreenShotHelper();
        }
        return instance;
    }
    private ScreenShotHelper(){}

    public void init(Context context){
        this.mContext = context;
    }

    /**
     * An empty fragment name makes the upload label the page with the activity's class name.
     */
    public void takeShot(Activity activity, View view, Map<String, String> paramMap) {
        takeShot(activity, view, paramMap, "");
    }

    /**
     * 截屏并上传
     */
    public void takeShot(Activity activity, View view, Map<String, String> paramMap, String fragmentName){
        // fragmentName must not be null, because the upload callbacks call equals on it.
        mFragmentName = fragmentName;
        this.mActivity = activity;
        this.mView = view;
        // The millisecond timestamp keeps names distinct between shots; the file lives under the
        // app's own cache folder DCIM, out of other apps' reach.
        filePath = activity.getCacheDir() + "/DCIM/"+ System.currentTimeMillis()+".png";
        // Capture and upload run in sequence; the upload stops at its existence check if the
        // capture deleted or never wrote the file.
        File file = new File(filePath);
        shoot(activity, file);
        upLoadFile(paramMap);
    }

    /**
     * 截屏并上传
     */
    public void takeHomeShot(Activity activity, View view, Map<String, String> paramMap, String fragmentName){
        // Same steps as takeShot, but the upload goes through upLoadHomeFile and HttpSendTimers.
        mFragmentName = fragmentName;
        this.mActivity = activity;
        this.mView = view;
        filePath = activity.getCacheDir() + "/DCIM/"+ System.currentTimeMillis()+".png";
        File file = new File(filePath);
        shoot(activity, file);
        upLoadHomeFile(paramMap);
    }

    /**
     * 生成当前界面的截屏缩略图并保存
     */
    private void shoot(Activity activity, File shotFile) {
        FileOutputStream fos = null;
        if (shotFile == null) {
            return;
        }
        // The DCIM subfolder may not exist yet, and FileOutputStream would throw
        // FileNotFoundException without it.
        if(!shotFile.getParentFile().exists())
            shotFile.getParentFile().mkdirs();
        try {

            fos = new FileOutputStream(shotFile);

            if (null != fos) {

                Bitmap bitmap = takeScreenShot(activity);
                if (bitmap == null) {
                    // No capture: the empty file goes, so the upload step finds nothing.
                    deletePicFile(shotFile.getPath());
                } else {
                    // extractThumbnail scales and center-crops the capture to a target size that
                    // BasicInfoUtil derives from the screen width and height.
                    Bitmap newBitmap = ThumbnailUtils.extractThumbnail(bitmap, BasicInfoUtil.px2dip(ToolUtil.gainContext(),BasicInfoUtil.getScreenWidth()),
                            BasicInfoUtil.px2dip(ToolUtil.gainContext(),BasicInfoUtil.getScreenHeight()));

                    /* 获取当前activity的截屏缩略图 */
                    if (newBitmap != null) {
                        // Written as JPEG at quality 30 into the stream opened on shotFile,
                        // whatever its extension.
                        newBitmap.compress(Bitmap.CompressFormat.JPEG, 30, fos);
                        if (!newBitmap.isRecycled()) {
                            newBitmap.recycle();
                        }
                    }
                    // Both the capture and the thumbnail are recycled once written, since neither
                    // is used again.
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        } catch (FileNotFoundException e) {
            /* 截屏异常,删除截屏文件 */
            Log.e("test", "shoot_catch截屏后出错");
            deletePicFile(shotFile.getPath());
            e.printStackTrace();
        } finally {
            // Runs on every path, including the ones where the file was already deleted, so the
            // stream is always flushed and closed.
            if (null != fos) {
                try {
                    fos.flush();
                    fos.close();
                    fos = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除截屏文件
     */
    private void deletePicFile(String filePath){
        // A missing file is skipped; any error is only logged, so callers such as the upload
        // callbacks carry on.
        try {
            File f = new File(filePath);
            if (f != null && f.exists()) {
                f.delete();
                Log.e("test", "截屏删除成功");
            }
        }catch (Exception e){
            Log.e("test", "删除j截屏文件异常：ScreenShotHelper.deletePicFile方法");
        }
    }

    /**
     * 获取当前窗体的截屏图片
     */
    private Bitmap takeScreenShot(Activity activity){
        try {
            View decorView = activity.getWindow().getDecorView();
            // The decor view's drawing cache holds a bitmap of the whole window, including the
            // status bar area.
            decorView.setDrawingCacheEnabled(true);
            decorView.buildDrawingCache();// 启用DrawingCache并创建位图
            Bitmap drawingCache = decorView.getDrawingCache();
            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);// 获取屏幕范围信息
            // Fixed at 0, so the crop starts at the top edge and keeps the full display height;
            // the same 0 is stored under statusBarHeight.
            int statusBarHeight = 0;
            ToolUtil.putValueByKey("statusBarHeight", statusBarHeight);
            int width = activity.getWindowManager().getDefaultDisplay().getWidth();// 屏幕宽度
            int height = activity.getWindowManager().getDefaultDisplay().getHeight();// 屏幕高度
            if(drawingCache != null) {
                // Copies the display-sized region, for example 1080 by 2340 from (0, 0); if that
                // region exceeds the cache bitmap, createBitmap throws and the catch returns null.
                Bitmap bitmap = Bitmap.createBitmap(drawingCache, 0, statusBarHeight, width, height - statusBarHeight);
                // The cache is released once the copy exists, so it does not stay attached to the
                // view.
                decorView.destroyDrawingCache();
                Log.e("test", "takeScreenShot  bitmap"+drawingCache.getWidth()+"=====height+"+drawingCache.getHeight());
                if (!drawingCache.isRecycled()){
                    drawingCache.recycle();
                }
                return bitmap;
            }
            return null;
        } catch(Exception e) {
            Log.e("test", String.valueOf(e.getMessage()));
            return null;
        }
    }

    /**
     * 上传截屏缩略图并上传
     */
    public void upLoadFile(Map<String, String> paramMap){
        // The callbacks run after the request returns, when another shot may already have replaced
        // these fields.
        final String shotPath = filePath;
        final Activity shotActivity = mActivity;
        final View shotView = mView;
        final String shotFragmentName = mFragmentName;
        // A failed capture leaves no file, so nothing is sent.
        if(!new File(filePath).exists()){
            Log.e("test", "文件不存在!!");
            return;
        }
        if (paramMap == null){
            paramMap =  new HashMap<>();
        }
        // appKey is added only when stored non-empty; a non-null caller map is changed in place.
        if (!ToolUtil.getValueByKey( "appKey", "").equals("")){
            paramMap.put("appKey", ToolUtil.getValueByKey( "appKey", ""));
        }
        // With no token, no request is made and the file is removed at once.
        if (!ToolUtil.getValueByKey( "token", "").equals("")){
            paramMap.put("token", ToolUtil.getValueByKey( "token", ""));
        }else{
            deletePicFile(filePath);
            Log.e("test", "token过期或为空，不上传图片");
            return;
        }
        String httpUrl = Constants.URL+"/heimdall-visual/appService/fileUpload.do";
            Log.e("test", "开始准备上传图片");
            NetworkRequestUtil.sendPOSTRequest(httpUrl, paramMap, filePath, new NetworkRequestUtil.RequestCallback() {
                @Override
                public void onSuccess(String results) {
                    try {
                        // The file is deleted before the reply is read, so it goes whatever code
                        // comes back.
                        deletePicFile(shotPath);
                        JSONObject res = new JSONObject(results);
                        String code = res.getString("code");
                        if ("0".equals(code)) {
                            JSONObject dataObj = res.getJSONObject("data");
                            String picPath = (String) dataObj.get("filePath");
                            //发送图片路径
                            String className = shotActivity.getClass().getName();
                            if (!shotFragmentName.equals("")){
                                className = shotFragmentName;
                            }
                            ToolUtil.putValueByKey("FrgmentId", className);

                            // findPagePoint pairs the view with the page name and the server path;
                            // its result is posted as-is by uploadPagePointInfo.
                            String allPagePoint = RecordHelper.getInstance().findPagePoint(shotView, className, picPath);

                            Log.e("test", "埋点等待上传的json===" + allPagePoint);
                            RecordHelper.getInstance().uploadPagePointInfo(allPagePoint);
                        }else if ("1".equals(code)){
                            Log.d("getPagePointAll", "fileUpload请求返回的code=1,重新获取埋点信息");
                            // Code "1" sends no points and asks RecordHelper to fetch the point
                            // list again.
                            RecordHelper.getInstance().getPagePointAll();
                        }else if ("4".equals(code)){
                            // Clearing the token makes later uploads stop at the token check until
                            // a new token is stored.
                            ToolUtil.putValueByKey( "token", "");
                            Log.e("test", "图片上传失败,因为token过期或为空");
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                @Override
                public void onError(String error) {
                    try {
                        // A failed request also removes the file, so no retry can reuse it.
                        deletePicFile(shotPath);
                        Log.e("test", "onError==============" + error);
                    } catch (Exception e){
                        Log.e("test", "onError截屏文件删除失败");
                    }

                }
            });
    }

    /**
     * 上传截屏缩略图并上传
     */
    public void upLoadHomeFile(Map<String, String> paramMap){
        // Same checks as upLoadFile; the local file is deleted once no upload is to follow.
        final String shotPath = filePath;
        final Activity shotActivity = mActivity;
        final View shotView = mView;
        final String shotFragmentName = mFragmentName;
        if(!new File(filePath).exists()){
            Log.e("PicDataOpt", "文件不存在!!");
            return;
        }
        if (paramMap == null){
            paramMap =  new HashMap<>();
        }
        if (!ToolUtil.getValueByKey( "appKey", "").equals("")){
            paramMap.put("appKey", ToolUtil.getValueByKey( "appKey", ""));
        }
        if (!ToolUtil.getValueByKey( "token", "").equals("")){
            paramMap.put("token", ToolUtil.getValueByKey( "token", ""));
        }else{
            deletePicFile(filePath);
            Log.e("PicDataOpt", "token过期或为空，不上传图片");
            return;
        }
        // Only the path is given; HttpSendTimers receives mContext with it.
        String httpUrl = "/heimdall-visual/appService/fileUpload.do";
            Log.e("PicDataOpt", "开始准备上传图片");

            HttpSendTimers.sendPOSTRequest(mContext, httpUrl, paramMap, filePath, new HttpSendTimers.RequestCallback() {
                @Override
                public boolean onSuccess(String results) {
                    // The value returned to HttpSendTimers, which also decides whether the file is
                    // deleted below.
                    boolean noNeedRequestAgain = true;
                    JSONObject res = null;
                    try {
                       res = new JSONObject(results);
                        String code = res.getString("code");
                        if ("0".equals(code)) {
                            JSONObject dataObj = res.getJSONObject("data");
                            String picPath = (String) dataObj.get("filePath");
                            //发送图片路径
                            String className = shotActivity.getClass().getName();
                            if (!shotFragmentName.equals("")){
                                className = shotFragmentName;
                            }
                            ToolUtil.putValueByKey("FrgmentId", className);

                            String allPagePoint = RecordHelper.getInstance().findPagePoint(shotView, className, picPath);

                            Log.e("PicDataOpt", "埋点等待上传的json===" + allPagePoint);
                            RecordHelper.getInstance().uploadPagePointInfo(allPagePoint);
                        }else if ("1".equals(code)){
                            Log.d("PicDataOpt", "fileUpload请求返回的code=1,重新获取埋点信息");
                            RecordHelper.getInstance().getPagePointAll();
                        }else if ("3".equals(code)) {
                            noNeedRequestAgain = false;
                        }else if ("4".equals(code)){
                            ToolUtil.putValueByKey( "token", "");
                            Log.e("PicDataOpt", "图片上传失败,因为token过期或为空");
                        }


                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    // Codes "0", "1", "4" and any other code except "3" end here with the file
                    // removed.
                    if (noNeedRequestAgain) {
                        deletePicFile(shotPath);
                    }
                    return noNeedRequestAgain;
                }
                @Override
                public void onError(String error) {
                    try {
                        deletePicFile(shotPath);
                        Log.e("PicDataOpt", "onError==============" + error);
                    } catch (Exception e){
                        Log.e("PicDataOpt", "onError截屏文件删除失败");
                    }

                }
            });
    }
}
