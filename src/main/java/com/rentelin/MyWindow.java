/*
 * Turns each touch-down into two jobs: a search of the visible view tree for views under the touch
 * point, matched against the cached "pagePointInfo" JSON, and a screenshot broadcast on a timer
 * that restarts with every new touch-down. compareId lists the visible views in depth-first order
 * and builds a key for each view that contains the point from its id plus "_" plus its index in
 * that list. It then looks for that key in the "ids" of the entry whose className equals the
 * current fragment or activity name. On a match it stores the event key and posts a behaviour
 * request. RecordHelper.isTouch and pageLoadFinish are flags shared with RecordHelper.
 */
package com.rentelin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rentelin.utils.NetworkRequestUtil;
import com.rentelin.utils.StringUtil;
import com.rentelin.utils.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Root layout that sees every touch before its children. On ACTION_DOWN it finds the touched view
 * on the main thread, after the dispatch, and checks it against the cached "pagePointInfo" config. It also schedules a
 * screenshot broadcast for one second after the last touch-down.
 */
public class MyWindow extends FrameLayout {

    /**
     * Reused buffer that getLocationOnScreen overwrites for each child in compareId, which runs on
     * the main thread.
     */
    int[] location = new int[2];
    /**
     * compareId casts this to Activity to reach the decor view, so the layout must be built with
     * an Activity context.
     */
    public Context mContext;
    /**
     * Rebuilt from the decor view on every compareId call.
     */
    private List<View> mAllChildViews;


    public MyWindow(Context context) {
        super(context);
        mContext = context;
    }

