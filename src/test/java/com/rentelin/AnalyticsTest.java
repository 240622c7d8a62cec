/*
 * Checks the analytics recording end to end: EventBus posts, accelerometer shakes, touches on
 * tracked views and events kept in SQLite must all show up at the analytics endpoints of the test
 * server. received() returns everything recorded so far (events, pages, shots, batches), and
 * awaitEvent polls it until an event carries a given field value. choose() picks tracked views for
 * a screen class as "viewId_index#eventKey", and the app learns of that choice only when it
 * fetches pagePointInfo again. That is why each choice is followed by refetchOnResume or
 * getPagePointAll before any touch. nanoTime marks keep events from earlier tests from matching.
 */
package com.rentelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quarator.eventbus.RecorderEventMessage;
import com.rentelin.screenShot.ScreenShotHelper;
import com.rentelin.utils.SqlLiteDataBase;
import com.rentelin.utils.ToolUtil;
import com.velsalio.bbc.TestSupport;
import com.velsalio.bbc.home.MainActivity;
import com.velsalio.bbc.webview.MyWebActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * Base of every call(); requests reach the test server through the JVM proxy settings, which
     * unsentEventIsKeptAndSentOnResume points at port 1 to cut them off.
     */
    private static final String SERVER = "http://api.shop.example";

    @Before
    public void startApp() {
        // Makes sure the server and its settings are in place before anything is posted.
        TestSupport.server();
        // RecordHelper finishes its set-up on the main looper after App.onCreate
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** An addCart event posted on EventBus reaches the server with its fields and the defaults. */
    @Test
    public void addCartEventReachesServerWithDefaults() throws Exception {
        // A unique product name, so awaitEvent finds this event among all those received so far.
        String mark = "tea-" + System.nanoTime();
        Map<String, String> extras = new HashMap<>();
        extras.put("productName", mark);
        extras.put("productId", "1001");
        extras.put("productPrice", "39.5");
        extras.put("productNum", "2");
        EventBus.getDefault().post(new RecorderEventMessage("addCart", extras));

        JsonObject event = awaitEvent("prn", mark);
        // ev 4 is the addCart code, as in the table of everyActionSendsItsEvent; pri, prp and prm
        // carry productId, productPrice and productNum unchanged.
        assertEquals("4", event.get("ev").getAsString());
        assertEquals("1001", event.get("pri").getAsString());
        assertEquals("39.5", event.get("prp").getAsString());
        assertEquals("2", event.get("prm").getAsString());
        // empty ids -1, empty amounts 0, anything else ""
        assertEquals("-1", event.get("pvi").getAsString());
        assertEquals("-1", event.get("bni").getAsString());
        assertEquals("0", event.get("pc").getAsString());
        assertEquals("", event.get("bn").getAsString());
        assertEquals("", event.get("storeId").getAsString());
    }

    /** Shakes on the launcher's home tab (no fragment) connect, its shot and view list reach the server, a chosen view's touch sends its event. */
    @Test
    public void shakeUploadsScreenAndChosenViewTouchSendsEvent() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup decor = (ViewGroup) screen.get().getWindow().getDecorView();
        // On the launcher screen the first child of the decor is a MyWindow, which is what sees
        // the touches.
        assertTrue(decor.getChildAt(0) instanceof MyWindow);

        // Counted before the shake, so the new page can be told apart from uploads made by earlier
        // tests.
        int pagesBefore = received().getAsJsonArray("pages").size();
        // shake(5) sends six readings that alternate between +20 and -20 on x.
        shake(5);
        TestSupport.idleUntil(() -> received().getAsJsonArray("pages").size() > pagesBefore);
        JsonObject page = received().getAsJsonArray("pages").get(pagesBefore).getAsJsonObject();
        assertEquals(MainActivity.class.getName(), page.get("className").getAsString());
        JsonArray shots = received().getAsJsonArray("shots");
        // The filePath of the latest shot equals the page's classUrl, which ties the image to its
        // view list.
        assertEquals(page.get("classUrl").getAsString(), shots.get(shots.size() - 1).getAsJsonObject().get("filePath").getAsString());
        // the shot was kept in the app's own cache and is gone once sent; the device id was built
        File shotDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        assertEquals(0, shotDir.list().length);
        assertTrue(ToolUtil.getValueByKey("DeviceId", "").endsWith("|" + Build.MODEL + "|" + Build.VERSION.RELEASE));
        // the console picks the screen's content area from the uploaded view list
        String contentId = null;
        // Ids come as "viewId_index"; the loop keeps overwriting, so the last entry under
        // android.R.id.content wins.
        for (JsonElement view : page.getAsJsonArray("classEvent")) {
            String id = view.getAsJsonObject().get("id").getAsString();
            if (id.startsWith(android.R.id.content + "_")) {
                contentId = id;
            }
        }
        String key = "open-" + System.nanoTime();
        // The unique key after # is what later arrives as the event_id of the touch.
        choose(MainActivity.class.getName(), contentId + "#" + key);
        refetchOnResume(screen, key);

        // A single ACTION_DOWN at (160, 200), inside the content area that was chosen.
        touch(decor, 160, 200);
        JsonObject event = awaitEvent("event_id", key);
        // cp is the screen's class name and ak the app key.
        assertEquals(MainActivity.class.getName(), event.get("cp").getAsString());
        assertEquals("velsalio-bbc", event.get("ak").getAsString());

        // a second shot taken before the first one's answer: each page keeps its own screen
        ActivityController<MyWebActivity> web = Robolectric.buildActivity(MyWebActivity.class).setup();
        int sent = received().getAsJsonArray("pages").size();
        // The two shots are only 10 ms apart, so the second one is taken before the first upload
        // is answered, and each page must still arrive with its own className.
        ScreenShotHelper.getInstance().takeShot(screen.get(), decor, new HashMap<String, String>());
        Thread.sleep(10);
        ScreenShotHelper.getInstance().takeShot(web.get(), web.get().getWindow().getDecorView(), new HashMap<String, String>());
        TestSupport.idleUntil(() -> received().getAsJsonArray("pages").size() >= sent + 2);
        JsonArray pages = received().getAsJsonArray("pages");
        // The two pages may arrive in either order, so they are joined and checked for both class
        // names.
        String both = pages.get(sent).toString() + pages.get(sent + 1);
        assertTrue(both.contains("\"className\":\"" + MainActivity.class.getName() + "\""));
        assertTrue(both.contains("\"className\":\"" + MyWebActivity.class.getName() + "\""));
    }

    /** A MyWindow inflated from a layout tracks touches; the presenter's fetch brings the console's choice. */
    @Test
    public void layoutWindowTracksFetchedChoice() throws Exception {
        // Only create(), so the content can be moved into a MyWindow built from an empty attribute
        // set before the activity starts and resumes.
        ActivityController<MyWebActivity> screen = Robolectric.buildActivity(MyWebActivity.class).create();
        ViewGroup decor = (ViewGroup) screen.get().getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        MyWindow window = new MyWindow(screen.get(), Robolectric.buildAttributeSet().build());
        window.addView(content);
        decor.addView(window);
        screen.start().resume().visible();
        // the fetch of the resume has answered before the console chooses
        TestSupport.idleUntil(() -> !ToolUtil.getValueByKey("version", "").isEmpty());

        // Index 2 under android.R.id.content is the same id_index that touchMatchesClassAndIdIndex
        // treats as the right one for this screen.
        String key = "layout-" + System.nanoTime();
        choose(MyWebActivity.class.getName(), android.R.id.content + "_2#" + key);
        // No resume here: the presenter's getPagePointAll fetches the choice directly, and
        // pagePointInfo holding the key shows it was stored.
        new RenteLinPresenterImpl().getPagePointAll();
        TestSupport.idleUntil(() -> ToolUtil.getValueByKey("pagePointInfo", "").contains(key));
        touch(decor, 160, 200);
        awaitEvent("event_id", key);
    }

    /** A chosen view matches only with its screen's class and its id_index; a stale index or another screen sends nothing. */
    @Test
    public void touchMatchesClassAndIdIndex() throws Exception {
        ActivityController<MyWebActivity> screen = Robolectric.buildActivity(MyWebActivity.class).setup();
        ViewGroup decor = (ViewGroup) screen.get().getWindow().getDecorView();
        String wrong = "stale-" + System.nanoTime();
        String content = android.R.id.content + "_2";
        // The stale key is chosen twice, once with the right id on another screen class and once
        // with index 7 on this one, and neither may match a touch here.
        choose("com.velsalio.bbc.home.MainActivity", content + "#" + wrong);
        choose(MyWebActivity.class.getName(), android.R.id.content + "_7#" + wrong);
        refetchOnResume(screen, wrong);
        touch(decor, 160, 200);

        String right = "pick-" + System.nanoTime();
        choose(MyWebActivity.class.getName(), content + "#" + right);
        refetchOnResume(screen, right);
        touch(decor, 160, 200);
        awaitEvent("event_id", right);
        // Checked only after the right event has arrived, which came from a touch made after the
        // stale one.
        for (JsonElement e : received().getAsJsonArray("events")) {
            assertTrue(!e.toString().contains(wrong));
        }
    }

    /** Every action of App's switch reaches its RecordHelper call; ids given as "null" text fall back to -1. */
    @Test
    public void everyActionSendsItsEvent() {
        String mark = "page-" + System.nanoTime();
        // Action names paired with the ev code the server must receive for each.
        String[][] actions = {{"addCart", "4"}, {"viewHomePage", "0"}, {"cancelOrder", "8"}, {"favorite", "3"},
                {"payOrder", "7"}, {"refund", "9"}, {"searchProduct", "1"}, {"signUp", "5"}, {"plusCart", "14"},
                {"minusCart", "12"}, {"deleteCart", "17"}, {"undoFavorite", "11"}, {"viewDetailPage", "2"},
                {"appSleep", "921"}, {"submitOrder", "6"}, {"buyNow", "15"}, {"tracePage", "13"},
                {"bannerClick", "1278"}, {"menuClick", "1279"}, {"appClose", "922"}};
        // All actions are posted before any is awaited, so their events may arrive in any order.
        for (String[] action : actions) {
            Map<String, String> extras = new HashMap<>();
            extras.put("pageName", mark + action[0]);
            extras.put("position", mark + action[0]);
            EventBus.getDefault().post(new RecorderEventMessage(action[0], extras));
        }
        for (String[] action : actions) {
            // The Click actions send a custom event whose par field holds the extras as JSON, so
            // they are found by position instead of pn.
            boolean custom = action[0].endsWith("Click");
            JsonObject event = custom ? awaitEvent("par", "{\"position\":\"" + mark + action[0] + "\"}")
                    : awaitEvent("pn", mark + action[0]);
            // The action name is the assertion message, so a failure names the action.
            assertEquals(action[0], action[1], event.get("ev").getAsString());
        }
        // submitOrder without an order id gets oid -1 and st 8.
        JsonObject order = awaitEvent("pn", mark + "submitOrder");
        assertEquals("-1", order.get("oid").getAsString());
        assertEquals("8", order.get("st").getAsString());
        assertEquals("C", awaitEvent("par", "{\"position\":\"" + mark + "menuClick\"}").get("et").getAsString());
    }

    /** An event the server can't take is kept in SQLite; the app's next return to the front sends it in a batch and deletes it. */
    @Test
    public void unsentEventIsKeptAndSentOnResume() {
        ActivityController<MyWebActivity> screen = Robolectric.buildActivity(MyWebActivity.class).setup();
        String mark = "kept-" + System.nanoTime();
        Map<String, String> extras = new HashMap<>();
        extras.put("keyWord", mark);
        System.setProperty("http.proxyPort", "1"); // the server is down: nothing listens there
        try {
            EventBus.getDefault().post(new RecorderEventMessage("searchProduct", extras));
            // The failed send leaves the event in the events table, and its stored JSON must
            // include a ddt field.
            TestSupport.idleUntil(() -> storedRows().contains(mark));
            assertTrue(storedRows().contains("\"ddt\""));
        } finally {
            // Sets the server up again even if the assertions above fail, so later steps and tests
            // reach it.
            TestSupport.server();
        }

        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), android.os.Process.myPid(), null);
        // The process is marked IMPORTANCE_CACHED so that stopping and restarting the screen
        // counts as the app leaving the front and coming back.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(process));
        screen.pause().stop();
        screen.restart().start().resume();
        // The kept event must arrive in a batch upload, and its row must be deleted afterwards.
        TestSupport.idleUntil(() -> received().getAsJsonArray("batches").toString().contains(mark));
        TestSupport.idleUntil(() -> storedRows().isEmpty());
    }

    private static String storedRows() {
        // Opens its own SqlLiteDataBase on each call and joins the data column of every row of
        // events into one string, empty when the table is empty.
        SqlLiteDataBase db = new SqlLiteDataBase(RuntimeEnvironment.getApplication());
        Cursor cursor = db.getReadableDatabase().rawQuery("SELECT data FROM events", null);
        StringBuilder rows = new StringBuilder();
        while (cursor.moveToNext()) {
            rows.append(cursor.getString(0));
        }
        cursor.close();
        db.close();
        return rows.toString();
    }

    private static void refetchOnResume(ActivityController<?> screen, String key) {
        // Pause and resume make the screen fetch its tracked views again; the wait ends when
        // pagePointInfo holds the key just chosen.
        screen.pause().resume();
        TestSupport.idleUntil(() -> ToolUtil.getValueByKey("pagePointInfo", "").contains(key));
    }

    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is dispatched; the event comes from the MotionEvent pool and is
        // recycled afterwards.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        view.dispatchTouchEvent(down);
        down.recycle();
    }

    private static void shake(int times) {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Sends times + 1 readings 100 ms apart, with gravity on z and x flipping sign each time;
        // times 5 gives six readings and five reversals.
        for (int i = 0; i <= times; i++) {
            SystemClock.sleep(100);
            float x = i % 2 == 0 ? 20f : -20f;
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{x, 0f, 9.8f}).build());
        }
    }

    private static JsonObject awaitEvent(String key, String value) {
        // The one-element array carries the match out of the lambda; values are compared as text,
        // so a number must match its exact string.
        JsonObject[] found = new JsonObject[1];
        TestSupport.idleUntil(() -> {
            for (JsonElement e : received().getAsJsonArray("events")) {
                JsonObject event = e.getAsJsonObject();
                if (event.has(key) && value.equals(event.get(key).getAsString())) {
                    found[0] = event;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** What the analytics stand-in has received so far. */
    private static JsonObject received() {
        // Fetched again on each call, so polling loops see new arrivals.
        return JsonParser.parseString(call("/stub/analytics/received", null)).getAsJsonObject();
    }

    /** The console's choice of tracked views of a screen. */
    private static void choose(String className, String ids) throws Exception {
        // A form POST whose ids field is "viewId_index#eventKey", both parts URL-encoded.
        call("/stub/analytics/choose", "className=" + URLEncoder.encode(className, "UTF-8") + "&ids=" + URLEncoder.encode(ids, "UTF-8"));
    }

    private static String call(String path, String form) {
        try {
            // A GET when form is null; otherwise setDoOutput turns the request into a POST
            // carrying the form.
            HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                c.getOutputStream().write(form.getBytes("UTF-8"));
            }
            InputStream in = c.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        } catch (Exception e) {
            // Any failure here, I/O or an HTTP error status, becomes an AssertionError that fails
            // the test.
            throw new AssertionError(e);
        }
    }
}