    public MyWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MyWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN){

            // isTouch is cleared before the timer is rescheduled and set again afterwards, so it
            // is true by the time the children receive the down event; pageLoadFinish is reset on
            // every touch-down.
            RecordHelper.isTouch = false;
            // The event may be recycled once dispatch returns, so its position is read now.
            final int x = (int) ev.getRawX();
            final int y = (int) ev.getRawY();
            // Matching and JSON parsing run after the dispatch, so it does not wait for them; the
            // view tree is read on the main thread, which changes it.
            post(new Runnable() {
                @Override
                public void run() {
                    compareId(x, y);
                }
            });
            toRecord();
            RecordHelper.isTouch = true;
            RecordHelper.pageLoadFinish = false;
        }
        // The event is never consumed here, so children get every touch exactly as they would
        // without this layout.
        return super.dispatchTouchEvent(ev);

    }


    /**
     * 延时截屏
     */
    private void toRecord() {
        // Cancelling the pending shot first turns the delay into a debounce: touch-downs at 0 ms
        // and 600 ms give a single broadcast at about 1600 ms.
        removeCallbacks(mRunnable);
        postDelayed(mRunnable,1000);
    }

    /**
     * Static, so all MyWindow instances share this one Runnable; it broadcasts through
     * RecordHelper's context, not this view's.
     */
    private static Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            RecordHelper.getInstance().mContext.sendBroadcast(new Intent(RecordHelper.RECORDHELPER_TAKESHOT));
        }
    };

    private void compareId(int x,int y) {

        Log.e("compareId", "compareId....x=" + x + "y=" + y);
        // The list is depth-first, with each parent before its children, so index i is the
        // position that the stored ids encode.
        mAllChildViews = getAllChildViews(((Activity) mContext).getWindow().getDecorView());

                    Log.e("compareId","tester:compare:"+mAllChildViews.size());
                    for (int i = 0; i < mAllChildViews.size(); i++) {
                        View child = mAllChildViews.get(i);
                        // Bounds are in screen coordinates so that they can be compared with
                        // getRawX and getRawY from the event.
                        child.getLocationOnScreen(location);
                        int childwidth = child.getWidth();
                        int childheight = child.getHeight();
                        int left = location[0];
                        int top = location[1];
                        int right = left + childwidth;
                        int bottom = top + childheight;
                        // The comparisons are strict, so a touch exactly on the left or top edge
                        // does not match. A parent and its child can both contain the point, and
                        // each is tested in list order until one matches.
                        if (x > left && y > top && x < right && y < bottom) {
                            try {
                                String activityName = mContext.getClass().getName();
                                //获取当前fragment的全类名，有这个就说明当前页面是有碎片的
                                String currentFragmentId = ToolUtil.getValueByKey("FrgmentId", "");
                                // A recorded fragment name replaces the activity name, so pages
                                // made of fragments are matched by fragment class.
                                if (!currentFragmentId.equals("")) {
                                    activityName = ToolUtil.getValueByKey("FrgmentId", "");
                                }//设置activity name
                                Log.e("test", "当前activity的类名为====" + activityName);

                                // The JSON is cached by getPagePointAll; the page entries are
                                // under "data".
                                String response = ToolUtil.getValueByKey("pagePointInfo", "null");

                                // This return ends the whole search, not just the check for this
                                // child.
                                if(StringUtil.isEmpty(response)){
                                    Log.e("test","接口获取的埋点信息response为null");
                                    return ;
                                }

                                if (!StringUtil.isEmpty(response)) {
                                    // The response is parsed again for every containing view. A
                                    // JSONException skips only this view, because the catch sits
                                    // inside the loop.
                                    JSONObject jsonObject = new JSONObject(response);
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    Log.e("test","拿到的埋点信息里的ids集合所在的data集合===="+jsonArray.toString());
                                    Log.e("test","当前点击的控件的id===="+child.getId());
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject object = jsonArray.optJSONObject(j);
                                        if (object != null) {
                                            //遍历所有埋点页面，解析出当前页面，如果此页面匹配，则遍历当前页面的所有控件,否则continue
                                            //遍历此页面所有控件，判断当前点击的控件是否在其列表内，如果在就上传信息，不在就什么都不做
                                            String className = object.getString("className");//类名

                                            if (activityName.equals(className)) {
                                                Log.e("test","埋点信息里有当前类名!!!");
                                                JSONArray components = object.getJSONArray("ids");
                                                for (int k = 0; k < components.length(); k++) {
                                                    String c = (String) components.get(k);
                                                    //id用#号连接，解析出id和eventKey
                                                    if (c.contains("#")) {
                                                        // The split is at the last '#'. For example,
                                                        // "100_5#ev1" gives id "100_5" and eventKey "ev1".
                                                        String id = c.substring(0, c.lastIndexOf("#"));
                                                        String eventKey = c.substring(c.lastIndexOf("#") + 1, c.length());
                                                        // Adding the traversal index means the same id at a
                                                        // different position does not match; a view with no
                                                        // id produces "-1_" plus its index.
                                                        String cid = child.getId()+"_"+i;
                                                        if (cid.equals(id)) {
                                                            Log.e("test","埋点信息里有当前点击的控件的id,准备上传基本信息!!!");
                                                            // The event key is saved before the request is sent;
                                                            // the request itself carries an empty parameter map.
                                                            ToolUtil.putValueByKey("event_id",eventKey);
                                                            //存在id一致的话，把此事件的id上传上去
                                                            NetworkRequestUtil.sendPOSTRequestBasicInfo("/horse-core/sendUserBehavior/web.do", new HashMap<String, String>(), new NetworkRequestUtil.RequestCallback() {
                                                                @Override
                                                                public void onSuccess(String response) {
                                                                    JSONObject jsonObject = null;
                                                                    try {
                                                                        jsonObject = new JSONObject(response);
                                                                        String code = jsonObject.getString("code");
                                                                        if("0".equals(code)){
                                                                            Log.e("test","捕捉到点击事件了,上传了基本信息,响应为=="+response);
                                                                        }
                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                                @Override
                                                                public void onError(String error) {
                                                                }
                                                            });
                                                            // The first matching view ends compareId, so outer
                                                            // or inner views that also contain the point are not
                                                            // reported.
                                                            return;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
    }

    /**
     * 得到一个显示的View集合
     */
    private List<View> getAllChildViews(View view) {
        // Only VISIBLE children are added and descended into, so an invisible or gone group hides
        // its whole subtree. The starting view itself is never in the list.
        List<View> allchildren = new ArrayList<View>();
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i=0; i<vp.getChildCount(); i++) {
                View viewchild = vp.getChildAt(i);
                if (viewchild != null){
                    if (viewchild.getVisibility() == View.VISIBLE) {
                        allchildren.add(viewchild);
                        allchildren.addAll(getAllChildViews(viewchild));
                    }else if (viewchild.getVisibility() == View.VISIBLE){
                        allchildren.addAll(getAllChildViews(viewchild));
                    }
                }
            }
        }

        return allchildren;
    }
}
